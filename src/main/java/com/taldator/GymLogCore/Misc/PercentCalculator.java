/*
 * Computes the percentage change from a previous value to a current one, e.g. 110 against 100
 * gives 10.0, and returns 0 instead of dividing when the previous value is 0.
 */
package com.taldator.GymLogCore.Misc;

public class PercentCalculator {
    public PercentCalculator(){

    }

    /**
     * Converting to double first makes 5 against 4 give 25.0 instead of an integer-truncated 0.
     */
    public double calculateDiff(int current, int previous){
        double dCurrent = current;
        double dPrevious = previous;
        double diff = dCurrent - dPrevious;
        return dPrevious != 0 ? diff/dPrevious * 100 : 0;
    }

    public double calculateDiff(double current, double previous){
        double diff = current - previous;
        return previous != 0 ? diff/previous * 100 : 0;
    }
}
