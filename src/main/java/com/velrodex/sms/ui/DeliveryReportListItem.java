/*
 * One row of a delivery report list, showing the recipient, the status text, an optional formatted
 * date and an icon picked from the status. onFinishInflate finds the child views once the row is
 * inflated, then bind or bindWithDate fills them.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;
import com.velrodex.sms.util.ContactCache;

public class DeliveryReportListItem extends LinearLayout {
	private ImageView statusIcon;

	private TextView addressView;

	private TextView statusView;
	
	private TextView dateView;

	DeliveryReportListItem(Context context) {
		super(context);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		addressView = (TextView) findViewById(R.id.address);
		statusView = (TextView) findViewById(R.id.status);
		statusIcon = (ImageView) findViewById(R.id.status_icon);
		dateView = (TextView) findViewById(R.id.date);
	}

	public DeliveryReportListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public final void bind(String address, String status) {
		bindWithDate(address, status, null);
	}
	
	/**
	 * The date, when not empty, must parse as a long; it is formatted with the pkey_date_format
	 * preference, which falls back to "default".
	 */
	public final void bindWithDate(String address, String status, String date) {
		ContactCache formatter = ContactCache.getInstance();
		Context res = getContext();
		addressView.setText(formatter.formatRecipients(res, address));
		statusView.setText(formatter.formatRecipients(res, status));
		// An empty date hides the date view; a non-empty one sets the text but does not make the
		// view visible again.
		if( TextUtils.isEmpty(date) ){
			dateView.setVisibility(View.GONE);
		}else{
			String mDataFormat =AppUtils.getPreferences(getContext()).getString("pkey_date_format", "default");
			String mDate = AppUtils.formatDate(res, Long.parseLong(date), mDataFormat);
			dateView.setText(mDate);
		}

		String STATUS_DELIVERED = res.getString(R.string.status_delivered);
		String STATUS_FAILED = res.getString(R.string.status_failed);
		String STATUS_PENDING = res.getString(R.string.status_pending);

		String STATUS_RESPONSEPENDING = res
				.getString(R.string.status_responsepending);

		// a status of the form "label: value" is matched on its value
		String tail[] = status.split(":");
		String s ;
		// Only an exact two-part split is trimmed; "Status: Delivered" gives "Delivered", while
		// "a:b:c" is compared whole.
		if( tail.length == 2 ){
			s = tail[1].trim();
		}else{
			s = status ;
		}
			
		// Matches are exact and case-sensitive; a status that matches none of the four strings
		// leaves the icon unchanged.
		if (s.compareTo(STATUS_DELIVERED) == 0) {
			statusIcon.setImageResource(R.drawable.sms_01);
		} else if (s.compareTo(STATUS_FAILED) == 0) {
			statusIcon.setImageResource(R.drawable.hc_red_x_18);
		} else if (s.compareTo(STATUS_PENDING) == 0) {
			statusIcon.setImageResource(R.drawable.hc_pending);
		} else if (s.compareTo(STATUS_RESPONSEPENDING) == 0) {
			statusIcon.setImageResource(R.drawable.hc_pending);
		}

	}
}
