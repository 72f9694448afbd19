package com.taldator.GymLogCore.DomainModel;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * Marks the instant at which a new workout starts within a day.
 */
public class WorkoutSeparator {
	@DatabaseField(generatedId = true, columnName="id")
    int id;
	@DatabaseField(canBeNull = false, index = true, columnName="date")
    Date date;

	public int getId() {
		return id;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
