/*
 * Opens the About dialog. It inflates the dialog layout, fills each translation credit line with a
 * name and writes the app's version line. It then shows the dialog under the about title.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.pm.PackageInfo;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;

public class AboutCommand extends SettingCommand {

    protected AboutCommand(SettingsFragment settingsFragment) {
        super(settingsFragment);
    }

    @Override
    public void execute() {
        View aboutView = activity.getLayoutInflater().inflate(R.layout.dialog_about, null);
        TextView version = aboutView.findViewById(R.id.about_version);

        TextView german = aboutView.findViewById(R.id.about_german);
        TextView italian = aboutView.findViewById(R.id.about_italian);
        TextView french = aboutView.findViewById(R.id.about_french);
        TextView portuguese = aboutView.findViewById(R.id.about_portuguese);
        TextView russian = aboutView.findViewById(R.id.about_russian);

        // Each view's layout text serves as a format pattern with the name as its only argument. A
        // pattern like "German: %s" receives the name; a pattern without a placeholder stays as it
        // is.
        german.setText(String.format(String.valueOf(german.getText()), "Translator Alpha"));
        italian.setText(String.format(String.valueOf(italian.getText()), "Translator Bravo"));
        french.setText(String.format(String.valueOf(french.getText()), "Translator Charlie"));
        portuguese.setText(String.format(String.valueOf(portuguese.getText()), "Translator Delta"));
        russian.setText(String.format(String.valueOf(russian.getText()), "Translator Echo"));

        // Both parts start empty, so if the package lookup throws, the line still shows the
        // version label followed by an empty name and "()".
        String versionName = "";
        String versionNo = "";
        try{

            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            versionNo = String.valueOf(pInfo.versionCode);
        }catch (Exception e){
        }

        version.setText(activity.getString(R.string.version) + " " + versionName + " (" + versionNo + ")");

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setView(aboutView);
        AlertDialog alertDialog = builder.create();
        alertDialog.setTitle(activity.getString(R.string.about));
        alertDialog.show();
    }
}
