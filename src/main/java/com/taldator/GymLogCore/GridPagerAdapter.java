package com.taldator.GymLogCore;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.util.Log;

import com.redyApps.redyGymLog.R;

import java.util.HashMap;
import java.util.List;

/**
 * Supplies the watch's two-dimensional pager: one row per exercise. Each row has an exercise page
 * in column 0, followed by action pages that log or edit a set. The selected exercise is tracked
 * by id in currentExerciseId, which MainActivity updates from the selected row. The
 * ExerciseFragment built for each exercise id is kept so that timer ticks and logged sets reach
 * the visible page. The column count is taken from the selected exercise.
 */
public class GridPagerAdapter extends FragmentGridPagerAdapter {

    /**
     * Exercise page for each exercise id, stored when column 0 is built. A rebuild for the same id
     * replaces the entry, so timer and log updates reach the newest page.
     */
    private HashMap<Integer, ExerciseFragment> fragmentMap = new HashMap<>();

    private final Activity mContext;
    private List<WearExercise> exercises;
    private int currentExerciseId;
    private WearUnitStrings wearUnitStrings;

    private static class Page {
        String title;
        String text;
    }

    public GridPagerAdapter(Activity ctx, FragmentManager fm, List<WearExercise> exercises, WearUnitStrings wearUnitStrings) {
        super(fm);

        mContext = ctx;
        this.exercises = exercises;
        this.wearUnitStrings = wearUnitStrings;
        // -1 marks an empty routine; getFragment then builds nothing and returns null.
        this.currentExerciseId = -1;

        if (exercises.size() > 0)
            currentExerciseId = exercises.get(0).getExerciseId();
    }

    @Override
    public Fragment getFragment(int row, int col) {

        Fragment fragment = null;

        Log.i(GridPagerAdapter.class.getName(), "getFragment, row: " + row + ", col: " + col + ", exerciseId: " + currentExerciseId);

        if (currentExerciseId != -1) {

            WearExercise exercise = getExercise(currentExerciseId);

            // The exercise page is built from the row's name, recent value and today's set count,
            // with the set label from the unit strings.
            if (col == 0) {
                Page page = getPage(row, col);
                WearExercise wearExercise = exercises.get(row);
                fragment = ExerciseFragment.create(page.title, page.text, wearUnitStrings.getSets(), wearExercise.getNoSetsToday());
                fragmentMap.put(wearExercise.getExerciseId(), (ExerciseFragment) fragment);
            } else
            if (col == 1) {
                // With noSetsLoggedForExercise true, the row has two columns (0 exercise, 1 edit);
                // otherwise it has three (0 exercise, 1 log, 2 edit). This matches getColumnCount.
                if (exercise.noSetsLoggedForExercise()) {
                    fragment = ActionFragment.create(R.drawable.ic_full_edit, exercise.getRecentSetValue(), new ActionListener(mContext, exercises.get(row), wearUnitStrings, this), ActionListener.SET_EDIT);
                } else fragment = ActionFragment.create(R.drawable.ic_full_add, exercise.getRecentSetValue(), new ActionListener(mContext, exercises.get(row), wearUnitStrings, this), ActionListener.SET_LOGGED);
            } else
            if (col == 2) {
                fragment = ActionFragment.create(R.drawable.ic_full_edit, exercise.getRecentSetValue(), new ActionListener(mContext, exercises.get(row), wearUnitStrings, this), ActionListener.SET_EDIT);
            }
        }

        return fragment;
    }

    private Page getPage(int row, int col) {
        WearExercise exercise = exercises.get(row);
        Page p = new Page();
        p.text = exercise.getRecentSetValue();
        p.title = exercise.getName();
        return p;
    }

    @Override
    public int getRowCount() {
        return exercises.size();
    }

    @Override
    public int getColumnCount(int row) {
        WearExercise exercise = getExercise(currentExerciseId);
        // Two columns when noSetsLoggedForExercise is true, otherwise three; the layout of each
        // case is described at the column-1 branch of getFragment.
        return exercise.noSetsLoggedForExercise() ? 2 : 3;
    }

    public int getCurrentExerciseId() {
        return currentExerciseId;
    }

    /**
     * Takes a row position and stores that row's exercise id, so the selection survives a
     * reordered list.
     */
    public void setCurrentExerciseId(int currentExercisePos) {
        this.currentExerciseId = exercises.get(currentExercisePos).getExerciseId();
    }

    public void setExercises(List<WearExercise> exercises) {
        this.exercises = exercises;
    }

    public void updateTimerView (String secsLeft) {
        fragmentMap.get(currentExerciseId).updateTimerView(secsLeft);
    }

    public void updateTimerFinished() {
        fragmentMap.get(currentExerciseId).updateTimerFinished();
    }

    /**
     * Updates both the visible count and the model's noSetsToday, so a page rebuilt later through
     * create starts from the new count.
     */
    public void setLogged() {
        fragmentMap.get(currentExerciseId).setLogged();
        WearExercise exercise = getExercise(currentExerciseId);
        exercise.setNoSetsToday(exercise.getNoSetsToday() + 1);
    }

    public void resetAdapter() {
        // Selects the first exercise; the list must not be empty.
        currentExerciseId = exercises.get(0).getExerciseId();
    }

    public void setUnitStrings(WearUnitStrings wearUnitStrings) {
        this.wearUnitStrings = wearUnitStrings;
    }

    /**
     * Linear search by id; returns null if no exercise has that id.
     */
    private WearExercise getExercise(int exerciseId) {
        for (WearExercise ex : exercises)
            if (ex.getExerciseId() == exerciseId)
                return ex;
        return null; // not found
    }
}
