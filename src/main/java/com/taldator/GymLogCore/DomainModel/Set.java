/*
 * Represents one logged set as an ORMLite row tied to a non-null Exercise, and can be parcelled
 * with that exercise nested inside it. The is* predicates infer the set's kind from the signs of
 * weight, repetitions, time and distance, where a negative value means the field is not used.
 * Calculation helpers derive a one-rep max and a distance-over-time figure from these fields.
 * getWorkoutForSet maps the set back to a Workout from a list the caller supplies.
 */
package com.taldator.GymLogCore.DomainModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.taldator.GymLogCore.Misc.Workout;
import com.j256.ormlite.field.DatabaseField;

import java.util.Date;
import java.util.List;

public class Set implements Parcelable{
	/**
	 * foreignAutoRefresh makes ORMLite load the full Exercise whenever a Set is read. The index
	 * speeds up queries filtered by exercise_id.
	 */
	@DatabaseField(canBeNull=false, columnName="exercise_id", foreign = true, index = true, foreignAutoRefresh = true)
    Exercise exercise;
	@DatabaseField(columnName="id", generatedId = true)
    int id;
	@DatabaseField(canBeNull = false, columnName="date", index = true)
    Date date;
	@DatabaseField(canBeNull = false)
    int strain;
	/**
	 * isReps and isTime treat a negative weight as no weight, so values below zero are meaningful
	 * here.
	 */
	@DatabaseField(canBeNull = false)
    int weightGrams;
	@DatabaseField(canBeNull = false)
    int repeats;
    @DatabaseField
    int time;
    @DatabaseField
    int distance;
    @DatabaseField
    String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public Exercise getExercise() {
		return exercise;
	}
	public void setExercise(Exercise exercise) {
		this.exercise = exercise;
	}
	public int getRepetitions() {
		return repeats;
	}
	public void setRepetitions(int repetitions) {
		this.repeats = repetitions;
	}
	public int getWeightGramsDisplay() {
		return weightGrams;
	}

    /**
     * Counts a reps-and-weight set with zero repetitions as zero weight. For example, 50000 g at 0
     * reps gives 0 here, while getWeightGramsDisplay still returns 50000.
     */
    public int getWeightGramsForCalc(){
        if(isRepsWeight() && getRepetitions() == 0){
            return 0;
        }else{
            return weightGrams;
        }
    }

	public void setWeightGrams(int weightGrams) {
		this.weightGrams = weightGrams;
	}
	public Date getDate() {
		return date;
	}
	public void setDate(Date date) {
		this.date = date;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getStrain() {
		return strain;
	}
	public void setStrain(int strain) {
		this.strain = strain;
	}

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    //set constraints
	public static final int STRAIN_EASY = 1;
	public static final int STRAIN_SUFFICIENT = 2;
	public static final int STRAIN_HARD = 3;
	
	//field names for queries
	public static final String EXERCISE_ID = "exercise_id";
	public static final String DATE = "date";
	public static final String ID = "id";
	


	
	/**
	 * Estimates one-rep max in grams as weight * 36 / (37 - reps). For example, 100000 g at 10
	 * reps gives 100000 * 36 / 27 = 133333. Reps above 36 count as 36, where the divisor reaches
	 * its least value of 1, so 40 reps give weight * 36. It returns 0 unless both reps and weight
	 * are at least 1.
	 */
	public int calculate1RMInGrams()
	{
        int oneRepMaxInGrams = 0;

		if(getRepetitions() >= 1 && weightGrams >=1)
		{
				
			float multiplier = (36f/(37f-Math.min(repeats, 36)));
			float oneRepMax = weightGrams * multiplier;
			oneRepMaxInGrams = Math.round(oneRepMax);
		}
		return oneRepMaxInGrams;
	}
	
	/**
	 * These checks are not mutually exclusive: weight 20000, reps 5 and time 60 satisfy both
	 * isRepsWeight and isWeightTime. A weight of exactly 0 satisfies neither isRepsWeight nor
	 * isReps.
	 */
	public boolean isRepsWeight()
	{
		return getWeightGramsDisplay() > 0 && getRepetitions() >= 0;
	}
    public boolean isReps(){
        return getWeightGramsDisplay() < 0 && getRepetitions() >= 0;
    }

	public boolean isDistTime() {
        return getDistance() > 0 && getTime() > 0;
	}

    public boolean isTime(){
        return getTime() > 0 && getDistance() < 0 && getWeightGramsDisplay() < 0;
    }

    public boolean isWeightTime(){
        return getTime() > 0 && getWeightGramsDisplay() > 0;
    }

    /**
     * Divides distance by time and then by 1000. For example, distance 5000 and time 1000 give
     * 0.005. A time of 0 yields Infinity, or NaN when distance is also 0, rather than an
     * exception.
     */
    public double calcSpeedMetersPerSec() {
        return ((double)getDistance() / getTime()) / 1000;
    }

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
        dest.writeInt(repeats);
        dest.writeInt(weightGrams);
		dest.writeLong(date.getTime());
        dest.writeInt(strain);
        dest.writeString(note);
        dest.writeInt(time);
        dest.writeInt(distance);
        dest.writeParcelable(getExercise(), flags);
	}
	
	public static final Parcelable.Creator<Set> CREATOR = new Parcelable.Creator<Set>() 
	{
		@Override
		public Set createFromParcel(Parcel in) 
		{
			Set s = new Set();
			s.setId(in.readInt());
            s.setRepetitions(in.readInt());
            s.setWeightGrams(in.readInt());
			long date = in.readLong();
			s.setDate(new Date(date));
            s.setStrain(in.readInt());
            s.setNote(in.readString());
            s.setTime(in.readInt());
            s.setDistance(in.readInt());
            // Exercise's class loader is passed so the nested Exercise.CREATOR can be found during
            // unparcelling.
            s.setExercise((Exercise)in.readParcelable(Exercise.class.getClassLoader()));
			return s;
		}

		@Override
		public Set[] newArray(int size) 
		{
			return new Set[size];
		}
	};

    /**
     * Returns the first workout whose containsSet accepts this set, or null if none does. The
     * result therefore depends on the order of the list.
     */
    public Workout getWorkoutForSet(List<Workout> workouts) {
        for(Workout w : workouts) {
            if(w.containsSet(this)) {
                return w;
            }
        }
        return null;
    }

    /**
     * Throws NullPointerException if no exercise has been set.
     */
    public int getExerciseId() {
        return getExercise().getId();
    }
}
