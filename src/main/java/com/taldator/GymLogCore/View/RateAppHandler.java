/*
 * Decides off the UI thread whether to ask the user to rate the app, then shows the dialog on the
 * UI thread. showDialogIfApplicaple starts LoadSetsTask, whose background step reads the stored
 * answer, the total number of logged sets and the set count at the last reminder, preparing
 * unsaved defaults when settings are missing. onPostExecute shows the dialog once more than 200
 * sets exist and the user was never asked, or chose remind later and has logged more than 40 sets
 * since. Each button saves the answer so later checks see it.
 */
package com.taldator.GymLogCore.View;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.redyApps.redyGymLog.R;

public class RateAppHandler
{
    private ISetRepository setRepository;
    private ISettingRepository settingRepository;
    private Context context;

    /**
     * Asking starts only above this many sets in total.
     */
    private static final int SETS_BEFORE_ASK = 200;
    /**
     * After a remind-later answer, the total must grow by more than this before asking again.
     */
    private static final int SETS_BEFORE_REMIND = 40;
    /**
     * Answer codes, kept as their decimal string in the rate_app setting.
     */
    private static final int NEVER_ASKED = 1;
    private static final int DONT_ASK_AGAIN = 2;
    private static final int REMIND_LATER = 3;

    public RateAppHandler(ISetRepository setRepository, ISettingRepository settingRepository, Context context){
        this.setRepository = setRepository;
        this.settingRepository = settingRepository;
        this.context = context;
    }

    public void showDialogIfApplicaple() {
        // The thread-pool executor runs this task alongside other AsyncTasks rather than queued
        // behind them.
        new LoadSetsTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private class LoadSetsTask extends AsyncTask<String, Void, Boolean> {
        private Setting rateSetting;
        private int settingValue;
        private int noOfSets;
        private Setting noOfSetsLastRemind;

        protected Boolean doInBackground(String... params) {
            try {
                rateSetting = settingRepository.getSetting("rate_app");
                // An absent setting counts as never asked; the new Setting prepared for it is
                // saved only once a button is pressed.
                settingValue = NEVER_ASKED;

                if (rateSetting != null) {
                    // A stored value that is not a number throws here, and the catch below turns
                    // that into no dialog.
                    settingValue = Integer.parseInt(rateSetting.getValue());
                } else {
                    rateSetting = new Setting();
                    rateSetting.setKey("rate_app");
                    rateSetting.setValue(String.valueOf(NEVER_ASKED));
                }

                // After a final answer the set count is not read and stays 0, so onPostExecute
                // never passes the 200-set check.
                if (settingValue != DONT_ASK_AGAIN) {
                    noOfSets = setRepository.GetTotalNoOfSets();
                }

                noOfSetsLastRemind = settingRepository.getSetting("SetsLoggedLastRemind");

                // Without a stored reminder count the current total is used as its value, saved
                // only if remind later is pressed.
                if (noOfSetsLastRemind == null) {
                    noOfSetsLastRemind = new Setting();
                    noOfSetsLastRemind.setValue(String.valueOf(noOfSets));
                    noOfSetsLastRemind.setKey("SetsLoggedLastRemind");
                }

                return true;
            } catch (Exception e) {
                // Any failure while reading yields false, and onPostExecute then shows nothing.
                return false;
            }
        }

        protected void onPostExecute(Boolean result) {
            // A null context also skips the dialog, since building it needs one.
            if (result && context != null) {
                Log.i(RateAppHandler.class.getName(), "size: " + noOfSets + " settingValue: " + settingValue);
                if (noOfSets > SETS_BEFORE_ASK) {

                    int setsAtLastRemind = Integer.parseInt(noOfSetsLastRemind.getValue());
                    if (settingValue == NEVER_ASKED) {
                        showRateDialog(rateSetting, noOfSets, noOfSetsLastRemind);
                    } else if (settingValue == REMIND_LATER && timeToAskAgain(setsAtLastRemind)) {
                        showRateDialog(rateSetting, noOfSets, noOfSetsLastRemind);
                    }
                }
            }
        }

        private boolean timeToAskAgain(int noOfSetsLastRemind) {
            return noOfSets > noOfSetsLastRemind + SETS_BEFORE_REMIND;
        }

        private void showRateDialog(final Setting rateSetting, int noSets, final Setting noOfSetsLastRemindSetting) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle(context.getString(R.string.rate_dialog_title));
            // The message format receives the current set count.
            String message = String.format(context.getString(R.string.rate_dialog_message), noSets);
            builder.setMessage(message);
            builder.setPositiveButton(context.getString(R.string.rate_dialog_ok), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    // Saved before leaving for the store listing, so the choice stands whichever
                    // link opens.
                    rateSetting.setValue(String.valueOf(DONT_ASK_AGAIN));
                    settingRepository.save(rateSetting);

                    final String appPackageName = context.getPackageName();
                    // Opens the listing in a store app first; ActivityNotFoundException means
                    // nothing handles that link, so the web listing is opened instead.
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
                    }
                    dialog.cancel();
                }
            });

            builder.setNeutralButton(context.getString(R.string.rate_dialog_cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Records the total at this answer; timeToAskAgain measures the next 40-set
                    // gap from it.
                    noOfSetsLastRemindSetting.setValue(String.valueOf(noOfSets));
                    rateSetting.setValue(String.valueOf(REMIND_LATER));
                    settingRepository.save(rateSetting);
                    settingRepository.save(noOfSetsLastRemindSetting);
                }
            });

            builder.setNegativeButton(context.getString(R.string.rate_dialog_no), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Same code as after rating, so declining ends all future prompts.
                    rateSetting.setValue(String.valueOf(DONT_ASK_AGAIN));
                    settingRepository.save(rateSetting);
                    dialog.cancel();
                }
            });

            builder.show();
        }
    }
}
