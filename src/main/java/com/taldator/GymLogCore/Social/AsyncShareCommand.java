/*
 * Runs another share command on a background thread while a progress dialog that cannot be
 * cancelled is shown on the activity. execute starts a ShareTask. onPreExecute opens the dialog.
 * doInBackground runs the wrapped command with the view model's secret and records share history.
 * onPostExecute refreshes the activity, closes the dialog and reports the outcome. Any exception
 * from the wrapped command or the history save is turned into a SocialResponse instead of being
 * thrown, so execute returns as soon as the task starts.
 */
package com.taldator.GymLogCore.Social;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.ShareActivity;
import com.taldator.GymLogCore.View.ShareViewModel;
import com.redyApps.redyGymLog.R;

import java.net.HttpURLConnection;

public class AsyncShareCommand implements IShareCommand {

    private IShareCommand shareCommand;
    private ShareHistoryOutcome shareHistoryOutcome;
    private ShareViewModel viewModel;
    private ShareActivity activity;

    public AsyncShareCommand(IShareCommand shareCommand, ShareHistoryOutcome shareHistoryOutcome, ShareActivity activity, ShareViewModel viewModel)
    {
        this.shareCommand = shareCommand;
        this.shareHistoryOutcome = shareHistoryOutcome;
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    public void execute(final String secret, final String stringToShare, Workout workout) throws Exception {
        // The secret argument is not passed on, because the background step reads the secret from
        // the view model. A new task is made on every call because an AsyncTask instance can run
        // only once.
        new ShareTask(workout, stringToShare).execute();
    }

    @Override
    public void dispose() {

    }

    private class ShareTask extends AsyncTask<String, Void, SocialResponse>
    {
        private Workout workout;
        private SocialResponse socialResponse;
        private String shareString;
        /**
         * Created in onPreExecute and dismissed in onPostExecute, which AsyncTask both runs on the
         * main thread, before and after the background work.
         */
        private ProgressDialog mDialog;

        private ShareTask(Workout workout, String stringToShare)
        {
            this.workout = workout;
            this.shareString = stringToShare;
        }

        @Override
        protected SocialResponse doInBackground(String... params) {
            try
            {
                shareCommand.execute(viewModel.getSecret(), shareString, workout);
                // History is saved only after the wrapped command returns without throwing, so a
                // failed share adds no history entry.
                shareHistoryOutcome.saveShareHistory(viewModel.getId(), workout.getDate());
                socialResponse = new SocialResponse();
                socialResponse.setSuccess(true);
                return socialResponse;
            }
            catch(SocialException e)
            {
                // Service errors keep their HTTP status. This handler comes before the general
                // one, so the status code is not lost.
                socialResponse = new SocialResponse();
                socialResponse.setSuccess(false);
                socialResponse.setErrorMessage(e.getMessage());
                socialResponse.setStatusCode(e.getHttpCode());

                // For a 500 response, the message is replaced by the JSON body that the exception
                // carries.
                if(e.getHttpCode() == HttpURLConnection.HTTP_INTERNAL_ERROR)
                    socialResponse.setErrorMessage(e.getJson());

                return socialResponse;
            }
            catch(Exception ex)
            {
                socialResponse = new SocialResponse();
                socialResponse.setErrorMessage(ex.getMessage());
                socialResponse.setSuccess(false);
                // -1 marks a failure that came with no HTTP status.
                socialResponse.setStatusCode(-1);

                return socialResponse;
            }
        }

        @Override
        protected void onPostExecute(SocialResponse result) {
            activity.refresh();
            mDialog.dismiss();

            // Silent shares show nothing. Otherwise a success gives a toast and an analytics
            // event, and a failure makes the view model's connect command disconnect and then
            // connect again.
            if(!viewModel.isSilentShare()) {
                if (result.isSuccess()) {
                    Toast.makeText(activity, activity.getString(R.string.share_success), Toast.LENGTH_LONG).show();
                    Analytics.logEvent(activity, "Workout shared on " + viewModel.getName(), shareString, 0L);
                } else {
                    viewModel.getConnectCommand().disconnect();
                    viewModel.getConnectCommand().connect();
                }
            }
        }


        @Override
        protected void onPreExecute() {
            mDialog = new ProgressDialog(activity);
            mDialog.setMessage(String.format(activity.getString(R.string.sharing_workout), viewModel.getName()));
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }
}
