/*
 * Holds one exercise definition that ORMLite stores as a table row and that Android can pass
 * between components as a Parcelable. Persisted columns cover the timer, the note, the deleted
 * flag, the position and the type and statistics settings. Two foreign collections are filled by
 * ORMLite: logged sets, loaded lazily, and routine links, loaded eagerly. writeToParcel and
 * CREATOR must handle the fields in the same order, and neither collection is parcelled.
 * getWorkoutRoutineExercise searches the eagerly loaded routine links.
 */
package com.taldator.GymLogCore.DomainModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class Exercise implements Parcelable{
	@DatabaseField(generatedId = true)
    int id;
	@DatabaseField
    String name;
	
	@DatabaseField
    int timerSecs;
	@DatabaseField(canBeNull = false)
	boolean timerEnabled;
	@DatabaseField
	int pos;
	
	
	@DatabaseField(columnName = "note")
	String note;
	@DatabaseField(canBeNull=false, columnName="deleted")
    boolean deleted;
	/**
	 * With eager = false, ORMLite fills this lazily, so iterating it runs a query against the sets
	 * table on demand.
	 */
	@ForeignCollectionField(eager = false)
	Collection<Set> sets;
	/**
	 * Loaded together with the exercise, so getWorkoutRoutineExercise can scan it without another
	 * query.
	 */
	@ForeignCollectionField(eager = true)
	Collection<WorkoutRoutine_Exercise> WorkoutRoutineExercises;

    /**
     * Stores an index into ExerciseType.values(), which getType uses for lookup.
     */
    @DatabaseField(columnName = TYPE)
    int type;

    @DatabaseField(columnName = STAT_PARAMETER)
    int statParameter;
    @DatabaseField(columnName = STAT_PERIOD)
    int statPeriod;

    public static final int MUSCLE_GROUP_ARMS = 1;
    public static final int MUSCLE_GROUP_CHEST = 2;
    public static final int MUSCLE_GROUP_BACK = 3;
    public static final int MUSCLE_GROUP_SHOULDERS = 4;
    public static final int MUSCLE_GROUP_ABS = 5;
    public static final int MUSCLE_GROUP_LEGS = 6;

    /**
     * Column names shared by the field annotations and by query code, so the two cannot drift
     * apart.
     */
    public static final String TYPE = "type";
    public static final String NOTE = "note";
    public static final String DELETED = "deleted";
    public static final String STAT_PARAMETER = "statParameter";
    public static final String STAT_PERIOD = "statPeriod";

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
        dest.writeString(note);
        dest.writeByte((byte) (timerEnabled ? 1 : 0));
        dest.writeByte((byte) (deleted ? 1 : 0));
        dest.writeInt(timerSecs);
		dest.writeInt(pos);
        dest.writeInt(type);
        dest.writeInt(statParameter);
        dest.writeInt(statPeriod);
	}
	
	public static final Parcelable.Creator<Exercise> CREATOR = new Parcelable.Creator<Exercise>() 
	{
		@Override
		public Exercise createFromParcel(Parcel in) 
		{
			Exercise e = new Exercise();
			e.setId(in.readInt());
			e.setName(in.readString());
            e.setNote(in.readString());
            e.setTimerEnabled(in.readByte() != 0);
            e.setDeleted(in.readByte() != 0);
            e.setTimerSecs(in.readInt());
			e.setPos(in.readInt());
            e.setType(in.readInt());
            e.setStatParameter(in.readInt());
            e.setStatPeriod(in.readInt());

			return e;
		}

		@Override
		public Exercise[] newArray(int size) 
		{
			return new Exercise[size];
		}
	};
	
	public int getId() 
    { 
	   return id; 
    }
    public String getName() 
    { 
	   return name; 
    }
    
    public void setName(String name) 
    { 
	   this.name = name; 
    }
    public void setId(int id) 
    { 
	   this.id = id; 
    }
    
    public int getTimerSecs()
	{
		return timerSecs;
	}
	
	public void setTimerSecs(int timerSecs) 
	{
		this.timerSecs = timerSecs;
	}

	public boolean isTimerEnabled() {
		return timerEnabled;
	}

	public void setTimerEnabled(boolean timerEnabled) {
		this.timerEnabled = timerEnabled;
	}

	@Deprecated
	public int getPos() {
		return pos;
	}

    @Deprecated
	public void setPos(int pos) {
		this.pos = pos;
	}

	public boolean isDeleted() {
		return deleted;
	}

	public void setDeleted(boolean deleted) {
		this.deleted = deleted;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}
	public Collection<WorkoutRoutine_Exercise> getWorkoutRoutineExercises() {
		return WorkoutRoutineExercises;
	}
	/**
	 * Walks the routine links in order and returns the first one whose routine id matches. If
	 * nothing matches, it throws instead of returning null, so callers must pass a routine this
	 * exercise belongs to.
	 */
	public WorkoutRoutine_Exercise getWorkoutRoutineExercise(int workoutRoutineId) {
        for (WorkoutRoutine_Exercise wre : getWorkoutRoutineExercises()) {
            if(wre.getWorkoutRoutine().getId() == workoutRoutineId) {
                return wre;
            }
        }
        throw new RuntimeException("No WorkoutRoutine_Exercise for workoutRoutineId: " + workoutRoutineId);
	}

    public ExerciseType getType() {
        // Maps the stored int by ordinal: 0 gives RepsWeight and 5 gives Time. Any value outside
        // 0..5 throws ArrayIndexOutOfBoundsException.
        return ExerciseType.values()[type];
    }

    public int getTypeInt() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatParameter() {
        return statParameter;
    }

    public void setStatParameter(int statParameter) {
        this.statParameter = statParameter;
    }

    public int getStatPeriod() {
        return statPeriod;
    }

    public void setStatPeriod(int statPeriod) {
        this.statPeriod = statPeriod;
    }

    /**
     * Constants are persisted by ordinal through the type column, so reordering or inserting
     * entries changes the meaning of stored rows.
     */
    public static enum ExerciseType {
        RepsWeight, TimeDistanceLong, TimeDistanceShort, TimeWeight, Reps, Time
    }
}
