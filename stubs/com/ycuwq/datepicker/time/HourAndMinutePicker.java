// Small replacement for the ycuwq time picker widget (not served by any registry): hour (0-23) and
// minute (0-59) wheels on NumberPicker.
package com.ycuwq.datepicker.time;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

public class HourAndMinutePicker extends LinearLayout {
    private final NumberPicker hour;
    private final NumberPicker minute;

    public HourAndMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        hour = wheel(23);
        minute = wheel(59);
    }

    private NumberPicker wheel(int max) {
        NumberPicker picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    public void setTime(int hour, int minute) {
        this.hour.setValue(hour);
        this.minute.setValue(minute);
    }

    public int getHour() {
        return hour.getValue();
    }

    public int getMinute() {
        return minute.getValue();
    }
}
