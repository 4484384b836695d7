package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.android.internal.telephony.CallerInfo;
import com.velrodex.sender.AppUtils;

import java.util.HashMap;

public class RecentSimpleCursorAdapter extends SimpleCursorAdapter {
	SparseBooleanArray checkedStates = new SparseBooleanArray();
	HashMap addressMap = new HashMap();
	private Cursor cursor = null;

	public RecentSimpleCursorAdapter(Context context, int layout, Cursor c,
			String[] from, int[] to) {
		super(context, layout, c, from, to);
		cursor = c;
	}

	@Override
	public void bindView(View view, final Context context, Cursor cursor) {
		final View dateView = view.findViewById(R.id.recent_date);
		final CheckBox cb = (CheckBox) view.findViewById(R.id.recent_name);
		if (dateView == null || cb == null) {
			return;
		}
		String name = cursor.getString(2);
		String number = cursor.getString(3);
		String nameText = name + '\n' + "<" + number + ">";
		String date = cursor.getString(1);
		String format = AppUtils.getPreferences(context).getString(
				"pkey_date_format", "default");
		((TextView) dateView).setText(AppUtils.formatDate(context,
				Long.valueOf(date), format));
		cb.setText(nameText);
		int position = cursor.getPosition() + 1;
		cb.setTag(position);
		addressMap.put(Integer.valueOf(position), extractAddress(context, nameText));
		try {
			cb.setChecked(checkedStates.get(Integer.valueOf(cb.getTag()
					.toString())));
		} catch (Exception e) {
			cb.setChecked(false);
		}

		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
				checkedStates.put(Integer.valueOf(cb.getTag().toString()),
						isChecked);
			}
		});
	}

	public static String extractAddress(Context context, String rec) {
		int start = rec.indexOf("<");
		int close = rec.indexOf(">");
		String address = null;

		if (start >= 0 && close > start) {
			address = rec.substring(start + 1, close);

			CallerInfo.getCallerId(context, address);
		}
		return address;
	}

	public String getSelectedAddresses() {
		String addrs = "";
		for (int i = 0; i < cursor.getCount(); i++) {
			if (checkedStates.get(i + 1)) {
				addrs = addrs + "," + (String) addressMap.get(Integer.valueOf(i + 1));
			}
		}
		return addrs.length() > 0 ? (addrs.substring(1)) : addrs;
	}

}
