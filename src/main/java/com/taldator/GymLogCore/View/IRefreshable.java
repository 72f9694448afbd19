/*
 * Declares a single no-argument refresh method for implementers to reload.
 */
package com.taldator.GymLogCore.View;

public interface IRefreshable
{
    void refresh();
}
