/*
 * Three-page input for a plain duration: hours, then minutes, then seconds. init builds each list
 * preselected at the exercise's stored time. getNext advances a page cursor, and onValueSelected
 * stores the choice for whichever page is current. After the seconds page, getInputSelection
 * formats the three parts as the metric.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

import com.taldator.GymLogCore.ListFragment;
import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class TimeInput implements IInput
{
    private InputListCreator inputListCreator;

    private WearExercise wearExercise;
    private InputSelection inputSelection;
    private WearUnitStrings wearUnitStrings;

    private ListFragment hourFragment;
    private ListFragment minuteFragment;
    private ListFragment secFragment;

    private int currentInputPage;

    public TimeInput(InputListCreator inputListCreator, WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        this.inputListCreator = inputListCreator;
        this.wearUnitStrings = wearUnitStrings;
        this.wearExercise = wearExercise;
    }

    @Override
    public void init()
    {
        // Each list starts at 0, so the stored hour, minute and second serve directly as row
        // indexes; hours stop at 11.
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

        // The cursor starts at -1 because getNext increments before choosing, so the first call
        // yields the hour page.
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
    }


    @Override
    public boolean moreFragmentsToShow()
    {
        // False once the seconds page (2) is current, which ends input after the third choice.
        return currentInputPage < 2;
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

        inputSelection.setMetric(metric);

        return inputSelection;
    }
}
