/*
 * Keeps a sliding window of the most recent period values and a running sum that addData updates.
 * Mean and average are read from this state without rescanning the queue.
 */
package com.belrivan.bico.utilities;

import java.util.LinkedList;
import java.util.Queue;

public class MovingAverageUtilities {

    private final Queue<Double> Dataset = new LinkedList<>();
    private final int period;
    private double sum;

    public MovingAverageUtilities(int period) {
        this.period = period;
    }

    /**
     * The sum is updated before the queue is trimmed, so the value removed is always the oldest
     * one and the sum stays equal to the queue's total.
     */
    public void addData(double num) {
        sum += num;
        Dataset.add(num);
        if (Dataset.size() > period) {
            sum -= Dataset.remove();
        }
    }

    /**
     * Always divides by period, even while the window is still filling. With period 3 and data 2
     * and 4, this gives 2.
     */
    public double getMean() {
        return sum / period;
    }

    /**
     * Divides by the actual count: the same data gives 3. An empty queue gives NaN.
     */
    public double getAverage(){
        return sum / Dataset.size();
    }

    public int getSize() {
        return Dataset.size();
    }

    public void clearData() {
        Dataset.clear();
        sum = 0;
    }
}
