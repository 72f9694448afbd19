/*
 * Main watch screen. It shows the routine received from the paired device as a pager of exercises,
 * or a no-routine view until one arrives, and shows a clock in ambient mode. The routine arrives
 * as WearBundle JSON, either as the launch extra from ListenerService or as a live message while
 * the Wearable client is connected between onStart and onStop. Live messages also drive the rest
 * timer, and edited set values come back from InputActivity through onActivityResult. The static
 * isRunning flag tells ListenerService whether it needs to launch this activity.
 */
package com.taldator.GymLogCore;

import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.support.wearable.view.GridViewPager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.MessageApi;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Wearable;
import com.google.gson.Gson;
import com.taldator.GymLogCore.Input.InputSelection;
import com.redyApps.redyGymLog.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public class MainActivity extends WearableActivity implements MessageApi.MessageListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    private View mClockContainer;
    private TextView mClockView;

    private GoogleApiClient mGoogleApiClient;

    private GridViewPager pager;
    private GridPagerAdapter adapter;

    private View noRoutine;
    private WearBundle wearBundle;

    /**
     * True from onStart to onStop.
     */
    public static boolean isRunning = false;

    /**
     * Extra keys shared with ListenerService, ActionListener and InputActivity; SET_EDITED is the
     * request code for the edit screen.
     */
    public static final String EKSTRA_MESSAGE = "eMessage";
    public static final String EKSTRA_MESSAGE_2 = "eMessage2";
    public static final String INPUT_RESULT = "inputResult";
    public static final int SET_EDITED = 352789;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setAmbientEnabled();

        Log.i(MainActivity.class.getName(), "onCreate");

        // The launch extra is parsed only on a fresh start. Gson returns null for a null string,
        // so a launch without the extra leaves wearBundle null.
        if (savedInstanceState == null) {
            String message = getIntent().getStringExtra(EKSTRA_MESSAGE);
            wearBundle = new Gson().fromJson(message, WearBundle.class);
        }

        mClockContainer = findViewById(R.id.clock_container);
        mClockView = findViewById(R.id.clock);

        noRoutine = findViewById(R.id.no_routine);
        pager = findViewById(R.id.pager);

        // Without a routine, only the no-routine view is visible; the pager and clock stay hidden.
        if (wearBundle == null) {
            pager.setVisibility(View.GONE);
            noRoutine.setVisibility(View.VISIBLE);
            mClockContainer.setVisibility(View.GONE);
        } else {
            pager.setVisibility(View.VISIBLE);
            noRoutine.setVisibility(View.GONE);
        }

        // Runs even without a routine, giving an adapter over an empty list that later WearBundle
        // messages can fill.
        setupPager();

        // Only built here. It connects in onStart, and the message listener is added once
        // onConnected fires.
        mGoogleApiClient = new GoogleApiClient.Builder( this )
                .addApi(Wearable.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener( this )
                .build();

        Log.i("test", "MainActivity created");
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.i(MainActivity.class.getName(), "onResume");

        // The set-logged confirmation screen pauses this activity. On return the pager jumps back
        // to column 0 of the same row.
        if (ActionListener.SET_JUST_LOGGED) {
            pager.setCurrentItem(pager.getCurrentItem().y, 0);
            ActionListener.SET_JUST_LOGGED = false;
        }

        updateDisplay();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The JSON result is turned back into an InputSelection, and its values are copied into
        // the exercise at the pager's current row.
        if (requestCode == SET_EDITED) {
            if (resultCode == RESULT_OK) {
                String result = data.getStringExtra(INPUT_RESULT);
                Log.i(MainActivity.class.getName(), "input result: " + result);
                InputSelection inputSelection = new Gson().fromJson(result, InputSelection.class);
                WearExercise wearExercise = getCurrentExercise();
                wearExercise.setLeftValue(inputSelection.getLeftValue());
                wearExercise.setWeight(inputSelection.getWeight());
                wearExercise.setHr(inputSelection.getHr());
                wearExercise.setMin(inputSelection.getMin());
                wearExercise.setSec(inputSelection.getSec());

                wearExercise.setRecentSetValue(inputSelection.getMetric());

                // this is probably excessive, but it does seem to update adapter list to reflect changes...
                adapter.setExercises(wearBundle.getExercises());
                adapter.notifyDataSetChanged();

                // update pager from adapter, handling layout change if set/action fragment removed/added
                pager.setCurrentItem(pager.getCurrentItem().y, 1);
            }
        }
    }

    /**
     * The pager's row index (y) is the exercise's position in the bundle list.
     */
    private WearExercise getCurrentExercise() {
        return wearBundle.getExercises().get(pager.getCurrentItem().y);
    }

    private void setupPager() {
        // The adapter and page listener are created once. Later routines replace the adapter's
        // list instead of building a new adapter.
        if (adapter == null) {

            // populate route
            List<WearExercise> exercises = new ArrayList<>();
            if (wearBundle != null)
                exercises = wearBundle.getExercises();

            WearUnitStrings unitStrings = new WearUnitStrings();
            if (wearBundle != null)
                unitStrings = wearBundle.getWearUnitStrings();

            adapter = new GridPagerAdapter(MainActivity.this, getFragmentManager(), exercises, unitStrings);
            pager.setAdapter(adapter);

            pager.setOnPageChangeListener(new GridViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int row, int column, float rowOffset, float columnOffset, int rowOffsetPx, int columnOffsetPx) {}

                @Override
                public void onPageSelected(int row, int column) {
                    // Stores the exercise id of the newly selected row, which the timer and log
                    // updates then use.
                    adapter.setCurrentExerciseId(row);
                }

                @Override
                public void onPageScrollStateChanged(int state) {}
            });
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i("MainActivity", "onStart");
        isRunning = true;
        // Connecting here pairs with the disconnect in onStop, so live messages arrive only while
        // the activity is started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        Log.i(MainActivity.class.getName(), "Message received. Path: " + messageEvent.getPath());
        String message = new String(messageEvent.getData());

        if (Objects.equals(messageEvent.getPath(), "WearBundle")) {

            pager.setVisibility(View.VISIBLE);
            noRoutine.setVisibility(View.GONE);

            wearBundle = new Gson().fromJson(message, WearBundle.class);

            // If the selected exercise is still in the new routine, its position is kept. For
            // example, id 7 moving from row 2 to row 0 gives getExercisePos 0, and the pager goes
            // to (0, current column). Otherwise the pager returns to (0, 0) and the adapter
            // selects the first exercise.
            if (wearBundle.exerciseIsInBundle(adapter.getCurrentExerciseId())) {
                // diff. in an edit to existing routine - try to preserve current page
                adapter.setExercises(wearBundle.getExercises());
                adapter.notifyDataSetChanged();
                adapter.setUnitStrings(wearBundle.getWearUnitStrings());

                int newPos = wearBundle.getExercisePos(adapter.getCurrentExerciseId());
                pager.setCurrentItem(newPos, pager.getCurrentItem().x);
            } else {
                pager.setCurrentItem(0, 0);
                adapter.setExercises(wearBundle.getExercises());
                adapter.setUnitStrings(wearBundle.getWearUnitStrings());
                adapter.resetAdapter();
                adapter.notifyDataSetChanged();
            }

            updateDisplay();
        } else
        if (Objects.equals(messageEvent.getPath(), "TimerTick")) {
            // The message text is shown as-is as the seconds left.
            adapter.updateTimerView(message);
        } else
        if (Objects.equals(messageEvent.getPath(), "TimerFinished")) {
            adapter.updateTimerFinished();
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Log.i(MainActivity.class.getName(), "Connected to Google Api Service");
        // Messages reach onMessageReceived only after this registration; onStop removes it.
        Wearable.MessageApi.addListener( mGoogleApiClient, this );
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.i(MainActivity.class.getName(), "Connection suspended");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.i(MainActivity.class.getName(), "Connection failed: " + connectionResult.getErrorMessage());
    }

    @Override
    public void onEnterAmbient(Bundle ambientDetails) {
        Log.i(MainActivity.class.getName(), "onEnterAmbient");
        super.onEnterAmbient(ambientDetails);
        updateDisplay();
    }

    @Override
    public void onUpdateAmbient() {
        super.onUpdateAmbient();
        updateDisplay();
    }

    @Override
    public void onExitAmbient() {
        updateDisplay();
        super.onExitAmbient();
    }

    /**
     * Only switches views once a routine exists. Ambient mode hides the pager and shows the
     * current time in the device's time format.
     */
    private void updateDisplay() {
        if (wearBundle != null) {
            if (isAmbient()) {
                mClockContainer.setVisibility(View.VISIBLE);
                pager.setVisibility(View.GONE);
                DateFormat dateFormat = android.text.format.DateFormat.getTimeFormat(this);
                String time = dateFormat.format(new Date());
                mClockView.setText(time);
            } else {
                mClockContainer.setVisibility(View.GONE);
                pager.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onStop() {

        // The listener is removed and the client disconnected only if the connection was made.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            Wearable.MessageApi.removeListener(mGoogleApiClient, this);
            mGoogleApiClient.disconnect();
        }

        isRunning = false;
        Log.i("MainActivity", "onStop");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Log.i("MainActivity", "onDestroy");
        super.onDestroy();
    }
}
