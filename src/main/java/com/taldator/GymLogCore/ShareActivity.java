/*
 * Shows a list of share targets for one workout and sends an editable summary text to the target
 * the user taps. onCreate takes the workout from the launching intent or from saved state, builds
 * the converters and fills the text box with a default summary. onResume then loads the share
 * history for the workout's date on a background task and binds the resulting view models to the
 * list. A tap stores the tapped view model in the viewModel field, which the share, connect,
 * activity-result and stop paths all read afterwards. Successful share results are recorded in the
 * share history and logged to analytics.
 */
package com.taldator.GymLogCore;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.taldator.GymLogCore.Adapters.ShareListAdapter;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.IShareHistoryRepository;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.ShareViewModelProvider;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Social.FacebookShareCommand;
import com.taldator.GymLogCore.Social.GoogleFitCommand;
import com.taldator.GymLogCore.Social.GoogleFitConnectCommand;
import com.taldator.GymLogCore.Social.GooglePlusConnectCommand;
import com.taldator.GymLogCore.Social.SetsToExercisesAndSetsAggregator;
import com.taldator.GymLogCore.Social.ShareHistoryOutcome;
import com.taldator.GymLogCore.Social.WorkoutToStrengthRunkeeperJsonConverter;
import com.taldator.GymLogCore.View.ShareViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class ShareActivity extends BaseActivity {
    /**
     * Set in onCreate and saved in onSaveInstanceState; its sets feed the default text, and its
     * date keys the share-history lookup and the saved history entry.
     */
    private Workout workout;
    private WeightRepsConverter weightRepsConverter;
    private ListView listView;
    /**
     * The last tapped target; it is saved with the instance state so that dialogs and activity
     * results arriving after recreation still refer to the same target.
     */
    private ShareViewModel viewModel;
    private TodaysWorkoutService todaysWorkoutService;
    private WorkoutToStrengthRunkeeperJsonConverter workoutToRunkeeperJsonConverter;
    private Time time;
    private IShareHistoryRepository shareHistoryRepository;
    private ShareHistoryOutcome shareHistoryOutcome;
    /**
     * Created lazily and then reused, so that the Facebook share command and onActivityResult work
     * with the same instance.
     */
    private CallbackManager callbackManagerFacebook;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);

        RepositoriesFactory repositoriesFactory = getRepositoriesFactory();
        shareHistoryRepository = repositoriesFactory.createShareHistoryRepository();
        // Used to format the workout duration in the default share text.
        time = new Time(new TimeStringsFactory(this).Create(), getDateFormat());

        weightRepsConverter = new WeightRepsConverter(new WeightRepsStringsFactory(this).Create(),
                repositoriesFactory.createSettingRepository());

        // Handed to every ShareViewModelProvider built in LoadViewDataTask.
        workoutToRunkeeperJsonConverter = new WorkoutToStrengthRunkeeperJsonConverter(weightRepsConverter, new SetsToExercisesAndSetsAggregator());
        todaysWorkoutService = new TodaysWorkoutService();


        Intent intent = getIntent();

        // On a first launch only the workout comes from the intent; on recreation both the workout
        // and the last tapped target come from the bundle, and the intent extra is not read.
        if (savedInstanceState == null) {
            workout = intent.getParcelableExtra(StartActivity.EKSTRA_MESSAGE);
        } else {
            workout = savedInstanceState.getParcelable(StartActivity.EKSTRA_MESSAGE);
            viewModel = savedInstanceState.getParcelable(StartActivity.EKSTRA_MESSAGE_2);
        }
        shareHistoryOutcome = new ShareHistoryOutcome(shareHistoryRepository);

        listView = findViewById(R.id.list_view_share);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parentView, View v, int position, long id) {
                // The target is taken from the tag on the row's share_name view rather than from
                // the position. It is stored in the field before onShareClick runs, so dialogs and
                // later activity results can use it.
                viewModel = (ShareViewModel) v.findViewById(R.id.share_name).getTag();
                onShareClick();
            }
        });

        // A cache colour hint of 0 (transparent) keeps the list from painting a solid background
        // while it scrolls.
        listView.setCacheColorHint(0);

        // Must run after workout is assigned, because it reads the workout's sets.
        setDefaultShareText();

        FacebookSdk.sdkInitialize(getApplicationContext());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // These are the same two keys that onCreate and onRestoreInstanceState read, so all three
        // places must use matching keys.
        savedInstanceState.putParcelable(StartActivity.EKSTRA_MESSAGE, workout);
        savedInstanceState.putParcelable(StartActivity.EKSTRA_MESSAGE_2, viewModel);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Runs after onCreate on recreation and reassigns the same two saved values.
        workout = savedInstanceState.getParcelable(StartActivity.EKSTRA_MESSAGE);
        viewModel = savedInstanceState.getParcelable(StartActivity.EKSTRA_MESSAGE_2);
    }

    /**
     * Computes totals over the workout's sets with TodaysWorkoutService, then fills the share_text
     * format string. The four arguments are, in order: the formatted duration, the weight with its
     * unit, the exercise phrase and the number of sets.
     */
    private void setDefaultShareText() {
        long totalWeightInGrams = todaysWorkoutService.getTotalWeightInGrams(workout.getSets());
        int durationInMinutes = todaysWorkoutService.getDurationInMinutes(workout.getSets());
        int totalNumberOfSets = todaysWorkoutService.getTotalNumberOfSets(workout.getSets());
        int numberOfExercises = todaysWorkoutService.getExerciseIdsForSets(workout.getSets()).size();

        String text = getString(R.string.share_text);

        String exercises;
        // The singular word is used only for exactly one exercise; 0 and 2 or more use the plural.
        // For example, 3 gives "3 " followed by the exercises string.
        if (numberOfExercises == 1) {
            exercises = numberOfExercises + " " + getString(R.string.exercise);
        }
        else {
            exercises = numberOfExercises + " " + getString(R.string.exercises);
        }

        // The argument order must match the placeholder order in R.string.share_text.
        String shareText = String.format(text, time.formatMinutes(durationInMinutes), weightRepsConverter.getWeightWithUnit(totalWeightInGrams), exercises, totalNumberOfSets);

        EditText editText = findViewById(R.id.share_editText);
        editText.setText(shareText);
    }

    /**
     * Three paths. Facebook always goes straight to its share command, whatever its connection
     * state. A connected target shares directly, or first shows a confirmation if the history
     * marks it as already shared. An unconnected target gets a dialog whose OK runs the target's
     * connect command.
     */
    private void    onShareClick() {
        if (viewModel.getId() == ShareViewModelProvider.FacebookId) {
            handleFacebookSpecialCase();
        }
        else if (viewModel.isConnected()) {
            if (viewModel.isAlreadyShared()) {
                // OK shares again. Cancel does nothing, and because the dialog is cancelable, back
                // also dismisses it without sharing.
                AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
                alert.setCancelable(true);
                alert.setTitle(getString(R.string.already_shared) + " " + viewModel.getName());
                alert.setMessage(getString(R.string.already_shared_text));

                alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        doShare();
                    }
                });

                alert.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {

                    }
                });

                alert.show();
            }
            else {
                doShare();
            }
        }
        else {
            AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
            alert.setTitle(getString(R.string.connect_to) + " " + viewModel.getName());
            // The explanation format string takes the target name twice.
            alert.setMessage(String.format(getString(R.string.connect_explanation), viewModel.getName(), viewModel.getName()));

            alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    viewModel.getConnectCommand().connect();
                }
            });

            alert.show();
        }
    }

    /**
     * Makes sure the callback manager exists before handing it to the share command, because
     * onActivityResult later forwards results to that same instance.
     */
    private void handleFacebookSpecialCase() {
        try {
            if (viewModel.getId() == ShareViewModelProvider.FacebookId) {
                ensureFacebookCallbackManager();

                new FacebookShareCommand(this).execute(getShareString(), callbackManagerFacebook);
            }
        }
        catch (Exception e) {

        }
    }

    private void ensureFacebookCallbackManager() {
        if (callbackManagerFacebook == null) {
            callbackManagerFacebook = CallbackManager.Factory.create();
        }
    }

    /**
     * Stores the token under the "facebook key" preference; commit writes it synchronously.
     */
    public void onFacebookConnection(String token) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("facebook key", token);
        editor.commit();
    }

    /**
     * Passes the target's secret, the current text of the edit box (so the user's edits are
     * shared) and the workout to the target's share command.
     */
    private void doShare() {
        try {
            viewModel.getShareCommand().execute(viewModel.getSecret(), getShareString(), workout);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        refresh();
    }

    /**
     * Each call starts a new LoadViewDataTask. It runs on every resume and after a connection is
     * confirmed, so the connection and already-shared states are read again.
     */
    public void refresh() {
        new LoadViewDataTask().execute();
    }

    /**
     * Does the history lookup and view-model construction off the main thread. The provider is
     * kept in a field so that onPostExecute, which runs on the main thread, can bind it to the
     * list.
     */
    private class LoadViewDataTask extends AsyncTask<String, Void, Boolean> {
        private ShareViewModelProvider shareViewModelProvider;

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Boolean doInBackground(String... params) {
            // The history for this workout's date lets the provider mark which targets have
            // already been shared.
            List<ShareHistory> shareHistoryList =  shareHistoryRepository.getByDate(workout.getDate());
            shareViewModelProvider = new ShareViewModelProvider(ShareActivity.this,
                    shareHistoryList,
                    ShareActivity.this.workout,
                    ShareActivity.this.workoutToRunkeeperJsonConverter,
                    todaysWorkoutService,
                    new Time(new TimeStringsFactory(ShareActivity.this).Create(), getDateFormat()),
                    shareHistoryOutcome);

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            updateListView(shareViewModelProvider);
        }
    }

    private void updateListView(ShareViewModelProvider shareViewModelProvider) {
        List<ShareViewModel> items = shareViewModelProvider.getShareViewModels();
        // A new adapter is created on every refresh, which replaces all previous rows.
        ShareListAdapter shareListAdapter = new ShareListAdapter(ShareActivity.this, R.layout.activity_share, items);

        listView.setAdapter(shareListAdapter);
    }

    /**
     * The dialog is not cancelable, so OK is the only way out, and OK always refreshes the list to
     * show the new connection state.
     */
    public void onConnected(){
        AlertDialog.Builder alert = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alert.setCancelable(false);
        alert.setMessage(String.format(getString(R.string.connected_explanation), viewModel.getName()));
        alert.setTitle(getString(R.string.connected_to) + " " + viewModel.getName());
        alert.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                refresh();
            }
        });
        alert.show();
    }

    /**
     * Reads the edit box at call time, so shares and the analytics log both use whatever the user
     * has typed.
     */
    private String getShareString() {
        return ((EditText)findViewById(R.id.share_editText)).getText().toString();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Disposes the tapped target's commands when the activity stops. The connect command is
        // disposed only when a share command also exists.
        if (viewModel != null && viewModel.getShareCommand() != null) {
            viewModel.getShareCommand().dispose();

            if (viewModel.getConnectCommand() != null)
                viewModel.getConnectCommand().dispose();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The checks below are independent ifs rather than else-ifs, so a single result can
        // trigger more than one branch.
        Log.i(ShareActivity.class.getName(), "onActivityResult - requestCode: " + requestCode + ". ResultCode: " + resultCode);

        if (requestCode == GooglePlusConnectCommand.REQUEST_CODE_RESOLVE_ERR && resultCode == RESULT_OK) {
            googlePlusConnected();
        }

        // A result with request code 0 and RESULT_OK is recorded as a share for the tapped target.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            shared();
        }

        // Googlefit
        if (requestCode == GoogleFitCommand.REQUEST_OAUTH_FIT && resultCode == RESULT_OK && viewModel.getId() == ShareViewModelProvider.GoogleFitId) {
            GoogleFitConnectCommand googleFitConnectCommand = (GoogleFitConnectCommand) viewModel.getConnectCommand();

            if (!googleFitConnectCommand.isConnecting() && !googleFitConnectCommand.isConnected())
                googleFitConnectCommand.connectDirect();
        }

        // Facebook
        if (viewModel.getId() == ShareViewModelProvider.FacebookId) {
            Log.i(ShareActivity.class.getName(), "Facebook activityResult");
            ensureFacebookCallbackManager();
            callbackManagerFacebook.onActivityResult(requestCode, resultCode, data);
        }

        if (requestCode == FacebookShareCommand.REQUEST_CODE && resultCode == RESULT_OK) {
            shared();
        }
    }


    public void googleFitConnected() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Marks Google Fit as connected with the value "1" before showing the connected dialog.
        editor.putString("googlefit key", "1");
        editor.commit();

        onConnected();
    }

    private void googlePlusConnected() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        editor.putString("googleplus key", "1");
        editor.commit();

        // The connect command is disposed before the dialog appears; the dialog's OK then rebuilds
        // the list through refresh.
        viewModel.getConnectCommand().dispose();
        onConnected();
    }

    /**
     * Stores the target id with the workout date, so the next refresh marks this target as already
     * shared for that date. The analytics event carries the target name and the shared text.
     */
    private void shared() {
        shareHistoryOutcome.saveShareHistory(viewModel.getId(), workout.getDate());

        Analytics.logEvent(this, "Workout shared on " + viewModel.getName(), getShareString(), 0L);
    }
}
