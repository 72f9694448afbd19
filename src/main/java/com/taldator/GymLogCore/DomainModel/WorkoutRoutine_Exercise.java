/*
 * Links one Exercise to one WorkoutRoutine as its own ORMLite row, with pos giving the exercise's
 * place within that routine. Only workoutRoutine is auto-refreshed, so the routine's fields are
 * loaded, while exercise holds only its id until refreshed separately.
 * Exercise.getWorkoutRoutineExercise relies on the loaded routine id.
 */
package com.taldator.GymLogCore.DomainModel;

import com.j256.ormlite.field.DatabaseField;

public class WorkoutRoutine_Exercise {
	@DatabaseField(generatedId = true)
    int id;
	@DatabaseField(foreign = true, foreignAutoRefresh = true, columnName = WORKOUT_ROUTINE_ID)
    WorkoutRoutine workoutRoutine;
	@DatabaseField(foreign = true, columnName = EXERCISE_ID)
	Exercise exercise;
	@DatabaseField
	int pos;
	/**
	 * ORMLite needs a no-argument constructor to build rows it reads.
	 */
	public WorkoutRoutine_Exercise(){
		//for orm
	}
	
	/**
	 * pos stays 0 and id is assigned by the database on insert, so callers set pos before saving
	 * if order matters.
	 */
	public WorkoutRoutine_Exercise(Exercise exercise,
			WorkoutRoutine workoutRoutine) {
		this.workoutRoutine = workoutRoutine;
		this.exercise = exercise;
	}

	public Exercise getExercise() {
		return exercise;
	}
	

	public static final String WORKOUT_ROUTINE_ID = "workoutRoutine_id";
	public static final String EXERCISE_ID = "exercise_id";


	public WorkoutRoutine getWorkoutRoutine() {
		return workoutRoutine;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
}
