/*
 * Shows one past workout's sets as a list under a summary header, titled with the workout date
 * and, if given, an exercise name. onCreate takes the workout and name from the launching intent
 * or from saved state, builds the converters, repositories and controller, then starts
 * UpdateListViewTask. That task turns the sets into row view models off the main thread and
 * installs a new adapter once it finishes. showSetClickedDialog wires a dialog to that current
 * adapter. refresh is called through IRefreshable, or when the set-edit or upgrade screens return,
 * and reruns the task, this time reloading the sets from the repository by the workout's date.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.taldator.GymLogCore.Adapters.HistoryDetailRecyclerAdapter;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.PercentCalculator;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.AnimatorHelper;
import android.support.v7.widget.DividerItemDecoration;
import com.taldator.GymLogCore.View.HistoryDetail.SetEditRoutineDetailCommand;
import com.taldator.GymLogCore.View.IRefreshable;
import com.taldator.GymLogCore.View.Set.NoteEditCommand;
import com.taldator.GymLogCore.View.Set.SetClickedDialog;
import com.taldator.GymLogCore.View.Set.SetListController;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.taldator.GymLogCore.View.Set.SetRowViewModel;
import com.taldator.GymLogCore.View.WorkoutInfoView;
import com.taldator.GymLogCore.View.WorkoutInfoViewModel;
import com.redyApps.redyGymLog.R;

import java.util.List;

public class HistoryDetailActivity extends BaseActivity implements IRefreshable
{
    private WorkoutInfoView workoutInfoView;
    private RecyclerView listView;
    private SetListController setListController;
    private WeightRepsConverter weightRepsConverter;
    private IVersion version;
    private SetClickedDialog setClickedDialog;
    private Time time;
    /**
     * Holds the sets on screen; a refresh replaces its set list, and it is what gets saved, shared
     * and summarised in the header.
     */
    private Workout workout;
    private String exerciseName;
    private ISetRepository setRepository;
    private ISettingRepository settingRepository;
    private AnimatorHelper animatorHelper;
    /**
     * Assigned by each successful UpdateListViewTask run and null until the first one succeeds;
     * handed to the dialog and note command so they act on the rows currently shown.
     */
    private HistoryDetailRecyclerAdapter historyDetailAdapter;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;

    // Request code used when opening the upgrade screen
    private int PURCHASE_COMPLETED = 9385;

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setContentView(R.layout.activity_history_detail);
        Intent intent = getIntent();
        // A fresh launch reads the intent extras; on recreation the values written by
        // onSaveInstanceState are used instead.
        if (savedInstanceState == null)
        {
            workout = intent.getParcelableExtra("TR\u00c5L\u00c5L\u00c5");
            exerciseName = intent.getStringExtra("TR\u00c5L\u00c5L\u00c52");
        } else
        {
            workout = savedInstanceState.getParcelable("workout");
            exerciseName = savedInstanceState.getString("exerciseName");
        }
        // time must exist before getTitleText runs, because the title formats the workout date
        // with it.
        time = new Time(new TimeStringsFactory(this).Create(), getDateFormat());
        setTitle(getTitleText());
        RepositoriesFactory repositoriesFactory = getRepositoriesFactory();
        animatorHelper = new AnimatorHelper(this);
        setRepository = repositoriesFactory.createSetRepository();
        settingRepository = repositoriesFactory.createSettingRepository();
        weightRepsConverter = new WeightRepsConverter(new WeightRepsStringsFactory(this).Create(), settingRepository);
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();

        // The aggregator, metrics calculator and controller built here are what the background
        // task uses to turn raw sets into row view models.
        SetsToWorkoutsAggregator setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);
        DistanceConverter distanceConverter = new DistanceConverter(settingRepository);
        SetMetricsCalculator setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, this, distanceConverter, new TimePeriod(), new SpeedCalculator(settingRepository));
        setListController = new SetListController(setsToWorkoutsAggregator, time, setMetricsCalculator, this, new PercentCalculator());
        version = VersionFactory.CreateVersion(this);

        listView = findViewById(R.id.list_view_history_detail);
        listView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager llm = new LinearLayoutManager(this);
        listView.setLayoutManager(llm);
        // Summary header over the whole content view; the task hides its controls before loading
        // and fills it in afterwards.
        workoutInfoView = new WorkoutInfoView(findViewById(android.R.id.content), new AnimatorHelper(this), this, getSupportActionBar());

        TextView sliding_routine_header = findViewById(R.id.sliding_routine_header);
        sliding_routine_header.setText(getTitleText());
        // The first load uses the sets already carried in the workout rather than querying the
        // repository.
        new UpdateListViewTask(false).execute();
    }

    private String getTitleText()
    {
        // A null or empty name gives just the formatted date; a name of Squat gives the formatted
        // date followed by " - Squat".
        if(exerciseName == null || exerciseName.equals(""))
            return time.getDateFormatted(workout.getDate());
        else
            return time.getDateFormatted(workout.getDate()) + " - " + exerciseName;
    }

    private void handleVersion()
    {
        // Pro users get the upgrade banner hidden; otherwise it is shown and opens the upgrade
        // screen. This runs after every list load, so a completed purchase takes effect on the
        // refresh it triggers.
        if (version.isProVersion())
            findViewById(R.id.stats_exercise_pro).setVisibility(View.GONE);
        else
        {
            findViewById(R.id.stats_exercise_pro).setVisibility(View.VISIBLE);
            View proView = findViewById(R.id.stats_exercise_pro);
            proView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    Intent intent = new Intent(HistoryDetailActivity.this, UpgradeActivity.class);
                    // The result returns through onActivityResult under this request code, which
                    // triggers a refresh.
                    startActivityForResult(intent, PURCHASE_COMPLETED);
                }
            });
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Any result code refreshes, including a cancelled edit or purchase; all other request
        // codes are ignored.
        if (requestCode == SetEditRoutineDetailCommand.SET_EDITED || requestCode == PURCHASE_COMPLETED)
            refresh();
    }

    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        // These keys must match the ones read back in onCreate and onRestoreInstanceState.
        savedInstanceState.putParcelable("workout", workout);
        savedInstanceState.putString("exerciseName", exerciseName);
    }

    public void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);

        // Reassigns the same values onCreate has already read from this bundle.
        workout = savedInstanceState.getParcelable("workout");
        exerciseName = savedInstanceState.getString("exerciseName");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.history_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled = true;
        int id = item.getItemId();
        // The up arrow simply closes this screen.
        if (id == android.R.id.home)
            this.finish();
        else if (id == R.id.menu_item_history_share)
        {
            Intent intent = new Intent(this, ShareActivity.class);
            // Passes the workout under the same extra key this activity reads it from, so the
            // share screen gets the current sets.
            intent.putExtra("TR\u00c5L\u00c5L\u00c5", workout);
            startActivity(intent);
        } else
            handled = super.onOptionsItemSelected(item);

        return handled;
    }

    public void showSetClickedDialog(Set setClicked, int posClicked)
    {
        // The commands and dialog are rebuilt on each call so they hold the adapter as it is now,
        // since every list load replaces it.
        SetEditRoutineDetailCommand setEditRoutineDetailCommand = new SetEditRoutineDetailCommand(setClicked.getExercise().getId(), setClicked, this);
        NoteEditCommand noteEditCommand = new NoteEditCommand(setRepository, this, historyDetailAdapter);
        SetMetricsCalculator setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, this, new DistanceConverter(settingRepository), new TimePeriod(), new SpeedCalculator(settingRepository));
        SetsToWorkoutsAggregator setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);
        View emptyView = findViewById(R.id.empty);
        setClickedDialog = new SetClickedDialog(this, setRepository, setEditRoutineDetailCommand, noteEditCommand, setMetricsCalculator, workoutSeparatorRepository, setsToWorkoutsAggregator, historyDetailAdapter, setListController, emptyView, null,this);
        setClickedDialog.show(setClicked, posClicked);
    }

    public void refresh()
    {
        // Unlike the first load in onCreate, this rereads the sets from the repository.
        new UpdateListViewTask(true).execute();
    }

    private class UpdateListViewTask extends AsyncTask<String, Void, Boolean>
    {

        /**
         * False reuses the sets already in the workout; true reloads them from the repository
         * first.
         */
        private boolean refreshFromDb;
        private View main;
        private View progress;

        public UpdateListViewTask(boolean refreshFromDb)
        {
            this.refreshFromDb = refreshFromDb;
        }

        @Override
        protected void onPreExecute()
        {

            // Content is hidden and the progress view shown until onPostExecute fades them back.
            main = findViewById(R.id.main);
            progress = findViewById(R.id.loading);
            main.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            workoutInfoView.hideControlsPreExecute();
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            Boolean succeeded;
            try
            {
                List<Set> sets = workout.getSets();
                if (refreshFromDb)
                {
                    // Reloaded sets are written back into the workout, so the header summary,
                    // saved state and share screen see the same list as the rows.
                    sets = setRepository.getSetsByDateInAscendingOrder(workout.getDate());
                    workout.setSets(sets);
                }

                List<SetRowViewModel> rowViewModels = setListController.getRowViewModels(sets);
                // The adapter is only created here; it is attached on the UI thread in
                // onPostExecute.
                historyDetailAdapter = new HistoryDetailRecyclerAdapter(rowViewModels, HistoryDetailActivity.this);
                succeeded = true;
            }
            catch (Exception e)
            {
                // Any failure while loading or building rows is reported as false, so
                // onPostExecute leaves the list's current adapter in place.
                succeeded = false;
            }

            return succeeded;
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            // The fades, header summary and banner update run whether or not loading succeeded;
            // the header is built from the workout and also receives whether this is the free
            // version.
            animatorHelper.fadeIn(main);
            animatorHelper.fadeOut(progress);
            WorkoutInfoViewModel workoutInfoViewModel = new WorkoutInfoViewModel(HistoryDetailActivity.this, weightRepsConverter, new TodaysWorkoutService(), time);
            workoutInfoViewModel.loadTodaysWorkoutInfo(workout, !version.isProVersion());
            workoutInfoView.setTodayInfo(workoutInfoViewModel);
            handleVersion();

            // Only a successful load swaps in the adapter built in the background.
            if (result)
            {
                listView.setAdapter(historyDetailAdapter);
                historyDetailAdapter.notifyDataSetChanged();
            }
        }
    }
}
