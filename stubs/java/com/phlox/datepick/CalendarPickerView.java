// Stand-in for the datepick library's CalendarPickerView: a layout (usable from XML) holding the
// platform's android.widget.CalendarView; each day picked there goes to the listener.
package com.phlox.datepick;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CalendarView;
import android.widget.FrameLayout;

import java.util.Calendar;

public class CalendarPickerView extends FrameLayout {

    private CalendarNumbersView.DateSelectionListener listener;

    public CalendarPickerView(Context context) {
        this(context, null);
    }

    public CalendarPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        CalendarView calendar = new CalendarView(context);
        calendar.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                if (listener != null) {
                    Calendar picked = Calendar.getInstance();
                    picked.clear();
                    picked.set(year, month, dayOfMonth);
                    listener.onDateSelected(picked);
                }
            }
        });
        addView(calendar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setListener(CalendarNumbersView.DateSelectionListener listener) {
        this.listener = listener;
    }
}
