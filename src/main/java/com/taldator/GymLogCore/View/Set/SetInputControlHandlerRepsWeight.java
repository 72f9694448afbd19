/*
 * Adapts the shared set-input controls to repetitions plus weight: the time container is hidden
 * while the weight field and its unit label are shown.
 */
package com.taldator.GymLogCore.View.Set;

import android.text.InputType;
import android.view.View;

public class SetInputControlHandlerRepsWeight extends SetInputControlsHandler
{

    public SetInputControlHandlerRepsWeight(View view, SetInputViewModelMapper setInputViewModelMapper)
    {
        super(view, setInputViewModelMapper);
    }

    /**
     * The left field and its unit label are not touched here, so they keep whatever visibility
     * they already have.
     */
    public void showHideControls() {
        timeContainer.setVisibility(View.GONE);
        weight.setVisibility(View.VISIBLE);
        weightUnit.setVisibility(View.VISIBLE);
    }

    public void setInputTypes() {
        left.setInputType(InputType.TYPE_CLASS_NUMBER);
    }
}
