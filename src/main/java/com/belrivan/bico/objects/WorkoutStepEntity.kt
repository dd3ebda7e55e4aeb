package com.belrivan.bico.objects

import com.google.gson.annotations.Expose
import io.objectbox.BoxStore
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import io.objectbox.annotation.Transient
import io.objectbox.relation.ToMany
import io.objectbox.relation.ToOne

// A single step (interval) of a workout with its duration and intensity targets.
@Entity
data class WorkoutStepEntity(
        @Id @Expose var id : Long = 0,
        @Expose var workoutStep: Int = 0,
        @Expose var workoutStepName: String = "",
        @Expose var durationTime : Long = 0,
        @Expose var targetType: Int = 0, // One of the INTENSITY_TARGET_* values
        @Expose var targetPowerLow: Double = 0.0,
        @Expose var targetPowerHigh: Double = 0.0,
        @Expose var targetHeartRateLow: Int = 0,
        @Expose var targetHeartRateHigh: Int = 0,
        @Expose var targetCadenceLow: Int = 0,
        @Expose var targetCadenceHigh: Int = 0,
        @Expose var active : Boolean = false,
        @Expose var durationExtensionTime : Long = 0)

{
    /**
     * With the default targetType of 0, a new step's targets are read as percent of FTP. These
     * constants are the only values defined for targetType.
     */
    companion object {
        /**
         * This value of [targetType] indicates that the step has an
         * intensity target as a percentage of FTP.
         */
        const val INTENSITY_TARGET_PERCENT_OF_FTP = 0

        /**
         * This value of [targetType] indicates that the step has an
         * intensity target as a percentage of max HR.
         */
        const val INTENSITY_TARGET_PERCENT_OF_MAX_HR = 1

        /**
         * This value of [targetType] indicates that the step has an
         * intensity target as a percentage of threshold HR.
         */
        const val INTENSITY_TARGET_PERCENT_OF_THRESHOLD_HR = 2

    }

    /**
     * Gson skips this relation in both directions, so JSON carries messages only through
     * workoutTextMessages. Reading it before it is assigned throws.
     */
    @Expose(deserialize = false, serialize = false)
    lateinit var workoutTextMessagesRelation: ToMany<WorkoutTextMessage>

    // Serialized copy of the messages; not stored by ObjectBox itself
    @Transient
    @Expose
    lateinit var workoutTextMessages: List<WorkoutTextMessage>

    /**
     * Link to the owning workout, kept out of JSON in both directions like the messages relation.
     */
    @Expose(deserialize = false, serialize = false)
    lateinit var workoutEntityRelation: ToOne<WorkoutEntity>

    // Set by the cursor on put and by the store on read; lets the relations load their targets.
    @JvmField @kotlin.jvm.Transient var __boxStore: BoxStore? = null

    init {
        workoutTextMessagesRelation = ToMany(this, WorkoutStepEntity_.workoutTextMessagesRelation)
        workoutEntityRelation = ToOne(this, WorkoutStepEntity_.workoutEntityRelation)
    }
}
