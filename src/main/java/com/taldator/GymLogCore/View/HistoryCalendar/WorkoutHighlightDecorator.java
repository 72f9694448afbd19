/*
 * Decorates a MaterialCalendarView. The calendar asks shouldDecorate about each day and calls
 * decorate for those that match, which adds one dot span. The days are copied into a set at
 * construction, so later changes to the caller's collection do not show.
 */
package com.taldator.GymLogCore.View.HistoryCalendar;

import android.content.Context;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

/**
 * Puts a dot in the given colour under each day that has a workout.
 */
public class WorkoutHighlightDecorator implements DayViewDecorator {
    private static final float DOT_RADIUS_DP = 3f;

    private final float radius;
    private final int color;
    private final HashSet<CalendarDay> days;

    public WorkoutHighlightDecorator(Context context, int color, Collection<CalendarDay> days) {
        // Converts the radius from dp to pixels. For example, 3 dp at density 2.0 gives 6 px.
        this.radius = DOT_RADIUS_DP * context.getResources().getDisplayMetrics().density;
        this.color = color;
        this.days = new HashSet<>(days);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // A hash lookup, so checking a day does not scan the whole collection.
        return days.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        // Each decorated day gets a new span with the same radius and colour.
        view.addSpan(new DotSpan(radius, color));
    }
}
