/*
 * Sends a workout's share text to a service using a secret; also disposable.
 */
package com.taldator.GymLogCore.Social;

import com.taldator.GymLogCore.Misc.IDisposable;
import com.taldator.GymLogCore.Misc.Workout;

public interface IShareCommand extends IDisposable {
    void execute(String secret, String stringToShare, Workout workout) throws Exception;
}
