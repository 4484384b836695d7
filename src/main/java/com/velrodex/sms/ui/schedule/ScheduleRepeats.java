/*
 * Screen for choosing how a scheduled time repeats. The user's choice becomes a five-field cron
 * string (minute, hour, day of month, month, weekday), which is returned in the result intent. The
 * spinner sets repeatType from 0 to 4, and showRepeatOptions then shows either a checkbox grid
 * backed by RepeatDayAdapter or, for type 4, an interval counter. Pressing the plus or minus
 * button starts a RepeatTicker, whose messages step repeatCount through the handler on the UI
 * thread. Every change rebuilds the cron string in updateSummary to show the next run time.
 */
package com.velrodex.sms.ui.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.CronExpression;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.HcDatetimeSelector;
import com.velrodex.sms.ui.ComposeLauncher;

import java.util.Date;

public class ScheduleRepeats extends TopBarActivity2 {
	/**
	 * Scheduled time in epoch milliseconds, taken from the "seted_time" extra. At 0, confirming
	 * returns RESULT_CANCELED.
	 */
	private long settedTime = 0;
	/**
	 * Spinner position from 0 to 4; it selects which cron field the grid edits, and
	 * RepeatDayAdapter.parseSelection also reads it.
	 */
	int repeatType = 1;
	/**
	 * Incoming rule from the "repeats" extra. It presets the grid, the interval and the first
	 * summary, and edits on this screen never change it.
	 */
	private String repeatRule;
	/**
	 * Interval used only by type 4; handler stepping keeps it within 1 to 80.
	 */
	int repeatCount = 5;

	private GridView repeatGrid;
	private RepeatDayAdapter repeatAdapter;

	private Spinner repeatTypeSpinner;
	private View endTimeButton;

	private TextView summaryText;
	ImageButton minusButton;
	Button counterButton;
	private ImageButton addButton;
	View everyLayout;
	/**
	 * Built on the first press and set back to null on release, so each press inflates a new
	 * popup.
	 */
	PopupWindow popupWindow = null;
	TextView popupCounter = null;
	RepeatTicker ticker = null;

