/*
 * Tests the settings list on the drawer screen, the upgrade screen, the rate-app prompt and the
 * what's-new dialog under Robolectric. Row helpers find a settings row by the text of a string
 * resource: texts() reads each row's SettingsViewModel text, pos() turns a text into an index,
 * row() builds that row's view, and sub(), checked() and tap() read or click it. Each test seeds
 * settings, calls openSettings() to fill the shared drawer and list fields, then drives rows and
 * the latest dialog and checks the stored setting values. Every row helper reads list, so
 * openSettings() has to run first.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.Misc.DrawerViewModelProvider;
import com.taldator.GymLogCore.DataAccess.OrmLiteSqlHelper;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.Misc.VersionFactory;
import com.taldator.GymLogCore.View.RateAppHandler;
import com.taldator.GymLogCore.View.Settings.SettingsViewModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTest {

    /**
     * Both fields are set only by openSettings() and stay null before it, so any row helper called
     * earlier fails on list.
     */
    private DrawerActivity drawer;
    private ListView list;

    private void openSettings() {
        drawer = drawer(DrawerViewModelProvider.FragmentTags.SETTINGS);
        list = drawer.findViewById(R.id.list_view_settings);
    }

    /**
     * Texts come back in adapter order, so one list serves both the row order check and the index
     * lookups.
     */
    private List<String> texts() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) out.add(((SettingsViewModel) list.getItemAtPosition(i)).getText());
        return out;
    }

    /**
     * Returns -1 when no row shows that text, which the pro test relies on to prove the upgrade
     * row is gone; row() and tap() need a text that is present.
     */
    private int pos(int text) {
        return texts().indexOf(app.getString(text));
    }

    /**
     * Passing a null convertView makes the adapter build a new view from the item's current state
     * each time, so a value has to be read again after every change rather than kept from an
     * earlier call.
     */
    private View row(int text) {
        return list.getAdapter().getView(pos(text), null, list);
    }

    private String sub(int text) {
        return ((TextView) row(text).findViewById(R.id.textview_list_sub1)).getText().toString();
    }

    private boolean checked(int text) {
        return ((CheckBox) row(text).findViewById(R.id.settings_checkbox)).isChecked();
    }

    /**
     * The position is passed as both the position and the id of the click.
     */
    private void tap(int text) {
        list.performItemClick(row(text), pos(text), pos(text));
        settle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) latestDialog();
    }

    private static List<String> items(AlertDialog d) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < d.getListView().getCount(); i++) out.add(d.getListView().getItemAtPosition(i).toString());
        return out;
    }

    /**
     * Builds the item view at index which the same way as row(), so the dialog's click listener
     * gets a real view and position.
     */
    private static void choose(AlertDialog d, int which) {
        ListView lv = d.getListView();
        lv.performItemClick(lv.getAdapter().getView(which, null, lv), which, which);
        settle();
    }

    /**
     * Builds the expected subtitle: the "current" string, a colon and a space, then the entry at
     * index in the given string array, e.g. current(R.array.timer_alerts, 2) gives that prefix
     * followed by the array's third entry.
     */
    private String current(int array, int index) {
        return app.getString(R.string.current) + ": " + app.getResources().getStringArray(array)[index];
    }

    @Test
    public void listShowsEveryRowWithItsCurrentValue() {
        seedSettings("1");
        setting("timer_alert", "2");
        setting("keep_screen_on", "1");
        setting("android_wear_enabled", "0");
        openSettings();

        // The list must equal exactly these thirteen texts in this order; with no service keys
        // stored, no disconnect row is expected, whereas the disconnect test stores keys before
        // tapping that row.
        int[] order = {R.string.unit_of_measurement, R.string.upgrade_to_pro, R.string.rate_app, R.string.feedback,
                R.string.follow_us_on, R.string.personal_best_measurement, R.string.timer_alert, R.string.tutorial_again,
                R.string.changelog_full_title, R.string.about, R.string.keep_screen_on, R.string.notifications,
                R.string.android_wear_enabled};
        List<String> expected = new ArrayList<>();
        for (int t : order) expected.add(app.getString(t));
        assertEquals(expected, texts());
        // Expects entry 1 of the weight units, entry 0 of the personal best measurements and entry
        // 2 of the timer alerts, the last matching the "2" stored just above.
        assertEquals(current(R.array.weight_units, 1), sub(R.string.unit_of_measurement));
        assertEquals(current(R.array.personal_beat_measurements, 0), sub(R.string.personal_best_measurement));
        assertEquals(current(R.array.timer_alerts, 2), sub(R.string.timer_alert));
        assertTrue(checked(R.string.keep_screen_on));
        assertTrue(checked(R.string.notifications));
        assertFalse(checked(R.string.android_wear_enabled));
    }

    @Test
    public void unitRowSavesTheChosenUnit() {
        seedSettings("0");
        openSettings();
        tap(R.string.unit_of_measurement);
        // The chosen index is stored as its decimal text, so index 1 becomes "1" and the subtitle
        // switches to entry 1.
        choose(dialog(), 1);
        assertEquals("1", settingValue("weight_unit"));
        assertEquals(current(R.array.weight_units, 1), sub(R.string.unit_of_measurement));

        // Cancelling the dialog instead of choosing must leave the stored unit at "1".
        tap(R.string.unit_of_measurement);
        dialog().cancel();
        settle();
        assertEquals("1", settingValue("weight_unit"));
    }

    @Test
    public void personalBestRowSavesTheChosenMeasurement() {
        seedSettings("0");
        openSettings();
        tap(R.string.personal_best_measurement);
        // The dialog offers exactly three measurements; choosing the last stores "2".
        assertEquals(3, dialog().getListView().getCount());
        choose(dialog(), 2);
        assertEquals("2", settingValue("personal_best_measurement"));
        assertEquals(current(R.array.personal_beat_measurements, 2), sub(R.string.personal_best_measurement));
    }

    /**
     * Content provider registered under the "media" authority to feed the tone picker. A query on
     * any uri without "internal" gets an empty cursor; an internal query gets one row where the
     * _id column is 7 and every other requested column is "Chime", so the single tone found has id
     * 7, the number the saved timer_tone ends with.
     */
    public static class Tones extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // The cursor's columns are the caller's projection, so the row below fills exactly the
            // columns that were asked for.
            MatrixCursor c = new MatrixCursor(p);
            if (!uri.toString().contains("internal")) return c;
            Object[] row = new Object[p.length];
            for (int i = 0; i < p.length; i++) row[i] = p[i].equals("_id") ? 7 : "Chime";
            c.addRow(row);
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Test
    public void timerRowSavesToneAndAlertType() {
        // The provider must be registered before the settings screen opens, since tapping the
        // timer row queries it.
        Robolectric.setupContentProvider(Tones.class, "media");
        seedSettings("0");
        openSettings();
        tap(R.string.timer_alert);
        AlertDialog d = dialog();
        Spinner type = d.findViewById(R.id.timer_type);
        // With the seeded settings, the alert type spinner starts at position 3; selecting 1 and
        // pressing the positive button must save both the tone and alert type "1".
        assertEquals(3, type.getSelectedItemPosition());
        type.setSelection(1);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("content://media/internal/audio/media/7", settingValue("timer_tone"));
        assertEquals("1", settingValue("timer_alert"));
        assertEquals(current(R.array.timer_alerts, 1), sub(R.string.timer_alert));
    }

    /**
     * Clicks the checkbox itself rather than the row, which is the path these three settings save
     * through.
     */
    private void toggle(int text) {
        ((CheckBox) row(text).findViewById(R.id.settings_checkbox)).performClick();
        settle();
    }

    @Test
    public void checkboxRowsSaveOneOrZeroAndShowTheNewState() {
        seedSettings("0");
        openSettings();
        // Parallel arrays of stored key and row text; the notifications row saves under the key
        // "Notification".
        String[] keys = {"keep_screen_on", "Notification", "android_wear_enabled"};
        int[] rows = {R.string.keep_screen_on, R.string.notifications, R.string.android_wear_enabled};
        // Each pass toggles twice and expects the stored value to flip between "0" and "1" and
        // then back, so every row ends in the state it started in.
        for (int i = 0; i < keys.length; i++) {
            boolean was = checked(rows[i]);
            toggle(rows[i]);
            assertEquals(keys[i], was ? "0" : "1", settingValue(keys[i]));
            assertEquals(keys[i], !was, checked(rows[i]));
            toggle(rows[i]);
            assertEquals(keys[i], was ? "1" : "0", settingValue(keys[i]));
            assertEquals(keys[i], was, checked(rows[i]));
        }
        // Besides the stored value, the in-memory settingCache entry for the wear setting must
        // read "1" after its round trip.
        assertEquals("1", AppBase.settingCache.get("android_wear_enabled").getValue());
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals text; views that are
     * neither a TextView nor a ViewGroup give false.
     */
    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    @Test
    public void tutorialRowShowsTheHintsAgain() {
        seedSettings("0");
        // Marks all five hint flags as shown; the tutorial row must delete every one, so each
        // settingValue reads null, and show a toast.
        for (int i = 1; i <= 5; i++) setting("showcase_" + i, "1");
        openSettings();
        tap(R.string.tutorial_again);
        for (int i = 1; i <= 5; i++) assertNull(settingValue("showcase_" + i));
        assertEquals(app.getString(R.string.tutorial_will_run_again), ShadowToast.getTextOfLatestToast());
        // Going back from settings must bring up a screen that shows the new routine text
        // somewhere in the decor view.
        drawer.onBackPressed();
        waitFor(() -> shows(drawer.getWindow().getDecorView(), app.getString(R.string.new_routine_text)));
    }

    @Test
    public void changeLogRowShowsTheFullLog() {
        seedSettings("0");
        openSettings();
        tap(R.string.changelog_full_title);
        // The changelog uses the framework AlertDialog rather than the support one, so it is cast
        // that way and its title and WebView content are read through shadows.
        android.app.AlertDialog d = (android.app.AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.changelog_full_title), shadowOf(d).getTitle().toString());
        WebView web = (WebView) shadowOf(d).getView();
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Builds with Maven"));
    }

    @Test
    public void aboutRowShowsVersionAndTranslators() {
        seedSettings("0");
        openSettings();
        tap(R.string.about);
        AlertDialog d = dialog();
        // The version line is the "version" string followed by " 1.0 (74)".
        assertEquals(app.getString(R.string.version) + " 1.0 (74)", ((TextView) d.findViewById(R.id.about_version)).getText().toString());
        assertEquals(app.getString(R.string.about_russian, "Translator Echo"), ((TextView) d.findViewById(R.id.about_russian)).getText().toString());
    }

    @Test
    public void rateRowOpensTheStorePage() {
        seedSettings("0");
        openSettings();
        tap(R.string.rate_app);
        Intent rate = nextStarted(drawer);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store intent is a view action whose data ends with the app's own package name as the
        // id parameter.
        assertTrue(rate.getDataString().endsWith("details?id=" + app.getPackageName()));
    }

    @Test
    public void feedbackRowHandsOffToTheMailApp() {
        seedSettings("0");
        openSettings();
        tap(R.string.feedback);
        Intent mail = nextStarted(drawer);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
    }

    @Test
    public void followRowHandsTheChosenNetworkOn() {
        seedSettings("0");
        openSettings();
        tap(R.string.follow_us_on);
        // Labels are read before choosing so the expected search query can use the label at index
        // 1: the app name, a space, then that label.
        List<String> networks = items(dialog());
        choose(dialog(), 1);
        Intent follow = nextStarted(drawer);
        assertEquals(Intent.ACTION_WEB_SEARCH, follow.getAction());
        assertEquals(app.getString(R.string.app_name) + " " + networks.get(1), follow.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void disconnectRowRemovesTheChosenServiceKeys() {
        seedSettings("0");
        // Stores keys for two services; the disconnect dialog must list exactly those two, and
        // choosing Google+ removes only its key while the other key keeps "f".
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook key", "f").putString("googleplus key", "1").commit();
        openSettings();
        tap(R.string.disconnect_social);
        AlertDialog d = dialog();
        List<String> sites = items(d);
        assertEquals(Arrays.asList("Facebook", "Google+"), sites);
        choose(d, sites.indexOf("Google+"));
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("googleplus key", ""));
        assertEquals("f", PreferenceManager.getDefaultSharedPreferences(app).getString("facebook key", ""));
        assertEquals(app.getString(R.string.done).toLowerCase(), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void upgradeRowOpensTheUpgradeScreen() {
        seedSettings("0");
        openSettings();
        tap(R.string.upgrade_to_pro);
        assertEquals(UpgradeActivity.class.getName(), nextStarted(drawer).getComponent().getClassName());
    }

    @Test
    public void upgradeScreenShowsTheButtonAndStartsThePurchase() {
        seedSettings("0");
        // The buy button is hidden at first, so the test waits for it to become visible before
        // clicking.
        UpgradeActivity up = start(UpgradeActivity.class, new Intent(app, UpgradeActivity.class));
        View buy = up.findViewById(R.id.upgrade);
        waitFor(() -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        waitFor(() -> shadowOf(up).getLastIntentSenderRequest() != null);
        // The purchase is started as an intent-sender request with request code 1001, which every
        // result below reuses.
        assertEquals(1001, shadowOf(up).getLastIntentSenderRequest().requestCode);
        shadowOf(up).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        assertFalse(VersionFactory.CreateVersion(app).isProVersion());
        assertFalse(up.isFinishing());
    }

    /**
     * Builds a purchase result with RESPONSE_CODE 0 and purchase data whose productId is the given
     * id.
     */
    private static Intent purchase(String productId) {
        return new Intent().putExtra("RESPONSE_CODE", 0).putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"" + productId + "\"}");
    }

    @Test
    public void proOnlyAfterAValidPurchaseResult() {
        seedSettings("0");
        UpgradeActivity up = start(UpgradeActivity.class, new Intent(app, UpgradeActivity.class));
        ShadowActivity s = shadowOf(up);
        // Five results that must not unlock pro: no data, another product, RESPONSE_CODE
        // overwritten to 1, request code 1002, and a cancelled result; after all of them the
        // activity is still open.
        s.callOnActivityResult(1001, Activity.RESULT_OK, null);
        s.callOnActivityResult(1001, Activity.RESULT_OK, purchase("other"));
        s.callOnActivityResult(1001, Activity.RESULT_OK, purchase("redy_gym_log_pro_version").putExtra("RESPONSE_CODE", 1));
        s.callOnActivityResult(1002, Activity.RESULT_OK, purchase("redy_gym_log_pro_version"));
        s.callOnActivityResult(1001, Activity.RESULT_CANCELED, purchase("redy_gym_log_pro_version"));
        assertFalse(VersionFactory.CreateVersion(app).isProVersion());
        assertFalse(up.isFinishing());

        // Only an OK result for 1001 carrying code 0 and the pro product id unlocks pro and
        // finishes the screen, after which the upgrade row is gone from settings.
        s.callOnActivityResult(1001, Activity.RESULT_OK, purchase("redy_gym_log_pro_version"));
        assertTrue(VersionFactory.CreateVersion(app).isProVersion());
        assertTrue(up.isFinishing());
        openSettings();
        assertEquals(-1, pos(R.string.upgrade_to_pro));
    }

    /**
     * Writes n sets of the exercise, all dated now, with the begin, mark-successful and end calls
     * grouping the inserts in one transaction on the helper's writable database.
     */
    private void sets(Exercise e, int n) {
        SQLiteDatabase db = OrmLiteSqlHelper.getHelper(app).getWritableDatabase();
        db.beginTransaction();
        for (int i = 0; i < n; i++) set(e, new Date(), 5, 1000);
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    @Test
    public void ratePromptAfterMoreThan200SetsOpensTheStore() {
        seedSettings("0");
        Exercise e = exercise("Squat", 0);
        // With 201 sets logged, the prompt message must mention 201; its positive button stores
        // rate_app "2" and opens the store page for this package.
        sets(e, 201);
        SetActivity a = start(SetActivity.class, new Intent(app, SetActivity.class).putExtra("routine_id", routine("Legs", e)));
        waitFor(() -> latestDialog() instanceof AlertDialog && dialog().findViewById(android.R.id.message) != null
                && ((TextView) dialog().findViewById(android.R.id.message)).getText().toString().contains("201"));
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("2", settingValue("rate_app"));
        assertEquals("market://details?id=" + app.getPackageName(), nextStarted(a).getDataString());
    }

    /**
     * Counts the dialogs that one RateAppHandler check shows. It first waits for the AsyncTask
     * pool to go idle and records its completed count and the dialog count, runs the check, waits
     * until the pool completes one more task, then idles the main looper so any posted dialog is
     * shown, and returns the number of new dialogs.
     */
    private int prompts(Activity a) {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        waitFor(() -> pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        long done = pool.getCompletedTaskCount();
        int shown = ShadowDialog.getShownDialogs().size();
        new RateAppHandler(repos.createSetRepository(), repos.createSettingRepository(), a).showDialogIfApplicaple();
        waitFor(() -> pool.getCompletedTaskCount() > done);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getShownDialogs().size() - shown;
    }

    @Test
    public void ratePromptThresholdsLaterAndNever() {
        seedSettings("0");
        Exercise e = exercise("Squat", 0);
        sets(e, 200);
        Activity a = start(DrawerActivity.class, new Intent(app, DrawerActivity.class));
        assertEquals(0, prompts(a));
        sets(e, 1);
        assertEquals(1, prompts(a));
        dialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        settle();
        assertEquals("3", settingValue("rate_app"));
        assertEquals("201", settingValue("SetsLoggedLastRemind"));
        sets(e, 40);
        assertEquals(0, prompts(a));
        sets(e, 1);
        assertEquals(1, prompts(a));
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        settle();
        assertEquals("2", settingValue("rate_app"));
        sets(e, 50);
        assertEquals(0, prompts(a));
    }

    @Test
    public void whatsNewShowsOnceOnTheFirstStartOfANewVersion() {
        seedSettings("0");
        // A stored last version code of 73 makes the first start show the changelog; confirming
        // stores 74, and a second start must add no dialog.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("ckChangeLog_last_version_code", 73).commit();
        start(DrawerActivity.class, new Intent(app, DrawerActivity.class));
        android.app.AlertDialog d = (android.app.AlertDialog) latestDialog();
        assertEquals(app.getString(R.string.changelog_title), shadowOf(d).getTitle().toString());
        d.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(74, PreferenceManager.getDefaultSharedPreferences(app).getInt("ckChangeLog_last_version_code", 0));
        int shown = ShadowDialog.getShownDialogs().size();
        start(DrawerActivity.class, new Intent(app, DrawerActivity.class));
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
