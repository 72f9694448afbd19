/*
 * Declares one method, now(), that returns the current time as a Joda DateTime.
 */
package com.taldator.GymLogCore.Misc;

import org.joda.time.DateTime;

public interface IDateTimeProvider {
    DateTime now();
}
