/*
 * Checks write access to external storage before a file action. If access is already granted, it
 * calls the observer straight away with the action code. Otherwise it asks the system for the
 * permission, first showing a non-cancelable explanation dialog when Android says a rationale is
 * due. In the request paths the action code is passed as the request code, so the outcome comes
 * back through the activity's permission result callback and not through this class.
 */
package com.taldator.GymLogCore.Misc;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;

import com.redyApps.redyGymLog.R;

public class PermissionsHandler {
    private Activity activity;
    private IFilePermissionsHandlesObserver observer;

    /**
     * Each action code also serves as the permission request code, so the values must stay
     * distinct and non-negative.
     */
    public static final int DO_LOCAL_BACKUP = 431;
    public static final int DO_LOCAL_RESTORE = 432;
    public static final int DO_SHARE_BACKUP = 433;
    public static final int DO_RESTORE_FROM_INTENT = 434;
    public static final int DO_EXPORT_LOCAL = 435;
    public static final int DO_EXPORT_SHARE = 436;

    public PermissionsHandler(Activity activity, IFilePermissionsHandlesObserver observer){
        this.activity = activity;
        this.observer = observer;
    }

    public void handleReadWritePermissions(final int callBackType){
        int permissionCheck = ContextCompat.checkSelfPermission(activity,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // When access is granted, the observer runs synchronously inside this call with the same
        // code.
        if(permissionCheck == PackageManager.PERMISSION_GRANTED){
            observer.DoAfterPermissionsCheckAction(callBackType);
        } else {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                AlertDialog.Builder alert = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
                // Being non-cancelable, the dialog closes only through the OK button, which then
                // launches the request.
                alert.setCancelable(false);
                alert.setMessage(activity.getString(R.string.file_system_permission));
                alert.setTitle(activity.getString(R.string.local_backup_header));
                alert.setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ActivityCompat.requestPermissions(activity,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                callBackType);
                    }
                });
                alert.show();
            } else {
                ActivityCompat.requestPermissions(activity,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        callBackType);
            }
        }
    }
}
