/*
 * Builds a map from exercise id to the workout routines that include that exercise and uses it to
 * format a label that names an exercise's routines. The map is built on first use from every link
 * in the routine-exercise repository. It is then kept in a field and never reloaded, so links
 * saved after the first call do not appear in later labels.
 */
package com.taldator.GymLogCore.DomainModel.Services;

import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;

import java.util.ArrayList;
import java.util.HashMap;

public class ExerciseService {

    private HashMap<Integer, ArrayList<WorkoutRoutine>> mapExerciseToWorkoutRoutine;
    private IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;

    public ExerciseService(IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository)
    {
        this.workoutRoutinesExerciseRepository = workoutRoutinesExerciseRepository;
    }

    public String getExerciseInWorkoutRoutineString(String inWorkoutRoutine, int id) {
        init();
        // An exercise with no routine link yields an empty string, not the bare prefix.
        if (!mapExerciseToWorkoutRoutine.containsKey(id))
            return "";
        String workoutRoutines = inWorkoutRoutine + " ";
        for (WorkoutRoutine w : mapExerciseToWorkoutRoutine.get(id))
        {
            if(w != null)
                workoutRoutines += w.getName() + ", ";
        }
        // Cuts the trailing comma and space; for example, the prefix "In" with routines A and B
        // gives "In A, B".
        workoutRoutines = workoutRoutines.substring(0, workoutRoutines.length() - 2);
        return  workoutRoutines;
    }

    private void init() {
        if(mapExerciseToWorkoutRoutine == null)
            mapExerciseToWorkoutRoutine = getExercisesToWorkoutRoutinesMap(workoutRoutinesExerciseRepository.getAll());
    }


    /**
     * Grouping merges only consecutive entries: a new list starts whenever the exercise id differs
     * from the previous entry's id, so the input must be ordered by exercise id. For example, ids
     * 3, 3, 5 give 3 mapped to two routines and 5 mapped to one, but ids 3, 5, 3 leave 3 with only
     * the last routine, because put replaces the earlier list.
     */
    public HashMap<Integer, ArrayList<WorkoutRoutine>> getExercisesToWorkoutRoutinesMap(ArrayList<WorkoutRoutine_Exercise> workoutRoutineExercises){
        HashMap<Integer, ArrayList<WorkoutRoutine>> map = new HashMap<>();

        int previousId = -1;
        for (WorkoutRoutine_Exercise we : workoutRoutineExercises) {
            int exerId = we.getExercise().getId();
            if (exerId == previousId) {
                ArrayList<WorkoutRoutine> workoutRoutines = map.get(exerId);
                workoutRoutines.add(we.getWorkoutRoutine());
            } else{
                ArrayList<WorkoutRoutine> workoutRoutines = new ArrayList<>();
                workoutRoutines.add(we.getWorkoutRoutine());
                map.put(exerId, workoutRoutines);
            }
            previousId = exerId;
        }
        return map;
    }
}
