/*
 * Callback with one method, refreshDrawerList(), taking no arguments and returning nothing.
 */
package com.taldator.GymLogCore.Misc;

public interface INumberOfRoutinesChangedObserver {
    public void refreshDrawerList();
}
