/*
 * Lists the social services that have a stored credential in the default shared preferences and
 * lets the user disconnect one by picking it from a dialog. getConnectedSites decides which
 * services count as connected. execute shows that list and, on a pick, removes the matching
 * preference key; for Google+ it also calls disconnect on the Google+ command. The settings
 * provider calls getConnectedSites too, to decide whether this row appears.
 */
package com.taldator.GymLogCore.View.Settings;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.taldator.GymLogCore.Social.GoogleFitConnectCommand;
import com.taldator.GymLogCore.Social.GooglePlusConnectCommand;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.List;

public class SocialAdministrationCommand extends SettingCommand  {

    private GooglePlusConnectCommand googlePlusConnectCommand;
    private GoogleFitConnectCommand googleFitConnectCommand;

    /**
     * Protected, so it is created by callers in this package such as the settings provider.
     */
    protected SocialAdministrationCommand(SettingsFragment settingsFragment, GooglePlusConnectCommand googlePlusConnectCommand, GoogleFitConnectCommand googleFitConnectCommand) {
        super(settingsFragment);
        this.googlePlusConnectCommand = googlePlusConnectCommand;
        this.googleFitConnectCommand = googleFitConnectCommand;
    }

    @Override
    public void execute() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        // Taken once and kept final, so the click handler maps the tapped index back to the same
        // names that were shown, even if preferences change while the dialog is open.
        final List<String> connectedSites = getConnectedSites();

        CharSequence[] list = connectedSites.toArray(new CharSequence[connectedSites.size()]);
        builder.setTitle(R.string.disconnect);
        builder.setItems(list, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String item = connectedSites.get(which);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                SharedPreferences.Editor editor = prefs.edit();
                // Each branch removes the key that getConnectedSites checks for that name, so the
                // service drops out of the list the next time it is built.
                if (item.equals("Runkeeper")) {
                    editor.remove("runkeeper secret");
                }
                if (item.equals("Dailymile")) {
                    editor.remove("dailymile secret");
                }
                if (item.equals("Facebook")) {
                    editor.remove("facebook key");
                }
                if (item.equals("Twitter")) {
                    editor.remove("twitter secret");
                }
                if (item.equals("Google+")) {
                    editor.remove("googleplus key");
                    googlePlusConnectCommand.disconnect();
                }
                if (item.equals("Google Fit")) {
                    editor.remove("googlefit key");
                }
                // commit writes the removals synchronously before the toast confirms them.
                editor.commit();
                Toast.makeText(activity, activity.getString(R.string.done).toLowerCase(), Toast.LENGTH_LONG).show();
            }
        });

        builder.show();
    }

    /**
     * A service counts as connected when its key holds a non-empty string; a missing key reads as
     * "" and is skipped. Names are added in a fixed order, which becomes the dialog order, and the
     * list is empty when nothing is connected.
     */
    public List<String> getConnectedSites()
    {
        List<String> connectedSites = new ArrayList<String>();
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("runkeeper secret", "").equals(""))
            connectedSites.add("Runkeeper");
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("dailymile secret", "").equals(""))
            connectedSites.add("Dailymile");
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("facebook key", "").equals(""))
            connectedSites.add("Facebook");
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("twitter secret", "").equals(""))
            connectedSites.add("Twitter");
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("googleplus key", "").equals(""))
            connectedSites.add("Google+");
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getString("googlefit key", "").equals(""))
            connectedSites.add("Google Fit");
        PreferenceManager.getDefaultSharedPreferences(activity).getString("twitter secret", "");


        return connectedSites;
    }

}
