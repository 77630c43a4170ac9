package com.phlox.datepick;

public final class R {

    public static final class attr {
        public static final int cellBackgroundColor = 2130772183;
        public static final int cellDayNamesCellBackgroundColor = 2130772185;
        public static final int cellDayNamesCellTextColor = 2130772186;
        public static final int cellPadding = 2130772178;
        public static final int cellSelectionBackgroundColor = 2130772184;
        public static final int fontSize = 2130772177;
        public static final int inactiveTextColor = 2130772180;
        public static final int selectionBgColor = 2130772181;
        public static final int selectionTextColor = 2130772182;
        public static final int textColor = 2130772179;
    }

    public static final class color {
        public static final int calendar_default_cell_background_color = 2131623955;
        public static final int calendar_default_cell_selection_background_color = 2131623956;
        public static final int calendar_default_day_names_cell_background_color = 2131623957;
        public static final int calendar_default_day_names_cell_text_color = 2131623958;
        public static final int calendar_default_inactive_text_color = 2131623959;
        public static final int calendar_default_selection_text_color = 2131623960;
        public static final int calendar_default_text_color = 2131623961;
        public static final int datetimepicker_separator_color = 2131623982;
    }

    public static final class dimen {
        public static final int calendar_default_cell_padding = 2131427406;
        public static final int calendar_default_text_size = 2131427407;
    }

    public static final class drawable {
        public static final int circle_arrow_left = 2130837607;
        public static final int circle_arrow_left_selected = 2130837608;
        public static final int circle_arrow_right = 2130837609;
        public static final int circle_arrow_right_selected = 2130837610;
        public static final int selector_next_btn = 2130837734;
        public static final int selector_prev_btn = 2130837735;
    }

    public static final class id {
        public static final int calendar = 2131689923;
        public static final int ivNextMonth = 2131689922;
        public static final int ivPrevMonth = 2131689920;
        public static final int tvCalendarCaption = 2131689921;
    }

    public static final class layout {
        public static final int view_date_time_picker = 2130968688;
    }

    public static final class string {
        public static final int app_name = 2131230792;
    }

    public static final class styleable {
        public static final int CalendarNumbersView_cellBackgroundColor = 6;
        public static final int CalendarNumbersView_cellDayNamesCellBackgroundColor = 8;
        public static final int CalendarNumbersView_cellDayNamesCellTextColor = 9;
        public static final int CalendarNumbersView_cellPadding = 1;
        public static final int CalendarNumbersView_cellSelectionBackgroundColor = 7;
        public static final int CalendarNumbersView_fontSize = 0;
        public static final int CalendarNumbersView_inactiveTextColor = 3;
        public static final int CalendarNumbersView_selectionBgColor = 4;
        public static final int CalendarNumbersView_selectionTextColor = 5;
        public static final int CalendarNumbersView_textColor = 2;
        public static final int[] CalendarNumbersView = {R.attr.fontSize, R.attr.cellPadding, R.attr.textColor, R.attr.inactiveTextColor, R.attr.selectionBgColor, R.attr.selectionTextColor, R.attr.cellBackgroundColor, R.attr.cellSelectionBackgroundColor, R.attr.cellDayNamesCellBackgroundColor, R.attr.cellDayNamesCellTextColor};
    }
}
