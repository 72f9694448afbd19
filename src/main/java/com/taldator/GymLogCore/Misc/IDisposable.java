/*
 * Declares a single dispose() method with no arguments and no result.
 */
package com.taldator.GymLogCore.Misc;

public interface IDisposable {
    void dispose();
}
