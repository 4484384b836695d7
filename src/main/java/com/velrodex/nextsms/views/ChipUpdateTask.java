/*
 * Resolves every chip in the editor against the contact data in one background pass and then swaps
 * in the resolved chips on the editor's handler. The chips already in the text and the editor's
 * pendingSpans are gathered into one list. Their addresses go to
 * RecipientAlternatesAdapter.lookupRecipients in a single query. A second list, aligned index for
 * index with the first, holds either a newly created chip or the original. The posted runnable
 * then rebuilds the text with each new chip at its predecessor's span range.
 */
package com.velrodex.nextsms.views;

import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import com.velrodex.common.AppLogger;

import java.util.ArrayList;
import java.util.HashMap;

class ChipUpdateTask extends AsyncTask {

	final RecipientEditTextView editor;

	ChipUpdateTask(RecipientEditTextView editor) {
		this.editor = editor;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return updateChips();
	}

	private RecipientChipSpan createChipSpan(Recipient r) {
		// Create a new chip based on info being passed in.
		RecipientChipSpan chipSpan = null;
		// A NullPointerException from createChip is logged and turns into a null result, which the
		// caller replaces with the old chip.
		try {
			chipSpan = editor.createChip(r, -1, false);
		} catch (NullPointerException e) {
			AppLogger.logErrorThrowable("", e.getMessage(), e);
		}
		return chipSpan;
	}

	protected Void updateChips(Void... params) {
		// cancel(true) also asks AsyncTask to interrupt that task's thread if it is running.
		if (editor.pendingUpdateTask != null) {
			editor.pendingUpdateTask.cancel(true);
		}
		final ArrayList<RecipientChipSpan> chips = new ArrayList<RecipientChipSpan>();
		RecipientChipSpan[] recips = editor.getRecipientSpans();
		for (int i = 0; i < recips.length; i++) {
			chips.add(recips[i]);
		}
		if (editor.pendingSpans != null) {
			chips.addAll(editor.pendingSpans);
		}

		// Each entry in numbers lines up with the chip at the same index.
		String[] numbers = new String[chips.size()];
		for (int i = 0; i < chips.size(); i++) {
			numbers[i] = editor.toAddress(chips.get(i).getRecipient());
		}
		// Only the first 50 addresses are queried (see lookupRecipientsOfType), so with more chips
		// the later ones find no entry in the map.
		final HashMap<String, Recipient> resolvedRecipients = RecipientAlternatesAdapter
				.lookupRecipients(editor.getContext(), numbers);

		final ArrayList<RecipientChipSpan> newChips = new ArrayList<RecipientChipSpan>();

		// Replace chips with their resolved versions.
		for (final RecipientChipSpan chip : chips) {
			// Only contact ids -1 and -2, which Recipient.ofAddress and ofNamedAddress produce,
			// count as unresolved. Every branch adds exactly one entry, which keeps newChips
			// aligned with chips.
			if (!Recipient.isSpecialId(chip.getRecipient().getContactId())) {
				newChips.add(chip);
			} else {
				// Chips no longer in the text are kept unchanged.
				if (editor.getSpannable().getSpanStart(chip) == -1) {
					newChips.add(chip);
					continue;
				}

				final Recipient r = editor.validateRecipient(resolvedRecipients.get(editor
						.normalizeAddress(chip.getRecipient().getAddress())));
				if (r != null) {
					RecipientChipSpan newChip = createChipSpan(r);
					newChips.add(newChip != null ? newChip : chip);
				} else {
					newChips.add(chip);
				}
			}
		}

		// Nothing is posted when the editor held no chips.
		if (newChips != null && newChips.size() > 0) {
			editor.mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Built from a plain String, newText carries none of the old spans, only the
					// chips set below.
					final Spannable newText = new SpannableStringBuilder(editor
							.getText().toString());
					final Spannable oldText = editor.getText();
					int i = 0;

					for (final RecipientChipSpan chip : chips) {
						// Positions are read from the live text when the runnable runs, because
						// edits may have happened since the lookup.
						int newStart = oldText.getSpanStart(chip);
						if (newStart == -1) {
							// This chip was removed from the text before we had
							// a chance to update it.
							// Skip to keep indices straight in newChips.
							i++;
							continue;
						}
						int newEnd = oldText.getSpanEnd(chip);
						oldText.removeSpan(chip);
						// i advances for skipped chips too. For example, with chips A, B, C and B
						// removed, A gets newChips[0], i skips 1, and C gets newChips[2].
						RecipientChipSpan newSpan = newChips.get(i++);
						newText.setSpan(newSpan, newStart, newEnd,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						newSpan.setDisplayText(newText.toString().substring(
								newStart, newEnd));
					}
					chips.clear();
					editor.setText(newText);
				}
			});
		}

		return null;
	}
}
