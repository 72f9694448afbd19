/*
 * Maps the exercise type to the IInput that asks for that type's values. It runs init before
 * returning the input, so callers can call getNext at once.
 */
package com.taldator.GymLogCore.Input;

import com.taldator.GymLogCore.WearExercise;
import com.taldator.GymLogCore.WearUnitStrings;

public class InputFactory
{
    IInput create(WearUnitStrings wearUnitStrings, WearExercise wearExercise)
    {
        IInput input = null;

        //todo inject
        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.Reps)
        {
            input = new RepsInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.RepsWeight){
            input = new RepsWeightInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.Time)
        {
            input = new TimeInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        // Both distance types share TimeDistanceInput, which reads the type again in init to
        // choose the short or long distance list.
        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceLong)
        {
            input = new TimeDistanceInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeDistanceShort)
        {
            input = new TimeDistanceInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        if (wearExercise.getExerciseType() == WearExercise.ExerciseType.TimeWeight)
        {
            input = new TimeWeightInput(new InputListCreator(), wearUnitStrings, wearExercise);
        }

        // init must run before getNext, since it builds the page fragments and sets the page
        // cursor to -1.
        input.init();

        return input;
    }
}
