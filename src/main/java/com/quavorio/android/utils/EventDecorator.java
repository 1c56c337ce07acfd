/*
 * Calendar decorator that marks each day in a given set with a small dot in one colour; the
 * library asks shouldDecorate for each day and applies decorate to the matching ones.
 */
package com.quavorio.android.utils;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.util.Collection;
import java.util.HashSet;

public class EventDecorator implements DayViewDecorator {
    private int color;
    private HashSet<CalendarDay> dates;

    public EventDecorator(int color,  Collection<CalendarDay> dates) {
        this.color = color;
        // Copied into a HashSet so each day lookup is a hash check on CalendarDay equality.
        this.dates = new HashSet<>(dates);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return dates.contains(day);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new DotSpan(5, color));
    }
}
