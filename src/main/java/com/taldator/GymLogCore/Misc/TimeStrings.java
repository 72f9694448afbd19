/*
 * Holds labels for relative-time and duration text plus month and weekday names. The label fields
 * start with English defaults that callers may overwrite, and the three name arrays come in
 * through the constructor.
 */
package com.taldator.GymLogCore.Misc;

public class TimeStrings
{
	public String one = "One";
	public String day = "day";
	/**
	 * Format pattern: %1$s is replaced by the first argument.
	 */
	public String ago = "%1$s ago";
	public String minute = "minute";
	public String minutes = "minutes";
	public String hour = "hour";
	public String yesterday = "Yesterday";
	public String hours = "hours";
	public String now = "Now";
	public String days = "days";
	public String never = "Never";
	public String seconds = "seconds";
	public String sec = "sec";
	public String min = "min";
	public String hr = "hr";
	
	private String[] months;
	private String[] shortMonths;
	private String[] weekDays;
	
	public TimeStrings(String[] months, String[] shortMonths, String[] weekDays)
	{
		this.months = months;
		this.shortMonths = shortMonths;
		this.weekDays = weekDays;
	}
	
	/**
	 * Takes a 1-based month, so 1 reads months[0]. A value of 0, or one past the array length,
	 * throws ArrayIndexOutOfBoundsException; the two methods below work the same way.
	 */
	public String getNameOfMonth(int monthOfYear)
	{
		return months[monthOfYear-1];
	}
	public String getNameOfMonthShort(int monthOfYear)
	{
		return shortMonths[monthOfYear-1];
	}
	public String getNameOfWeekDay(int weekday)
	{
		return weekDays[weekday-1];
	}
	
}
