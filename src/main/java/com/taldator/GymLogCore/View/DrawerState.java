/*
 * Holds which drawer fragment is selected, plus the routine, exercise, referrer flag and workout
 * list that go with it, and carries them between components as a Parcelable. It can be filled from
 * an Intent's extras, from a fragment id and tag, or created empty and then filled through
 * setters, as CREATOR does. writeToParcel and createFromParcel must handle the six fields in the
 * same order and with the same types.
 */
package com.taldator.GymLogCore.View;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.Workout;

import java.util.ArrayList;

public class DrawerState implements Parcelable {
    private int fragmentId;
    private String selectedFragmentTag;
    private WorkoutRoutine workoutRoutine;
    private Exercise exercise;
    private boolean referrerIsSet;
    private ArrayList<Workout> workouts;

    /**
     * Reads back in exactly the order writeToParcel wrote: int, string, two parcelables, a byte
     * and a typed list. The no-argument constructor supplies the non-null list that readTypedList
     * fills.
     */
    public static final Parcelable.Creator<DrawerState> CREATOR = new Parcelable.Creator<DrawerState>() {
        @Override
        public DrawerState createFromParcel(Parcel in) {
            DrawerState drawerState = new DrawerState();
            drawerState.setFragmentId(in.readInt());
            drawerState.setSelectedFragmentTag(in.readString());
            drawerState.setWorkoutRoutine(in.<WorkoutRoutine>readParcelable(WorkoutRoutine.class.getClassLoader()));
            drawerState.setExercise(in.<Exercise>readParcelable(Exercise.class.getClassLoader()));
            drawerState.setReferrerIsSet(in.readByte() != 0);
            in.readTypedList(drawerState.getWorkouts(), Workout.CREATOR);

            return drawerState;
        }

        @Override
        public DrawerState[] newArray(int size) {
            return new DrawerState[size];
        }
    };

    /**
     * selectedFragmentTag is not read from the intent and stays null. Missing extras give fragment
     * id 0, a null routine and exercise, and false for the referrer flag.
     */
    public DrawerState(Intent intent) {
        workouts = new ArrayList<>();
        fragmentId = intent.getIntExtra("fragment_id", 0);
        workoutRoutine = intent.getParcelableExtra("routine_id");
        exercise = intent.getParcelableExtra("exercise_id");
        referrerIsSet = intent.getBooleanExtra("stats_referrer_set", false);
        // This replaces the empty list created above. getParcelableArrayListExtra returns null
        // when the extra is absent, so workouts can end up null.
        workouts = intent.getParcelableArrayListExtra("TRÅLÅLÅ");
    }

    /**
     * This constructor leaves workouts null and the routine and exercise unset.
     */
    public DrawerState(int fragmentId, String selectedFragmentTag) {
        this.fragmentId = fragmentId;
        this.selectedFragmentTag = selectedFragmentTag;
    }

    public DrawerState() {
        workouts = new ArrayList<>();
    }

    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(int fragmentId) {
        this.fragmentId = fragmentId;
    }

    public WorkoutRoutine getWorkoutRoutine() {
        return workoutRoutine;
    }

    public void setWorkoutRoutine(WorkoutRoutine workoutRoutine) {
        this.workoutRoutine = workoutRoutine;
    }

    public Exercise getExercise() {
        return exercise;
    }

    public void setExercise(Exercise exercise) {
        this.exercise = exercise;
    }

    public boolean isReferrerIsSet() {
        return referrerIsSet;
    }

    public void setReferrerIsSet(boolean referrerIsSet) {
        this.referrerIsSet = referrerIsSet;
    }

    public ArrayList<Workout> getWorkouts() {
        return workouts;
    }

    public void setWorkouts(ArrayList<Workout> workouts) {
        this.workouts = workouts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(fragmentId);
        dest.writeString(selectedFragmentTag);
        dest.writeParcelable(workoutRoutine, flags);
        dest.writeParcelable(exercise, flags);
        // The boolean is stored as a byte, 1 for true and 0 for false. Reading it back treats any
        // nonzero byte as true.
        dest.writeByte((byte) (referrerIsSet ? 1 : 0));
        dest.writeTypedList(workouts);
    }

    public void setSelectedFragmentTag(String selectedFragmentTag) {
        this.selectedFragmentTag = selectedFragmentTag;
    }

    public String getSelectedFragmentTag() {
        return selectedFragmentTag;
    }
}
