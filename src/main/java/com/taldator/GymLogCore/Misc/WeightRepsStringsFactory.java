/*
 * Fills a new WeightRepsStrings with the unit and repetition labels from the app's string
 * resources. Each Create call reads them afresh and returns a separate object.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.redyApps.redyGymLog.R;

public class WeightRepsStringsFactory
{
	private Context context;

	public WeightRepsStringsFactory(Context context)
	{
		this.context = context;
	}

	public WeightRepsStrings Create()
	{
		WeightRepsStrings strings = new WeightRepsStrings();
		strings.setKg(context.getString(R.string.kg));
		strings.setLb(context.getString(R.string.lbs));
		strings.setRepetitions(context.getString(R.string.repetitions_small));
		strings.setShortTons(context.getString(R.string.short_ton));
		strings.setTons(context.getString(R.string.tons));
		return strings;
	}
}
