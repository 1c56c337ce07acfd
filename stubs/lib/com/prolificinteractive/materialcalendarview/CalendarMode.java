/* Stand-in for material-calendarview 2.x, which no registry here serves: a month grid or a single week row. */
package com.prolificinteractive.materialcalendarview;

public enum CalendarMode {
    MONTHS, WEEKS
}
