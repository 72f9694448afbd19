/*
 * Shows one exercise page on the watch: its name, the most recent set value, today's set count and
 * a rest-timer readout. create packs the values as arguments, onCreateView finds the views, and
 * onViewCreated fills them, so the text setters need those two steps done first. GridPagerAdapter
 * calls updateTimerView, updateTimerFinished and setLogged on the page of the selected exercise.
 * Whether the timer is running is held in a static field, so every page shares it.
 */
package com.taldator.GymLogCore;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.redyApps.redyGymLog.R;

public class ExerciseFragment extends Fragment {

    private TextView vTitle;
    private TextView vMetric;
    private TextView timer, noSetsView;
    private int noSets;
    private View view;

    /**
     * The argument keys here must match those read back in onViewCreated.
     */
    public static ExerciseFragment create (String title, String metric, String setsString, int noSets) {
        ExerciseFragment fragment = new ExerciseFragment();
        Bundle args = new Bundle();
        args.putString("TITLE", title);
        args.putString("METRIC", metric);
        args.putString("SETS_STRING", setsString);
        args.putInt("SETS", noSets);
        fragment.setArguments(args);
        return fragment;
    }

    private String setsString;
    /**
     * Static, so a page created or resumed during a countdown still shows the timer row, even if
     * another page received the ticks.
     */
    private static boolean timerRunning = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_exercise, container, false);
        vTitle = view.findViewById(R.id.title);
        vMetric = view.findViewById(R.id.metric);
        timer = view.findViewById(R.id.timer);
        noSetsView = view.findViewById(R.id.noSets);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        vTitle.setText(getArguments().getString("TITLE"));
        vMetric.setText(getArguments().getString("METRIC"));
        setsString = getArguments().getString("SETS_STRING");
        noSets = getArguments().getInt("SETS");
        updateNoSets();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A page with at least one set today gets the accent background and shows its count; with
        // zero sets the count line is hidden.
        if (noSets > 0) {
            view.findViewById(R.id.main).setBackgroundColor(getActivity().getResources().getColor(R.color.accent_color));
            noSetsView.setVisibility(View.VISIBLE);
        } else {
            noSetsView.setVisibility(View.GONE);
        }

        if (timerRunning)
            timer.setVisibility(View.VISIBLE);
        else
            timer.setVisibility(View.GONE);
    }

    /**
     * Called on each timer tick. It marks the timer running so pages resumed later keep the
     * readout visible.
     */
    public void updateTimerView (String secsLeft) {
        timerRunning = true;
        timer.setVisibility(View.VISIBLE);
        timer.setText(secsLeft);
    }

    /**
     * Runs when the rest period ends: vibrates, then shows "GO!".
     */
    public void updateTimerFinished () {
        // Get instance of Vibrator from current Context
        Vibrator v = (Vibrator) getActivity().getSystemService(getActivity().VIBRATOR_SERVICE);

        // Start without a delay, then vibrate 400 ms and pause 300 ms, three times
        long[] pattern = {0, 400, 300, 400, 300, 400};

        // The '-1' parameter disables repetition in the pattern.
        v.vibrate(pattern, -1);

        timer.setText("GO!");
        // Cleared so that any page resumed afterwards hides the timer row.
        timerRunning = false;
    }

    /**
     * Counts one more logged set on screen; with noSets 2 and setsString "sets", the line reads "3
     * sets".
     */
    public void setLogged() {
        noSets++;
        updateNoSets();
    }

    private void updateNoSets() {
        noSetsView.setText(noSets + " " + setsString);
    }
}
