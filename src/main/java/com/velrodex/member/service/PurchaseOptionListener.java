/*
 * Dialog button handler for the purchase screen; the type given at construction picks the action:
 * 0 opens BindTelNumber, 2 shows a payment-method list that starts BuyHcServiceTask, 4 starts
 * BuyHcServiceDirectTask, and any other type does nothing. Types 2 and 4 pass on commodity and
 * countPrice, which only the four-argument constructor sets.
 */
package com.velrodex.member.service;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.im.BindTelNumber;

class PurchaseOptionListener implements DialogInterface.OnClickListener {
	final BuyHcServiceActivity activity;
	private int type;
	protected CountPrice countPrice;
	Commodity commodity;

	public PurchaseOptionListener(BuyHcServiceActivity buyHcServiceActivity, int optionType) {
		activity = buyHcServiceActivity;
		type = optionType;
	}

	public PurchaseOptionListener(BuyHcServiceActivity buyHcServiceActivity, int optionType, CountPrice price,
			Commodity selectedCommodity) {
		activity = buyHcServiceActivity;
		type = optionType;
		countPrice = price;
		commodity = selectedCommodity;
	}

	public void onClick(DialogInterface dialogInterface, int which) {
		switch (type) {
		case 0: // '\0'
			Intent intent = new Intent(activity.mContext, BindTelNumber.class);
			activity.startActivity(intent);
			break;

		case 2: // '\002'
			SenderUtils.dpToPx(20F);

			// The dialog holds a bare ListView; tapping a row closes the dialog and starts
			// BuyHcServiceTask with that row's position, adding the note text when noteView
			// exists, else null.
			ListView lv = new ListView(activity.mContext);
			final AppDialog dialog = (new AlertDialogBuilder(activity.mContext)).setTitle(R.string.pay_select_type)
					.setView(lv).create();
			lv.setAdapter(new PaymentMethodAdapter(activity.mContext));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dialog.dismiss();
					(new BuyHcServiceTask(activity, 0, position, commodity, countPrice, activity.noteView != null ? activity.noteView
							.getText().toString() : null)).execute(new String[0]);
				}

			});
			lv.setDivider(activity.getSkinDrawable(R.string.dr_qam_line));
			lv.setDividerHeight(SenderUtils.dpToPx(1F));
			lv.setSelector(activity.getSkinDrawable(R.string.dr_xml_list_selector));
			dialog.show();
			break;

		case 4: // '\004'
			(new BuyHcServiceDirectTask(activity, commodity, countPrice)).execute(new String[0]);
			break;

		default:
			return;
		}
	}

}
