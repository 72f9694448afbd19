/*
 * Declares an action whose execute hands a boolean back to its caller.
 */
package com.taldator.GymLogCore.View;

public interface ICommandResult {
    public boolean execute();
}
