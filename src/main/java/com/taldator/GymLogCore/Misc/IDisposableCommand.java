/*
 * Declares execute() and dispose(), both without arguments or result.
 */
package com.taldator.GymLogCore.Misc;

public interface IDisposableCommand {
    void execute();
    void dispose();
}
