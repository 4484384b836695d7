package com.velrodex.nextsms.views;

import android.widget.AutoCompleteTextView;

/**
 * Validator for the recipients of the MultiAutoCompleteTextView widget.
 * Accepts any text as valid.
 */
class RecipientValidator implements AutoCompleteTextView.Validator {
    final RecipientsEditor editor;

    RecipientValidator(RecipientsEditor editor) {
        this.editor = editor;
    }

    @Override
    public boolean isValid(CharSequence text) {
        // Every text passes, so the widget never needs fixText to repair input.
        return true;
    }

    /**
     * Called to fix the invalid input text.
     *
     * @param invalidText A text that doesn't pass validation
     * @return The input text unchanged
     */
    @Override
    public CharSequence fixText(CharSequence invalidText) {
        // Returns its input unchanged.
        return invalidText;
    }
}
