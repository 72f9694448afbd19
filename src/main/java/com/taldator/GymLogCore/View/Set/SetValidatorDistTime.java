/*
 * Accepts timed set input only when its hours, minutes and seconds add up to at least one second,
 * and shows a short toast otherwise.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.widget.Toast;

import com.taldator.GymLogCore.Misc.TimePeriod;
import com.redyApps.redyGymLog.R;

public class SetValidatorDistTime implements ISetValidator {

    private Context context;
    private TimePeriod timePeriod;
    public SetValidatorDistTime(Context context, TimePeriod timePeriod){
        this.context = context;
        this.timePeriod = timePeriod;
    }

    @Override
    public boolean validate(String left, String weight, String hr, String min, String sec) {
        boolean valid = true;
        // left and weight are ignored. With 0 h 0 min 0 s the sum is 0, which is below 1, so
        // validation fails.
        int sumSeconds = timePeriod.toSeconds(hr, min, sec);
        if (sumSeconds < 1) {
            Toast.makeText(context,
                    context.getString(R.string.validate_error_time),
                    Toast.LENGTH_SHORT).show();
            valid = false;
        }
        return valid;
    }
}
