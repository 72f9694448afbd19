package com.taldator.GymLogCore.View;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import org.joda.time.DateTime;

/**
 * Picks a date and hands it to the observer with a zero-based month. After recreation the date
 * and observer are lost: the dialog then opens on today and a pick goes nowhere.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private DateTime date;
    private IDateTimeSetObserver observer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DateTime d = date != null ? date : DateTime.now();
        // Joda's month is one-based, the dialog's zero-based.
        return new DatePickerDialog(getActivity(), this, d.getYear(), d.getMonthOfYear() - 1, d.getDayOfMonth());
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        if (observer != null)
            observer.dateSet(year, month, day);
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setObserver(IDateTimeSetObserver observer) {
        this.observer = observer;
    }
}
