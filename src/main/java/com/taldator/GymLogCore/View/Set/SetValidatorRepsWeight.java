/*
 * Validates repetition and weight text for reps-based sets. It shows a toast for the first problem
 * found and returns whether the input passed.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.widget.Toast;

import com.redyApps.redyGymLog.R;

public class SetValidatorRepsWeight implements ISetValidator {

    private Context context;

    public SetValidatorRepsWeight(Context context) {
        this.context = context;
    }

    @Override
    public boolean validate(String left, String weight, String hr, String min, String sec) {
        boolean valid = false;

        if (left.trim().equals("")) {
            Toast.makeText(this.context, this.context.getString(R.string
                    .validate_error_set), Toast.LENGTH_SHORT).show();
        } else {
            // An empty weight becomes "-1" only for this parse check, so weight is optional; the
            // caller's string is unchanged.
            if (weight.trim().equals("")) {
                weight = "-1";
            }
            int repeatsInt = 0;
            boolean intParse = true;
            try {
                repeatsInt = Integer.parseInt(left);
            } catch (NumberFormatException e) {
                intParse = false;
            }

            boolean floatParse = true;
            try {
                Float.parseFloat(weight);
            } catch (NumberFormatException e) {
                floatParse = false;
            }

            // Reps must parse as an int and be zero or more, and that error takes priority over a
            // bad weight. For example, "8" with "" passes, "8.5" or "-2" shows the integer
            // message, and "8" with "abc" shows the weight message.
            if (!intParse || repeatsInt < 0) {
                Toast.makeText(this.context, this.context.getString(R.string
                        .validate_integer), Toast.LENGTH_SHORT).show();
            } else if (!floatParse) {
                Toast.makeText(this.context, this.context.getString(R.string.validate_weight),
                        Toast.LENGTH_SHORT).show();
            } else {
                valid = true;
            }
        }
        return valid;
    }
}
