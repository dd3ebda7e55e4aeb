package com.belrivan.bico.objects;

/**
 * Immutable pair of raw ints, kept exactly as passed in. Nothing here handles wrap-around.
 */
public class SpeedCadenceDataObject {

    private int mRevolutions;
    private int mSensorTime;
    /**
     * Constructor for SpeedCadenceDataObject
     *
     * @param revolution    Revolutions of object sending information.
     * @param sensorTime    Time of sending device.
     */
    public SpeedCadenceDataObject( int revolution, int sensorTime){
        this.mRevolutions = revolution;
        this.mSensorTime = sensorTime;
    }

    public int getRevolutions(){
        return this.mRevolutions;
    }

    public int getSensorTime(){
        return this.mSensorTime;
    }

}
