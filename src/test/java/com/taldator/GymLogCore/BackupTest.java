/*
 * Robolectric tests of local backup, restore, CSV export and importing a database file opened from
 * another app, driven through DrawerActivity's backup and export screens. Most tests grant storage
 * permission, seed the default settings, open a screen by its drawer row, click a button and
 * answer the confirm dialog. They then check the toasts, the started intents, the files written
 * and the data read back. Restore tests build a version-1 database by hand with oldDatabase, and
 * assertRestoredAndBackOnBackup checks their shared outcome: the activity finishes, restarts on
 * the backup screen and shows the old data.
 */
package com.taldator.GymLogCore;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.Backup.AndroidBackupAgent;
import com.taldator.GymLogCore.DataAccess.DatabaseUpgrader;
import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.Misc.FileUtils;
import com.taldator.GymLogCore.View.DrawerViewModel;
import com.redyApps.redyGymLog.R;

import org.joda.time.DateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.BackupDataOutputFactory;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BackupTest extends AppTest {

    /**
     * One test leaves this grant out, so it can watch the permission request and its denial.
     */
    private void grant() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private DrawerActivity drawer(Intent intent) {
        // Settings are seeded with weight unit "0" before the activity starts, so the screens read
        // stored defaults.
        seedSettings("0");
        return start(DrawerActivity.class, intent);
    }

    private DrawerActivity drawerOn(DrawerViewModelProvider.FragmentTags screen) {
        seedSettings("0");
        return drawer(screen);
    }

    private void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after the click lets background work and toasts complete before the test checks
        // them.
        settle();
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private void answerOk() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /** An old (version 1) database file holding one routine, exercise, set and setting. */
    private File oldDatabase(File file) {
        // The parent folder is created and any old file deleted, so each call writes a fresh
        // database file.
        file.getParentFile().mkdirs();
        file.delete();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        db.execSQL("CREATE TABLE exercise (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR)");
        db.execSQL("CREATE TABLE workoutroutine (id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, lastTrained VARCHAR)");
        db.execSQL("CREATE TABLE workoutroutine_exercise (id INTEGER PRIMARY KEY AUTOINCREMENT, workoutRoutine_id INTEGER, exercise_id INTEGER)");
        // The table name is quoted because SET is an SQL keyword.
        db.execSQL("CREATE TABLE 'set' (id INTEGER PRIMARY KEY AUTOINCREMENT, exercise_id INTEGER NOT NULL, date VARCHAR NOT NULL, strain INTEGER NOT NULL, weightGrams INTEGER NOT NULL, repeats INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE setting (id INTEGER PRIMARY KEY AUTOINCREMENT, key VARCHAR NOT NULL UNIQUE, value VARCHAR NOT NULL)");
        db.execSQL("INSERT INTO exercise (name) VALUES (?)", new Object[]{"Old Squat"});
        db.execSQL("INSERT INTO workoutroutine (name) VALUES (?)", new Object[]{"Old Legs"});
        db.execSQL("INSERT INTO workoutroutine_exercise (workoutRoutine_id, exercise_id) VALUES (?, ?)", new Object[]{1, 1});
        // Exercise id 1 and routine id 1 are the rows inserted above, since AUTOINCREMENT starts
        // at 1 in empty tables; the set has 8 repeats at 60000 grams.
        db.execSQL("INSERT INTO 'set' (exercise_id, date, strain, weightGrams, repeats) VALUES (?, ?, ?, ?, ?)",
                new Object[]{1, "2020-01-02 10:00:00.000000", 2, 60000, 8});
        // android_wear_enabled "0" and weight_unit "1" are the reverse of what seedSettings("0")
        // writes ("1" and "0"), so the later checks show the backup's settings replaced the seeded
        // ones.
        for (String[] kv : new String[][]{{"keep_screen_on", "0"}, {"timer_alert", "3"}, {"Notification", "1"},
                {"personal_best_measurement", "0"}, {"android_wear_enabled", "0"}, {"weight_unit", "1"}}) {
            db.execSQL("INSERT INTO setting (key, value) VALUES (?, ?)", kv);
        }
        // Marking the file as version 1 makes the app run its upgrade steps when it takes this
        // file in.
        db.setVersion(1);
        db.close();
        return file;
    }

    private List<String> drawerRows(Activity activity) {
        ListAdapter adapter = ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        List<String> rows = new ArrayList<>();
        // Every adapter item is cast to DrawerViewModel, and the titles include routine names such
        // as "Old Legs".
        for (int i = 0; i < adapter.getCount(); i++) rows.add(((DrawerViewModel) adapter.getItem(i)).getTitle());
        return rows;
    }

    private DrawerActivity assertRestoredAndBackOnBackup(DrawerActivity activity) {
        assertEquals(app.getString(R.string.restore_succcess), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
        Intent restart = nextStarted(activity);
        // The restart carries FragmentID 5, and the next asserts confirm by its title that this
        // opens the backup screen.
        assertEquals(5, restart.getIntExtra("FragmentID", -1));
        DrawerActivity again = start(DrawerActivity.class, restart);
        assertEquals(app.getString(R.string.backup), again.getTitle().toString());
        assertTrue(drawerRows(again).contains("Old Legs"));
        List<Set> sets = again.getRepositoriesFactory().createSetRepository().getAllSets();
        assertEquals(1, sets.size());
        assertEquals("Old Squat", sets.get(0).getExercise().getName());
        assertEquals(8, sets.get(0).getRepetitions());
        // The restored weight unit may not be in the cache right after the restart, so the test
        // waits for it instead of reading it at once.
        waitFor(() -> "1".equals(AppBase.settingCache.get("weight_unit").getValue()));
        assertEquals("0", AppBase.settingCache.get("android_wear_enabled").getValue());
        return again;
    }

    @Test
    public void backupCopiesTheDatabaseToStorage() {
        grant();
        Exercise squat = exercise("Squat", 0);
        set(squat, new DateTime().minusDays(1).toDate(), 5, 100000);
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.BACKUP);
        // Before any backup has run, the auto backup label shows the "never" string.
        assertEquals(app.getString(R.string.auto_backup_active, app.getString(R.string.never)),
                text(activity, R.id.textview_auto_backup_active));

        click(activity, R.id.manual_backup_button_local);

        assertEquals(app.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());
        SQLiteDatabase copy = SQLiteDatabase.openDatabase(FileUtils.getBackupDbFile().getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // Square brackets are SQLite's other way to quote the keyword table name.
        Cursor c = copy.rawQuery("SELECT repeats, weightGrams FROM [set]", null);
        assertTrue(c.moveToFirst());
        assertEquals(5, c.getInt(0));
        assertEquals(100000, c.getInt(1));
        c.close();
        copy.close();
    }

    @Test
    public void restoreReplacesTheDatabaseWithTheUpgradedBackup() {
        grant();
        // This current data must be gone after the restore, since the restore replaces the
        // database rather than merging into it.
        exercise("Current", 0);
        routine("Current Routine");
        oldDatabase(FileUtils.getBackupDbFile());
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.BACKUP);

        click(activity, R.id.button_manual_backup_restore);
        answerOk();

        assertFalse(drawerRows(assertRestoredAndBackOnBackup(activity)).contains("Current Routine"));
        // Starting from version 1, the restored database ends at version 12 after the upgrade.
        assertEquals(12, OrmLiteSqlHelper.getHelper(app).getReadableDatabase().getVersion());
    }

    @Test
    public void aVersion8BackupGetsTheStepsFromVersion9On() {
        grant();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(oldDatabase(FileUtils.getBackupDbFile()).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // The version-1 file is first upgraded in place to the full schema, then the statements
        // below strip it back.
        new DatabaseUpgrader().upgradeDatabase(db);
        // Back to version 8: the version-7 schema with its case-7 column, without what cases 9 to 11 add.
        for (String sql : new String[]{"ALTER TABLE exercise DROP COLUMN type", "ALTER TABLE 'set' DROP COLUMN time",
                "ALTER TABLE 'set' DROP COLUMN distance", "DROP TABLE WorkoutSeparator",
                "ALTER TABLE exercise DROP COLUMN statParameter", "ALTER TABLE exercise DROP COLUMN statPeriod"}) {
            db.execSQL(sql);
        }
        // Set to version 8, so the restore must run only the upgrade steps from 9 on.
        db.setVersion(8);
        db.close();
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.BACKUP);

        click(activity, R.id.button_manual_backup_restore);
        answerOk();

        assertRestoredAndBackOnBackup(activity);
    }

    @Test
    public void aDbFileOpenedFromAnotherAppIsImported() throws IOException {
        grant();
        File file = oldDatabase(new File(app.getCacheDir(), "mail/attached.db"));
        // a mail app shares its attachment as content, a file manager the file itself
        Uri shared = Uri.parse("content://com.example.mail/attachments/attached.db");
        // Registering the stream makes the content resolver serve the file's bytes for the content
        // URI, the way a mail app's provider would.
        shadowOf(app.getContentResolver()).registerInputStream(shared, new FileInputStream(file));
        // This drawer overload seeds settings and starts the activity with the VIEW intent, which
        // shows the import confirm dialog.
        DrawerActivity activity = drawer(new Intent(Intent.ACTION_VIEW, shared, app, DrawerActivity.class));
        answerOk();
        assertRestoredAndBackOnBackup(activity);

        // The second route is a file URI to the same file, which must show the same confirm
        // dialog.
        activity = start(DrawerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(file), app, DrawerActivity.class));

        assertTrue(latestDialog().isShowing());
        answerOk();

        assertRestoredAndBackOnBackup(activity);
    }

    @Test
    public void proUsersExportEverySetAndAreOfferedToShareIt() {
        grant();
        // The "version" preference set to "pro" is what turns on the export for these tests.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        set(exercise("Squat", 0), new DateTime().minusDays(1).toDate(), 5, 100000);
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.EXPORT);

        click(activity, R.id.export_cloud_button);
        // Export finishes in the background, so the test waits for its completion toast.
        waitFor(() -> app.getString(R.string.export_completed).equals(ShadowToast.getTextOfLatestToast()));

        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(csvFile()), send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The three lines are the "sep=," line, the header and the one set.
        assertEquals(3, csvLines().size());
    }

    private File csvFile() {
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.export_file_name));
    }

    private List<String> csvLines() {
        try {
            return Files.readAllLines(csvFile().toPath());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void theBackupAgentBacksUpTheDatabaseAndRecordsTheDate() throws Exception {
        // A first DrawerActivity run seeds settings and opens the app once before the agent is set
        // up.
        drawer(new Intent(app, DrawerActivity.class)).finish();
        AndroidBackupAgent agent = Robolectric.setupBackupAgent(AndroidBackupAgent.class);
        File state = new File(app.getCacheDir(), "state");
        ParcelFileDescriptor newState = ParcelFileDescriptor.open(state, ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);

        // No old state is passed, and the agent writes its new state to the file opened above.
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), newState);

        // The agent's files directory is the folder that holds the app's database.
        assertEquals(app.getDatabasePath("redyGymLog.db").getParentFile(), agent.getFilesDir());
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.BACKUP);
        // The auto backup label must now hold today's date in the device's date format.
        String today = DateFormat.getDateFormat(app).format(new Date());
        assertTrue(text(activity, R.id.textview_auto_backup_active).contains(today));
    }

    @Test
    public void theStoragePermissionIsAskedForAndTheActionRunsOnlyOnceGranted() {
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.BACKUP);

        click(activity, R.id.manual_backup_button_local);

        // 431 is the request code the storage permission request is made with; a denied result
        // comes first, then a granted one.
        assertEquals(431, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(431, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Operation not completed!", ShadowToast.getTextOfLatestToast());
        // After the denial no backup file exists.
        assertFalse(FileUtils.getBackupDbFile().exists());
        grant();
        activity.onRequestPermissionsResult(431, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The granted result alone runs the pending backup, with no second click.
        assertTrue(FileUtils.getBackupDbFile().exists());
        assertEquals(app.getString(R.string.backup_completed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportIsForProOnlyAndWritesAHeaderAndOneRowPerSetNewestFirst() {
        grant();
        Exercise squat = exercise("Squat", 0);
        Exercise run = exercise("Run", 2);
        // Worked values for the CSV: 62500 grams shows as 62.5, a time of 125 shows as 02:05, and
        // a distance of 1500000 shows as 1500; the two sets are one day apart.
        DateTime older = new DateTime().minusDays(3).withTime(9, 5, 0, 0);
        DateTime newer = older.plusDays(1);
        Set lift = set(squat, older.toDate(), 5, 62500);
        lift.setNote("heavy, slow");
        repos.createSetRepository().save(lift);
        Set lap = set(run, newer.toDate(), 0, 0);
        lap.setTime(125);
        lap.setDistance(1500000);
        repos.createSetRepository().save(lap);
        DrawerActivity activity = drawerOn(DrawerViewModelProvider.FragmentTags.EXPORT);
        // The premium box is visible while the user is not pro.
        assertTrue(activity.findViewById(R.id.premium_box).isShown());

        click(activity, R.id.export_local_button);
        // A non-pro click opens UpgradeActivity and writes no file.
        assertEquals(UpgradeActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertFalse(csvFile().exists());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("version", "pro").commit();
        click(activity, R.id.export_local_button);
        waitFor(() -> app.getString(R.string.export_completed).equals(ShadowToast.getTextOfLatestToast()));
        // Newest set first; columns that do not apply stay empty, and the note that contains a
        // comma is wrapped in quotes.
        assertEquals(Arrays.asList("sep=,", "Date,Exercise,Repetitions,Weight,Time,Distance,Note",
                newer.toString("yyyy/MM/dd HH:mm") + ",Run,0,,02:05,1500,",
                older.toString("yyyy/MM/dd HH:mm") + ",Squat,5,62.5,,,\"heavy, slow\""), csvLines());
        // Unlike the cloud export, the local export starts no activity afterwards.
        assertEquals(null, nextStarted(activity));
    }

    @Test
    public void filesThatAreNoDatabaseAreRefused() {
        grant();
        routine("Current Routine");
        // This file is never created, so the VIEW intent is refused with a toast and no confirm
        // dialog is shown.
        File text = new File(app.getCacheDir(), "notes.txt");
        DrawerActivity activity = drawer(new Intent(Intent.ACTION_VIEW, Uri.fromFile(text), app, DrawerActivity.class));
        assertEquals("File: " + text.getPath() + " is not a valid database file.", ShadowToast.getTextOfLatestToast());
        assertFalse(latestDialog() instanceof AlertDialog);

        File junk = new File(app.getCacheDir(), "junk.db");
        try {
            // A file ending in .db gets past the first check to the confirm dialog, and then the
            // restore itself fails.
            Files.write(junk.toPath(), "not a database".getBytes());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        activity.finish();
        activity = start(DrawerActivity.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(junk), app, DrawerActivity.class));
        answerOk();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.error_restoring)));
        // A failed restore does not restart the activity.
        assertEquals(null, nextStarted(activity));
        // the data that was there stays
        assertEquals("Current Routine", repos.createWorkoutRoutineRepository().getAll().get(0).getName());
    }
}
