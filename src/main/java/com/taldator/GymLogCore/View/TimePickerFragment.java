package com.taldator.GymLogCore.View;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import org.joda.time.DateTime;

/**
 * Picks a time in the device's 12/24-hour format and hands it to the observer. After recreation
 * the date and observer are lost: the dialog then opens on now and a pick goes nowhere.
 */
public class TimePickerFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private DateTime date;
    private IDateTimeSetObserver observer;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        DateTime d = date != null ? date : DateTime.now();
        return new TimePickerDialog(getActivity(), this, d.getHourOfDay(), d.getMinuteOfHour(),
                DateFormat.is24HourFormat(getActivity()));
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        if (observer != null)
            observer.timeSet(hour, minute);
    }

    public void setDate(DateTime date) {
        this.date = date;
    }

    public void setObserver(IDateTimeSetObserver observer) {
        this.observer = observer;
    }
}
