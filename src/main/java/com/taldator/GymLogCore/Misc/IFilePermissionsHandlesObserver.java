/*
 * Callback taking an int action code; PermissionsHandler calls it once write access is granted.
 */
package com.taldator.GymLogCore.Misc;

public interface IFilePermissionsHandlesObserver {
    void DoAfterPermissionsCheckAction(int callbackType);
}
