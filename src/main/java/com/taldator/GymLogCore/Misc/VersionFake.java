/*
 * An IVersion that reports pro in every case.
 */
package com.taldator.GymLogCore.Misc;

public class VersionFake implements IVersion
{

	@Override
	public boolean isProVersion()
	{
		return true;
	}

}
