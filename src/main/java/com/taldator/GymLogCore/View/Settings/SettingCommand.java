/*
 * Base for the actions run when a settings row is tapped. It captures the fragment and its
 * activity at construction for subclasses to use in execute.
 */
package com.taldator.GymLogCore.View.Settings;

import android.support.v4.app.FragmentActivity;

public abstract class SettingCommand {

    protected SettingsFragment settingsFragment;
    protected FragmentActivity activity;

    protected SettingCommand(SettingsFragment settingsFragment){
        this.settingsFragment = settingsFragment;
        activity = settingsFragment.getActivity();
    }

    public abstract void execute();
}
