/*
 * Adapts the shared set-input controls to a weight held for a time: the time container is shown,
 * the weight field is hidden, and the weight goes into the left field, labelled with the
 * converter's current unit.
 */
package com.taldator.GymLogCore.View.Set;

import android.text.InputType;
import android.view.View;

import com.taldator.GymLogCore.Misc.WeightRepsConverter;

public class SetInputControlsHandlerWeightTime extends SetInputControlsHandler
{
    private WeightRepsConverter weightRepsConverter;

    public SetInputControlsHandlerWeightTime(View view, SetInputViewModelMapper setInputViewModelMapper,
                                             WeightRepsConverter weightRepsConverter)
    {
        super(view, setInputViewModelMapper);
        this.weightRepsConverter = weightRepsConverter;
    }

    public void showHideControls() {
        timeContainer.setVisibility(View.VISIBLE);
        weight.setVisibility(View.GONE);
        weightUnit.setVisibility(View.GONE);
        leftUnit.setText(weightRepsConverter.getCurrentUnit());
    }

    public void setInputTypes() {
        // The decimal flag allows fractional weights, which the mapper writes with a dot.
        left.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }
}
