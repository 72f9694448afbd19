/*
 * Callback that receives a loaded Setting together with a String key.
 */
package com.taldator.GymLogCore.Misc;

import com.taldator.GymLogCore.DomainModel.Setting;

public interface ISettingObserver {
    public void settingLoaded(Setting setting, String key);
}
