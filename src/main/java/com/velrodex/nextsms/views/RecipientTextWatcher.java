/*
 * Reacts to each finished edit of the recipient editor. Empty text strips every chip span,
 * including the active chip. Otherwise, while no chip is being edited, text longer than one
 * character commits the current token when the character just before the cursor is ';' or ','.
 */
package com.velrodex.nextsms.views;

import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;

class RecipientTextWatcher implements TextWatcher {
    final RecipientEditTextView editor;

    RecipientTextWatcher(RecipientEditTextView editor) {
        this.editor = editor;
    }

    // Clears the chips on empty text and commits the token after a separator
    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            final Spannable span = editor.getSpannable();
            RecipientChipSpan[] chips = span.getSpans(0, editor.getText()
                    .length(), RecipientChipSpan.class);
            for (RecipientChipSpan chip : chips) {
                span.removeSpan(chip);
            }
            if (editor.activeChip != null) {
                span.removeSpan(editor.activeChip);
            }
        } else if (!editor.isEditingChip()) {
            // A last chip whose contact id is not -1 makes the cursor visible, moves it to the end
            // and clears the chip selection.
            if (editor.lastChip != null && editor.lastChip.getContactId() != -1) {
                editor.setCursorVisible(true);
                editor.setSelection(editor.getText().length());

                editor.clearChipSelection();
            }
            // We should at least wait until we have more than one
            // character.
            if (s.length() > 1) {

                char last;
                // end is the index just before the cursor, or 0 when the cursor is at the start.
                // For "Ann," with the cursor at 4, end is 3, the same as len, and last is ',', so
                // the token is committed.
                final int end = editor.getSelectionEnd() == 0 ? 0 : editor
                        .getSelectionEnd() - 1;

                final int len = editor.length() - 1;
                if (end != len) {
                    last = s.charAt(end);
                } else {
                    last = s.charAt(len);
                }
                if (last == ';' || last == ',') {
                    editor.commitToken();
                }
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

}
