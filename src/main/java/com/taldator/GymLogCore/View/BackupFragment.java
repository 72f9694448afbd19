/*
 * Offers manual backup of the app's database file to a fixed storage location, sharing a fresh
 * copy through a chooser, and restoring from that location, and shows when the last automatic
 * backup ran. Each button goes through PermissionsHandler with a request code and this fragment as
 * observer. DoAfterPermissionsCheckAction, which onRequestPermissionsResult also calls after a
 * grant, maps that code to the matching operation. Backup, share and restore all use the file from
 * FileUtils.getBackupDbFile, and restore passes it to ManualRestoreService as an input stream.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.taldator.GymLogCore.Backup.ILocalDataAccess;
import com.taldator.GymLogCore.Backup.LocalDataAccess;
import com.taldator.GymLogCore.Backup.ManualRestoreService;
import com.taldator.GymLogCore.DrawerActivity;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.FileUtils;
import com.taldator.GymLogCore.Misc.IFilePermissionsHandlesObserver;
import com.taldator.GymLogCore.Misc.PermissionsHandler;
import com.redyApps.redyGymLog.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.text.DateFormat;

import org.joda.time.DateTime;

public class BackupFragment extends Fragment implements IFilePermissionsHandlesObserver {
    /**
     * Created in onCreateView and used by the backup, share and restore paths.
     * ManualRestoreService receives this same instance.
     */
    private ILocalDataAccess localDataAccess;
    private ManualRestoreService manualRestoreService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_backup, container, false);
        localDataAccess = new LocalDataAccess(getActivity());
        // This cast requires the host activity to be a DrawerActivity.
        manualRestoreService = new ManualRestoreService((DrawerActivity) getActivity(), localDataAccess);
        Analytics.logScreenView(getActivity(), "Backup");
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // These run on every resume, so the click listeners are set again and the last-backup text
        // is refreshed each time the screen comes back.
        addPathsToText();
        setupButtonClickListeners();
        updateLastBackeupTextView();
    }

    /**
     * Each text holds a format specifier that is filled with the database file name. It is the
     * text currently on screen that gets formatted, not the resource, so on later resumes the name
     * is already in place.
     */
    private void addPathsToText() {
        TextView restoreTextView = getView().findViewById(R.id.textview_manual_backup_restore);
        String rawText = restoreTextView.getText().toString();
        String formattedText = String.format(rawText, "redyGymLog.db");
        restoreTextView.setText(formattedText);

        TextView localStorageTextView = getView().findViewById(R.id.textview_manual_backup_local_storage);
        rawText = localStorageTextView.getText().toString();
        formattedText = String.format(rawText, "redyGymLog.db");
        localStorageTextView.setText(formattedText);
    }

    private void showMessage(String message) {
        int duration = Toast.LENGTH_LONG;

        Toast toast = Toast.makeText(getActivity(), message, duration);
        toast.show();
    }

    /**
     * Any exception from the copy is caught, and its message is shown as a toast in place of the
     * success string.
     */
    private void backupToLocalStorage() {
        try {
            File backupDbFile = FileUtils.getBackupDbFile();
            File appDb = getActivity().getDatabasePath("redyGymLog.db");

            localDataAccess.backupDatabaseToFileSystem(appDb, backupDbFile);
            showMessage(getActivity().getString(R.string.backup_completed));
        } catch (Exception e) {
            showMessage(e.getMessage());
        }
    }

    /**
     * Sends the copied file through ACTION_SEND as a file Uri with a generic binary MIME type. The
     * user picks the target app from a chooser titled with the export string.
     */
    private void backupDataViaShare() {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        File backupFile = FileUtils.getBackupDbFile();
        // The copy happens before the share intent is built, so the shared stream holds the
        // current database contents. A failed copy shares nothing.
        if (!tryToCopyDatabaseFileToTempFolder(backupFile)) {
            return;
        }
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(backupFile));
        shareIntent.setType("application/octet-stream");
        startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.export)));
    }

    /**
     * On any exception from the copy, shows a toast and returns false, so the caller stops before
     * building the share intent.
     */
    private boolean tryToCopyDatabaseFileToTempFolder(File destinationFile) {
        try {
            File appDb = getActivity().getDatabasePath("redyGymLog.db");
            localDataAccess.backupDatabaseToFileSystem(appDb, destinationFile);
            return true;
        } catch (Exception e) {
            showMessage("Restore failed");
            return false;
        }
    }

    public void updateLastBackeupTextView() {
        // The preference holds a date-time string that Joda DateTime parses. A missing key gives
        // the empty default, which leads to the never string.
        String sharedPrefBackupDate = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("backupdate", "");
        String date;

        if (sharedPrefBackupDate != null && !sharedPrefBackupDate.equals("")) {
            DateTime theDate = new DateTime(sharedPrefBackupDate);
            DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getActivity());
            DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(getActivity());
            date = dateFormat.format(theDate.toDate());
            // The result is the device's date format, then a space, then its time format. Both
            // formats follow the user's system settings.
            date = date + " " + timeFormat.format(theDate.toDate());
        } else {
            date = getActivity().getString(R.string.never);
        }

        TextView backupActiveTextView = getView().findViewById(R.id.textview_auto_backup_active);
        // The template is read from the resource on every call, so repeated calls always format
        // fresh text.
        String rawText = getActivity().getString(R.string.auto_backup_active);
        String formattedText = String.format(rawText, date);
        backupActiveTextView.setText(formattedText);
    }

    private void setupButtonClickListeners() {
        // One handler serves all three buttons. The request code passed to it later selects the
        // operation in DoAfterPermissionsCheckAction.
        final PermissionsHandler permissionsHandler = new PermissionsHandler(getActivity(), this);
        View doCloudBackupButton = getView().findViewById(R.id.manual_backup_button_cloud);
        doCloudBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_SHARE_BACKUP);
            }
        });

        View doLocalBackupButton = getView().findViewById(R.id.manual_backup_button_local);
        doLocalBackupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_LOCAL_BACKUP);
            }
        });

        View restoreButton = getView().findViewById(R.id.button_manual_backup_restore);
        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionsHandler.handleReadWritePermissions(PermissionsHandler.DO_LOCAL_RESTORE);
            }
        });
    }

    private void restoreFromLocalStorage() {
        // Reads back the same file that local backup writes. A missing file is only logged as an
        // analytics event, so the user sees no message.
        File restoreDbFile = FileUtils.getBackupDbFile();
        try {
            manualRestoreService.showImportDialog(new FileInputStream(restoreDbFile));
        } catch (FileNotFoundException e) {
            Analytics.logEvent(getActivity(), "restoreFromLocalStorage", e.getMessage(), 0L);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first result is checked. An empty array, which Android returns when the request
        // is interrupted, counts as a denial.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            DoAfterPermissionsCheckAction(requestCode);
        } else {
            Toast.makeText(getActivity(), "Operation not completed!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void DoAfterPermissionsCheckAction(int requestCode) {
        // Codes other than the three known ones are ignored.
        switch (requestCode) {
            case PermissionsHandler.DO_LOCAL_BACKUP:
                backupToLocalStorage();
                break;
            case PermissionsHandler.DO_SHARE_BACKUP:
                backupDataViaShare();
                break;
            case PermissionsHandler.DO_LOCAL_RESTORE:
                restoreFromLocalStorage();
                break;
        }
    }

}
