/*
 * Manages WorkoutRoutine_Exercise rows, which carry workoutRoutine_id and exercise_id columns,
 * through their DAO. Rows are saved one at a time, deleted in bulk by routine id and read either
 * all together or by routine. Every SQLException is rethrown as a RuntimeException, so callers
 * never receive a null list from a failed query.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Repositories.IWorkoutRoutinesExerciseRepository;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class WorkoutRoutineExerciseRepository implements IWorkoutRoutinesExerciseRepository {

    private OrmLiteSqlHelper db;

    public WorkoutRoutineExerciseRepository(OrmLiteSqlHelper db){
        this.db = db;
    }

    @Override
    public void save(WorkoutRoutine_Exercise workoutRoutineExercise) {
        RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> dao = db.getWorkoutRoutineExercisesDao();
        dao.createOrUpdate(workoutRoutineExercise);
    }

    /**
     * Removes all rows for the routine with a single DELETE; an id with no rows deletes nothing
     * and does not throw.
     */
    @Override
    public void deleteForWorkoutRoutine(int workoutRoutineId) {
        try {
            RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> dao = db.getWorkoutRoutineExercisesDao();
            DeleteBuilder<WorkoutRoutine_Exercise, Integer> deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("workoutRoutine_id", workoutRoutineId);
            deleteBuilder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
    }

    @Override
    public ArrayList<WorkoutRoutine_Exercise> getAll() {
        ArrayList<WorkoutRoutine_Exercise> exercises = null;
        try {
            RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> dao = db.getWorkoutRoutineExercisesDao();
            QueryBuilder<WorkoutRoutine_Exercise, Integer> qb = dao.queryBuilder();
            qb.orderBy("exercise_id", true);
            qb.prepare();
            exercises = (ArrayList<WorkoutRoutine_Exercise>) qb.query();
        } catch (SQLException e) {
            throw new RuntimeException(e.getMessage(), e);
        }
        return exercises;
    }

    @Override
    public List<WorkoutRoutine_Exercise> getByWorkoutRoutine(int id) {
        List<WorkoutRoutine_Exercise> workoutRoutineExercises = null;
            try {
                RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> dao = db.getWorkoutRoutineExercisesDao();
                QueryBuilder<WorkoutRoutine_Exercise, Integer> qb = dao.queryBuilder();
                qb.where().eq("workoutRoutine_id", id);
                qb.prepare();
                workoutRoutineExercises = qb.query();
            } catch (Exception e) {
                // Catches any Exception, not only SQLException, and includes the routine id in the
                // message.
                throw new RuntimeException("Routine id: " + id + ", error: " + e.getMessage(), e);
            }
        return workoutRoutineExercises;
    }
}
