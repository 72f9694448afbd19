/*
 * Tests sharing a logged workout to six services, with every HTTPS request routed to an in-memory
 * fake connection. fakeHttps installs a stream handler factory once that returns FakeHttps for
 * https; each FakeHttps records its URL, Authorization header and body into the static requests
 * list on its first getResponseCode and answers with the static status. Tests build a three-set
 * workout, store service keys in the default shared preferences, open ShareActivity through the
 * history detail menu, tap rows by name and check the recorded requests, row subtitles, dialog
 * titles and ShareHistory rows. requests and status are static so connections opened on background
 * threads and the test read the same values.
 */
package com.taldator.GymLogCore;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.internal.NativeProtocol;
import com.google.android.gms.plus.Plus;
import com.redyApps.redyGymLog.R;
import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.DomainModel.ShareHistory;
import com.taldator.GymLogCore.Misc.ShareViewModelProvider;
import com.taldator.GymLogCore.Misc.WeightRepsConverter;
import com.taldator.GymLogCore.Misc.WeightRepsStringsFactory;
import com.taldator.GymLogCore.Misc.Workout;
import com.taldator.GymLogCore.Social.SetsToExercisesAndSetsAggregator;
import com.taldator.GymLogCore.Social.ShareHistoryOutcome;
import com.taldator.GymLogCore.Social.WorkoutToDailymileJsonConverter;
import com.taldator.GymLogCore.Social.WorkoutToFitnessRunkeeperJsonConverter;
import com.taldator.GymLogCore.Social.WorkoutToStrengthRunkeeperJsonConverter;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.HttpsURLConnection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShareTest extends AppTest {
    /**
     * URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a second
     * call; JUnit makes a new instance per test, so the guard has to be static.
     */
    private static boolean handlerSet;
    /**
     * A copy-on-write list because connections add to it from worker threads while the test may be
     * iterating it; status is volatile for the same readers.
     */
    static final List<String[]> requests = new CopyOnWriteArrayList<>();
    static volatile int status;

    @Before
    public void fakeHttps() {
        if (!handlerSet) {
            // Returning null for every protocol other than https leaves those to the default
            // handlers.
            URL.setURLStreamHandlerFactory(p -> !p.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) {
                    return new FakeHttps(u);
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy proxy) {
                    return new FakeHttps(u);
                }
            });
            handlerSet = true;
        }
        requests.clear();
        // Each test starts with no recorded requests, a default answer of 201 and the Plus
        // signed-in flag cleared.
        status = 201;
        Plus.signedIn = false;
        seedSettings("0");
    }

    /**
     * Fake connection: connect and disconnect do nothing, writes go into the in-memory body, and
     * no certificate data is offered.
     */
    static class FakeHttps extends HttpsURLConnection {
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        boolean answered;

        FakeHttps(URL u) {
            super(u);
        }

        @Override
        public int getResponseCode() {
            // The answered flag records each connection once, even though getInputStream calls
            // getResponseCode again; the header and body must be set before the first call to be
            // captured.
            if (!answered) requests.add(new String[]{url.toString(), getRequestProperty("Authorization"), body.toString()});
            answered = true;
            // Paths containing verify_credentials always answer 200 with a user id and screen
            // name; any other path gets the current status and an empty JSON object.
            return url.getPath().contains("verify_credentials") ? 200 : status;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            // A status of 400 or above makes reading the body fail with an IOException, like a
            // real connection on an error code.
            if (getResponseCode() >= 400) throw new IOException("status " + status);
            String answer = url.getPath().contains("verify_credentials") ? "{\"id_str\":\"7\",\"screen_name\":\"lifter\"}" : "{}";
            return new ByteArrayInputStream(answer.getBytes());
        }

        @Override
        public OutputStream getOutputStream() {
            return body;
        }

        @Override
        public void connect() {
        }

        @Override
        public void disconnect() {
        }

        @Override
        public boolean usingProxy() {
            return false;
        }

        @Override
        public String getCipherSuite() {
            return null;
        }

        @Override
        public Certificate[] getLocalCertificates() {
            return null;
        }

        @Override
        public Certificate[] getServerCertificates() {
            return null;
        }
    }

    /**
     * Builds a date in the default time zone on the given day, hour and minute of one fixed year
     * and month.
     */
    private static Date at(int day, int hour, int minute) {
        return new DateTime(2026, 3, day, hour, minute).toDate();
    }

    private List<String[]> posted(String prefix) {
        List<String[]> found = new ArrayList<>();
        for (String[] r : requests) if (r[0].startsWith(prefix)) found.add(r);
        return found;
    }

    /**
     * Two bench sets at 18:00 and 18:05 (10 reps at 20000, 8 reps at 22500) and a run at 18:30
     * with distance 2500000 and time 600; the run is saved again after its distance and time are
     * set.
     */
    private Workout workout() {
        Exercise bench = exercise("Bench Press", 0);
        Exercise run = exercise("Running", 1);
        Workout w = new Workout();
        w.setDate(at(10, 18, 0));
        w.getSets().add(set(bench, at(10, 18, 0), 10, 20000));
        w.getSets().add(set(bench, at(10, 18, 5), 8, 22500));
        Set r = set(run, at(10, 18, 30), 0, 0);
        r.setDistance(2500000);
        r.setTime(600);
        repos.createSetRepository().save(r);
        w.getSets().add(r);
        return w;
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    private List<ShareHistory> history(Workout w) {
        return repos.createShareHistoryRepository().getByDate(w.getDate());
    }

    private ShareActivity openShare(Workout w) {
        // Passes the workout to the detail screen, clicks its share menu item, starts
        // ShareActivity from the intent it launched and waits for the share list to get its
        // adapter.
        HistoryDetailActivity detail = start(HistoryDetailActivity.class, new Intent(app, HistoryDetailActivity.class).putExtra("TRÅLÅLÅ", w));
        shadowOf(detail).clickMenuItem(R.id.menu_item_history_share);
        ShareActivity share = start(ShareActivity.class, nextStarted(detail));
        ListView list = share.findViewById(R.id.list_view_share);
        waitFor(() -> list.getAdapter() != null);
        return share;
    }

    /**
     * Scans the rows for a share_name equal to name and throws an AssertionError when none
     * matches.
     */
    private int position(ShareActivity a, String name) {
        ListView list = a.findViewById(R.id.list_view_share);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.share_name)).getText().toString().equals(name))
                return i;
        throw new AssertionError("no row " + name);
    }

    private String sub(ShareActivity a, String name) {
        ListView list = a.findViewById(R.id.list_view_share);
        View row = list.getAdapter().getView(position(a, name), null, list);
        return ((TextView) row.findViewById(R.id.textview_shared_sub)).getText().toString();
    }

    private void tap(ShareActivity a, String name) {
        ListView list = a.findViewById(R.id.list_view_share);
        int i = position(a, name);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        settle();
    }

    /**
     * Presses the positive button of the latest support AlertDialog.
     */
    private static void ok() {
        ((AlertDialog) latestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static String dialogTitle() {
        TextView title = latestDialog().findViewById(android.support.v7.appcompat.R.id.alertTitle);
        // Gives an empty string when the latest dialog has no title view.
        return title == null ? "" : title.getText().toString();
    }

    @Test
    public void shareScreenListsTheServicesAndTheWorkoutText() {
        Workout w = workout();
        prefs().edit().putString("runkeeper secret", "rk").putString("dailymile secret", "dm").commit();
        // Records an earlier share with service id 4 on the workout's date, which is what makes
        // the dailymile row show a "Shared" subtitle.
        new ShareHistoryOutcome(repos.createShareHistoryRepository()).saveShareHistory(4, w.getDate());

        ShareActivity share = openShare(w);

        // Traced text: 18:00 to 18:30 gives 30 minutes, 10 × 20 + 8 × 22.5 = 380 kg, bench and
        // running are 2 exercises, and there are 3 sets.
        assertEquals("Workout done: 30 minutes, 380 kg lifted, 2 Exercises and 3 sets.",
                ((EditText) share.findViewById(R.id.share_editText)).getText().toString());
        ListView list = share.findViewById(R.id.list_view_share);
        String[] names = {"Runkeeper", "Google Fit", "dailymile", "Facebook", "Twitter", "Google+"};
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) assertEquals(i, position(share, names[i]));
        // With keys but no history Runkeeper reads "Not shared"; Twitter has no keys, so it reads
        // "Not connected".
        assertEquals("Not shared", sub(share, "Runkeeper"));
        assertTrue(sub(share, "dailymile"), sub(share, "dailymile").startsWith("Shared "));
        assertEquals("Not connected", sub(share, "Twitter"));
    }

    @Test
    public void connectingStoresTheKeysAndTheListShowsItConnected() {
        ShareActivity share = openShare(workout());

        tap(share, "Twitter");
        assertEquals("Connect to Twitter", dialogTitle());
        ok();
        // After confirming, the same token is stored as both the Twitter secret and key along with
        // the provider id "twitter".
        assertEquals("Connected to Twitter", dialogTitle());
        String token = prefs().getString("twitter secret", "");
        assertTrue(token.length() > 0);
        assertEquals(token, prefs().getString("twitter key", ""));
        assertEquals("twitter", prefs().getString("twitter providerid", ""));
        ok();
        waitFor(() -> sub(share, "Twitter").equals("Not shared"));

        tap(share, "Google Fit");
        ok();
        assertEquals("Connected to Google Fit", dialogTitle());
        assertEquals("1", prefs().getString("googlefit key", ""));

        tap(share, "Google+");
        ok();
        // Connecting Google+ starts a sign-in intent; only after its OK result comes back do the
        // connected dialog and a key of "1" appear.
        Intent signIn = nextStarted(share);
        assertEquals("com.google.android.gms.plus.SIGN_IN", signIn.getAction());
        shadowOf(share).receiveResult(signIn, Activity.RESULT_OK, null);
        settle();
        assertEquals("Connected to Google+", dialogTitle());
        assertEquals("1", prefs().getString("googleplus key", ""));
        ok();
        waitFor(() -> sub(share, "Google+").equals("Not shared") && sub(share, "Google Fit").equals("Not shared"));
    }

    @Test
    public void runkeeperAndDailymileSharesArePostedAndRecorded() {
        Workout w = workout();
        prefs().edit().putString("runkeeper secret", "rk").putString("dailymile secret", "dm").commit();
        ShareActivity share = openShare(w);

        tap(share, "Runkeeper");
        waitFor(() -> sub(share, "Runkeeper").startsWith("Shared "));
        assertEquals("Workout shared", ShadowToast.getTextOfLatestToast());
        // One Runkeeper share posts one strength request and a fitness request whose header
        // carries the stored token and whose body has the running type.
        assertEquals(1, posted("https://api.runkeeper.com/strengthTrainingActivities").size());
        String[] fitness = posted("https://api.runkeeper.com/fitnessActivities").get(0);
        assertEquals("Bearer rk", fitness[1]);
        assertTrue(fitness[2], fitness[2].contains("\"type\":\"Running\""));

        tap(share, "dailymile");
        waitFor(() -> sub(share, "dailymile").startsWith("Shared "));
        // The dailymile post goes to the entries endpoint with the stored token in the query, and
        // its body starts with the workout message; the two shares leave two history rows.
        String[] entry = posted("https://api.dailymile.com/entries.json?oauth_token=dm").get(0);
        assertTrue(entry[2], entry[2].startsWith("{\"message\":\"Workout done: 30 minutes"));
        List<ShareHistory> shared = history(w);
        assertEquals(2, shared.size());
    }

    @Test
    public void twitterFacebookGooglePlusAndGoogleFitShareAndRecord() throws Exception {
        Workout w = workout();
        prefs().edit().putString("twitter key", "tk").putString("twitter secret", "ts").putString("twitter providerid", "twitter")
                .putString("googleplus key", "1").putString("googlefit key", "1").commit();
        Plus.signedIn = true;
        ShareActivity share = openShare(w);
        String text = ((EditText) share.findViewById(R.id.share_editText)).getText().toString();

        // The Twitter share is answered with 200 instead of the 201 default.
        status = 200;
        tap(share, "Twitter");
        waitFor(() -> sub(share, "Twitter").startsWith("Shared "));
        assertEquals(1, posted("https://api.twitter.com/1.1/statuses/update.json?status=Workout").size());

        tap(share, "Google Fit");
        waitFor(() -> sub(share, "Google Fit").startsWith("Shared "));
        assertTrue(history(w).stream().anyMatch(h -> h.getServiceId() == ShareViewModelProvider.GoogleFitId));

        tap(share, "Google+");
        Intent plus = nextStarted(share);
        assertTrue(plus.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        shadowOf(share).receiveResult(plus, Activity.RESULT_OK, null);
        // refresh() after the sign-in result makes the list read the share history again.
        share.refresh();
        waitFor(() -> sub(share, "Google+").startsWith("Shared "));

        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET);
        tap(share, "Facebook");
        Intent facebook = nextStarted(share);
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        assertTrue(String.valueOf(facebook.getExtras()).contains("redyappsredygymlog:complete"));
        Bundle post = new Bundle();
        post.putString("postId", "1");
        // The Facebook result carries a post id; afterwards the Facebook key holds "doenst matter"
        // and the four shares leave four history rows.
        shadowOf(share).receiveResult(facebook, Activity.RESULT_OK, NativeProtocol.createProtocolResultIntent(facebook, post, null));
        share.refresh();
        waitFor(() -> sub(share, "Facebook").startsWith("Shared "));
        assertEquals("doenst matter", prefs().getString("facebook key", ""));
        assertEquals(4, history(w).size());
    }

    @Test
    public void convertersBuildTheJsonOfAKnownWorkout() throws Exception {
        Workout w = workout();
        // An extra zero-weight set with non-ASCII name and note is inserted at index 2, which
        // moves the run to index 3.
        Set odd = set(exercise("Kråkesparken", 3), at(10, 18, 10), 5, 0);
        odd.setNote("Tøff");
        w.getSets().add(2, odd);
        WeightRepsConverter weights = new WeightRepsConverter(new WeightRepsStringsFactory(app).Create(), repos.createSettingRepository());

        JSONObject strength = new WorkoutToStrengthRunkeeperJsonConverter(weights, new SetsToExercisesAndSetsAggregator()).toJson(w, "Økt\t✓");
        assertEquals("Tue, 10 Mar 2026 18:00:00", strength.getString("start_time"));
        // Non-ASCII text is transliterated and other characters dropped: "Økt\t✓" becomes "Oekt",
        // and the name and note become "Kraakesparken" and "Toeff".
        assertEquals("Oekt", strength.getString("notes"));
        JSONArray exercises = strength.getJSONArray("exercises");
        assertEquals(2, exercises.length());
        JSONObject bench = exercises.getJSONObject(0), other = exercises.getJSONObject(1);
        // The order of the two exercises is not fixed, so they are swapped when the first is the
        // "Other" entry.
        if (bench.getString("primary_type").equals("Other")) {
            other = bench;
            bench = exercises.getJSONObject(1);
        }
        // Weights 20000 and 22500 come out as 20 and 22.5; an exercise the converter doesn't know
        // goes under "Other" with its own name as secondary_type.
        assertEquals("{\"primary_type\":\"Bench Press\",\"primary_muscle_group\":\"Chest\",\"sets\":[{\"weight\":20,\"repetitions\":10},{\"weight\":22.5,\"repetitions\":8}]}", bench.toString());
        assertEquals("{\"primary_type\":\"Other\",\"secondary_type\":\"Kraakesparken\",\"primary_muscle_group\":\"Arms\",\"sets\":[{\"weight\":0,\"repetitions\":5,\"notes\":\"Toeff\"}]}", other.toString());

        Workout timedOnly = new Workout();
        timedOnly.setDate(w.getDate());
        timedOnly.getSets().add(w.getSets().get(3));
        // A workout with only the timed run gives no strength JSON at all, only null.
        assertNull(new WorkoutToStrengthRunkeeperJsonConverter(weights, new SetsToExercisesAndSetsAggregator()).toJson(timedOnly, ""));

        Set run = w.getSets().get(3);
        Set run2 = set(run.getExercise(), at(10, 18, 40), 0, 0);
        run2.setDistance(1000000);
        run2.setTime(300);
        // Two runs add up to 600 + 300 = 900 seconds and 2500000 + 1000000 = 3500000 distance,
        // written as 3500, and start_time is the workout date.
        assertEquals("{\"start_time\":\"Tue, 10 Mar 2026 18:00:00\",\"type\":\"Running\",\"secondary_type\":\"Running\",\"duration\":900,\"total_distance\":3500}",
                new WorkoutToFitnessRunkeeperJsonConverter().toJson(run.getExercise(), Arrays.asList(run, run2), w.getDate()));

        Date completed = new DateTime(2026, 3, 10, 18, 30, DateTimeZone.UTC).toDate();
        // The given duration is passed through as is and completed_at is written in UTC to the
        // minute.
        assertEquals("{\"message\":\"Hi\",\"workout\":{\"activity_type\":\"fitness\",\"duration\":1800,\"completed_at\":\"2026-03-10T18:30Z\"}}",
                new WorkoutToDailymileJsonConverter().toJson(1800, completed, "Hi").toString());
    }

    @Test
    public void shareHistoryIsKeptPerServiceAndWorkoutDay() {
        Workout w = workout();
        prefs().edit().putString("runkeeper secret", "rk").putString("dailymile secret", "dm").commit();
        ShareHistoryOutcome outcome = new ShareHistoryOutcome(repos.createShareHistoryRepository());
        // Id 4 is recorded on the day before and id 1 on the workout day, so Runkeeper shows
        // shared while dailymile doesn't; id 2 is recorded early on the workout day.
        outcome.saveShareHistory(2, at(10, 7, 0));
        outcome.saveShareHistory(4, at(9, 18, 0));
        outcome.saveShareHistory(1, at(10, 18, 0));
        ShareActivity share = openShare(w);
        assertTrue(sub(share, "Runkeeper").startsWith("Shared "));
        assertEquals("Not shared", sub(share, "dailymile"));
        assertEquals("Not connected", sub(share, "Twitter"));

        tap(share, "Runkeeper");
        // Tapping a service already shared asks first and posts nothing until confirmed;
        // confirming posts the strength and fitness requests and adds a third history row.
        assertEquals("Already shared to Runkeeper", dialogTitle());
        assertTrue(posted("https://api.runkeeper.com").isEmpty());
        ok();
        waitFor(() -> history(w).size() == 3);
        assertEquals(2, posted("https://api.runkeeper.com").size());
    }

    @Test
    public void unconnectedOrFailedSharesRecordNothing() {
        Workout w = workout();
        ShareActivity share = openShare(w);
        tap(share, "dailymile");
        // An unconnected service only shows its connect dialog and sends no request.
        assertEquals("Connect to dailymile", dialogTitle());
        latestDialog().dismiss();
        assertTrue(requests.isEmpty());

        prefs().edit().putString("dailymile secret", "dm").commit();
        share.refresh();
        waitFor(() -> sub(share, "dailymile").equals("Not shared"));
        // Status 500 makes reading the answer fail: one post is recorded, no history is saved, no
        // toast appears and the connected dialog is shown again.
        status = 500;
        tap(share, "dailymile");
        waitFor(() -> latestDialog().isShowing() && dialogTitle().equals("Connected to dailymile"));
        assertEquals(1, posted("https://api.dailymile.com").size());
        assertTrue(history(w).isEmpty());
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
