/*
 * Builds the entries of the navigation drawer. Each method creates a fresh DrawerViewModel and
 * fills its label, title, icon, drawer type and fragment tag from string and drawable resources.
 * It then attaches a new fragment instance with any arguments that fragment needs, and records a
 * DrawerState holding the FragmentTags ordinal and name plus any selected object. Every call
 * returns new objects, so entries share nothing but the Context used to read strings. The
 * FragmentTags enum supplies both the tag strings and the numeric ids stored in each DrawerState.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.transition.Explode;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.View.AchievementsFragment;
import com.taldator.GymLogCore.View.BackupFragment;
import com.taldator.GymLogCore.View.DrawerState;
import com.taldator.GymLogCore.View.DrawerViewModel;
import com.taldator.GymLogCore.View.DrawerViewModelType;
import com.taldator.GymLogCore.View.ExcelExportFragment;
import com.taldator.GymLogCore.View.ExerciseStatsFragment;
import com.taldator.GymLogCore.View.HistoryCalendarFragment;
import com.taldator.GymLogCore.View.HistoryOverviewFragment;
import com.taldator.GymLogCore.View.RoutineFragment;
import com.taldator.GymLogCore.View.RoutineOverviewFragment;
import com.taldator.GymLogCore.View.Settings.SettingsFragment;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;

public class DrawerViewModelProvider {

    /**
     * Used only to resolve the label and title strings.
     */
    private Context context;

    public DrawerViewModelProvider(Context context) {
        this.context = context;
    }

    /**
     * Header entry for the routine list; on API 21 and newer its fragment also gets an Explode
     * enter transition.
     */
    public DrawerViewModel getRoutineOverview() {
        DrawerViewModel viewModel = new DrawerViewModel();
        RoutineOverviewFragment fragment =
                new RoutineOverviewFragment();
        // Explode exists only from API 21 (Lollipop), so older devices skip the transition instead
        // of failing to load the class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Explode trans = new Explode();
            fragment.setEnterTransition(trans);
        }
        viewModel.setText(context.getString(R.string.routines));
        viewModel.setTitle(context.getString(R.string.routines));
        viewModel.setFragment(fragment);
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.ROUTINE_OVERVIEW.toString());
        viewModel.setIconResourceId(R.drawable.icon_routines);

        // DrawerState keeps the enum ordinal as its id, so here it receives 0, the position of the
        // first FragmentTags constant.
        DrawerState drawerState = new DrawerState(FragmentTags.ROUTINE_OVERVIEW.ordinal(), FragmentTags.ROUTINE_OVERVIEW.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    public DrawerViewModel getHistoryOverview() {
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.history_overview));
        viewModel.setTitle(context.getString(R.string.history_overview));
        viewModel.setFragment(new HistoryOverviewFragment());
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.HISTORY_OVERVIEW.toString());
        viewModel.setIconResourceId(R.drawable.icon_history);

        DrawerState drawerState = new DrawerState(FragmentTags.HISTORY_OVERVIEW.ordinal(), FragmentTags.HISTORY_OVERVIEW.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * Reuses the plain history entry for text, title, icon and header type, then swaps in a second
     * fragment that carries the given workouts and a tag of its own.
     */
    public DrawerViewModel getHistoryOverview(ArrayList<Workout> workouts){

        DrawerViewModel viewModel = getHistoryOverview();
        // The fragment made inside getHistoryOverview() is replaced by this one, which is the only
        // instance that receives the workout list.
        HistoryOverviewFragment historyOverviewFragment = new HistoryOverviewFragment();
        Bundle bundle = new Bundle();
        // Any reader of these arguments has to use this exact key; changing it on one side only
        // leaves the fragment without its workouts.
        bundle.putParcelableArrayList("TRÅLÅLÅ", workouts);
        historyOverviewFragment.setArguments(bundle);

        // A distinct tag and ordinal (9) keep this filtered view apart from the plain history
        // entry (ordinal 2).
        viewModel.setFragmentTag(FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.toString());
        viewModel.setFragment(historyOverviewFragment);

        DrawerState drawerState = new DrawerState(FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.ordinal(), FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.toString());
        // The same workouts are kept in the DrawerState as well as in the fragment arguments.
        drawerState.setWorkouts(workouts);
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * Header entry for the calendar view of history; it shares the history label with
     * getHistoryOverview() but has its own tag, ordinal 8 and a dark icon.
     */
    public DrawerViewModel getHistoryCalendar(){
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.history_overview));
        viewModel.setTitle(context.getString(R.string.history_overview));
        viewModel.setFragment(new HistoryCalendarFragment());
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.HISTORY_CALENDAR.toString());
        viewModel.setIconResourceId(R.drawable.icon_history_dark);

        DrawerState drawerState = new DrawerState(FragmentTags.HISTORY_CALENDAR.ordinal(), FragmentTags.HISTORY_CALENDAR.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * Builds the stats entry for one exercise, passing the Exercise both as a Parcelable fragment
     * argument and in the DrawerState.
     */
    public DrawerViewModel getExercisesStats(Exercise exercise) {
        DrawerViewModel viewModel = new DrawerViewModel();
        ExerciseStatsFragment fragment = new ExerciseStatsFragment();

        //parameters
        Bundle bundle = new Bundle();
        // The key holds the whole parcelable Exercise, not a numeric id.
        bundle.putParcelable("exercise_id", exercise);
        fragment.setArguments(bundle);

        viewModel.setText(context.getString(R.string.exercises_stats));
        viewModel.setTitle(context.getString(R.string.exercises_stats));
        viewModel.setFragment(fragment);
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.EXERCISES_STATS.toString());
        viewModel.setIconResourceId(R.drawable.icon_stats_dark);

        DrawerState drawerState = new DrawerState(FragmentTags.EXERCISES_STATS.ordinal(), FragmentTags.EXERCISES_STATS.toString());
        drawerState.setExercise(exercise);
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * This and the following header entries follow the same pattern, differing only in label,
     * fragment class, tag, ordinal and icon.
     */
    public DrawerViewModel getAchievements() {
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.achievements));
        viewModel.setTitle(context.getString(R.string.achievements));
        viewModel.setFragment(new AchievementsFragment());
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.ACHIEVEMENTS.toString());
        viewModel.setIconResourceId(R.drawable.icon_achievements);

        DrawerState drawerState = new DrawerState(FragmentTags.ACHIEVEMENTS.ordinal(), FragmentTags.ACHIEVEMENTS.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    public DrawerViewModel getBackup() {
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.backup));
        viewModel.setTitle(context.getString(R.string.backup));
        BackupFragment fragment = new BackupFragment();
        viewModel.setFragment(fragment);
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.BACKUP.toString());
        viewModel.setIconResourceId(R.drawable.icon_backup);

        DrawerState drawerState = new DrawerState(FragmentTags.BACKUP.ordinal(), FragmentTags.BACKUP.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    public DrawerViewModel getExport() {
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.export));
        viewModel.setTitle(context.getString(R.string.export));
        viewModel.setFragment(new ExcelExportFragment());
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.EXPORT.toString());
        viewModel.setIconResourceId(R.drawable.icon_export);

        DrawerState drawerState = new DrawerState(FragmentTags.EXPORT.ordinal(), FragmentTags.EXPORT.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    public DrawerViewModel getSettings() {
        DrawerViewModel viewModel = new DrawerViewModel();
        viewModel.setText(context.getString(R.string.settings));
        viewModel.setTitle(context.getString(R.string.settings));
        viewModel.setFragment(new SettingsFragment());
        viewModel.setType(DrawerViewModelType.HEADER);
        viewModel.setFragmentTag(FragmentTags.SETTINGS.toString());
        viewModel.setIconResourceId(R.drawable.icon_settings);

        DrawerState drawerState = new DrawerState(FragmentTags.SETTINGS.ordinal(), FragmentTags.SETTINGS.toString());
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * Builds a sub-level drawer item for one routine; unlike the header entries it sets no icon
     * and takes its text and title from the routine's name.
     */
    public DrawerViewModel getViewModelForRoutine(WorkoutRoutine workoutRoutine) {
        DrawerViewModel viewModel = new DrawerViewModel();
        RoutineFragment fragment = new RoutineFragment();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

        }
        Bundle bundle = new Bundle();
        bundle.putParcelable("routine_id", workoutRoutine);
        fragment.setArguments(bundle);

        viewModel.setFragment(fragment);
        viewModel.setText(workoutRoutine.getName());
        viewModel.setTitle(workoutRoutine.getName());
        viewModel.setType(DrawerViewModelType.SUB);
        // Appending the routine id gives each routine its own tag, e.g. id 7 yields
        // ROUTINE_DETAIL_7, so routine fragments can be told apart, while the DrawerState still
        // carries the bare ROUTINE_DETAIL name.
        viewModel.setFragmentTag(FragmentTags.ROUTINE_DETAIL.toString() + "_" + workoutRoutine.getId());

        DrawerState drawerState = new DrawerState(FragmentTags.ROUTINE_DETAIL.ordinal(), FragmentTags.ROUTINE_DETAIL.toString());
        drawerState.setWorkoutRoutine(workoutRoutine);
        viewModel.setDrawerState(drawerState);

        return viewModel;
    }

    /**
     * Names serve as fragment tags via toString() and positions as DrawerState ids via ordinal().
     * Inserting or reordering constants changes the ids of all later ones: HISTORY_CALENDAR is 8
     * and HISTORY_OVERVIEW_MULTIPLE_WORKOUTS is 9.
     */
    public enum FragmentTags {
        ROUTINE_OVERVIEW,
        ROUTINE_DETAIL,
        HISTORY_OVERVIEW,
        EXERCISES_STATS,
        ACHIEVEMENTS,
        BACKUP,
        EXPORT,
        SETTINGS,
        HISTORY_CALENDAR,
        HISTORY_OVERVIEW_MULTIPLE_WORKOUTS
    }
}
