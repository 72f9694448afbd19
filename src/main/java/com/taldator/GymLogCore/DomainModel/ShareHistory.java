/*
 * Records one sharing event as an ORMLite row: which workout was shared, identified by its date,
 * through which service code, and when. All three values are non-null columns. workoutDate is
 * indexed so that share history can be looked up per workout, and the string constants repeat the
 * column names for use in queries.
 */
package com.taldator.GymLogCore.DomainModel;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class ShareHistory {
	@DatabaseField(columnName="id", generatedId = true)
    int id;
	@DatabaseField(canBeNull = false, columnName="shareDate")
    Date shareDate;
	@DatabaseField(canBeNull = false, columnName="serviceId")
    int serviceId;
	@DatabaseField(canBeNull = false, columnName="workoutDate", index = true)
    Date workoutDate;

	public Date getShareDate() {
		return shareDate;
	}

	public void setShareDate(Date shareDate) {
		this.shareDate = shareDate;
	}

	public int getServiceId() {
		return serviceId;
	}

	public void setServiceId(int serviceId) {
		this.serviceId = serviceId;
	}
	
	public static final String SHARE_DATE = "shareDate";
	public static final String SERVICE_ID = "serviceId";
	public static final String WORKOUT_DATE = "workoutDate";
	public static final String ID = "id";

	public Date getWorkoutDate() {
		return workoutDate;
	}

	public void setWorkoutDate(Date workoutDate) {
		this.workoutDate = workoutDate;
	}
}
