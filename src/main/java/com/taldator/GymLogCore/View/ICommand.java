/*
 * Declares a no-argument action run through execute, returning nothing.
 */
package com.taldator.GymLogCore.View;

public interface ICommand {
    public void execute();
}
