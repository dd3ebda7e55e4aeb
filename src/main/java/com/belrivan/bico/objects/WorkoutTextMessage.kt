package com.belrivan.bico.objects

import com.google.gson.annotations.Expose
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.relation.ToOne

// A text message shown at a time offset within a workout step.
@Entity
data class WorkoutTextMessage(
        @Id @Expose var id : Long = 0,
        @Expose var timeOffSet: Int = 0,
        @Expose var textMessage: String = "")
{
        /**
         * Back-link to the owning step, never written to or read from JSON by Gson.
         */
        @Expose(deserialize = false, serialize = false)
        lateinit var workoutStepEntityRelation: ToOne<WorkoutStepEntity>

        // Set by the cursor on put and by the store on read; lets the relation load its target.
        @JvmField @kotlin.jvm.Transient var __boxStore: BoxStore? = null

        init {
                workoutStepEntityRelation = ToOne(this, WorkoutTextMessage_.workoutStepEntityRelation)
        }
}
