/*
 * Stand-in for material-calendarview 2.x's MaterialCalendarView, which no registry here serves.
 * A title row, a weekday row and the days of the selected date's week (WEEKS) or month (MONTHS);
 * days between the minimum and maximum date can be tapped to select them, and decorators put
 * their spans on the day labels.
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.format.TextStyle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final TextView topbar;
    private final LinearLayout days;
    private State state = new State(new StateBuilder());
    private CalendarDay selected;
    private OnDateSelectedListener listener;
    private int tileHeightPx;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        // Calendar attributes in the layout XML are not read here, unlike the library, so only the
        // setters and state() change the calendar.
        super(context, attrs);
        setOrientation(VERTICAL);
        tileHeightPx = dp(44);
        topbar = new TextView(context);
        topbar.setGravity(Gravity.CENTER);
        addView(topbar);
        days = new LinearLayout(context);
        days.setOrientation(VERTICAL);
        addView(days);
        render();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setSelectedDate(CalendarDay day) {
        selected = day;
        render();
    }

    public CalendarDay getSelectedDate() {
        return selected;
    }

    public void setOnDateChangedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    public void setTopbarVisible(boolean visible) {
        topbar.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTileHeightDp(int height) {
        tileHeightPx = dp(height);
        render();
    }

    public State state() {
        return state;
    }

    public void addDecorator(DayViewDecorator decorator) {
        decorators.add(decorator);
        render();
    }

    public void removeDecorators() {
        decorators.clear();
        render();
    }

    private boolean inRange(LocalDate date) {
        return (state.minimumDate == null || !date.isBefore(state.minimumDate.getDate()))
                && (state.maximumDate == null || !date.isAfter(state.maximumDate.getDate()));
    }

    /**
     * Only the month or week around the selected date (or today) is ever shown, with no arrows or
     * paging to another one, whereas the library pages between months and weeks.
     */
    private void render() {
        LocalDate focus = selected != null ? selected.getDate() : LocalDate.now();
        topbar.setText(focus.getMonth().getDisplayName(TextStyle.FULL, Locale.getDefault()) + " " + focus.getYear());
        days.removeAllViews();
        LocalDate first = state.mode == CalendarMode.WEEKS ? focus : focus.withDayOfMonth(1);
        while (first.getDayOfWeek() != state.firstDayOfWeek) {
            first = first.minusDays(1);
        }
        if (state.showWeekDays) {
            LinearLayout row = newRow();
            for (int i = 0; i < 7; i++) {
                row.addView(newCell(first.plusDays(i).getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.getDefault())));
            }
        }
        LocalDate day = first;
        do {
            LinearLayout row = newRow();
            for (int i = 0; i < 7; i++, day = day.plusDays(1)) {
                row.addView(newDay(CalendarDay.from(day)));
            }
        } while (state.mode == CalendarMode.MONTHS && day.getMonth() == focus.getMonth());
    }

    private LinearLayout newRow() {
        LinearLayout row = new LinearLayout(getContext());
        days.addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, tileHeightPx));
        return row;
    }

    private TextView newCell(CharSequence text) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        cell.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return cell;
    }

    private TextView newDay(CalendarDay day) {
        SpannableString label = new SpannableString(String.valueOf(day.getDay()));
        for (DayViewDecorator decorator : decorators) {
            if (decorator.shouldDecorate(day)) {
                // decorate runs again for every matching day on every render, whereas the library
                // calls it once per decorator and reuses that facade for each day where
                // shouldDecorate holds.
                DayViewFacade facade = new DayViewFacade();
                decorator.decorate(facade);
                for (Object span : facade.spans) {
                    label.setSpan(span, 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        TextView cell = newCell(label);
        boolean enabled = inRange(day.getDate());
        boolean isSelected = day.equals(selected);
        cell.setEnabled(enabled);
        cell.setSelected(isSelected);
        cell.setTextColor(isSelected ? Color.WHITE : enabled ? Color.BLACK : Color.LTGRAY);
        if (isSelected) {
            cell.setBackgroundColor(Color.DKGRAY);
        }
        cell.setOnClickListener(v -> {
            if (!enabled) {
                return;
            }
            selected = day;
            render();
            if (listener != null) {
                listener.onDateSelected(this, day, true);
            }
        });
        return cell;
    }

    public class State {
        final boolean showWeekDays;
        final DayOfWeek firstDayOfWeek;
        final CalendarDay minimumDate, maximumDate;
        final CalendarMode mode;

        State(StateBuilder builder) {
            showWeekDays = builder.showWeekDays;
            firstDayOfWeek = builder.firstDayOfWeek;
            minimumDate = builder.minimumDate;
            maximumDate = builder.maximumDate;
            mode = builder.mode;
        }

        public StateBuilder edit() {
            StateBuilder builder = new StateBuilder();
            builder.showWeekDays = showWeekDays;
            builder.firstDayOfWeek = firstDayOfWeek;
            builder.minimumDate = minimumDate;
            builder.maximumDate = maximumDate;
            builder.mode = mode;
            return builder;
        }
    }

    public class StateBuilder {
        boolean showWeekDays = true;
        /**
         * The week always starts on Sunday unless state() sets another day, whereas the library
         * takes the first day from its XML attribute or else from the default locale's week.
         */
        DayOfWeek firstDayOfWeek = DayOfWeek.SUNDAY;
        CalendarDay minimumDate, maximumDate;
        CalendarMode mode = CalendarMode.MONTHS;

        public StateBuilder setShowWeekDays(boolean show) {
            showWeekDays = show;
            return this;
        }

        public StateBuilder setFirstDayOfWeek(DayOfWeek day) {
            firstDayOfWeek = day;
            return this;
        }

        public StateBuilder setMinimumDate(CalendarDay day) {
            minimumDate = day;
            return this;
        }

        public StateBuilder setMaximumDate(CalendarDay day) {
            maximumDate = day;
            return this;
        }

        public StateBuilder setCalendarDisplayMode(CalendarMode calendarMode) {
            mode = calendarMode;
            return this;
        }

        public void commit() {
            state = new State(this);
            render();
        }
    }
}
