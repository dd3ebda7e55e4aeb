/*
 * Holds one set of integer readings (event counter, wheel ticks, cadance, wheel period and
 * torque). They are fixed at construction and exposed only through getters.
 */
package com.belrivan.bico.objects;

public class WheelTorqueDataObject {


    private int mEventCounter;
    private int mWheelTicks;
    private int mCadance;
    private int mWheelPeriod;
    private int mTorque;


    /**
     * All five parameters are int, so the compiler can't catch arguments passed out of this order.
     */
    public WheelTorqueDataObject( int eventCounter, int wheelTicks, int cadance, int wheelPeriod,
                                    int torque ){
        this.mEventCounter = eventCounter;
        this.mWheelTicks = wheelTicks;
        this.mCadance = cadance;
        this.mWheelPeriod = wheelPeriod;
        this.mTorque = torque;
    }

    public int getEventCounter(){
        return this.mEventCounter;
    }

    public int getWheelTicks() {
        return this.mWheelTicks;
    }

    public int getCadance(){
        return this.mCadance;
    }

    public int getWheelPeriod() {
        return this.mWheelPeriod;
    }

    public int getTorque() {
        return this.mTorque;
    }

}
