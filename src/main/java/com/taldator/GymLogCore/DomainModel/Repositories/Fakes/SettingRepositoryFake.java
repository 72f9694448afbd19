/*
 * Implements ISettingRepository without storing anything: every lookup returns a new Setting with
 * key weight_unit and value 1, whatever key is asked for. Saving and deleting do nothing, and
 * listing all settings throws.
 */
package com.taldator.GymLogCore.DomainModel.Repositories.Fakes;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;

import java.util.List;

public class SettingRepositoryFake implements ISettingRepository {

    @Override
    public Setting getSetting(String key) {
        Setting s = new Setting();
        s.setKey("weight_unit");
        s.setValue("1");
        return s;
    }

    @Override
    public void save(Setting s) {

    }

    @Override
    public void deleteSetting(String key) {

    }

    @Override
    public List<Setting> getAll() {
        throw new RuntimeException("Not implemented");
    }
}
