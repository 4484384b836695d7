package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;

import com.velrodex.sms.ui.ConversationResultActivity;

/**
 * Handles the keyboard for the search dialog: the search key is swallowed and Enter launches a
 * search.
 */
class SearchKeyListener implements DialogInterface.OnKeyListener {
	final SearchDialog dialog;

	SearchKeyListener(SearchDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialogInterface, int key, KeyEvent event) {
		// Returning true consumes the search key so it does nothing here.
		if (key == KeyEvent.KEYCODE_SEARCH)
			return true;
		else if (key == KeyEvent.KEYCODE_ENTER) {
			String text = dialog.searchEdit.getText().toString().trim();
			if (text == null)
				return false;
			// Only a newline (Enter's own) that split the previous text falls back to it: "ab" with
			// a newline put between a and b searches "ab". Text the user replaced searches as it
			// stands, so "ab" replaced by "xy" searches "xy".
			if (text.indexOf('\n') >= 0 && text.length() >= dialog.lastQuery.length()
					&& !text.contains(dialog.lastQuery))
				text = dialog.lastQuery;
			if (!TextUtils.isEmpty(text.replaceAll("\n", ""))) {
				InputMethodManager im = (InputMethodManager) dialog.context.getSystemService(Context.INPUT_METHOD_SERVICE);
				// The search starts only while the input method is active.
				if (im.isActive()) {
					Intent intent = new Intent(dialog.context, ConversationResultActivity.class);
					intent.setAction("android.intent.action.SEARCH");
					intent.putExtra("suggest_intent_data", text);

					// The dialog closes before the results activity starts.
					dialog.dismiss();
					dialog.context.startActivity(intent);
				}

			}

		}
		// Enter also returns false, so it still reaches the text field.
		return false;
	}
}
