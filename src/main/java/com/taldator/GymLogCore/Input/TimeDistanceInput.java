/*
 * Four-page input for exercises timed over a distance: hours, minutes, seconds, then distance.
 * init builds each list preselected from the exercise. It chooses the distance list by type: short
 * units in steps of 50, or long units in tenths. A page cursor advanced by getNext tells
 * onValueSelected which field to fill. getInputSelection formats the time and puts the distance
 * and its unit in front of it to form the metric.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

import com.taldator.GymLogCore.ListFragment;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class TimeDistanceInput implements IInput
{
    private InputListCreator inputListCreator;
    private WearExercise wearExercise;

    private InputSelection inputSelection;
    private WearUnitStrings wearUnitStrings;

    private ListFragment hourFragment;
    private ListFragment minuteFragment;
    private ListFragment secFragment;
    private ListFragment distanceFragment;

    private int currentInputPage;

    public TimeDistanceInput(InputListCreator inputListCreator, WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        this.inputListCreator = inputListCreator;
        this.wearUnitStrings = wearUnitStrings;
        this.wearExercise = wearExercise;
    }

    @Override
    public void init()
    {
        // Hours offer 0 to 11, and minutes and seconds 0 to 59. Each list starts at 0, so the
        // exercise's stored time is used directly as the row index.
        hourFragment = ListFragment.create(
                inputListCreator.createInputList(0, 12, 1, true),
                wearUnitStrings.getHrUnit(),
                wearExercise.getHrInt());

        minuteFragment = ListFragment.create(
                inputListCreator.createInputList(0, 60, 1, true),
                wearUnitStrings.getMinUnit(),
                wearExercise.getMinInt());

        secFragment = ListFragment.create(
                inputListCreator.createInputList(0, 60, 1, true),
                wearUnitStrings.getSecUnit(),
                wearExercise.getSecInt());

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceShort)
        {
            // The short list holds 0 to 249950 in steps of 50, so a stored 400 maps to index 8.
            // Integer division rounds down, so 420 also lands on 400. leftValue must parse as an
            // integer here.
            int index = wearExercise.getLeftValueInt() / 50;

            distanceFragment = ListFragment.create(
                    inputListCreator.createInputList(0, 5000, 50, true),
                    wearUnitStrings.getDistanceUnitShort(),
                    index);
        } else
        {
            if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceLong)
            {
                // The long list covers 0.0 to 9.9 in steps of 0.1, so 5.2 maps to index 52.
                float distance = wearExercise.getLeftValueFloat();
                // Math.round absorbs float error in the quotient, which a plain cast could
                // truncate one row low.
                int index = Math.round(distance / 0.1f);

                distanceFragment = ListFragment.create(
                        inputListCreator.createInputList(0, 100, 0.1f, false),
                        wearUnitStrings.getDistanceUnitLong(),
                        index);
            } else
            {
                // Only the two distance types are accepted; any other type stops init with a
                // RuntimeException.
                throw new RuntimeException("Illegal exercise type: " + wearExercise.getExerciseType());
            }
        }

        currentInputPage = -1;
        inputSelection = new InputSelection();
    }

    @Override
    public Fragment getNext()
    {
        currentInputPage++;

        return
                currentInputPage == 0 ? hourFragment :
                currentInputPage == 1 ? minuteFragment :
                currentInputPage == 2 ? secFragment :
                currentInputPage == 3 ? distanceFragment :
                null;
    }

    @Override
    public void onValueSelected(String value)
    {
        if (currentInputPage == 0)
            inputSelection.setHr(value);

        if (currentInputPage == 1)
            inputSelection.setMin(value);

        if (currentInputPage == 2)
            inputSelection.setSec(value);

        // The distance is stored as the left value.
        if (currentInputPage == 3)
            inputSelection.setLeftValue(value);
    }


    @Override
    public boolean moreFragmentsToShow()
    {
        // Pages run from 0 to 3, so input ends after the distance choice on page 3.
        return currentInputPage < 3;
    }

    @Override
    public InputSelection getInputSelection()
    {
        String metric;

        // h m s
        if (inputSelection.getHrInt() > 0)
        {
            metric = String.format("%02d:%02d:%02d", inputSelection.getHrInt(), inputSelection.getMinInt(), inputSelection.getSecInt());
        } else
        {
            //m:s
            metric = String.format("%02d:%02d", inputSelection.getMinInt(), inputSelection.getSecInt());
        }

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceShort)
        {
            // The distance and its unit come first, then a dash and the time, for example 400, the
            // short unit, then - 05:09.
            metric = inputSelection.getLeftValue() + " " + wearUnitStrings.getDistanceUnitShort() + " - " + metric;
        } else if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceLong)
        {
            metric = inputSelection.getLeftValue() + " " + wearUnitStrings.getDistanceUnitLong() + " - " + metric;
        } else
        {
            throw new RuntimeException("Illegal exercise type: " + wearExercise.getExerciseType());
        }

        inputSelection.setMetric(metric);

        return inputSelection;
    }


}
