// Stand-in for the datepick library's CalendarNumbersView: here only the holder of
// DateSelectionListener, the callback CalendarPickerView calls when a day is picked.
package com.phlox.datepick;

import java.util.Calendar;

public final class CalendarNumbersView {

    private CalendarNumbersView() {
    }

    public interface DateSelectionListener {
        void onDateSelected(Calendar selectedDate);
    }
}
