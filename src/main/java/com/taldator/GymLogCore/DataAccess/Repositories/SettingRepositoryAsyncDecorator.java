/*
 * Wraps another ISettingRepository so that each read, save or delete runs inside an AsyncTask
 * instead of on the calling thread. Reads return nothing directly: getSetting starts a task and
 * returns null at once, and the loaded setting reaches the ISettingObserver later through
 * settingLoaded, together with its key. save and deleteSetting start tasks that report nothing
 * back. getAll is not offered and throws.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import android.os.AsyncTask;

import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.Misc.ISettingObserver;

import java.util.List;

public class SettingRepositoryAsyncDecorator implements ISettingRepository {

    private ISettingRepository settingRepository;
    private ISettingObserver settingObserver;

    public SettingRepositoryAsyncDecorator(ISettingRepository settingRepository, ISettingObserver settingObserver){
        this.settingRepository = settingRepository;
        this.settingObserver = settingObserver;
    }

    @Override
    public Setting getSetting(String key) {

        // The result is delivered only through the observer, so this return is null on every call
        // whatever the key.
        new GetSettingTask(key).execute();
        return null;
    }

    @Override
    public void save(Setting setting) {
        new SaveSettingTask(setting).execute();
    }

    @Override
    public void deleteSetting(String key) {
        new DeleteSettingTask(key).execute();
    }

    @Override
    public List<Setting> getAll() {
        // Throws on every call.
        throw new RuntimeException("Not implemented");
    }

    /**
     * Keeps the key and the loaded setting in fields; the execute parameters are not used.
     */
    private class GetSettingTask extends AsyncTask<String, Void, Boolean> {

        private String key;
        private Setting setting;

        private GetSettingTask(String key){
            this.key = key;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            // Runs on the background thread and stores the result in a field so that onPostExecute
            // can read it afterwards.
            setting = settingRepository.getSetting(key);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // AsyncTask calls this on the main thread after doInBackground finishes; the observer
            // receives null when no setting has the key.
            settingObserver.settingLoaded(setting, key);
        }
    }

    /**
     * Has no onPostExecute, so the caller is never told when the save has finished.
     */
    private class SaveSettingTask extends AsyncTask<String, Void, Boolean> {

        private Setting setting;

        private SaveSettingTask(Setting setting){
            this.setting = setting;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            settingRepository.save(setting);
            return true;
        }
    }

    /**
     * Like the save task, it reports neither completion nor failure to the caller.
     */
    private class DeleteSettingTask extends AsyncTask<String, Void, Boolean> {

        private String key;

        private DeleteSettingTask(String key){
            this.key = key;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            settingRepository.deleteSetting(key);
            return true;
        }
    }
}
