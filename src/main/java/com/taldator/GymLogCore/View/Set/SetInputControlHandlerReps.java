/*
 * Adapts the shared set-input controls to a repetitions-only entry, hiding the time and weight
 * inputs and showing the left field with its unit label.
 */
package com.taldator.GymLogCore.View.Set;

import android.text.InputType;
import android.view.View;

public class SetInputControlHandlerReps extends SetInputControlsHandler
{

    public SetInputControlHandlerReps(View view, SetInputViewModelMapper setInputViewModelMapper)
    {
        super(view, setInputViewModelMapper);
    }

    public void showHideControls() {
        timeContainer.setVisibility(View.GONE);
        weight.setVisibility(View.GONE);
        weightUnit.setVisibility(View.GONE);
        left.setVisibility(View.VISIBLE);
        leftUnit.setVisibility(View.VISIBLE);
    }

    public void setInputTypes() {
        // A plain number class without the decimal flag, so the left field takes whole repetition
        // counts.
        left.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
