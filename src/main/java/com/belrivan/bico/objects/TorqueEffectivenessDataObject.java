/*
 * Holds one left and one right torque effectiveness reading together with a timestamp and a time
 * delta. The values are set once in the constructor and only read afterwards.
 */
package com.belrivan.bico.objects;

public class TorqueEffectivenessDataObject {

    private double leftTorqueEffectiveness;
    private double rightTorqueEffectiveness;
    private long timeStamp;
    private long deltaTimeStamp;

    /**
     * Both torques are doubles and both times are longs, so arguments swapped within a pair still
     * compile.
     */
    public TorqueEffectivenessDataObject(double leftTorque, double rightTorque, long timeStamp,
                                         long deltaTimeStamp) {
        this.leftTorqueEffectiveness = leftTorque;
        this.rightTorqueEffectiveness = rightTorque;
        this.timeStamp = timeStamp;
        this.deltaTimeStamp = deltaTimeStamp;
    }

    public double getLeftTorqueEffectiveness() {
        return leftTorqueEffectiveness;
    }

    public double getRightTorqueEffectiveness() {
        return rightTorqueEffectiveness;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDeltaTimeStamp() {
        return deltaTimeStamp;
    }
}
