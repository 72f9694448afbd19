/*
 * Checks the raw text inputs for a set's reps, weight and duration parts.
 */
package com.taldator.GymLogCore.View.Set;

public interface ISetValidator {
    boolean validate(String rep, String weight, String hr, String min, String sec);
}