	// 长按使用的触摸事件
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private long lastTouchTime = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			// Popup size is 74 by 130 density units, placed 15 units left of and 88 units above
			// the counter button. At density 2 that gives a 148 by 260 pixel window offset by 30
			// and 176 pixels.
			case MotionEvent.ACTION_DOWN:
				float density = SenderUtils.getDensity();
				if (popupWindow == null) {
					LayoutInflater inflater = (LayoutInflater) getApplicationContext()
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View popupContent = inflater.inflate(
							R.layout.popup_indicator, null, false);
					popupWindow = new PopupWindow(popupContent,
							(int) (74 * density), (int) (130 * density), false);
					popupWindow.setOutsideTouchable(false);
					popupCounter = (TextView) popupContent
							.findViewById(R.id.tvPopCounter);
				}
				int[] location = new int[2];
				counterButton.getLocationInWindow(location);
				popupWindow.showAtLocation(everyLayout, Gravity.NO_GRAVITY,
						(int) (location[0] - 15 * density),
						(int) (location[1] - 88 * density));
				// Each press starts a new ticker thread, which posts every 300 ms until ACTION_UP
				// or ACTION_CANCEL sets stopRequested.
				ticker = new RepeatTicker(ScheduleRepeats.this);
				// Only the minus button switches to counting down; the add button keeps type 0.
				if (v == minusButton) {
					// 1 counts down, 0 counts up
					ticker.type = 1;
				}
				ticker.start();
				break;
			// This relies on ticker having been set by a preceding ACTION_DOWN. The counter button
			// shows the final value only here, while the popup shows it live during the press.
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				ticker.stopRequested = true;
				counterButton.setText(String.valueOf(repeatCount));

				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
			}
			// Returning false leaves the event unconsumed, so normal button handling still runs.
			return false;
		}
	};

	// 长按使用的事件通讯类
	Handler handler = new Handler() {
		// The handler is created with the activity, so ticker messages are handled on the UI
		// thread, which lets it update views.
		@Override
		public void handleMessage(Message msg) {
			// Counting stops at 1 going down and at 80 going up. At the limit, each tick still
			// refreshes the summary without changing the value.
			if (msg.what == 1) {
				if (repeatCount > 1) {
					popupCounter.setText(String.valueOf(--repeatCount));
				}
			} else {
				if (repeatCount < 80) {
					popupCounter.setText(String.valueOf(++repeatCount));
				}
			}

			updateSummary();

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature has to be requested before the content view is set, which is why this
		// call comes before applyContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper
				.applyContentView(R.layout.schedule_repeatselect, this);
		initViews();

		setTopBarTitleRes(R.string.set_repeat_title);

		Intent intent = getIntent();
		settedTime = intent.getLongExtra("seted_time", 0);

		repeatType = intent.getIntExtra("repeats_type", 1);
		repeatRule = intent.getStringExtra("repeats");
		// repeatCount is parsed before the counter button first shows it.
		repeatCount = ScheduleManager.parseIntervalDays(repeatRule);

		everyLayout = this.findViewById(R.id.everyLL);
		minusButton = (ImageButton) this.findViewById(R.id.minusButton);
		addButton = (ImageButton) this.findViewById(R.id.addButton);
		counterButton = (Button) this.findViewById(R.id.counterButton);
		counterButton.setTextColor(Color.BLACK);
		counterButton.setText(String.valueOf(repeatCount));
		addButton.setOnTouchListener(touchListener);
		addButton.setLongClickable(false);
		minusButton.setOnTouchListener(touchListener);
		minusButton.setLongClickable(false);
		counterButton.setText(String.valueOf(repeatCount));

		summaryText = (TextView) this.findViewById(R.id.repeatSummary);
		// summaryText has to be looked up before initSummary writes to it.
		initSummary();

		repeatGrid = (GridView) this.findViewById(R.id.repeatOnGV);

		repeatTypeSpinner = (Spinner) this.findViewById(R.id.repeatTypes);
		ArrayAdapter<CharSequence> spinnerAdapter = new ArrayAdapter(this,
				R.layout.categories_list_item, (getResources()
						.getStringArray(R.array.str_repeat_type_entries)));
		spinnerAdapter
				.setDropDownViewResource(R.layout.categories_dropdown_item);
		repeatTypeSpinner.setAdapter(spinnerAdapter);
		repeatTypeSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int pos, long id) {
						// repeatType must be set before showRepeatOptions runs, because
						// parseSelection reads it to pick the cron field.
						repeatType = pos;
						showRepeatOptions(pos);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}

				});
		// Selecting the incoming type drives showRepeatOptions through the listener above. That
		// method is the only place repeatAdapter is created, and selectedValuesList needs it.
		repeatTypeSpinner.setSelection(repeatType);

		endTimeButton = this.findViewById(R.id.setEndTimeBtn);
		endTimeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openEndTimePicker();
			}

		});

		Button tmp = (Button) findViewById(R.id.confirm);
		tmp.setBackgroundDrawable(getDrawable("btn3_bg"));
		tmp.setTextColor(getSkinColor("activity_btn3_text_color"));
		tmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				confirmSelection();
			}
		});

		tmp = (Button) findViewById(R.id.cancel);
		tmp.setBackgroundDrawable(getDrawable("btn3_bg"));
		tmp.setTextColor(getSkinColor("activity_btn3_text_color"));
		tmp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		setViewSkin();
	}

	private void initViews() {
		// nothing to do.

	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		findViewById(R.id.button_bar)
				.setBackgroundDrawable(getDrawable("foot_bg"));
		findViewById(R.id.button_bar).setPadding(20, 8, 20, 8);
		findViewById(R.id.repeat_picker_area).setBackgroundDrawable(
				getDrawable("mybackup_information_bg"));

	}

	final void confirmSelection() {
		// return the selected repeat rule only if a time was picked
		if (settedTime > 0) {
			Intent data = new Intent();

			data.putExtra("selected_repeats_type", repeatType);
			data.putExtra("selected_repeats", buildCronExpression());

			setResult(Activity.RESULT_OK, data);
			finish();
		} else {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
	}

	/**
	 * Builds the fields in the order minute, hour, day of month, month, weekday from settedTime's
	 * local time. For example, at 08:30 with type 1 and weekdays 1 and 3 checked, the result is
	 * "30 8 * * 1,3". Type 0 puts the checked hours in the hour field instead of the picked hour.
	 */
	private String buildCronExpression() {
		StringBuilder sb = new StringBuilder();

		Date settedDate = new Date(settedTime);
		int hour = settedDate.getHours();
		int minute = settedDate.getMinutes();
		// Day of month of settedTime, used only by the yearly type 3 next to the chosen months.
		int date = settedDate.getDate();
		switch (repeatType) {
		case 0:
			sb.append(minute);
			sb.append(" ");
			sb.append(selectedValuesList());
			sb.append(" * * *");
			break;
		case 1:
			sb.append(minute);
			sb.append(" ");
			sb.append(hour);
			sb.append(" * * ");
			sb.append(selectedValuesList());
			break;

		case 2:
			sb.append(minute);
			sb.append(" ");
			sb.append(hour);
			sb.append(" ");
			sb.append(selectedValuesList());
			sb.append(" * *");
			break;
		case 3:
			sb.append(minute);
			sb.append(" ");
			sb.append(hour);
			sb.append(" ");
			sb.append(date);
			sb.append(" ");
			sb.append(selectedValuesList());
			sb.append(" *");
			break;
		case 4:
			sb.append(minute);
			sb.append(" ");
			sb.append(hour);
			sb.append(" ");
			sb.append("*/" + repeatCount);
			sb.append(" * *");
			break;
		}
		return sb.toString();
	}

	private String selectedValuesList() {
		StringBuilder sb = new StringBuilder();
		boolean selected = false;
		// The loop requires repeatAdapter, which showRepeatOptions creates. For example, checks at
		// indices 1 and 3 of the weekly values give "1,3".
		for (int i = 0; i < repeatAdapter.checked.length; i++) {
			if (repeatAdapter.checked[i]) {
				if (!selected)
					selected = true;
				sb.append(repeatAdapter.values[i]);
				sb.append(",");
			}
		}

		// Drops the trailing comma; with nothing checked the field becomes "*", which matches
		// every value.
		return selected ? sb.deleteCharAt(sb.length() - 1).toString() : "*";

	}

	/**
	 * Called after every grid toggle and every counter tick. Type 4 takes its next time from
	 * ScheduleManager.computeNextRunTime rather than from the cron string. The formatted date then
	 * replaces the first "%d" in the summary pattern.
	 */
	final void updateSummary() {
		String taskScheduleExp = buildCronExpression();
		CronExpression cronExp = null;

		cronExp = new CronExpression(taskScheduleExp);
		String pattern = getResources().getString(
				R.string.schedule_summary_date_message);
		String dateStr;
		if (repeatType == 4) {
			long nextTime = ScheduleManager
					.computeNextRunTime(settedTime, repeatCount);
			dateStr = pattern.replaceFirst("%d", ComposeLauncher.formatDate(
					getApplicationContext(), nextTime, true, true, false));
		} else {
			dateStr = pattern.replaceFirst("%d", ComposeLauncher.formatDate(
					getApplicationContext(), cronExp.getNextFireTime(),
					true, true, false));
		}
		summaryText.setText(dateStr);
	}

	/**
	 * Shows the next run of the incoming rule before any edits; an empty rule leaves the summary
	 * as laid out.
	 */
	private void initSummary() {
		if (!TextUtils.isEmpty(repeatRule)) {
			String dateStr;
			if (repeatType == 4) {
				long nextTime = ScheduleManager.computeNextRunTime(settedTime,
						repeatCount);
				dateStr = getResources()
						.getString(R.string.schedule_summary_date_message)
						.replaceFirst(
								"%d",
								ComposeLauncher.formatDate(getApplicationContext(),
										nextTime, true, true, false));
			} else {
				CronExpression cronExp = new CronExpression(repeatRule);
				dateStr = getResources()
						.getString(R.string.schedule_summary_date_message)
						.replaceFirst(
								"%d",
								ComposeLauncher.formatDate(getApplicationContext(),
										cronExp.getNextFireTime(), true,
										true, false));
			}
			summaryText.setText(dateStr);
		}
	}

	/**
	 * Every call builds a new adapter with all entries unchecked and then marks those found in
	 * repeatRule, so switching type drops checks not yet confirmed. The labels array for a type
	 * must not be longer than its values, because getItem indexes checked by label position.
	 */
	final void showRepeatOptions(int type) {
		switch (type) {
		case 0:
			everyLayout.setVisibility(View.GONE);
			repeatGrid.setVisibility(View.VISIBLE);
			// display hours
			repeatAdapter = new RepeatDayAdapter(ScheduleRepeats.this, this,
					(this.getResources()
							.getStringArray(R.array.str_repeat_daily_hour_entries)),
					new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13,
							14, 15, 16, 17, 18, 19, 20, 21, 22, 23 },
					new boolean[] { false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, false, false });
			repeatAdapter.parseSelection(repeatRule);
			repeatGrid.setAdapter(repeatAdapter);
			break;

		case 1:
			everyLayout.setVisibility(View.GONE);
			repeatGrid.setVisibility(View.VISIBLE);
			// display week days
			repeatAdapter = new RepeatDayAdapter(ScheduleRepeats.this, this,
					(this.getResources()
							.getStringArray(R.array.str_repeat_weekly_day_entries)),
					new int[] { 0, 1, 2, 3, 4, 5, 6 }, new boolean[] { false,
							false, false, false, false, false, false });
			repeatAdapter.parseSelection(repeatRule);
			repeatGrid.setAdapter(repeatAdapter);
			break;
		case 2:
			everyLayout.setVisibility(View.GONE);
			// display days
			repeatGrid.setVisibility(View.VISIBLE);
			repeatAdapter = new RepeatDayAdapter(ScheduleRepeats.this, this,
					(this.getResources()
							.getStringArray(R.array.str_repeat_monthly_day_entries)),
					new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
							15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27,
							28, 29, 30, 31 },
					new boolean[] { false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, false, false, false, false, false,
							false, false, false, false });
			repeatAdapter.parseSelection(repeatRule);
			repeatGrid.setAdapter(repeatAdapter);
			break;
		case 3:
			everyLayout.setVisibility(View.GONE);
			// display months
			repeatGrid.setVisibility(View.VISIBLE);
			repeatAdapter = new RepeatDayAdapter(ScheduleRepeats.this, this,
					(this.getResources()
							.getStringArray(R.array.str_repeat_yearly_month_entries)),
					new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12 },
					new boolean[] { false, false, false, false, false, false,
							false, false, false, false, false, false });
			repeatAdapter.parseSelection(repeatRule);
			repeatGrid.setAdapter(repeatAdapter);
			break;
		case 4:
			// display manual input box
			repeatGrid.setVisibility(View.GONE);
			everyLayout.setVisibility(View.VISIBLE);

			// The interval is read from repeatRule again on each switch to type 4; a result of 0
			// falls back to 5.
			repeatCount = ScheduleManager.parseIntervalDays(repeatRule);
			if (repeatCount == 0)
				repeatCount = 5;

			counterButton.setText(String.valueOf(repeatCount));

			break;
		}
	}

	final void openEndTimePicker() {
		Intent intent = new Intent(this, HcDatetimeSelector.class);

		// Request code 10001 is the one onActivityResult matches.
		startActivityForResult(intent, 10001);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			final Intent data) {
		// Results other than RESULT_OK go straight to the superclass without being read.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {

			case 10001:
				long selectedTime = data.getLongExtra("selected_time", 0);
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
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

	@Override
	protected void onStop() {
		super.onStop();
	}
}
