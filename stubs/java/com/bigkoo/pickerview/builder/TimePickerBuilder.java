// Stand-in for Android-PickerView's TimePickerBuilder (not served by any registry).
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;

import java.util.Calendar;

/** Keeps the settings a date dialog can honour (date, range, button texts, outside-cancel); the wheel styling ones are accepted and dropped. */
public class TimePickerBuilder {
    private final Context context;
    private final OnTimeSelectListener listener;
    private Calendar date, startDate, endDate;
    private String cancelText, submitText;
    private boolean outSideCancelable = true;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The columns flags are ignored here; the library's picker shows only the year, month, day,
     * hour, minute and second columns marked true, while this one always shows a day-only platform
     * dialog.
     */
    public TimePickerBuilder setType(boolean[] type) { return this; }

    public TimePickerBuilder setCancelText(String text) {
        cancelText = text;
        return this;
    }

    public TimePickerBuilder setSubmitText(String text) {
        submitText = text;
        return this;
    }

    public TimePickerBuilder setContentTextSize(int size) { return this; }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) { return this; }
    public TimePickerBuilder setSubmitColor(int color) { return this; }
    public TimePickerBuilder setCancelColor(int color) { return this; }
    public TimePickerBuilder setTitleBgColor(int color) { return this; }
    public TimePickerBuilder setBgColor(int color) { return this; }

    public TimePickerBuilder setDate(Calendar date) {
        this.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setDividerType(WheelView.DividerType dividerType) { return this; }
    public TimePickerBuilder setLineSpacingMultiplier(float multiplier) { return this; }
    public TimePickerView build() { return new TimePickerView(context, listener, date, startDate, endDate, cancelText, submitText, outSideCancelable); }
}
