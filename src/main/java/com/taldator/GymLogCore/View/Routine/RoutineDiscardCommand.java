/*
 * Leaves routine reorder mode without saving. It clears the fragment's drag flag, shows the bottom
 * bar again and requests a refresh. Unlike the done command, it never calls saveOrder.
 */
package com.taldator.GymLogCore.View.Routine;

import com.taldator.GymLogCore.View.ICommand;
import com.taldator.GymLogCore.View.RoutineFragment;

public class RoutineDiscardCommand implements ICommand{

    private RoutineFragment routineFragment;

    public RoutineDiscardCommand(RoutineFragment routineFragment){
        this.routineFragment = routineFragment;
    }

    @Override
    public void execute() {

        routineFragment.inDragMode = false;
        routineFragment.setBottomPullUpBarVisible();
        routineFragment.refreshAsync();
    }
}
