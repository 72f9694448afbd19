/*
 * Declares one boolean query, isProVersion(), with no arguments.
 */
package com.taldator.GymLogCore.Misc;

public interface IVersion {
    boolean isProVersion();
}
