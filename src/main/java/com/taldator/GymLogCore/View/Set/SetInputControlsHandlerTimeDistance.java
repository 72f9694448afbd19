/*
 * Adapts the shared set-input controls to a timed distance entry: the time container is shown,
 * weight is hidden, and the left field holds a decimal distance whose unit label comes from the
 * distance converter for the exercise type given at construction.
 */
package com.taldator.GymLogCore.View.Set;

import android.text.InputType;
import android.view.View;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.Misc.DistanceConverter;

public class SetInputControlsHandlerTimeDistance extends SetInputControlsHandler
{
    private DistanceConverter distanceConverter;
    private Exercise.ExerciseType exerciseType;

    public SetInputControlsHandlerTimeDistance(View view,
                                               SetInputViewModelMapper setInputViewModelMapper,
                                               DistanceConverter distanceConverter,
                                               Exercise.ExerciseType exerciseType)
    {
        super(view, setInputViewModelMapper);

        this.distanceConverter = distanceConverter;
        this.exerciseType = exerciseType;
    }
    public void showHideControls() {
        timeContainer.setVisibility(View.VISIBLE);
        weight.setVisibility(View.GONE);
        weightUnit.setVisibility(View.GONE);
        // Uses the same converter call that the mapper uses for the left unit of distance view
        // models, so label and value agree when both get the same exercise type.
        leftUnit.setText(distanceConverter.getDistanceUnit(exerciseType));
    }

    public void setInputTypes() {
        // The decimal flag lets distances such as 5.25 be typed; the mapper writes them with a dot
        // separator to match.
        left.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
