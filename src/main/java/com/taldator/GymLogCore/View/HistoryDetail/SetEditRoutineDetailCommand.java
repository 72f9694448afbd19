/*
 * Opens the set screen in edit mode when a set is clicked, passing the exercise id, the set and an
 * edit-mode flag, and waits for a result.
 */
package com.taldator.GymLogCore.View.HistoryDetail;

import android.app.Activity;
import android.content.Intent;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.SetActivity;
import com.taldator.GymLogCore.View.Set.ISetClickedCommand;

public class SetEditRoutineDetailCommand implements ISetClickedCommand{

    public static int SET_EDITED = 3;

    private final int exerciseId;
    private Set set;
    private final Activity context;

    public SetEditRoutineDetailCommand(int exerciseId, Set set, Activity context){
        this.exerciseId = exerciseId;
        this.set = set;
        this.context = context;
    }

    @Override
    public void execute(Set setClicked, int posClicked) {
        // All extras come from the values given to the constructor; the clicked set and position
        // are not used.
        Intent i = new Intent(context, SetActivity.class);
        i.putExtra("TRÅLÅLÅ", exerciseId);
        i.putExtra("set_id", set);
        i.putExtra("EditMode", 1);

        // SET_EDITED (3) is the request code that the calling activity's onActivityResult receives
        // for this launch.
        context.startActivityForResult(i, SET_EDITED);
    }
}
