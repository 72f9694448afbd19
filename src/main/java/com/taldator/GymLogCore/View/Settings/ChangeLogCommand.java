/*
 * Shows the library's full change log dialog over the settings activity.
 */
package com.taldator.GymLogCore.View.Settings;

import de.cketti.library.changelog.ChangeLog;

public class ChangeLogCommand extends SettingCommand{

    public ChangeLogCommand(SettingsFragment settingsFragment){
        super(settingsFragment);
    }

    @Override
    public void execute(){
        ChangeLog cl = new ChangeLog(activity);
        cl.getFullLogDialog().show();
    }
}
