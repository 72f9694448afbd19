/*
 * Parcelable bundle of what a set notification needs: a position, the routine, the set, the
 * exercise name and a metric text. writeToParcel and CREATOR must handle the same five values in
 * the same order: the int, the routine, the set, then two strings. Swapping any pair would shift
 * every later read.
 */
package com.taldator.GymLogCore.View.Set;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;

public class NotificationDto implements Parcelable {
    /**
     * Passed through unchanged as an intent extra by the notification builder.
     */
    private int pos;
    private WorkoutRoutine workoutRoutine;
    private Set set;
    private String exerciseName;
    /**
     * Text that NotificationMaker shows as the notification body.
     */
    private String setMetric;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public WorkoutRoutine getWorkoutRoutine() {
        return workoutRoutine;
    }

    public void setWorkoutRoutine(WorkoutRoutine workoutRoutine) {
        this.workoutRoutine = workoutRoutine;
    }

    public Set getSet() {
        return set;
    }

    public void setSet(Set set) {
        this.set = set;
    }

    public String getExerciseName() {
        return exerciseName;
    }

    public void setExerciseName(String exerciseName) {
        this.exerciseName = exerciseName;
    }

    public String getSetMetric() {
        return setMetric;
    }

    public void setSetMetric(String setMetric) {
        this.setMetric = setMetric;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.getPos());
        dest.writeParcelable(this.getWorkoutRoutine(), flags);
        dest.writeParcelable(this.getSet(), flags);
        dest.writeString(this.getExerciseName());
        dest.writeString(this.getSetMetric());
    }

    public static final Parcelable.Creator<NotificationDto> CREATOR
            = new Parcelable.Creator<NotificationDto>() {
        public NotificationDto createFromParcel(Parcel in) {
            // Created with the no-argument constructor and filled through setters in the same
            // order the values were written.
            NotificationDto notification = new NotificationDto();

            notification.setPos(in.readInt());
            // Each nested Parcelable needs its class loader to be recreated, and these types must
            // have been written.
            notification.setWorkoutRoutine(in.readParcelable(WorkoutRoutine.class.getClassLoader()));
            notification.setSet(in.readParcelable(Set.class.getClassLoader()));
            notification.setExerciseName(in.readString());
            notification.setSetMetric(in.readString());

            return notification;
        }

        public NotificationDto[] newArray(int size) {
            // Required by the Parcelable contract for arrays; the elements start as null.
            return new NotificationDto[size];
        }
    };
}
