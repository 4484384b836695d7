/*
 * Lets the user pick a time and returns it to the caller as epoch milliseconds. A positive
 * seted_time extra preloads the pickers. Confirm rebuilds the instant from the pickers in the
 * default time zone and returns it as selected_time with RESULT_OK, while cancel finishes without
 * setting a result. The date picker is hidden, so the date part is either the preloaded one or the
 * picker's own default.
 */
package com.velrodex.sms.ui.timing;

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

public class HcTimingDatetimeSelector extends TopBarActivity2 {

	private DatePicker datePicker;
	/**
	 * A value of 0 means the caller passed no preset, and the pickers keep their defaults.
	 */
	private long selectedTime = 0;
	private TimePicker timePicker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setContentView(R.layout.schedule_timeselect, this);
		setupWindow();
		setTopBarTitleRes(R.string.set_time_title);
		selectedTime = getIntent().getLongExtra("seted_time", 0);

		datePicker = ((DatePicker) findViewById(R.id.date));
		// Hidden, but saveSelectedTime still reads its year, month and day.
		datePicker.setVisibility(View.GONE);
		timePicker = ((TimePicker) findViewById(R.id.time));

		init();

		Button btn = (Button) findViewById(R.id.confirm);
		btn.setBackgroundDrawable(getDrawable("btn3_bg"));
		btn.setTextColor(getColorResource("activity_btn3_text_color"));
		btn.setFocusableInTouchMode(true);
		btn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Moves focus on touch. Returning false lets the click listener still fire.
				v.requestFocus();

				return false;
			}
		});
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveSelectedTime();
			}
		});
		btn = (Button) findViewById(R.id.cancel);
		btn.setBackgroundDrawable(getDrawable("btn3_bg"));
		btn.setTextColor(getColorResource("activity_btn3_text_color"));
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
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
	}

	/**
	 * Date.getYear counts from 1900, so 1900 is added back. getMonth is zero-based, as DatePicker
	 * expects.
	 */
	private void init(){
		if (selectedTime>0){
			Date  date  = new Date(selectedTime);
			datePicker.init(date.getYear()+1900, date.getMonth(), date.getDate(), null);
			timePicker.setCurrentHour(date.getHours());
			timePicker.setCurrentMinute(date.getMinutes());
		}
	}
	
	/**
	 * Seconds and milliseconds are zeroed, so the result is a whole minute. For example, hour 21
	 * and minute 5 give 21:05:00.000 on the picker's date. The month stays zero-based, matching
	 * Calendar.MONTH.
	 */
	final void saveSelectedTime() {
		int year = datePicker.getYear();
		int month = datePicker.getMonth();
		int day= datePicker.getDayOfMonth();
		int hour = timePicker.getCurrentHour();
		int min = timePicker.getCurrentMinute();
		GregorianCalendar cal = new GregorianCalendar();
		cal.set(Calendar.YEAR, year);
		cal.set(Calendar.MONTH, month);
		cal.set(Calendar.DAY_OF_MONTH, day);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, min);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		Intent intent = new Intent();
		intent.putExtra("selected_time", cal
				.getTimeInMillis());
		// The caller receives the value through onActivityResult.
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

	private void setupWindow() {
	}
}
