package com.taldator.GymLogCore.Input;

import java.util.ArrayList;

public class InputListCreator
{
    /**
     * count is the number of entries, not the top value. Entry i is min + i * increment, so (1, 75,
     * 1) gives 1 to 75 and (0, 800, 0.5) gives 0.0 to 399.5.
     */
    public ArrayList<String> createInputList(int min, int count, float increment, boolean asInt)
    {
        ArrayList<String> result = new ArrayList<>();

        for (int i = 0; i < count; i++)
        {
            float value = min + (i * increment);

            if (asInt)
            {
                int iValue = (int) value;
                result.add(String.valueOf(iValue));
            } else
            {
                // Non-integer lists get one decimal place, so i = 5 with increment 0.5 gives
                // "2.5".
                result.add(String.format("%.1f", value));
            }
        }

        return result;
    }
}
