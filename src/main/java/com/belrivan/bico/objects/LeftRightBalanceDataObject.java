/*
 * Holds one left/right balance reading together with its timestamp and a time delta, fixed at
 * construction with only getters to read them back.
 */
package com.belrivan.bico.objects;

public class LeftRightBalanceDataObject {

    private double leftRightBalance;
    private long timeStamp;
    private long deltaTimeStamp;


    /**
     * Values are stored as given, with no range check on the balance or the times.
     */
    public LeftRightBalanceDataObject(double leftRightBalance, long timeStamp, long deltaTimeStamp) {
        this.leftRightBalance = leftRightBalance;
        this.timeStamp = timeStamp;
        this.deltaTimeStamp = deltaTimeStamp;
    }

    public double getLeftRightBalance() {
        return leftRightBalance;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public long getDeltaTimeStamp() {
        return deltaTimeStamp;
    }
}
