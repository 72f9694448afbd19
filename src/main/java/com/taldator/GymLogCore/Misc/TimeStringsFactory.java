/*
 * Builds a TimeStrings from the app's Android resources. The three name arrays go into the
 * constructor, then every default label is replaced with its resource string. Each Create call
 * reads the resources again and returns a new object.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.redyApps.redyGymLog.R;

public class TimeStringsFactory
{
	private Context context;

	public TimeStringsFactory(Context context)
	{
		this.context = context;
	}
	public TimeStrings Create()
	{
		// Index 0 of each array must hold the first month or weekday, because TimeStrings
		// subtracts 1 from the number it is given.
		String[] months = context.getResources().getStringArray(R.array.months);
		String[] shortMonths = context.getResources().getStringArray(R.array.months_short);
		String[] weekDays = context.getResources().getStringArray(R.array.week_days);
		TimeStrings timeStrings = new TimeStrings(months, shortMonths, weekDays);
		timeStrings.ago = getString(R.string.ago);
		timeStrings.day = getString(R.string.day);
		timeStrings.days = getString(R.string.days);
		timeStrings.hour = getString(R.string.hour);
		timeStrings.hr = getString(R.string.hours_short);
		timeStrings.hours = getString(R.string.hours);
		timeStrings.min = getString(R.string.minutes_short);
		timeStrings.minute = getString(R.string.minute);
		timeStrings.minutes = getString(R.string.minutes);
		timeStrings.never = getString(R.string.never);
		timeStrings.now = getString(R.string.now);
		timeStrings.one = getString(R.string.one);
		timeStrings.sec = getString(R.string.sec);
		timeStrings.seconds = getString(R.string.seconds);
		timeStrings.yesterday = getString(R.string.yesterday);
		
		return timeStrings;
	}
	private String getString(int id)
	{
		return context.getString(id);
	}
}
