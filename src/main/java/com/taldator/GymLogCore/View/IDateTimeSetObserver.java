/*
 * Picker callback; HistoryOverviewFragment implements it and acts only in dateSet.
 */
package com.taldator.GymLogCore.View;

public interface IDateTimeSetObserver {
    void timeSet(int hour, int minute);
    void dateSet(int year, int month, int day);
}
