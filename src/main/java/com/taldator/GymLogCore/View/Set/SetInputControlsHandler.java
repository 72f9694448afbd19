/*
 * Holds the input widgets of a set entry form and fills them from a set; subclasses decide which
 * widgets are visible and which keyboard the left field uses. The constructor looks each widget up
 * by id in the given view, and setControlValuesFromSet then copies the strings built by the mapper
 * into them, so the view must contain all of those ids.
 */
package com.taldator.GymLogCore.View.Set;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

public abstract class SetInputControlsHandler
{
    protected EditText left;
    protected EditText weight;
    protected EditText hr;
    protected EditText min;
    protected EditText sec;
    protected TextView leftUnit;
    protected TextView weightUnit;
    private SetInputViewModelMapper setInputViewModelMapper;
    protected LinearLayout timeContainer;
    protected View sep1;
    protected View sep2;

    public SetInputControlsHandler(View view, SetInputViewModelMapper setInputViewModelMapper)
    {
        this.setInputViewModelMapper = setInputViewModelMapper;

        // With a null view every widget field stays null, and the other methods dereference them,
        // so they need a handler built from a real view.
        if(view != null)
        {
            left = view.findViewById(R.id.edit_left);
            hr = view.findViewById(R.id.edit_hr);
            min = view.findViewById(R.id.edit_min);
            sec = view.findViewById(R.id.edit_sec);
            sep1 = view.findViewById(R.id.text_sep_1);
            sep2 = view.findViewById(R.id.text_sep_2);
            weight = view.findViewById(R.id.edit_weight);
            timeContainer = view.findViewById(R.id.time_container);

            leftUnit = view.findViewById(R.id.left_unit);
            weightUnit = view.findViewById(R.id.weight_unit);
        }
    }

    // Sets the values on the edit views based on the specified set
    public void setControlValuesFromSet(Set set)
    {
        SetInputViewModel setInputViewModel = setInputViewModelMapper.toViewModel(set);
        left.setText(setInputViewModel.getLeftValue());
        hr.setText(setInputViewModel.getHr());
        min.setText(setInputViewModel.getMin());
        sec.setText(setInputViewModel.getSec());
        weight.setText(setInputViewModel.getWeight());
        // Only the weight unit label gets text here; the left unit label is filled by the distance
        // and weight-time subclasses in showHideControls.
        weightUnit.setText(setInputViewModel.getWeightUnit());
    }

    /**
     * Per-type hooks: one picks the visible widgets, the other sets the left field's keyboard;
     * this class never calls them itself.
     */
    public abstract void showHideControls();
    public abstract void setInputTypes();
}
