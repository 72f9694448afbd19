/*
 * Formats dates and durations for display with localized words from TimeStrings, and compares
 * dates by calendar day with Joda-Time. getDisplayTimeForDate turns the gap between a date and the
 * current time into a relative phrase, the word for yesterday, a weekday name, or a day and month,
 * with the year added past a year. dateFormat only decides whether the day is written before the
 * month.
 */
package com.taldator.GymLogCore.Misc;

import java.util.Date;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.Seconds;

public class Time
{
    /**
     * YEAR, WEEK and DAY are in minutes (525600 = 365 × 1440, 10080 = 7 × 1440); HOUR is minutes
     * per hour, and MINUTE is seconds per minute.
     */
    private static final int YEAR = 525600;
    private static final int WEEK = 10080;
    private static final int DAY = 1440;
    private static final int HOUR = 60;
    private static final int MINUTE = 60;
    private TimeStrings timeStrings;
    private String dateFormat;

    public Time(TimeStrings timeStrings, String dateFormat)
    {
        this.timeStrings = timeStrings;
        this.dateFormat = dateFormat;
    }

    public String getDisplayTimeForDate(DateTime currentDate, DateTime date)
    {
        String displayTime;
        if(date==null)
            displayTime = timeStrings.never;
        else
        {
            // The branches test the gap from smallest to largest, so the first match wins. For
            // example, 150 s gives diffInMinutes 2 and "2 min 30 sec" ago, and 20 minutes gives
            // "20 minutes" ago. A date after currentDate gives a negative gap and lands in the
            // seconds branch.
            int diffInMinutes = Minutes.minutesBetween(date, currentDate).getMinutes();
            int diffInSeconds = Seconds.secondsBetween(date, currentDate).getSeconds();
            int hours = Hours.hoursBetween(date, currentDate).getHours();

            if(diffInSeconds == 0)
                displayTime = timeStrings.now;
            else if(diffInSeconds<MINUTE)
            {
                displayTime = formatAgo(diffInSeconds + " " + timeStrings.seconds);

            }
            else if(diffInSeconds == MINUTE)
            {
                displayTime = formatAgo(timeStrings.one + " " + timeStrings.minute);
            }
            else if(diffInMinutes < 5)
            {
                displayTime = formatAgo(secondsToMinutesAndSeconds(diffInSeconds));
            }

            else if(diffInMinutes>1 && diffInMinutes < HOUR)
            {
                displayTime = formatAgo(diffInMinutes + " " + timeStrings.minutes);
            }
            else if(diffInMinutes == HOUR)
            {
                displayTime = formatAgo(timeStrings.one + " " + timeStrings.hour);
            }
            else if(diffInMinutes < DAY)
            {
                // Under a day apart but on a different weekday means the date fell on the previous
                // calendar day, which is shown as yesterday.
                if(currentDate.dayOfWeek().equals(date.dayOfWeek()))
                {
                    if(hours == 1)
                        displayTime = formatAgo(timeStrings.one + " " + timeStrings.hour);
                    else
                        displayTime = formatAgo(hours + " " + timeStrings.hours);
                }
                else
                    displayTime = timeStrings.yesterday;

            }
            else if(diffInMinutes < WEEK)
            {
                // Between one day and one week the bare weekday name is shown, with no "ago".
                displayTime = timeStrings.getNameOfWeekDay(date.dayOfWeek().get());
            }
            else if(diffInMinutes < YEAR)
            {
                if(dateFirst())
                    displayTime = date.getDayOfMonth() + " " + timeStrings.getNameOfMonth(date.getMonthOfYear());
                else
                    displayTime = timeStrings.getNameOfMonth(date.getMonthOfYear()) + " " + date.getDayOfMonth();
            }
            else
            {
                if(dateFirst())
                    displayTime = date.getDayOfMonth() + " " + timeStrings.getNameOfMonth(date.getMonthOfYear()) + ", " + date.getYear();
                else
                    displayTime = timeStrings.getNameOfMonth(date.getMonthOfYear()) + " " + date.getDayOfMonth() + ", " + date.getYear();

            }
        }
        return displayTime;
    }

    /**
     * timeStrings.ago is used as a format pattern, with the phrase substituted for its
     * placeholder.
     */
    private String formatAgo(String s)
    {
        return String.format(timeStrings.ago, s);
    }

    public boolean isToday(DateTime date)
    {
        DateTime now = new DateTime();
        return date.getYear()==now.getYear() && date.getDayOfYear()==now.getDayOfYear();
    }

    /**
     * Both dates are converted to DateTime in the default time zone and compared by year and day
     * of year, so the time of day is ignored.
     */
    public boolean isSameDay(Date date1, Date date2)
    {
        DateTime dateTime1 = new DateTime(date1);
        DateTime dateTime2 = new DateTime(date2);
        return dateTime1.getYear()==dateTime2.getYear() && dateTime1.getDayOfYear()==dateTime2.getDayOfYear();
    }

    /**
     * Only the under-one-minute case uses timeStrings; 1 to 59 minutes use literal English words,
     * and 60 or more use the hr/min form, for example 135 gives "2 hr, 15 min".
     */
    public String formatMinutes(int mins)
    {
        String result;
        if(mins<1)
            result = "< 1 " + timeStrings.minute;
        else if(mins==1)
            result = "1 minute";
        else if(mins< MINUTE)
            result = mins + " minutes";
        else
            result = minuesToMinutesAndHours(mins);
        return result;
    }

    /**
     * Example: 150 s gives 2 minutes and 30 seconds, formatted as "2 min 30 sec".
     */
    private String secondsToMinutesAndSeconds(int diffInSeconds)
    {
        int minutes = diffInSeconds / MINUTE;
        int seconds = diffInSeconds-minutes*MINUTE;
        return minutes+" "+timeStrings.min+" "+seconds+" "+timeStrings.sec;
    }

    private String minuesToMinutesAndHours(int mins)
    {
        int hours = mins / HOUR;
        int wholeMins = mins - (hours * HOUR);
        return hours+" "+timeStrings.hr+", "+wholeMins+" "+timeStrings.min;
    }

    public String getDateFormatted(Date date)
    {
        DateTime dateTime = new DateTime(date);
        return timeStrings.getNameOfMonth(dateTime.getMonthOfYear()) + " " + dateTime.getDayOfMonth() + " " + dateTime.getYear();
    }

    public String getDateFormattedWithWeekday(Date date)
    {
        DateTime dateTime = new DateTime(date);
        return timeStrings.getNameOfWeekDay(dateTime.getDayOfWeek()) + ", " + getDateFormatted(date).toLowerCase();
    }

    public String getDateFormattedShort(DateTime currentDate, DateTime dateToFormat)
    {
        // The year replaces the day only when dateToFormat is more than 365 days before
        // currentDate.
        return Days.daysBetween(dateToFormat, currentDate).getDays() > 365 ? timeStrings.getNameOfMonthShort(dateToFormat.getMonthOfYear()) + " " + dateToFormat.getYear()
                : timeStrings.getNameOfMonthShort(dateToFormat.getMonthOfYear()) + " " + dateToFormat.getDayOfMonth();
    }

    public String getMonthAndYear(DateTime date)
    {
        return timeStrings.getNameOfMonthShort(date.getMonthOfYear()) + " " + date.getYear();
    }

    /**
     * Checks whether dateFormat starts with "dd"; dateFormat must have at least two characters, or
     * substring throws.
     */
    private boolean dateFirst()
    {
        return dateFormat.substring(0, 2).equals("dd");
    }
}
