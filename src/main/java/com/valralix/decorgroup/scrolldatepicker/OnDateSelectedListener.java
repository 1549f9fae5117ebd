package com.valralix.decorgroup.scrolldatepicker;

import java.util.Date;

/**
 * Told the day picked in a DayScrollDatePicker.
 */
public interface OnDateSelectedListener {
    void onDateSelected(Date date);
}
