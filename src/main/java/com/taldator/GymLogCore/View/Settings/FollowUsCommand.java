/*
 * Shows a titled dialog that lists the entries of NETWORKS, and when one is tapped it starts a web
 * search for the app's name followed by that entry.
 */
package com.taldator.GymLogCore.View.Settings;

import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;

import com.redyApps.redyGymLog.R;

public class FollowUsCommand extends SettingCommand {

    /**
     * This one array is both the dialog's items and the lookup for the tapped index, so its order
     * is the order shown.
     */
    private static final String[] NETWORKS = {"Facebook", "Twitter", "Google+", "Instagram"};

    protected FollowUsCommand(SettingsFragment settingsFragment) {
        super(settingsFragment);
    }

    @Override
    public void execute() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setTitle(activity.getString(R.string.follow_us_on));
        builder.setItems(NETWORKS, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No page address is known, so the app's name and the chosen network are handed to a web search.
                Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
                // which is the index of the tapped item, so which 0 searches for the app name, a
                // space and the first entry.
                i.putExtra(SearchManager.QUERY, activity.getString(R.string.app_name) + " " + NETWORKS[which]);
                activity.startActivity(i);
            }
        });
        builder.show();
    }
}
