/*
 * Two-page input: reps first, then weight. init builds both lists and preselects rows from the
 * exercise. getNext advances a page cursor, which onValueSelected uses to route each choice to the
 * left value or to the weight. After the weight page, getInputSelection joins the two choices into
 * a metric.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

import com.taldator.GymLogCore.ListFragment;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class RepsWeightInput implements IInput
{
    private WearExercise wearExercise;

    private InputListCreator inputListCreator;
    private ListFragment repsFragment;
    private ListFragment weightFragment;

    private InputSelection inputSelection;
    private WearUnitStrings wearUnitStrings;

    private int currentInputPage;

    public RepsWeightInput(InputListCreator inputListCreator, WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        this.inputListCreator = inputListCreator;
        this.wearUnitStrings = wearUnitStrings;
        this.wearExercise = wearExercise;
    }

    @Override
    public void init()
    {
        float weight = wearExercise.getWeightFloat();
        // The weight list runs from 0.0 to 399.5 in 0.5 steps, so a weight of 62.5 maps to index
        // 125. The cast truncates, so 62.7 also lands on 62.5.
        float weightIndex = weight / 0.5f;

        int index = wearExercise.getLeftValueInt() - 1;
        if (index < 0) index = 0;

        repsFragment = ListFragment.create(
                inputListCreator.createInputList(1, 75, 1, true),
                wearUnitStrings.getRepsUnit(),
                index);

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
                currentInputPage == 0 ? repsFragment :
                currentInputPage == 1 ? weightFragment :
                null;
    }

    @Override
    public void onValueSelected(String value)
    {
        if (currentInputPage == 0)
            inputSelection.setLeftValue(value);

        if (currentInputPage == 1)
            inputSelection.setWeight(value);
    }

    @Override
    public boolean moreFragmentsToShow()
    {
        // True only while the reps page is current; once the weight is chosen on page 1, the
        // selection is returned.
        return currentInputPage < 1;
    }

    @Override
    public InputSelection getInputSelection()
    {
        // Gives, for example, 8 x 62.5 followed directly by the weight unit, with no space before
        // the unit, unlike the reps metric.
        inputSelection.setMetric(inputSelection.getLeftValue()+ " x " + inputSelection.getWeight() + wearUnitStrings.getWeightUnit());
        return inputSelection;
    }
}
