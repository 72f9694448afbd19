package com.taldator.GymLogCore.DataAccess;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public class DatabaseUpgrader {

  /**
   * Opens the file, creating an empty database if it does not exist, then runs the same steps as
   * the overload below, and closes it. A file that is not a database throws rather than being
   * replaced by an empty one.
   */
  public void upgradeDatabase(File databaseFile) {
    SQLiteDatabase sqliteDatabase = SQLiteDatabase.openDatabase(databaseFile.getPath(), null,
        SQLiteDatabase.CREATE_IF_NECESSARY, new DatabaseErrorHandler() {
          @Override
          public void onCorruption(SQLiteDatabase dbObj) {
          }
        });
    try {
      upgradeDatabase(sqliteDatabase);
    } finally {
      sqliteDatabase.close();
    }
  }

  public void upgradeDatabase(SQLiteDatabase sqliteDatabase) {
    int currentVersion = sqliteDatabase.getVersion();

    // Cases fall through, so a database at version N gets every step from case N onward, in order.
    switch (currentVersion) {
    case 1:
      // sharehistory table
      sqliteDatabase
          .execSQL("CREATE TABLE 'sharehistory' ('workoutDate' VARCHAR NOT NULL, 'shareDate' VARCHAR NOT NULL, 'serviceId' INTEGER NOT NULL, 'id' INTEGER PRIMARY KEY AUTOINCREMENT)");
      sqliteDatabase.execSQL("CREATE INDEX sharehistory_workoutDate_idx ON sharehistory (workoutDate)");

    case 2:
      // timers
      sqliteDatabase.execSQL("ALTER TABLE exercise ADD COLUMN timerEnabled BIT NOT NULL DEFAULT 0");
      sqliteDatabase.execSQL("ALTER TABLE exercise ADD COLUMN timerSecs INTEGER");

    case 3:
      // exercise pos and sharehistory table
      sqliteDatabase.execSQL("ALTER TABLE exercise ADD COLUMN pos INTEGER");
      // IF NOT EXISTS is needed because a database starting at version 1 already got this table
      // and index in case 1 and then falls through to here.
      sqliteDatabase
          .execSQL("CREATE TABLE IF NOT EXISTS 'sharehistory' ('workoutDate' VARCHAR NOT NULL, 'shareDate' VARCHAR NOT NULL, 'serviceId' INTEGER NOT NULL, 'id' INTEGER PRIMARY KEY AUTOINCREMENT)");
      sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS sharehistory_workoutDate_idx ON sharehistory (workoutDate)");

    case 4:
      // note for a set
      sqliteDatabase.execSQL("ALTER TABLE 'set' ADD COLUMN 'note' VARCHAR");

    case 5:
      // deleted exercises
      sqliteDatabase.execSQL("ALTER TABLE 'exercise' ADD COLUMN deleted NOT NULL DEFAULT 0");

    case 6:
      // note for an exercise, pos for workoutroutine
      sqliteDatabase.execSQL("ALTER TABLE 'exercise' ADD COLUMN note VARCHAR");
      sqliteDatabase.execSQL("ALTER TABLE 'workoutRoutine' ADD COLUMN pos INTEGER");

    case 7:
      // pos for workoutroutine exercises
      sqliteDatabase.execSQL("ALTER TABLE 'workoutRoutine_exercise' ADD COLUMN pos INTEGER DEFAULT -1");

    case 8:
    case 9:
      // exercise/set type
      sqliteDatabase.execSQL("ALTER TABLE 'exercise' ADD COLUMN type INTEGER DEFAULT 0");
      sqliteDatabase.execSQL("ALTER TABLE 'set' ADD COLUMN time INTEGER DEFAULT 0");
      sqliteDatabase.execSQL("ALTER TABLE 'set' ADD COLUMN distance INTEGER DEFAULT 0");

    case 10:
      // separator
      sqliteDatabase
          .execSQL("CREATE TABLE IF NOT EXISTS 'WorkoutSeparator' ('date' VARCHAR NOT NULL, 'id' INTEGER PRIMARY KEY AUTOINCREMENT)");
      sqliteDatabase.execSQL("CREATE INDEX IF NOT EXISTS workoutseparator_date_idx ON WorkoutSeparator (date)");

    case 11:
      // statistic parameter
      sqliteDatabase.execSQL("ALTER TABLE 'exercise' ADD COLUMN statParameter INTEGER DEFAULT 0");
      sqliteDatabase.execSQL("ALTER TABLE 'exercise' ADD COLUMN statPeriod INTEGER DEFAULT 0");

    }

    // Set to OrmLiteSqlHelper.DATABASE_VERSION whatever the starting version, even when no case
    // ran.
    sqliteDatabase.setVersion(OrmLiteSqlHelper.DATABASE_VERSION);
  }
}
