package com.taldator.GymLogCore.View.Set;

import android.widget.Toast;

import com.taldator.GymLogCore.DomainModel.Set;
import com.taldator.GymLogCore.View.EditSetFragment;
import com.taldator.GymLogCore.View.ICommandResult;
import com.redyApps.redyGymLog.R;

import org.joda.time.DateTime;

/**
 * Checks the edited date-time before saving. Returns true only when the set was saved.
 */
public class SetEditDoneCommand implements ICommandResult
{
    private EditSetFragment editSetFragment;
    private SetSaveCommand setSaveCommand;
    private Set set;

    public SetEditDoneCommand(EditSetFragment setFragment, SetSaveCommand setSaveCommand, Set set)
    {
        editSetFragment = setFragment;
        this.setSaveCommand = setSaveCommand;
        this.set = set;
    }

    @Override
    public boolean execute()
    {
        boolean saved = false;

        // Get the new date time set on the edit set fragment
        DateTime dateTime = editSetFragment.getDateTime();

        // The check is against the device's current time. A time exactly equal to now passes,
        // because isAfter is strict.
        if(dateTime.isAfter(new DateTime()))
        {
            // If the time is after the current time, show an error, this is not allowed
            Toast.makeText(editSetFragment.getActivity(), editSetFragment.getText(R.string.time_not_future), Toast.LENGTH_SHORT).show();
        }
        else
        {
            // Save the set with the new date time
            setSaveCommand.update(set, dateTime);
            saved = true;
        }

        return saved;
    }
}
