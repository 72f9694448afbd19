/*
 * Registers the app's database file with the Android backup framework and records when each backup
 * finished. FileBackupHelper resolves file names against getFilesDir(), so overriding that method
 * to return the database directory makes the name "redyGymLog.db" point at the database. After
 * both key-value and full backups, the current time is written to default shared preferences under
 * "backupdate".
 */
package com.taldator.GymLogCore.Backup;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.FullBackupDataOutput;
import android.content.SharedPreferences;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import org.joda.time.DateTime;

public class AndroidBackupAgent extends BackupAgentHelper {

    static final String FILES_BACKUP_KEY = "dbfile";

    @Override
    public void onCreate() {
        Log.d(AndroidBackupAgent.class.getName(), "onCreate");
        FileBackupHelper helper = new FileBackupHelper(this, "redyGymLog.db");
        addHelper(FILES_BACKUP_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data, ParcelFileDescriptor newState) throws IOException {

        super.onBackup(oldState, data, newState);
        Log.d(AndroidBackupAgent.class.getName(), "Backup completed");
        // Reached only if the framework backup returned without throwing, so a failed backup keeps
        // the earlier date.
        saveBackupDate();
    }

    @Override
    public void onFullBackup(FullBackupDataOutput data) throws IOException {
        super.onFullBackup(data);
        Log.d(AndroidBackupAgent.class.getName(), "Full Backup completed");
        saveBackupDate();
    }

    private void saveBackupDate() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = preferences.edit();
        // Stored as Joda's ISO-8601 text in the device's default time zone.
        editor.putString("backupdate", DateTime.now().toString());
        editor.apply();
    }

    @Override
    public File getFilesDir() {
        File path = getDatabasePath("redyGymLog.db");
        Log.d(AndroidBackupAgent.class.getName(), "getFilesDir - path: " + path.getAbsolutePath());
        // Every file named to FileBackupHelper must sit in this directory.
        return path.getParentFile();
    }
}
