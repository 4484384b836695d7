/*
 * Shows one row of a delivery report: recipient, status text, an optional timestamp and a status
 * icon. bind takes the three strings and resolves names through the IM roster for group or
 * own-domain addresses, and through the contact cache otherwise. It picks the icon by matching the
 * status against localized status strings.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;

public class DeliveryReportListItem extends LinearLayout {
        private TextView recipientView;
        private TextView statusView;
        private TextView timestampView;
        private ImageView statusIcon;

        DeliveryReportListItem(Context context) {
            super(context);
        }

        /**
         * The child views are looked up here, so bind may be called only after the row has been
         * inflated from its layout.
         */
        @Override
        protected void onFinishInflate() {
            super.onFinishInflate();
            recipientView = (TextView) findViewById(R.id.recipient);
            statusView = (TextView) findViewById(R.id.status);
            statusIcon = (ImageView)this.findViewById(R.id.icon);
            timestampView = (TextView) findViewById(R.id.timestamp);
        }
        
        public DeliveryReportListItem(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public final void bind(String recipient, String status, String timestamp) {
            ContactCache cc = ContactCache.getInstance();
            Context context = this.getContext();
            
            // A value like "To: 123" splits into exactly two parts, and "123" is checked. No
            // colon, or more than one, keeps the whole string.
            String[] sleh = recipient.split(":");
            String check = recipient;
            if (sleh.length == 2)
            	check = sleh[1].trim();
            if (ImDataHelper.isGroupJid(check) || ImDataHelper.isMyDomainJid(check)) {
	            recipientView.setText(
	            		RosterCache.getInstance().getDisplayName(check));
	            statusView.setText(
	            		RosterCache.getInstance().getDisplayName(status));
            }
            else {
                recipientView.setText(
                		cc.formatRecipients(context, recipient));
                statusView.setText(
                		cc.formatRecipients(context, status));
            }
            // The timestamp is epoch milliseconds as text. Null or empty hides the field, and
            // non-numeric text makes Long.parseLong throw NumberFormatException.
            if (TextUtils.isEmpty(timestamp)) {
            	timestampView.setVisibility(GONE);
            }else{
            	// Uses the user's date-format preference, or "default" when it is unset.
            	String df = SenderUtils.getDefaultPrefs(this.getContext()).getString("pkey_date_format","default");
                String dateStr = SenderUtils.formatTimeFull(context, Long.parseLong(timestamp), df);
                timestampView.setText(dateStr);
                timestampView.setVisibility(VISIBLE);
            }
            
            String strStatusRecv = context.getString(
	        		R.string.status_received);
            String strStatusFail = context.getString(
            		R.string.status_failed);
            String strStatusPending = context.getString(
            		R.string.status_pending);
            String strStatusReject = context.getString(
            		R.string.status_rejected);
            
            // Same colon rule as for the recipient: "x: y" is compared as "y".
            String strTrim = status;
            String[] sleh2 = status.split(":");
            if (sleh2.length == 2)
            	strTrim = sleh2[1].trim();
            // Exact, case-sensitive matches against the localized strings. Rejected shares the
            // failure icon, and a status that matches none leaves whatever icon is already set.
            if (strTrim.compareTo(strStatusRecv) == 0) {
            	statusIcon.setImageResource(R.drawable.ic_send_success);
            }
            else if (strTrim.compareTo(strStatusFail) == 0) {
            	statusIcon.setImageResource(R.drawable.ic_send_fail);
            }
            else if (strTrim.compareTo(strStatusPending) == 0) {
            	statusIcon.setImageResource(R.drawable.ic_send_pending);
            }
            else if (strTrim.compareTo(strStatusReject) == 0) {
            	statusIcon.setImageResource(R.drawable.ic_send_fail);
            }
        }

    }
