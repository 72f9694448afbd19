/*
 * Four-page input for timed exercises with a weight: hours, minutes, seconds, then weight. For
 * this type the weight lives in the exercise's left value, not its weight field, both when
 * preselecting and when storing the choice. getNext advances a page cursor, which onValueSelected
 * reads to route each choice. getInputSelection builds a metric from the weight, its unit and the
 * time.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

import com.taldator.GymLogCore.ListFragment;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class TimeWeightInput implements IInput
{
    private InputListCreator inputListCreator;

    private WearExercise wearExercise;
    private InputSelection inputSelection;
    private WearUnitStrings wearUnitStrings;

    private ListFragment hourFragment;
    private ListFragment minuteFragment;
    private ListFragment secFragment;
    private ListFragment weightFragment;

    private int currentInputPage;

    public TimeWeightInput(InputListCreator inputListCreator, WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        this.inputListCreator = inputListCreator;
        this.wearUnitStrings = wearUnitStrings;
        this.wearExercise = wearExercise;
    }

    @Override
    public void init()
    {
        // Hours run from 0 to 11, and minutes and seconds from 0 to 59. Each list is preselected
        // with the exercise's stored value used as the row index.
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

        // This uses the same 0.0 to 399.5 list in 0.5 steps as the reps-weight input, so 20 maps
        // to index 40. The cast truncates, so 20.3 also lands on row 40.
        float weight = wearExercise.getLeftValueFloat();
        float weightIndex = weight / 0.5f;

        weightFragment = ListFragment.create(
                inputListCreator.createInputList(0, 800, 0.5f, false),
                wearUnitStrings.getWeightUnit(),
                (int)weightIndex);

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
                currentInputPage == 3 ? weightFragment :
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

        // The weight goes into the left value, matching where init read it from.
        if (currentInputPage == 3)
            inputSelection.setLeftValue(value);
    }


    @Override
    public boolean moreFragmentsToShow()
    {
        // Input ends after the weight choice on page 3.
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

        // The weight and its unit come first, then a dash and the time, for example 20.0, the
        // weight unit, then - 01:30.
        metric = inputSelection.getLeftValue() + " " + wearUnitStrings.getWeightUnit() + " - " + metric;

        inputSelection.setMetric(metric);
        return inputSelection;
    }
}
