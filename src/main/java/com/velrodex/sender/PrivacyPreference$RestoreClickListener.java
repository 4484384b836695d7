package com.velrodex.sender;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.OnPreferenceClickListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.sms.ui.PrivacyListAdapter;
import com.velrodex.sms.ui.privacy.PrivacyItem2;

import java.util.List;

/**
 * Click listener for the restore button.
 */
class PrivacyPreference$RestoreClickListener implements OnPreferenceClickListener {
	final PrivacyPreference this$0;

	PrivacyPreference$RestoreClickListener(PrivacyPreference paramPrivacyPreference) {
		this.this$0 = paramPrivacyPreference;
	}

	@Override
	public boolean onPreferenceClick(Preference paramPreference) {
		// Looked up by click position in $27$1.
		List localList = SenderConfig
				.getRestoreItems(paramPreference.getContext());
		AlertDialogBuilder localb = new AlertDialogBuilder(paramPreference
				.getContext());
		localb.setIcon(android.R.drawable.ic_dialog_alert);
		localb.setTitle(R.string.privacy_select_to_restore_title);
		List<PrivacyItem2> localList1 = SenderConfig
				.getRestoreDisplayItems(paramPreference.getContext());
        // Shows the display items, while clicks index localList. Both lists must match in order
        // and length.
        PrivacyListAdapter ll = new PrivacyListAdapter(this.this$0, localList1);

		localb.setAdapter(ll, new PrivacyPreference$RestoreClickListener$1(this,
				localList));
		localb.show();
		return false;
	}
}
