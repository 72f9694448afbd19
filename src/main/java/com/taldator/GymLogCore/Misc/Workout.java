/*
 * Groups the sets of one workout and moves them between components as a Parcelable. writeToParcel
 * and CREATOR must read and write in the same order: a presence byte, then the date's milliseconds
 * when present, then the typed list of sets. The constructor starts with an empty list, which
 * createFromParcel fills in.
 */
package com.taldator.GymLogCore.Misc;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldator.GymLogCore.DomainModel.Set;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The sets of one workout, with the date of its first set.
 */
public class Workout implements Parcelable {
    private Date date;
    private List<Set> sets;

    public Workout() {
        sets = new ArrayList<>();
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public List<Set> getSets() {
        return sets;
    }

    public void setSets(List<Set> sets) {
        this.sets = sets;
    }

    /**
     * Matches by id, since callers pass separately loaded instances.
     */
    public boolean containsSet(Set set) {
        if(set == null)
            return false;
        for(Set s : sets) {
            // For example, a set loaded again with id 7 matches an entry with id 7 even though the
            // two objects differ.
            if(s.getId() == set.getId())
                return true;
        }
        return false;
    }

    public static final Parcelable.Creator<Workout> CREATOR = new Parcelable.Creator<Workout>() {
        @Override
        public Workout createFromParcel(Parcel in) {
            Workout workout = new Workout();
            if(in.readByte() != 0)
                workout.setDate(new Date(in.readLong()));
            // readTypedList adds into the list the constructor created, so that list must exist
            // before this call.
            in.readTypedList(workout.getSets(), Set.CREATOR);
            return workout;
        }

        @Override
        public Workout[] newArray(int size) {
            return new Workout[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A leading byte tells whether a date follows, since date may be null.
        dest.writeByte((byte) (date != null ? 1 : 0));
        if(date != null)
            dest.writeLong(date.getTime());
        // Each Set is written through its own Parcelable code and read back with Set.CREATOR, so
        // the two must stay symmetric.
        dest.writeTypedList(sets);
    }
}
