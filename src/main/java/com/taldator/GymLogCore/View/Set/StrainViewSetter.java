/*
 * Shows a too-easy or too-hard label for a set's strain in a TextView, using the accent color.
 */
package com.taldator.GymLogCore.View.Set;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.taldator.GymLogCore.DomainModel.Set;
import com.redyApps.redyGymLog.R;

public class StrainViewSetter {

    private Context context;

    public StrainViewSetter(Context context){
        this.context = context;
    }

    public void SetStrain(TextView view, int strain) {
        // Hiding first means any strain other than STRAIN_EASY or STRAIN_HARD leaves the view
        // hidden, which clears a label shown for an earlier value. The old text stays but is not
        // visible.
        view.setVisibility(View.GONE);
        if (strain == Set.STRAIN_EASY) {
            String message = context.getString(R.string.was_too_easy);
            view.setText(message);
            view.setTextColor(context.getResources().getColor(R.color.accent_color));
            view.setVisibility(View.VISIBLE);
        } else if (strain == Set.STRAIN_HARD) {
            String message = context.getString(R.string.was_too_hard);
            view.setText(message);
            view.setTextColor(context.getResources().getColor(R.color.accent_color));
            view.setVisibility(View.VISIBLE);
        }
    }
}
