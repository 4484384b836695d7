/*
 * Background task that takes a list of chips and looks up their addresses in one batch. For each
 * chip with contact id -1 or -2 that is still in the text and whose lookup result passes
 * validateRecipient, it posts editor.replaceChip to the editor's handler. Chips are replaced one
 * at a time.
 */
package com.velrodex.nextsms.views;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;

class RecipientLookupTask extends AsyncTask {

	final RecipientEditTextView editor;

	RecipientLookupTask(RecipientEditTextView editor) {
		this.editor = editor;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return resolveChips(params);
	}

	protected Void resolveChips(Object... params) {

		// params[0] must be an ArrayList of RecipientChipSpan.
		ArrayList<RecipientChipSpan> chips = (ArrayList<RecipientChipSpan>) params[0];

		String[] numbers = new String[chips.size()];
		for (int i = 0; i < chips.size(); i++) {
			numbers[i] = editor.toAddress(chips.get(i).getRecipient());
		}
		final HashMap<String, Recipient> resolvedRecipients = RecipientAlternatesAdapter
				.lookupRecipients(editor.getContext(), numbers);

		// Replace chips with their resolved versions.
		for (final RecipientChipSpan chip : chips) {
			if (!Recipient.isSpecialId(chip.getRecipient().getContactId())) {
				continue;
			}

			// Presence is checked at lookup time; the chip can still be removed before the posted
			// replacement runs.
			final int spanStart = editor.getSpannable().getSpanStart(chip);
			if (spanStart == -1) {
				continue;
			}

			final Recipient r = editor.validateRecipient(resolvedRecipients.get(editor
					.normalizeAddress(chip.getRecipient().getAddress())));
			if (r == null) {
				continue;
			}

			editor.mHandler.post(new Runnable() {
				@Override
				public void run() {
					editor.replaceChip(chip, r);
				}

			});
		}

		return null;
	}

}
