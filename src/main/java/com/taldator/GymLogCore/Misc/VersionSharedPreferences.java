/*
 * Reads pro status from the default shared preferences each time it is asked.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class VersionSharedPreferences implements IVersion
{
	private Context context;

	public VersionSharedPreferences(Context context)
	{
		this.context = context;
	}

	@Override
	public boolean isProVersion()
	{
		SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(this.context);
		String pro = shared.getString("version", "");
		// Any non-empty value under "version" means pro. A missing key falls back to "" and reads
		// as not pro.
		return pro != null && !pro.equals("");
	}
}
