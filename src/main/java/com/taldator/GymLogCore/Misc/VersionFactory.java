/*
 * Chooses the IVersion: with billing turned off the app always reports pro, otherwise a stored
 * preference decides.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.taldator.GymLogCore.DomainModel.Setting;

public class VersionFactory
{
	public static IVersion CreateVersion(Context context){
		
		return (Setting.getVersion() == Setting.Version.BILLING_OFF) ?
				new VersionFake() :
				new VersionSharedPreferences(context);
	}
}
