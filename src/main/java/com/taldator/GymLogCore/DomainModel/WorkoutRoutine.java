/*
 * Stores a named workout routine with an optional last-trained date and a position, as an ORMLite
 * row that can also be passed as a Parcelable. writeToParcel and CREATOR use the same field order
 * and encode a missing date as 0 milliseconds.
 */
package com.taldator.GymLogCore.DomainModel;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class WorkoutRoutine implements Parcelable{
	@DatabaseField(generatedId = true, columnName = ID)
    int id;
	@DatabaseField()
	String name;
	@DatabaseField(canBeNull = true)
	Date lastTrained;
	@DatabaseField
	int pos;
	
	/**
	 * Private, so it serves only as this class's id column name.
	 */
	private static final String ID = "id";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Date getLastTrained() {
		return lastTrained;
	}
	public void setLastTrained(Date lastTrained) {
		this.lastTrained = lastTrained;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getId());
		dest.writeString(getName());
		Date d = getLastTrained();
		// Writes 0 when lastTrained is null, because a Parcel long cannot carry null.
		long milliseconds = 0;
		if(d != null)
		{
			milliseconds = d.getTime();
		}
		dest.writeLong(milliseconds);
		dest.writeInt(getPos());
	}

    public static final Parcelable.Creator<WorkoutRoutine> CREATOR = new Parcelable.Creator<WorkoutRoutine>()
    {

        @Override
        public WorkoutRoutine createFromParcel(Parcel in) {
            WorkoutRoutine w = new WorkoutRoutine();
            w.setId(in.readInt());
            w.setName(in.readString());
            long milliseconds = in.readLong();
            // Reverses the encoding, turning 0 back into null. A date stored as exactly 0
            // milliseconds therefore also comes back as null.
            if(milliseconds == 0){
                w.setLastTrained(null);
            }else{
                w.setLastTrained(new Date(milliseconds));
            }
            w.setPos(in.readInt());
            return w;
        }

        @Override
        public WorkoutRoutine[] newArray(int size) {
            return new WorkoutRoutine[size];
        }
    };
}
