/*
 * Reps-only input with a single page: a list of 1 to 75 reps, preselected at the exercise's last
 * reps value. The one choice is stored as the left value. getInputSelection turns it into a metric
 * of the count followed by the reps label.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

import com.taldator.GymLogCore.ListFragment;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class RepsInput implements IInput
{
    private InputListCreator inputListCreator;

    private InputSelection inputSelection;
    private WearUnitStrings wearUnitStrings;
    private WearExercise wearExercise;

    private ListFragment repsFragment;
    private int currentInputPage;

    public RepsInput(InputListCreator inputListCreator, WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        this.inputListCreator = inputListCreator;
        this.wearUnitStrings = wearUnitStrings;
        this.wearExercise = wearExercise;
    }

    @Override
    public void init()
    {
        // The list starts at 1, so a reps value of 8 sits at index 7; a value of 0 or less is
        // clamped to the first row.
        int index = wearExercise.getLeftValueInt() - 1;
        if (index < 0) index = 0;

        repsFragment = ListFragment.create(
                inputListCreator.createInputList(1, 75, 1, true),
                wearUnitStrings.getRepsUnit(),
                index);
        // Starts at -1 so that the first getNext moves to page 0.
        currentInputPage = -1;
        inputSelection = new InputSelection();
    }

    @Override
    public Fragment getNext()
    {
        currentInputPage++;

        return
                currentInputPage == 0 ? repsFragment :
                        null;
    }

    @Override
    public void onValueSelected(String value)
    {
        if (currentInputPage == 0)
            inputSelection.setLeftValue(value);
    }

    @Override
    public boolean moreFragmentsToShow()
    {
        // Only one page exists, so the first choice always ends input.
        return false;
    }

    @Override
    public InputSelection getInputSelection()
    {
        inputSelection.setMetric(inputSelection.getLeftValue()+ " " + wearUnitStrings.getRepsUnit());
        return inputSelection;
    }
}
