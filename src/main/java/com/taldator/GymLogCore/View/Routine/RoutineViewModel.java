/*
 * Holds what the routine screen shows: the routine, its ordered rows, the current workout and the
 * workout summary. RoutineController fills every field.
 */
package com.taldator.GymLogCore.View.Routine;

import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.View.WorkoutInfoViewModel;

import java.util.List;

public class RoutineViewModel{

    private List<RoutineRowViewModel> rows;
    private WorkoutRoutine workoutRoutine;
    private Workout workout;
    /**
     * This field is package-private so RoutineController assigns it directly. It holds the
     * controller's one WorkoutInfoViewModel instance, so models returned earlier also see later
     * reloads of it.
     */
    WorkoutInfoViewModel workoutInfoViewModel;

    public List<RoutineRowViewModel> getRows() {
        return rows;
    }

    public void setRows(List<RoutineRowViewModel> rows) {
        this.rows = rows;
    }

    public WorkoutRoutine getWorkoutRoutine() {
        return workoutRoutine;
    }

    public void setWorkoutRoutine(WorkoutRoutine workoutRoutine) {
        this.workoutRoutine = workoutRoutine;
    }

    public Workout getWorkout() {
        return workout;
    }

    public void setWorkout(Workout workout) {
        this.workout = workout;
    }

    public WorkoutInfoViewModel getWorkoutInfoViewModel() {
        return workoutInfoViewModel;
    }

    public void setWorkoutInfoViewModel(WorkoutInfoViewModel workoutInfoViewModel) {
        this.workoutInfoViewModel = workoutInfoViewModel;
    }
}
