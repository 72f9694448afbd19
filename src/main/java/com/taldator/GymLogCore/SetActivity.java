/*
 * Hosts the screen for logging sets of a workout routine: either a swipeable pager with one
 * SetFragment page per exercise, or, when EditMode is nonzero, a single EditSetFragment for one
 * set. onCreate builds the repositories and converters and restores routine, position, mode and
 * set from the intent or the saved bundle. In pager mode it then starts LoadDataTask, whose
 * background query fills exercises and whose completion builds the pager and calls
 * refreshFragment. pos, exercise and setPagerAdapter are shared by the page listener, the
 * five-second refresh loop, the wear broadcast receiver and the timer callbacks, and each of them
 * finds the current page through getRegisteredFragment(pos).
 */
package com.taldator.GymLogCore;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.DistanceConverter;
import com.taldator.GymLogCore.Misc.ExerciseAlphabeticalComparator;
import com.taldator.GymLogCore.Misc.ExercisePosComarator;
import com.taldator.GymLogCore.Misc.SpeedCalculator;
import com.taldator.GymLogCore.Misc.TimePeriod;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.View.EditSetFragment;
import com.taldator.GymLogCore.View.HistoryDetail.SetEditRoutineDetailCommand;
import com.taldator.GymLogCore.View.RateAppHandler;
import com.taldator.GymLogCore.View.Set.NotificationDto;
import com.taldator.GymLogCore.View.Set.NotificationMaker;
import com.taldator.GymLogCore.View.Set.SetMetricsCalculator;
import com.taldator.GymLogCore.View.Set.SetPagerAdapter;
import com.taldator.GymLogCore.View.Set.TimerClickedCommand;
import com.taldator.GymLogCore.View.Set.TimerHandler;
import com.taldator.GymLogCore.View.SetFragment;
import com.taldator.GymLogCore.Wear.WearBundleSender;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SetActivity extends BaseActivity
{
    private static final String TAG = "SetActivity";
    /**
     * Public and handed to TimerHandler in onCreate, so it must be built before timerHandler.
     */
    public TimerClickedCommand timerClickedCommand;
    /**
     * Index of the current page in exercises; read from the intent or saved state, then updated by
     * onPageSelected.
     */
    private int pos;
    private java.util.List<Exercise> exercises;
    private Set set;
    private Handler handler = new Handler();
    /**
     * True from the start of a drag until the pager is idle again; the refresh loop skips its
     * update while it is set.
     */
    public boolean dragging;
    /**
     * Set in onDestroy so the repeating refresh runnable stops rescheduling itself.
     */
    private boolean destroyed;
    /**
     * Exercise shown at pos; null until LoadDataTask finishes, then kept in step by
     * setupViewPagerAfterDataLoaded and refreshFragment.
     */
    private Exercise exercise;
    private WorkoutRoutine workoutRoutine;
    private IExerciseRepository exerciseRepository;
    private BroadcastReceiver setLoggedWearBroadcastReceiver;
    private WearBundleSender wearBundleSender;
    public TimerHandler timerHandler;
    ViewPager viewPager;
    private NotificationMaker notificationMaker;
    SetPagerAdapter setPagerAdapter;

    /**
     * 0 selects the pager; any other value shows the edit fragment for set instead.
     */
    private int editMode;
    private SetMetricsCalculator setMetricsCalculator;
    private ISettingRepository settingRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        Log.i(TAG, "onCreate");

        //Get exercise repository
        RepositoriesFactory repositoriesFactory = this.getRepositoriesFactory();
        this.exerciseRepository = repositoriesFactory.createExerciseRepository();
        this.settingRepository = repositoriesFactory.createSettingRepository();

        // The same converters feed both the metrics calculator and the wear sender, so both format
        // sets with the same settings.
        WeightRepsConverter weightRepsConverter = new WeightRepsConverter(new WeightRepsStringsFactory(this).Create(), this.settingRepository);
        DistanceConverter distanceConverter = new DistanceConverter(this.settingRepository);
        this.setMetricsCalculator = new SetMetricsCalculator(weightRepsConverter, this, distanceConverter, new TimePeriod(), new SpeedCalculator(this.settingRepository));
        this.wearBundleSender = new WearBundleSender(this, this.setMetricsCalculator, weightRepsConverter, distanceConverter, repositoriesFactory.createSetRepository());

        // A null bundle means a first launch, so the intent is read; on recreation the saved
        // bundle supplies the same fields and possibly the exercise list.
        if (savedInstanceState == null) {
            setDataFromIntent();
        } else {
            restoreStateFromSavedInstance(savedInstanceState);
        }
        if (this.editMode == 0) {
            setupViewPager(workoutRoutine);
        } else {
            loadEditFragment(this.set);
        }

        //Update timer
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Reposts itself every 5000 ms before doing any work, so the loop keeps running
                // until destroyed is set; it touches only the current page, only when no drag is
                // in progress and only when that fragment is still attached.
                if (!destroyed) {
                    handler.postDelayed(this, 5000);
                    if (!dragging && setPagerAdapter != null) {
                        Fragment fragment = setPagerAdapter.getRegisteredFragment(pos);
                        if (fragment != null && fragment.getActivity() != null) {
                            SetFragment currentFragment = (SetFragment)fragment;
                            currentFragment.updateTimeOnSets();
                        }
                    }
                }
            }
        });

        // The timer handler is created after LoadDataTask starts, but onPostExecute runs on the
        // main thread only after onCreate returns, so refreshFragment finds it set.
        this.timerClickedCommand = new TimerClickedCommand(this, exerciseRepository);
        this.notificationMaker = new NotificationMaker(this);
        this.timerHandler = new TimerHandler(this, this.timerClickedCommand, this.settingRepository);

        // Gets its own setting repository instance rather than reusing settingRepository.
        RateAppHandler rateAppHandler = new RateAppHandler(repositoriesFactory.createSetRepository(), repositoriesFactory.createSettingRepository(), this);
        rateAppHandler.showDialogIfApplicaple();

        // On a "SetLoggedFromWear" local broadcast, reloads the current page's list and rebinds
        // the timer handler to that page and exercise.
        this.setLoggedWearBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context,  Intent intent)
            {
                // Edit mode, and a pager still loading, have no page to refresh yet.
                if (setPagerAdapter == null) {
                    return;
                }
                UpdateListAndSetDetails();
                SetFragment currentFragment = (SetFragment) setPagerAdapter.getRegisteredFragment(pos);
                timerHandler.setCurrentFragment(currentFragment);
                timerHandler.setCurrentExercise(exercise);
                timerHandler.bindToTimerService();
            }
        };
        IntentFilter setLoggedWearFilter = new IntentFilter("SetLoggedFromWear");
        // Registered for the activity's lifetime; onDestroy unregisters it.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.setLoggedWearBroadcastReceiver, setLoggedWearFilter);
    }

    @Override
    public void onBackPressed() {
        // In pager mode the back key is handed to the current page's backPressed instead of the
        // default behaviour; edit mode, or a pager not yet built, falls through to the default.
        if (this.editMode == 0 && this.setPagerAdapter != null) {
            SetFragment currentFragment = (SetFragment) this.setPagerAdapter.getRegisteredFragment(this.pos);
            currentFragment.backPressed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only SET_EDITED refreshes the current page; resultCode and data are not checked.
        if (requestCode == SetEditRoutineDetailCommand.SET_EDITED) {
            UpdateListAndSetDetails();
        }
    }

    /**
     * Missing extras give position 0 and pager mode; routine and set stay null when absent.
     */
    private void setDataFromIntent() {
        Intent myIntent = getIntent(); // gets the previously created intent
        this.pos = myIntent.getIntExtra("TR\u00c5L\u00c5L\u00c5", 0);
        this.editMode = myIntent.getIntExtra("EditMode", 0);
        workoutRoutine = myIntent.getParcelableExtra("routine_id");
        set = myIntent.getParcelableExtra("set_id");
    }

    /**
     * Stores the same keys setDataFromIntent reads, plus the exercise list, which
     * restoreStateFromSavedInstance takes only while exercises is still null.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putParcelable("routine_id", workoutRoutine);
        savedInstanceState.putInt("TR\u00c5L\u00c5L\u00c5", pos);
        savedInstanceState.putInt("EditMode", editMode);
        savedInstanceState.putParcelable("set_id", set);
        savedInstanceState.putParcelableArrayList("exercise_id", (ArrayList) exercises);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onStart and reads the same keys onCreate already restored from, so the fields
        // end up with the same values, except that exercises keeps a list LoadDataTask has already
        // loaded.
        restoreStateFromSavedInstance(savedInstanceState);
    }

    /**
     * Mirrors setDataFromIntent, with the same defaults of 0 for position and mode.
     */
    private void restoreStateFromSavedInstance(Bundle savedInstanceState) {
        workoutRoutine = savedInstanceState.getParcelable("routine_id");
        pos = savedInstanceState.getInt("TR\u00c5L\u00c5L\u00c5", 0);
        editMode = savedInstanceState.getInt("EditMode", 0);
        set = savedInstanceState.getParcelable("set_id");
        if (exercises == null) {
            exercises = savedInstanceState.getParcelableArrayList("exercise_id");
        }
    }

    @Override
    protected void onStop(){
        super.onStop();
        // Unbinds from the timer service when the activity stops; refreshFragment and the wear
        // receiver bind again later.
        if (this.timerHandler != null) {
            this.timerHandler.doUnbindService();
        }
    }

    /**
     * Hides the spinner and pager and shows the edit container; executePendingTransactions makes
     * the fragment attach now instead of on a later main-thread pass.
     */
    private void loadEditFragment(Set set) {
        this.findViewById(R.id.loading).setVisibility(View.GONE);
        this.findViewById(R.id.set_pager).setVisibility(View.GONE);
        this.findViewById(R.id.content_edit).setVisibility(View.VISIBLE);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        EditSetFragment editSetFragment = new EditSetFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("set_id", set);
        editSetFragment.setArguments(bundle);
        transaction.replace(R.id.content_edit, editSetFragment, "editSet");
        transaction.commit();
        fragmentManager.executePendingTransactions();
    }

    private void setupViewPager(WorkoutRoutine workoutRoutine) {
        // Asynchronous, so setPagerAdapter stays null until onPostExecute; this is why the
        // receiver, onBackPressed and UpdateListAndSetDetails test it first.
        new LoadDataTask(workoutRoutine).execute();
    }

    /**
     * Three cases by timer state. Timer disabled with auto-start on: stop the service, clear the
     * action bar, then notify. Timer enabled: notify, then start a countdown of getTimerSecs with
     * the auto-start flag. Timer disabled with auto-start off: no notification. In every case the
     * exercise list is sent to the wear device.
     */
    public void setSaved(Set set, boolean timerAutoStartEnabled) {
        this.set = set;

        if (!exercise.isTimerEnabled() && timerAutoStartEnabled) {
            this.timerHandler.stopTimerServiceAndClearActionBar();
            this.makeNotification();
        } else if (exercise.isTimerEnabled()) {
            this.makeNotification();
            this.timerHandler.startCountdown(exercise.getTimerSecs(), this.getNotificationDto(), timerAutoStartEnabled);
        }
        this.wearBundleSender.send(exercises, workoutRoutine.getId());
    }

    public void makeNotification() {
        notificationMaker.makeNotificationSetLogged(getNotificationDto());
    }

    /**
     * Snapshot of the current page for the notification: position, routine, set, exercise name and
     * the first metric from calculateMetrics for the exercise's type.
     */
    private NotificationDto getNotificationDto() {
        NotificationDto notificationDto = new NotificationDto();
        notificationDto.setPos(pos);
        notificationDto.setWorkoutRoutine(workoutRoutine);
        notificationDto.setSet(set);
        notificationDto.setExerciseName(exercise.getName());
        notificationDto.setSetMetric(this.setMetricsCalculator.calculateMetrics(set, exercise.getType()).metric1);
        return notificationDto;
    }

    /**
     * Indexes by the caller's position, not by pos.
     */
    public Exercise getExercise(int pos) {
        return exercises.get(pos);
    }

    public void timerDiabled() {
        this.timerHandler.stopTimerService();
    }

    /**
     * Writes the countdown text onto the timer button of the page at pos.
     */
    public void updateTimerButton(String input) {
        SetFragment fragment = (SetFragment) this.setPagerAdapter.getRegisteredFragment(pos);
        Button btn = fragment.view.findViewById(R.id.timer_countdown);
        btn.setText(input);
    }

    private void UpdateListAndSetDetails()
    {
        if (this.setPagerAdapter != null) {
            // Passes the field exercise, which refreshFragment keeps equal to exercises.get(pos).
            SetFragment fragment = (SetFragment) this.setPagerAdapter.getRegisteredFragment(pos);
            fragment.updateListAndSetDetails(exercise);
        }
    }

    /**
     * The screen stays on only when the setting exists and its value is exactly "1"; a missing
     * setting or any other value, such as "0", clears the flag.
     */
    private void setKeepScreenOn(Setting setting) {
        if (setting != null && setting.getValue().equals("1")) {
            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private void setupViewPagerAfterDataLoaded(WorkoutRoutine workoutRoutine, List<Exercise> exercises, int position) {
        // exercise is set before the adapter exists, so code that reads exercise after the pager
        // is built sees the selected page's exercise.
        this.exercise = exercises.get(position);
        this.setPagerAdapter = new SetPagerAdapter(this.getSupportFragmentManager(), exercises, workoutRoutine);
        this.viewPager = this.findViewById(R.id.set_pager);
        this.viewPager.setAdapter(this.setPagerAdapter);
        // The initial page is chosen before the listener is attached, so this jump does not go
        // through onPageSelected; pos already holds the same position.
        this.viewPager.setCurrentItem(position);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // SCROLL_STATE_SETTLING changes nothing; only reaching idle clears dragging and
                // refreshes the timer for the page the user landed on.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    dragging = true;
                }
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    dragging = false;
                    refreshFragment();
                }
            }
        });
    }

    /**
     * If the page at pos has not been created yet, nothing changes, including exercise; otherwise
     * exercise is resynced to pos and the timer handler is pointed at that page and bound again.
     */
    public void refreshFragment() {
        SetFragment tempCurrentFragment = (SetFragment) this.setPagerAdapter.getRegisteredFragment(pos);
        if (tempCurrentFragment != null) {
            exercise = exercises.get(pos);
            this.timerHandler.setCurrentFragment(tempCurrentFragment);
            this.timerHandler.setCurrentExercise(exercise);
            this.timerHandler.updateTimer();
            this.timerHandler.bindToTimerService();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh runnable may already be queued; it sees destroyed on its next run, up to 5
        // seconds later, and stops without reposting.
        destroyed = true;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.setLoggedWearBroadcastReceiver);
    }

    /**
     * Loads the routine's exercises and the keep-screen-on setting off the main thread, then
     * builds the pager on the main thread.
     */
    private class LoadDataTask extends AsyncTask<String, Void, Boolean> {
        private LoadDataTask(WorkoutRoutine workoutRoutine) {
            this.workoutRoutine = workoutRoutine;
        }

        private Setting setting;
        private WorkoutRoutine workoutRoutine;

        @Override
        protected Boolean doInBackground(String... params) {
            Boolean result;
            try {
                // Assigns the activity's exercises field directly from the background thread,
                // replacing any list restored from the saved bundle.
                exercises = exerciseRepository.getExercisesForWorkoutRoutine(this.workoutRoutine);
                // Collections.sort is stable, so sorting by name first and then by position keeps
                // exercises with equal position in name order; for example, two exercises sharing
                // a position, "Curl" and "Bench", end up as Bench then Curl.
                Collections.sort(exercises, new ExerciseAlphabeticalComparator());
                Collections.sort(exercises, new ExercisePosComarator(this.workoutRoutine.getId()));
                this.setting = getRepositoriesFactory().createSettingRepository().getSetting("keep_screen_on");
                result = true;
            } catch (Exception e) {
                result = false;
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            View spinner = findViewById(R.id.loading);
            if (null != spinner) {
                spinner.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onPostExecute(final Boolean success) {
            if (success) {
                View spinner = findViewById(R.id.loading);
                // An empty exercise list leaves the spinner showing and setPagerAdapter null.
                if (null != spinner && exercises.size() > 0) {
                    // pos, from the intent or saved state, picks the page shown first.
                    setupViewPagerAfterDataLoaded(this.workoutRoutine, exercises, pos);
                    Log.i(SetActivity.class.getName(), "viewPager set up.");
                    setKeepScreenOn(this.setting);

                    spinner.setVisibility(View.GONE);
                    findViewById(R.id.set_pager).setVisibility(View.VISIBLE);

                    // Binds the timer to the page shown first.
                    refreshFragment();
                }
            } else {
                // A failed load hides the spinner too; the pager stays hidden.
                findViewById(R.id.loading).setVisibility(View.GONE);
            }
        }
    }
}
