/*
 * Reads and writes Exercise rows through the shared helper's exercise DAO, and hides exercises
 * flagged deleted from every list query. Each filtered list method builds a subquery of
 * exercise_id values from a link or set table, keeps exercises whose id is IN it, and ANDs the
 * deleted filter from onlyActiveExercises. A SQLException while building a query makes the list
 * methods return null instead of throwing, so callers must handle null.
 */
package com.taldator.GymLogCore.DataAccess.Repositories;

import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;

public class ExerciseRepository implements IExerciseRepository {

  private OrmLiteSqlHelper db;

  public ExerciseRepository(OrmLiteSqlHelper db) {
    this.db = db;
  }

  @Override
  public List<Exercise> getExercisesForWorkoutRoutine(WorkoutRoutine workoutRoutine) {
    List<Exercise> result = null;
    try {
      RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> workoutRoutineExerciseDao = db
          .getWorkoutRoutineExercisesDao();
      QueryBuilder<WorkoutRoutine_Exercise, Integer> workoutExercises = workoutRoutineExerciseDao.queryBuilder();
      workoutExercises.selectColumns("exercise_id");
      // Passing the routine object matches link rows whose workoutRoutine_id holds that routine's
      // id.
      workoutExercises.where().eq("workoutRoutine_id", workoutRoutine);

      RuntimeExceptionDao<Exercise, Integer> exerciseDao = db.getExerciseDao();
      QueryBuilder<Exercise, Integer> exerciseQb = exerciseDao.queryBuilder();
      Where<Exercise, Integer> where = exerciseQb.where();
      where.in("id", workoutExercises);
      where.and();
      // The and() between the IN clause and this filter means an exercise must be both linked and
      // not deleted; the other list queries use the same pattern.
      onlyActiveExercises(where);

      PreparedQuery<Exercise> preparedQuery = exerciseQb.prepare();
      result = exerciseDao.query(preparedQuery);
    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  /**
   * Unlike the other list methods, a SQLException here is dropped without a stack trace, and null
   * is returned.
   */
  @Override
  public List<Exercise> getAll() {
    List<Exercise> result = null;
    try {
      RuntimeExceptionDao<Exercise, Integer> exerciseDao = db.getExerciseDao();
      QueryBuilder<Exercise, Integer> exerciseQb = exerciseDao.queryBuilder();

      Where<Exercise, Integer> where = exerciseQb.where();
      onlyActiveExercises(where);

      PreparedQuery<Exercise> preparedQuery = exerciseQb.prepare();
      result = exerciseDao.query(preparedQuery);
    } catch (SQLException e) {
    }

    return result;
  }

  @Override
  public List<Exercise> getExercisesForAllWorkoutRoutines() {
    List<Exercise> result = null;
    try {
      RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> workoutRoutineExerciseDao = db
          .getWorkoutRoutineExercisesDao();
      QueryBuilder<WorkoutRoutine_Exercise, Integer> workoutRoutineExercises = workoutRoutineExerciseDao
          .queryBuilder();
      // distinct lists each exercise id once, so the result is every active exercise used by at
      // least one routine.
      workoutRoutineExercises.distinct().selectColumns("exercise_id");

      RuntimeExceptionDao<Exercise, Integer> exerciseDao = db.getExerciseDao();
      QueryBuilder<Exercise, Integer> exerciseQb = exerciseDao.queryBuilder();
      Where<Exercise, Integer> where = exerciseQb.where();
      where.in("id", workoutRoutineExercises);
      where.and();
      onlyActiveExercises(where);

      PreparedQuery<Exercise> preparedQuery = exerciseQb.prepare();
      result = exerciseDao.query(preparedQuery);

    } catch (SQLException e) {
      e.printStackTrace();
    }
    return result;
  }

  @Override
  public List<Exercise> getExercisesForAllSets() {
    List<Exercise> result = null;
    try {

      RuntimeExceptionDao<Set, Integer> setDao = db.getSetDao();
      QueryBuilder<Set, Integer> setQb = setDao.queryBuilder();
      // The subquery takes the exercise ids of all logged sets, so the result is every active
      // exercise with at least one set.
      setQb.distinct().selectColumns("exercise_id");

      RuntimeExceptionDao<Exercise, Integer> exerciseDao = db.getExerciseDao();
      QueryBuilder<Exercise, Integer> exerciseQb = exerciseDao.queryBuilder();
      Where<Exercise, Integer> where = exerciseQb.where();
      where.in("id", setQb);
      where.and();
      onlyActiveExercises(where);

      PreparedQuery<Exercise> preparedQuery = exerciseQb.prepare();
      result = exerciseDao.query(preparedQuery);

    } catch (SQLException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * Runs save on a new thread and returns at once; no result or exception reaches the caller.
   */
  @Override
  public void saveAsync(final Exercise exercise) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        save(exercise);
      }
    });
    thread.start();
  }

  /**
   * createOrUpdate inserts when no row has the exercise's id and updates that row otherwise.
   */
  @Override
  public void save(Exercise exercise) {
    RuntimeExceptionDao<Exercise, Integer> dao = db.getExerciseDao();
    dao.createOrUpdate(exercise);
  }

  /**
   * No deleted filter is applied, so a deleted exercise is still returned by id; an id with no row
   * gives null.
   */
  @Override
  public Exercise get(int exerciseId) {
    RuntimeExceptionDao<Exercise, Integer> dao = db.getExerciseDao();
    return dao.queryForId(exerciseId);
  }

  /**
   * Rows from before the deleted column hold 0 from its DEFAULT in DatabaseUpgrader, so they match
   * false and count as active.
   */
  private void onlyActiveExercises(Where<Exercise, Integer> where) throws SQLException {
    where.eq("deleted", false);
  }

}
