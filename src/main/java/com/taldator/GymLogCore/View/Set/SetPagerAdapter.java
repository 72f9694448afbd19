/*
 * Pages through a routine's exercises, creating one SetFragment per list position and keeping a
 * lookup of the fragments currently alive. getItem builds each fragment's arguments.
 * instantiateItem and destroyItem keep registeredFragments in step with what the pager has
 * attached, so getRegisteredFragment can reach a live page.
 */
package com.taldator.GymLogCore.View.Set;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.View.SetFragment;

import java.util.List;

public class SetPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Keyed by page position. Entries exist only between instantiateItem and destroyItem, so a
     * lookup for any other position returns null.
     */
    SparseArray<Fragment> registeredFragments = new SparseArray<Fragment>();
    private List<Exercise> exercises;
    private WorkoutRoutine workoutRoutine;

    public SetPagerAdapter(FragmentManager fm, List<Exercise> exercises, WorkoutRoutine workoutRoutine) {
        super(fm);
        this.exercises = exercises;
        this.workoutRoutine = workoutRoutine;
    }

    @Override
    public Fragment getItem(int position) {
        Log.i(SetPagerAdapter.class.getName(), "getItem");
        SetFragment setFragment = new SetFragment();
        Bundle args = new Bundle();
        args.putInt("TRÅLÅLÅ", position);
        args.putParcelable("routine_id", workoutRoutine);
        setFragment.setArguments(args);
        return setFragment;
    }

    @Override
    public int getCount() {
        return exercises.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Log.i(SetPagerAdapter.class.getName(), "instantiate item");
        // Registering here rather than in getItem also captures fragments the fragment manager
        // restores from saved state, since those do not pass through getItem.
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        registeredFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        registeredFragments.remove(position);
    }

    public Fragment getRegisteredFragment(int position) {
        return registeredFragments.get(position);
    }
}
