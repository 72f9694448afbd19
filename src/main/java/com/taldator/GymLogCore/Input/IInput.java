/*
 * Steps a paged list input: one fragment per page, then one combined selection.
 */
package com.taldator.GymLogCore.Input;

import android.app.Fragment;

public interface IInput
{
    void init();
    Fragment getNext();
    void onValueSelected(String value);
    boolean moreFragmentsToShow();
    InputSelection getInputSelection();
}
