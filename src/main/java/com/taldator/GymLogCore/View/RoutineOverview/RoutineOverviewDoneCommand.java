/*
 * Finishes reordering on the routine overview: it leaves drag mode, saves the new order, redraws
 * the list and refreshes the drawer, in that sequence.
 */
package com.taldator.GymLogCore.View.RoutineOverview;

import com.taldator.GymLogCore.View.ICommandResult;
import com.taldator.GymLogCore.View.RoutineOverviewFragment;

public class RoutineOverviewDoneCommand implements ICommandResult {
    private RoutineOverviewFragment fragment;

    public RoutineOverviewDoneCommand(RoutineOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean execute() {
        fragment.setInDragMode(false);
        fragment.saveOrder();
        fragment.updateListView();
        fragment.refreshDrawer();
        // Always reports success, since none of the steps above can signal a failure here.
        return true;
    }
}
