/*
 * Stores one workout as an ObjectBox entity that Gson can also map: @Expose fields form the JSON,
 * third_party_id is indexed for lookups, and steps link through a to-many relation.
 */
package com.belrivan.bico.objects

import com.google.gson.annotations.Expose
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Index
import io.objectbox.relation.ToMany

@Entity
data class WorkoutEntity (
    @Expose @Id var id: Long = 0,
    @Expose @Index var third_party_id: Long = 0,
    @Expose var workoutTitle: String = "",
    @Expose var workoutDescription: String = "",
    @Expose var dateCreated: String = "01-01-1990",
    @Expose var datePlanned: String = "01-01-1990",
    @Expose var loaded: Boolean = false,
    @Expose var duration: Long = 0
) {
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    @Expose lateinit var workoutSteps: List<@JvmSuppressWildcards WorkoutStepEntity>

    @Expose(serialize = false, deserialize = false)
    lateinit var workoutStepsRelation: ToMany<WorkoutStepEntity>

    // Set by the cursor on put and by the store on read; lets the relation load its steps.
    @JvmField @kotlin.jvm.Transient var __boxStore: BoxStore? = null

    init {
        // Built in init so every instance, including one the store creates, has a relation before
        // any access.
        workoutStepsRelation = ToMany(this, WorkoutEntity_.workoutStepsRelation)
    }
}
