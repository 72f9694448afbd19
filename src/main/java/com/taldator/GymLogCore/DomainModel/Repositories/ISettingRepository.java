/*
 * Declares storage of key-value settings: fetch or delete one by its key, save one, and list all.
 */
package com.taldator.GymLogCore.DomainModel.Repositories;

import com.taldator.GymLogCore.DomainModel.Setting;

import java.util.List;

public interface ISettingRepository {
    Setting getSetting(String key);

    void save(Setting s);

    void deleteSetting(String key);

    List<Setting> getAll();
}
