/*
 * Shows a dialog for setting an exercise's rest timer and applies the choice. execute builds the
 * dialog, prefilled with the exercise's stored seconds. The positive button passes the typed text
 * to enableTimer, which saves only a positive integer. The negative button calls disableTimer,
 * which saves the disabled flag. After either path, the caller's timer button and countdown view
 * swap visibility.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.taldator.GymLogCore.DomainModel.Exercise;
import com.taldator.GymLogCore.DomainModel.Repositories.IExerciseRepository;
import com.taldator.GymLogCore.SetActivity;
import com.redyApps.redyGymLog.R;

public class TimerClickedCommand {
    private SetActivity setActivity;
    private IExerciseRepository exerciseRepository;

    public TimerClickedCommand(SetActivity setActivity, IExerciseRepository exerciseRepository){
        this.setActivity = setActivity;
        this.exerciseRepository = exerciseRepository;
    }

    /**
     * After enabling, timerText is shown and timerButton is hidden; after disabling, the reverse.
     */
    public void execute(final Exercise exercise, final View timerButton, final View timerText){
        final AlertDialog.Builder alert = new AlertDialog.Builder(setActivity, R.style.AppCompatAlertDialogStyle);
        alert.setTitle(setActivity.getString(R.string.rest_timer_for) + " " + exercise.getName());

        LayoutInflater inflater = setActivity.getLayoutInflater();
        View timerView = inflater.inflate(R.layout.dialog_timer, null);
        final EditText input = timerView.findViewById(R.id.edit_timer);

        // Gives focus to the enclosing layout instead of the number field.
        timerView.findViewById(R.id.timer_focus_layout).requestFocus();

        // A stored value below 1, such as 0 for an exercise never timed, prefills 90 seconds. A
        // positive value such as 120 is shown as "120".
        if(exercise.getTimerSecs() < 1){
            input.setText("90");
        }else{
            String secs = String.valueOf(exercise.getTimerSecs());
            input.setText(secs);
        }

        alert.setView(timerView);

        alert.setPositiveButton(setActivity.getString(R.string.enable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                enableTimer(input.getText().toString(), exercise);
                // The views are switched only when the exercise has a timer; rejected input on an
                // exercise without one leaves them as they were.
                if (exercise.isTimerEnabled()) {
                    timerButton.setVisibility(View.GONE);
                    timerText.setVisibility(View.VISIBLE);
                }
            }
        });

        alert.setNegativeButton(setActivity.getString(R.string.disable), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                disableTimer(exercise);

                // hide keyboard
                InputMethodManager imm = (InputMethodManager)setActivity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);

                timerButton.setVisibility(View.VISIBLE);
                timerText.setVisibility(View.GONE);
            }
        });
        alert.show();
    }

    /**
     * Invalidating the options menu makes the activity rebuild it for the timer-off state. The
     * stored seconds are kept, so reopening the dialog prefills them.
     */
    private void disableTimer(Exercise exercise) {
        setActivity.timerDiabled();
        exercise.setTimerEnabled(false);
        exerciseRepository.save(exercise);
        setActivity.invalidateOptionsMenu();
    }

    /**
     * Text "45" enables a 45-second timer and hands the original text to the activity's button.
     * "0", "-5", "abc" or empty text fail the check and change nothing.
     */
    private void enableTimer(String inputSecs, Exercise exercise) {
        boolean isInt = true;
        int secs = 0;
        try{
            secs = Integer.parseInt(inputSecs);
        }catch (NumberFormatException e){
            isInt = false;
        }

        if(isInt && secs > 0) {
            exercise.setTimerEnabled(true);
            exercise.setTimerSecs(secs);
            exerciseRepository.save(exercise);
            setActivity.updateTimerButton(inputSecs);
        }
    }
}
