/*
 * Shows a list of workout achievements built from every logged set, or an empty-state view when
 * nothing has been logged. onCreateView takes the repositories from the host BaseActivity and sets
 * up the RecyclerView. Each onResume finds the upgrade box and starts a new updateUiTask. The task
 * shows a loading view and hides the list on the UI thread, reads all sets and asks
 * AchievementsService for each statistic in the background, then fades in the list or the empty
 * view and attaches an adapter. The upgrade box appears only when sets exist and the app is not
 * the pro version.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taldator.GymLogCore.Adapters.AchievementsRecyclerAdapter;
import com.taldator.GymLogCore.BaseActivity;
import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISettingRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutSeparatorRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.Achievement;
import com.taldator.GymLogCore.Misc.AchievementsService;
import com.taldator.GymLogCore.Misc.Analytics;
import com.taldator.GymLogCore.Misc.IVersion;
import com.taldator.GymLogCore.Misc.SetsToWorkoutsAggregator;
import com.taldator.GymLogCore.Misc.Time;
import com.taldator.GymLogCore.Misc.TimeStringsFactory;
import com.taldator.GymLogCore.Misc.TodaysWorkoutService;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.WorkoutService;
import com.taldator.GymLogCore.UpgradeActivity;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class AchievementsFragment extends Fragment {
    /**
     * The repositories come from the host activity's factory in onCreateView. The background task
     * reads them later, so they must be set before updateUi runs.
     */
    private IExerciseRepository exerciseRepository;
    private ISetRepository setRepository;
    private ISettingRepository settingRepository;
    private IWorkoutSeparatorRepository workoutSeparatorRepository;
    private RepositoriesFactory repositoriesFactory;
    private IVersion version;
    private AnimatorHelper animatorHelper;

    /**
     * updateUiTask reads both views on the UI thread. list is set in setupRecyclerView and pro in
     * onResume, both before any task starts.
     */
    private RecyclerView list;
    private View pro;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because of this cast, the fragment can only be hosted by a BaseActivity, which supplies
        // the repository factory.
        repositoriesFactory = ((BaseActivity) getActivity()).getRepositoriesFactory();
        setRepository = repositoriesFactory.createSetRepository();
        exerciseRepository = repositoriesFactory.createExerciseRepository();
        settingRepository = repositoriesFactory.createSettingRepository();
        workoutSeparatorRepository = repositoriesFactory.createWorkoutSeparatorRepository();
        version = VersionFactory.CreateVersion(getActivity());
        animatorHelper = new AnimatorHelper(getActivity());
        View view = inflater.inflate(R.layout.fragment_achievements, container, false);
        Analytics.logScreenView(getActivity(), "Achievements");
        this.setupRecyclerView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // pro must be found before updateUi, because onPreExecute runs synchronously inside
        // execute and hides it straight away.
        pro = getView().findViewById(R.id.achievements_pro_box);
        // Every resume recomputes all achievements from scratch, so sets logged elsewhere show up
        // when the user returns to this screen.
        updateUi();
    }

    private void updateUi() {
        new updateUiTask().execute();
    }

    /**
     * Each run is a new instance, so every field starts empty. achievements stays null when there
     * are no sets or when the activity is already gone.
     */
    private class updateUiTask extends AsyncTask<String, Void, Boolean> {

        private View loading;
        private View empty;
        /**
         * Set in doInBackground and read in onPostExecute to choose between showing the list and
         * the empty view.
         */
        private boolean noSets = false;
        private Achievement workoutWithMostSets;
        private Achievement workoutMostWeight;
        private Achievement heaviestLift;
        private Achievement totalWeight;
        private Achievement totalSets;
        private Achievement totalWorkouts;
        private Achievement longestWorkout;
        private Achievement kindsOfExercises;
        private Achievement favoriteExercise;
        private Achievement monthWithMostWorkouts;
        private Achievement totalWorkoutTime;
        private ArrayList<Achievement> achievements;

        @Override
        protected Boolean doInBackground(String... params) {
            // Only the newest set is fetched first, as a quick check. When it is null, the full
            // load and all of the service setup are skipped.
            Set set = setRepository.getNewestSet();

            if (set == null) {
                noSets = true;
            }
            else {
                noSets = false;
                ArrayList<Set> sets = setRepository.getAllSets();
                BaseActivity activity = ((BaseActivity) getActivity());
                // The fragment may have been detached while the task was waiting. Returning here
                // leaves every achievement null and noSets false.
                if (activity == null) {
                    return true;
                }
                // The helpers are built on each run from the activity's strings, date format and
                // settings. All of them are passed into AchievementsService together with the full
                // set list.
                Time time = new Time(new TimeStringsFactory(activity).Create(), activity.getDateFormat());
                WeightRepsConverter weightRepsConverter = new WeightRepsConverter(new WeightRepsStringsFactory(activity).Create(), settingRepository);
                TodaysWorkoutService todaysWorkoutService = new TodaysWorkoutService();
                SetsToWorkoutsAggregator setsToWorkoutsAggregator = new SetsToWorkoutsAggregator(time, workoutSeparatorRepository);
                WorkoutService workoutService = new WorkoutService(exerciseRepository, time, todaysWorkoutService, weightRepsConverter, getActivity());
                AchievementsService achievementsService = new AchievementsService(sets, setsToWorkoutsAggregator, exerciseRepository, time, weightRepsConverter, workoutService, todaysWorkoutService, getActivity());

                totalWorkouts = achievementsService.totalNumberOfWorkouts();
                totalSets = achievementsService.totalNumberOfSets();
                kindsOfExercises = achievementsService.kindsOfExercisesTrained();
                longestWorkout = achievementsService.longestWorkout();
                workoutMostWeight = achievementsService.workoutsWithMostWeightLifted();
                workoutWithMostSets = achievementsService.workoutsWithMostSets();
                heaviestLift = achievementsService.heaviestLift();
                favoriteExercise = achievementsService.favoriteExercise();
                monthWithMostWorkouts = achievementsService.monthWithMostWorkouts();
                totalWeight = achievementsService.totalWeight();
                totalWorkoutTime = achievementsService.totalWorkoutTime();
                kindsOfExercises = achievementsService.kindsOfExercisesTrained();

                // The order of these adds is the order of the list handed to the adapter: time
                // first, then weight, sets, workouts, month, exercise variety and favorite
                // exercise.
                achievements = new ArrayList<>();
                achievements.add(totalWorkoutTime);
                achievements.add(longestWorkout);
                achievements.add(totalWeight);
                achievements.add(workoutMostWeight);
                achievements.add(heaviestLift);
                achievements.add(totalSets);
                achievements.add(workoutWithMostSets);
                achievements.add(totalWorkouts);
                achievements.add(monthWithMostWorkouts);
                achievements.add(kindsOfExercises);
                achievements.add(favoriteExercise);
            }
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            // onPostExecute can run after the user has left the screen. Without a view, touching
            // the list or the animated views would act on a destroyed layout.
            if (getView() == null) {
                return;
            }

            animatorHelper.fadeOut(loading);

            // With no sets, the empty view replaces the list and handleVersion is skipped, so the
            // upgrade box stays hidden from onPreExecute. In both cases an adapter is built with
            // the current pro flag.
            if (noSets) {
                animatorHelper.fadeOut(list);
                animatorHelper.fadeIn(empty);
            }
            else {
                animatorHelper.fadeIn(list);
                animatorHelper.fadeOut(empty);
                handleVersion();
            }

            AchievementsRecyclerAdapter achievementsRecyclerAdapter = new AchievementsRecyclerAdapter(achievements, version.isProVersion());
            list.setAdapter(achievementsRecyclerAdapter);
        }

        @Override
        protected void onPreExecute() {
            // loading and empty are looked up on each run. list and pro are hidden at once rather
            // than faded, so no old content shows while the background work runs.
            loading = getView().findViewById(R.id.achievements_loading);
            empty = getView().findViewById(R.id.achievements_empty);
            animatorHelper.fadeIn(loading);

            list.setVisibility(View.GONE);
            pro.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up a vertical linear layout with divider lines between items. The adapter itself is
     * attached later, by updateUiTask.
     */
    private void setupRecyclerView(View view) {
        list = view.findViewById(R.id.list);
        list.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        list.setLayoutManager(mLayoutManager);
    }

    /**
     * Runs only after sets were found. Free users see the upgrade box, and tapping it opens
     * UpgradeActivity. Each call sets the click listener again, replacing the previous one.
     */
    private void handleVersion() {
        if (version.isProVersion()) {
            pro.setVisibility(View.GONE);
        }
        else {
            pro.setVisibility(View.VISIBLE);
            pro.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), UpgradeActivity.class);
                    startActivity(intent);
                }
            });
        }
    }
}
