/*
 * Opens and versions the app's one SQLite database through ORMLite: it creates every table and
 * seeds default exercises on first open, and hands schema changes to DatabaseUpgrader when the
 * stored version is below DATABASE_VERSION. getHelper hands out one shared instance, which caches
 * one RuntimeExceptionDao per entity, built on first request and dropped by close. resetHelper
 * closes that instance so the next getHelper builds a new one.
 */
package com.taldator.GymLogCore.DataAccess;

import android.content.Context;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.Setting;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine;
import com.taldator.GymLogCore.DomainModel.WorkoutRoutine_Exercise;
import com.taldator.GymLogCore.DomainModel.WorkoutSeparator;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.redyApps.redyGymLog.R;

import java.sql.SQLException;

public class OrmLiteSqlHelper extends OrmLiteSqliteOpenHelper {

  public static final String DATABASE_NAME = "redyGymLog.db";
  /**
   * Raising this makes the platform call onUpgrade on older databases, and DatabaseUpgrader then
   * stamps this same value, so a new schema step needs a case there keyed by the previous version.
   */
  public static final int DATABASE_VERSION = 12;
  /**
   * Each DAO field stays null until its getter first runs, and close sets it back to null.
   */
  private RuntimeExceptionDao<Exercise, Integer> exerciseRuntimeDao = null;
  private RuntimeExceptionDao<WorkoutRoutine, Integer> workoutRoutineRuntimeDao = null;
  private RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> workoutRoutineExerciseRuntimeDao = null;
  private RuntimeExceptionDao<Set, Integer> setRuntimeDao = null;
  private RuntimeExceptionDao<Setting, Integer> settingsRuntimeDao = null;
  private RuntimeExceptionDao<ShareHistory, Integer> shareHistoryRuntimeDao = null;
  private RuntimeExceptionDao<WorkoutSeparator, Integer> workoutSeparatorRuntimeDao = null;

  private static OrmLiteSqlHelper instance;
  private Context context;

  public OrmLiteSqlHelper(Context context) {
    super(context, DATABASE_NAME, null, DATABASE_VERSION);
    this.context = context;
  }

  /**
   * Synchronized so concurrent first calls create only one helper; it is built from the
   * application context, so the shared instance holds no short-lived caller context.
   */
  public static synchronized OrmLiteSqlHelper getHelper(Context context) {
    if (instance == null) {
      instance = new OrmLiteSqlHelper(context.getApplicationContext());
    }
    return instance;
  }

  /**
   * If no helper exists yet, getHelper creates one here just to close it; afterwards the next
   * getHelper opens a fresh helper with empty DAO caches.
   */
  public static void resetHelper(Context context) {
    getHelper(context).close();
    instance = null;
  }

  /**
   * Any SQLException from a table creation or the seeding is logged and rethrown unchecked, so the
   * open fails instead of returning a partly built database.
   */
  @Override
  public void onCreate(android.database.sqlite.SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
    try {
      Log.i(OrmLiteSqlHelper.class.getName(), "onCreate");

      TableUtils.createTable(connectionSource, Exercise.class);
      TableUtils.createTable(connectionSource, WorkoutRoutine.class);
      TableUtils.createTable(connectionSource, WorkoutRoutine_Exercise.class);
      TableUtils.createTable(connectionSource, Set.class);
      TableUtils.createTable(connectionSource, Setting.class);
      TableUtils.createTable(connectionSource, ShareHistory.class);
      TableUtils.createTable(connectionSource, WorkoutSeparator.class);

      insertDefaultExercises();
      Log.i(OrmLiteSqlHelper.class.getName(), "database created");
    } catch (SQLException e) {
      Log.e(OrmLiteSqlHelper.class.getName(), "Can't create database", e);
      throw new RuntimeException(e);
    }

  }

