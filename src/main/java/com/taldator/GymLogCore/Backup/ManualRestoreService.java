/*
 * Asks the user to confirm importing a database from a stream and then restores it. The data is
 * copied and upgraded into a cache file. Then the ORM helper is reset, the live database file is
 * overwritten, the temporary file is deleted, settings are reloaded and the activity restarts.
 * Cancelling closes the stream. Any failure during the restore is shown as a toast.
 */
package com.taldator.GymLogCore.Backup;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.taldator.GymLogCore.AppBase;
import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DrawerActivity;
import com.redyApps.redyGymLog.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ManualRestoreService {

    private DrawerActivity drawerActivity;
    private ILocalDataAccess localDataAccess;

    public ManualRestoreService(DrawerActivity drawerActivity, ILocalDataAccess localDataAccess) {
        this.drawerActivity = drawerActivity;
        this.localDataAccess = localDataAccess;
    }

    public void showImportDialog(final InputStream inputStream) {

        AlertDialog.Builder alert = new AlertDialog.Builder(drawerActivity, R.style.AppCompatAlertDialogStyle);
        alert.setTitle(drawerActivity.getString(R.string.import_text));
        alert.setMessage(drawerActivity.getString(R.string.import_message));
        alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The stream is passed on and is closed by the copy in the restore.
                tryToDoRestore(inputStream);
            }
        });
        alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                try {
                    // A failed close is ignored because the stream is dropped either way.
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        });
        alert.show();
    }

    private void tryToDoRestore(InputStream inputStream) {
        try {
            doRestore(inputStream);
            final int duration = Toast.LENGTH_SHORT;
            Toast toast = Toast.makeText(drawerActivity, drawerActivity.getString(R.string.restore_succcess), duration);
            toast.show();
        } catch (Exception e) {
            Toast.makeText(drawerActivity, drawerActivity.getString(R.string.error_restoring) + ": Not a valid Redy Gym Log database file", Toast.LENGTH_LONG).show();
        }
    }

    private void doRestore(InputStream inputStream) throws IOException {
        File oldDb = drawerActivity.getDatabasePath("redyGymLog.db");
        // The file is copied and upgraded in the cache first, so a file that is not a database, or
        // a failed copy, leaves the live database and its open helper as they were.
        File restoredDb = new File(drawerActivity.getCacheDir(), "restore.db");
        localDataAccess.restoreDatabaseFromFileSystem(inputStream, restoredDb);
        // The helper is reset only once the restored file is ready, and before the live file is
        // replaced.
        OrmLiteSqlHelper.resetHelper(drawerActivity);
        localDataAccess.backupDatabaseToFileSystem(restoredDb, oldDb);
        restoredDb.delete();
        ((AppBase) drawerActivity.getApplication()).loadSettings();
        drawerActivity.restartAndShowBackupFragment();
    }
}
