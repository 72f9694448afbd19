/*
 * Assembles the navigation drawer entries and maps a fragment tag back to its entry.
 * getDrawerViewModels builds a fixed order: routine overview, one entry per stored routine, a
 * divider, exercise stats, achievements, history, backup, export, another divider and settings.
 * History is a list or a calendar depending on the platform version. getDrawerViewModelByTag picks
 * the entry that matches a tag and takes any per-screen data, such as workouts, exercise or
 * routine, from the DrawerState. Every entry is produced by DrawerViewModelProvider.
 */
package com.taldator.GymLogCore.Misc;

import android.os.Build;

import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.View.DrawerState;
import com.taldator.GymLogCore.View.DrawerViewModel;

import java.util.ArrayList;
import java.util.List;

public class DrawerListViewAggregator {

    private DrawerViewModelProvider drawerViewModelProvider;
    private IWorkoutRoutineRepository workoutRoutineRepository;

    public DrawerListViewAggregator(DrawerViewModelProvider drawerViewModelProvider, IWorkoutRoutineRepository workoutRoutineRepository) {
        this.drawerViewModelProvider = drawerViewModelProvider;
        this.workoutRoutineRepository = workoutRoutineRepository;
    }

    public List<DrawerViewModel> getDrawerViewModels() {
        ArrayList<DrawerViewModel> drawerContents = new ArrayList<>();

        drawerContents.add(drawerViewModelProvider.getRoutineOverview());

        // Routine entries go right after the overview, in the order the repository returns them.
        addRoutines(drawerContents);

        // This one divider object is added twice, so both divider positions refer to the same
        // instance.
        DrawerViewModel seperator = new DrawerViewModel();
        seperator.setDivider(true);
        drawerContents.add(seperator);

        // The drawer list passes no exercise here, whereas the tag lookup passes the exercise held
        // in DrawerState.
        drawerContents.add(drawerViewModelProvider.getExercisesStats(null));
        drawerContents.add(drawerViewModelProvider.getAchievements());

        // Devices below GINGERBREAD_MR1 (API 10) get the list-style history; newer ones get the
        // calendar.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD_MR1) {
            drawerContents.add(drawerViewModelProvider.getHistoryOverview());
        } else {
            drawerContents.add(drawerViewModelProvider.getHistoryCalendar());
        }

        drawerContents.add(drawerViewModelProvider.getBackup());
        drawerContents.add(drawerViewModelProvider.getExport());

        drawerContents.add(seperator);
        drawerContents.add(drawerViewModelProvider.getSettings());

        return drawerContents;
    }

    public DrawerViewModel getDrawerViewModelByTag(String fragmentTag, DrawerState drawerState) {
        // This exact-match check runs before the substring checks below. The remaining branches
        // use contains, so the first tag string found inside fragmentTag wins, and their order
        // matters.
        if (fragmentTag.equals(DrawerViewModelProvider.FragmentTags.HISTORY_OVERVIEW_MULTIPLE_WORKOUTS.toString())) {
            return drawerViewModelProvider.getHistoryOverview(drawerState.getWorkouts());
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.HISTORY_OVERVIEW.toString())) {
            return drawerViewModelProvider.getHistoryOverview();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.HISTORY_CALENDAR.toString())) {
            return drawerViewModelProvider.getHistoryCalendar();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.ACHIEVEMENTS.toString())) {
            return drawerViewModelProvider.getAchievements();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.BACKUP.toString())) {
            return drawerViewModelProvider.getBackup();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.EXERCISES_STATS.toString())) {
            return drawerViewModelProvider.getExercisesStats(drawerState.getExercise());
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.EXPORT.toString())) {
            return drawerViewModelProvider.getExport();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.ROUTINE_OVERVIEW.toString())) {
            return drawerViewModelProvider.getRoutineOverview();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.SETTINGS.toString())) {
            return drawerViewModelProvider.getSettings();
        } else if (fragmentTag.contains(DrawerViewModelProvider.FragmentTags.ROUTINE_DETAIL.toString())) {
            // The routine comes from DrawerState, so the state must hold the routine for this tag.
            return drawerViewModelProvider.getViewModelForRoutine(drawerState.getWorkoutRoutine());
        } else
            throw new RuntimeException("Unknown fragmentTag: " + fragmentTag);
    }

    private void addRoutines(ArrayList<DrawerViewModel> drawerContents) {
        ArrayList<WorkoutRoutine> workoutRoutines = workoutRoutineRepository.getAll();
        for (WorkoutRoutine workoutRoutine : workoutRoutines) {
            // Each stored routine gets its own entry built by the provider.
            DrawerViewModel drawerViewModel = drawerViewModelProvider.getViewModelForRoutine(workoutRoutine);
            drawerContents.add(drawerViewModel);
        }
    }
}