  /**
   * Both version arguments are ignored; DatabaseUpgrader reads the stored version itself with
   * getVersion and applies each step from that version on.
   */
  @Override
  public void onUpgrade(android.database.sqlite.SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource,
      int oldVersion, int newVersion) {

    DatabaseUpgrader dbUpgrader = new DatabaseUpgrader();
    dbUpgrader.upgradeDatabase(sqLiteDatabase);
  }

  public RuntimeExceptionDao<Exercise, Integer> getExerciseDao() {
    if (exerciseRuntimeDao == null) {
      exerciseRuntimeDao = getRuntimeExceptionDao(Exercise.class);
    }
    return exerciseRuntimeDao;
  }

  public RuntimeExceptionDao<WorkoutRoutine, Integer> getWorkoutRoutineDao() {
    if (workoutRoutineRuntimeDao == null) {
      workoutRoutineRuntimeDao = getRuntimeExceptionDao(WorkoutRoutine.class);
    }
    return workoutRoutineRuntimeDao;
  }

  public RuntimeExceptionDao<WorkoutRoutine_Exercise, Integer> getWorkoutRoutineExercisesDao() {
    if (workoutRoutineExerciseRuntimeDao == null) {
      workoutRoutineExerciseRuntimeDao = getRuntimeExceptionDao(WorkoutRoutine_Exercise.class);
    }
    return workoutRoutineExerciseRuntimeDao;
  }

  public RuntimeExceptionDao<Set, Integer> getSetDao() {
    if (setRuntimeDao == null) {
      setRuntimeDao = getRuntimeExceptionDao(Set.class);
    }
    return setRuntimeDao;
  }

  public RuntimeExceptionDao<Setting, Integer> getSettingsDao() {
    if (settingsRuntimeDao == null) {
      settingsRuntimeDao = getRuntimeExceptionDao(Setting.class);
    }
    return settingsRuntimeDao;
  }

  public RuntimeExceptionDao<ShareHistory, Integer> getShareHistoryDao() {
    if (shareHistoryRuntimeDao == null) {
      shareHistoryRuntimeDao = getRuntimeExceptionDao(ShareHistory.class);
    }
    return shareHistoryRuntimeDao;
  }
  
  public RuntimeExceptionDao<WorkoutSeparator, Integer> getWorkoutSeparatorDao() {
    if (workoutSeparatorRuntimeDao == null) {
      workoutSeparatorRuntimeDao = getRuntimeExceptionDao(WorkoutSeparator.class);
    }
    return workoutSeparatorRuntimeDao;
  }

  /**
   * Clearing the caches after the base close makes later getters fetch new DAOs rather than reuse
   * ones fetched before close.
   */
  @Override
  public void close() {
    super.close();

    exerciseRuntimeDao = null;
    workoutRoutineRuntimeDao = null;
    workoutRoutineExerciseRuntimeDao = null;
    setRuntimeDao = null;
    settingsRuntimeDao = null;
    shareHistoryRuntimeDao = null;
    workoutSeparatorRuntimeDao = null;
  }

  private void insertDefaultExercises() {
    RuntimeExceptionDao<Exercise, Integer> exerciseDao = getExerciseDao();

    Resources res = context.getResources();
    String[] exerciseStrings = res.getStringArray(R.array.exercises);

    for (String item : exerciseStrings) {
      Exercise exercise = new Exercise();

      // entries may carry an exercise type as "name|type"
      if (item.contains("|")) {
        // Only the one character after the first '|' is read, so "Running|1" gives type 1 and name
        // "Running", and "X|12" also gives type 1; a trailing '|' throws
        // StringIndexOutOfBoundsException and a non-digit throws NumberFormatException, failing
        // onCreate.
        int type = Integer.parseInt(item.substring(item.indexOf("|") + 1, item.indexOf("|") + 2));
        exercise.setType(type);
        // The name keeps only the text before the '|'; entries without one leave the type unset,
        // and duplicate entries give duplicate rows.
        item = item.substring(0, item.indexOf("|"));
      }

      exercise.setName(item);

      exerciseDao.create(exercise);

    }
  }

}
