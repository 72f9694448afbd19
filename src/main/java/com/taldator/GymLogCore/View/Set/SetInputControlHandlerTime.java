/*
 * Adapts the shared set-input controls to a time-only entry: only the hours, minutes and seconds
 * container stays visible, and weight, left value and both unit labels are hidden.
 */
package com.taldator.GymLogCore.View.Set;

import android.view.View;

public class SetInputControlHandlerTime extends SetInputControlsHandler
{
    public SetInputControlHandlerTime(View view, SetInputViewModelMapper setInputViewModelMapper)
    {
        super(view, setInputViewModelMapper);
    }

    @Override
    public void showHideControls() {
        timeContainer.setVisibility(View.VISIBLE);
        weight.setVisibility(View.GONE);
        weightUnit.setVisibility(View.GONE);
        left.setVisibility(View.GONE);
        leftUnit.setVisibility(View.GONE);
    }

    /**
     * Nothing to configure, since the left field is hidden for time-only sets.
     */
    @Override
    public void setInputTypes() {

    }
}
