/*
 * Lets the user pick a date and time and hands the chosen moment back to the caller as
 * milliseconds. onCreate reads an optional starting timestamp from the "seted_time" extra and
 * loads it into both pickers through init(). Confirm rebuilds a timestamp from the picker fields
 * and returns it as "selected_time" with RESULT_OK. Cancel finishes without setting any result.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class HcDatetimeSelector extends TopBarActivity2 {

    private DatePicker datePicker;
    private TimePicker timePicker;
    /**
     * Starting timestamp in milliseconds; 0, which is also the default when the extra is absent,
     * leaves both pickers at their own initial values.
     */
    private long selectedTime = 0;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ContentViewHelper.setContentView(R.layout.schedule_timeselect, this);
        setupLayout();
        setTopBarTitleRes(R.string.set_time_title);

        selectedTime = getIntent().getLongExtra("seted_time", 0);
        datePicker = (DatePicker)findViewById(R.id.date);
        timePicker = (TimePicker)findViewById(R.id.time);

        // Must come after both findViewById calls, because init() writes into the two pickers.
        init();

        Button confirm = (Button)findViewById(R.id.confirm);
        confirm.setBackgroundDrawable(getDrawable("btn3_bg"));
        confirm.setTextColor(getColorResource("activity_btn3_text_color"));
        confirm.setFocusableInTouchMode(true);
        // The button is focusable in touch mode, so a first tap would only give it focus.
        // Requesting focus here and returning false lets normal handling go on with the button
        // already focused, so the tap is delivered as a click.
        confirm.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                v.requestFocus();
                return false;
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                confirmSelection();
            }
        });
        
        Button cancel = (Button)findViewById(R.id.cancel);
        cancel.setBackgroundDrawable(getDrawable("btn3_bg"));
        cancel.setTextColor(getColorResource("activity_btn3_text_color"));
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // No setResult call, so the caller receives the Activity default, RESULT_CANCELED.
                finish();
            }
        });
        
        setViewSkin();
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();
        findViewById(R.id.button_bar).setBackgroundDrawable(getDrawable("foot_bg"));
        findViewById(R.id.button_bar).setPadding(20, 8, 20, 8);
        findViewById(R.id.time_picker_area).setBackgroundDrawable(getDrawable("mybackup_information_bg"));
    }
    
    
    private void setupLayout() {
    }

    private void init() {
        if (selectedTime > 0) {
            Date date = new Date(selectedTime);
            // Date.getYear() counts years since 1900, so a value of 115 becomes 2015. The month
            // stays zero-based, as DatePicker expects. The null listener means no change
            // callbacks.
            datePicker.init(date.getYear() + 1900, date.getMonth(), date.getDate(), null);
            timePicker.setCurrentHour(date.getHours());
            timePicker.setCurrentMinute(date.getMinutes());
        }
    }

    final void confirmSelection() {
        int year = datePicker.getYear();
        int month = datePicker.getMonth();
        int day = datePicker.getDayOfMonth();
        int hour = timePicker.getCurrentHour();
        int minute = timePicker.getCurrentMinute();
        // The calendar starts at the current time in the default zone, and every field down to the
        // minute is then overwritten. Seconds and milliseconds are zeroed so the result lands on a
        // whole minute: picking 14:05 while the clock reads 14:03:27.512 yields 14:05:00.000.
        GregorianCalendar time = new GregorianCalendar();
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        time.set(Calendar.DAY_OF_MONTH, day);
        time.set(Calendar.HOUR_OF_DAY, hour);
        time.set(Calendar.MINUTE, minute);
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        Intent intent = new Intent();
        // The result key differs from the "seted_time" key used for input.
        intent.putExtra("selected_time", time.getTimeInMillis());
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
  
}
