package com.taldator.GymLogCore.View.Set;

/**
 * Two preformatted display strings for a set row, plus a flag telling whether the set has a
 * weight.
 */
public class SetMetrics
{
    public String metric1;
    public String metric2;

    public boolean setHasWeight = false; // Set to true if the set has weight
}
