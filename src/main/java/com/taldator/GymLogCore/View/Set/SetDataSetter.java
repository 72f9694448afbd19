/*
 * Base class for copying form input into a Set. It stores the note, saving an empty note as null,
 * and resets strain to sufficient. Subclasses call it first, then fill the fields of their own
 * type and return the same Set.
 */
package com.taldator.GymLogCore.View.Set;

import android.text.TextUtils;

import com.taldator.GymLogCore.DomainModel.Set;

public abstract class SetDataSetter {

    public Set setData(Set set, String valueLeft, String valueRight, String note, String timeHoursText, String timeMinutesText, String timeSecondsText) {
        set.setNote(TextUtils.isEmpty(note) ? null : note);
        set.setStrain(Set.STRAIN_SUFFICIENT);  // default strain is 2

        return set;
    }

}
