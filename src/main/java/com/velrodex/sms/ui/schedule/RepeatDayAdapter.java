/*
 * Shows a grid of checkboxes, one per label, and pairs each with a cron field value by index. The
 * chosen state lives in the checked array. parseSelection presets that array from one field of a
 * five-field cron string, picking the field by the owner's repeatType. Each toggle writes the
 * array and asks the owner to refresh its summary.
 */
package com.velrodex.sms.ui.schedule;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrodex.sender.SenderUtils;

class RepeatDayAdapter extends BaseAdapter {
	/**
	 * values and checked run parallel to labels by index, and the owner reads both when it builds
	 * the selection list.
	 */
	int[] values;
	boolean[] checked;
	final ScheduleRepeats owner;

	private Context mContext;
	private String[] labels;

	public RepeatDayAdapter(ScheduleRepeats owner, Context c, String[] labels,
			int[] values, boolean[] checked) {
		this.owner = owner;
		mContext = c;
		this.labels = labels;
		this.values = values;
		this.checked = checked;
	}

	/**
	 * Type 0 reads the second field, 1 the fifth, 2 the third and 3 the fourth; other types leave
	 * everything unchecked. For example, type 1 with "30 8 * * 1,3" checks the entries whose
	 * values are 1 and 3. Strings without exactly five space-separated fields are ignored. Numbers
	 * not found in values are skipped. Entries are only ever set to true, never cleared.
	 */
	public void parseSelection(String cronExpression) {
		if (!TextUtils.isEmpty(cronExpression)) {
			String[] expressions = cronExpression.split(" ");
			if (expressions.length == 5) {
				String val = null;
				if (owner.repeatType == 0) {
					val = expressions[1];
				} else if (owner.repeatType == 1) {
					val = expressions[4];
				} else if (owner.repeatType == 2) {
					val = expressions[2];
				} else if (owner.repeatType == 3) {
					val = expressions[3];
				} else {
					return;
				}

				if (!TextUtils.isEmpty(val) && !"*".equals(val)) {
					String[] times = val.split(",");
					for (int i = 0; i < times.length; i++) {
						int timePart;
						try {
							timePart = Integer.parseInt(times[i]);
						} catch (NumberFormatException e) {
							// e.g. an interval part like "*/5"
							continue;
						}
						for (int j = 0; j < values.length; j++) {
							if (timePart == values[j]) {
								checked[j] = true;
								break;
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return labels != null ? labels.length : 0;
	}

	@Override
	public Object getItem(int pos) {
		return checked != null ? checked[pos] : null;
	}

	@Override
	public long getItemId(int pos) {
		return values != null ? values[pos] : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckBox view = new CheckBox(mContext);
		view.setButtonDrawable(SenderUtils.loadDrawableByName("checkbox_small"));
		view.setText(labels[position]);
		view.setTextColor(Color.BLACK);
		view.setChecked((Boolean) getItem(position));
		// The listener reads this position tag to learn which checked entry to update.
		view.setTag(position);
		view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton btn, boolean newState) {
				int index = (Integer) btn.getTag();
				checked[index] = newState;
				owner.updateSummary();
			}
		});
		return view;
	}
}
