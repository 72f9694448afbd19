/*
 * Leaves the routine overview's drag mode without saving the order, then redraws the fragment's
 * list; unlike the done command it never calls saveOrder.
 */
package com.taldator.GymLogCore.View.RoutineOverview;

import com.taldator.GymLogCore.View.ICommand;
import com.taldator.GymLogCore.View.RoutineOverviewFragment;

public class RoutineOverviewDiscardCommand implements ICommand {
    private RoutineOverviewFragment fragment;

    public RoutineOverviewDiscardCommand(RoutineOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        fragment.setInDragMode(false);
        fragment.updateListView();
    }
}
