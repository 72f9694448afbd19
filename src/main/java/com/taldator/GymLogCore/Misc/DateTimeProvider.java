/*
 * Returns the current time in the default time zone through IDateTimeProvider.
 */
package com.taldator.GymLogCore.Misc;

import org.joda.time.DateTime;

public class DateTimeProvider implements IDateTimeProvider {

    @Override
    public DateTime now() {
        return new DateTime();
    }
}
