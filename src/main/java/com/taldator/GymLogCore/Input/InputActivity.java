/*
 * Collects one set's values on a watch, page by page. onCreate decodes the unit labels and the
 * exercise from intent JSON. It then builds the matching IInput through InputFactory and shows its
 * first page. Each row choice reaches onRowClicked, which passes the value to the input. It then
 * either replaces the shown fragment with the next page, or returns the finished selection as JSON
 * and closes.
 */
package com.taldator.GymLogCore.Input;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.support.wearable.activity.WearableActivity;
import android.util.Log;

import com.google.gson.Gson;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;
import com.redyApps.redyGymLog.R;

public class InputActivity extends WearableActivity
{
    private IInput input;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_input);
        setAmbientEnabled();

        WearUnitStrings wearUnitStrings = null;
        WearExercise wearExercise = null;

        // Both JSON payloads are read from the intent, which a recreated activity gets again; the
        // input then starts over at page 0.
        Intent intent = getIntent();
        // The extra keyed eMessage holds the unit labels and eMessage2 holds the exercise, both as
        // Gson JSON.
        String wearUnitStringsJson = intent.getStringExtra("eMessage");
        String wearExerciseJson = intent.getStringExtra("eMessage2");

        wearUnitStrings = new Gson().fromJson(wearUnitStringsJson, WearUnitStrings.class);
        wearExercise = new Gson().fromJson(wearExerciseJson, WearExercise.class);

        //todo inject
        input = new InputFactory().create(wearUnitStrings, wearExercise);
        showNextFragment();
    }

    /**
     * The value is stored for the current page before moreFragmentsToShow checks whether a later
     * page exists.
     */
    public void onRowClicked(String value)
    {
        input.onValueSelected(value);

        if (input.moreFragmentsToShow())
        {
            showNextFragment();
        } else
        {
            InputSelection inputSelection = input.getInputSelection();

            String json = new Gson().toJson(inputSelection);

            Log.i(InputActivity.class.getName(), "selected input: " + json);

            Intent resultIntent = new Intent();
            // The caller reads the selection back as JSON from the inputResult extra.
            resultIntent.putExtra("inputResult", json);
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void showNextFragment()
    {
        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction trans = fragmentManager.beginTransaction();
        // Each page replaces the previous one without a back-stack entry, so Back does not return
        // to an earlier page. This method runs only while pages remain, so getNext never yields
        // its null case here.
        trans.replace(R.id.container, input.getNext());
        trans.commit();
    }
}
