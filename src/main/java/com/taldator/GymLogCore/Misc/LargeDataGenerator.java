/*
 * Fills the database with bulk test data through repositories made by a RepositoriesFactory. It
 * saves one exercise per entry of the exercises string array and three routines of twenty randomly
 * chosen exercises each. It then saves a long run of sets with random reps, weights and exercises,
 * spread from a fixed start up to the present. The exercises list built in the first step is the
 * shared pool the later steps draw from.
 */
package com.taldator.GymLogCore.Misc;

import android.content.Context;

import com.taldator.GymLogCore.DataAccess.Repositories.RepositoriesFactory;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.ISetRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutineRepository;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.redyApps.redyGymLog.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.joda.time.DateTime;

public class LargeDataGenerator {

    private Context context;
    private final RepositoriesFactory repositoriesFactory;
    private final IExerciseRepository exerciseRepository;
    private final ISetRepository setRepository;
    private final IWorkoutRoutineRepository workoutRoutineRepository;
    private final IWorkoutRoutinesExerciseRepository workoutRoutinesExerciseRepository;
    private final ArrayList<Exercise> exercisesList;

    public LargeDataGenerator(Context context) {
        this.context = context;
        repositoriesFactory = new RepositoriesFactory(context);
        exerciseRepository = repositoriesFactory.createExerciseRepository();
        setRepository = repositoriesFactory.createSetRepository();
        workoutRoutineRepository = repositoriesFactory.createWorkoutRoutineRepository();
        workoutRoutinesExerciseRepository = repositoriesFactory.createWorkoutRoutinesExerciseRepository();
        exercisesList = new ArrayList<>();
    }

    /**
     * Order matters: routines and sets pick from exercisesList, and with an empty list
     * Random.nextInt(0) throws IllegalArgumentException.
     */
    public void generateData() {
        generateExercises();
        generateWorkoutRoutines();
        generateSets();
    }

    private void generateExercises() {
        String[] exercises = context.getResources().getStringArray(R.array.exercises);
        for (String s : exercises) {
            Exercise e = new Exercise();
            e.setName(s);
            exerciseRepository.save(e);
            exercisesList.add(e);
        }
    }

    private void generateWorkoutRoutines() {
        for (int i = 0; i < 3; i++) {
            WorkoutRoutine workoutRoutine = new WorkoutRoutine();
            workoutRoutine.setName("Routine " + i);
            workoutRoutine.setLastTrained(new Date());
            workoutRoutineRepository.save(workoutRoutine);
            //exercises
            Random random = new Random();
            // Picks are independent, so a routine can link the same exercise more than once.
            for (int j = 0; j < 20; j++) {
                WorkoutRoutine_Exercise workoutRoutine_exercise = new WorkoutRoutine_Exercise(exercisesList.get(random.nextInt(exercisesList.size())), workoutRoutine);
                workoutRoutinesExerciseRepository.save(workoutRoutine_exercise);
            }
        }
    }

    private void generateSets() {
        Random random = new Random();
        DateTime dateTime = new DateTime(2011, 6, 1, 12, 12);
        // The loop ends when the simulated time passes the current moment or after one million
        // sets, whichever comes first.
        for (int i = 0; i < 1000000; i++) {
            Set set = new Set();

            if (dateTime.isAfterNow()) {
                break;
            }

            // Each set lands 2 to 4 minutes after the previous one; reps range from 2 to 11 and
            // weight from 20000 to 119999 grams.
            dateTime = dateTime.plusMinutes(random.nextInt(3) + 2);
            set.setDate(dateTime.toDate());
            set.setRepetitions(random.nextInt(10) + 2);
            set.setWeightGrams(random.nextInt(100000) + 20000);
            set.setExercise(exercisesList.get(random.nextInt(exercisesList.size())));
            setRepository.save(set);

            // True for i = 0, 25, 50 and so on, so after the first set and then every 25 sets the
            // clock jumps three days, grouping sets into simulated sessions.
            if (i % 25 == 0) {
                dateTime = dateTime.plusDays(3);
            }
        }
    }


}
