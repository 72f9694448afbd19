/*
 * Finishes routine reorder mode. It clears the fragment's drag flag, saves the order, shows the
 * bottom bar and requests a refresh, always returning true.
 */
package com.taldator.GymLogCore.View.Routine;

import com.taldator.GymLogCore.View.ICommandResult;
import com.taldator.GymLogCore.View.RoutineFragment;

public class RoutineDoneCommand implements ICommandResult{

    private RoutineFragment routineFragment;

    public RoutineDoneCommand(RoutineFragment routineFragment){
        this.routineFragment = routineFragment;
    }

    @Override
    public boolean execute() {
        routineFragment.inDragMode = false;
        // The order is saved before the refresh is requested.
        routineFragment.saveOrder();
        routineFragment.setBottomPullUpBarVisible();
        routineFragment.refreshAsync();

        return true;
    }
}
