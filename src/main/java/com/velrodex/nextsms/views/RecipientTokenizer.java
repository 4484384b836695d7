package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.widget.MultiAutoCompleteTextView;

/**
 * Unlike the plain comma tokenizer, both ',' and ';' separate tokens.
 */
class RecipientTokenizer extends MultiAutoCompleteTextView.CommaTokenizer
        implements MultiAutoCompleteTextView.Tokenizer {
    final RecipientsEditor editor;

    private final LayoutInflater inflater;

    private final TextAppearanceSpan nameStyle;
    private final TextAppearanceSpan numberStyle;
    private final MultiAutoCompleteTextView textView;

    RecipientTokenizer(RecipientsEditor editor, Context context, MultiAutoCompleteTextView textView) {
        this.editor = editor;
        inflater = LayoutInflater.from(context);
        this.textView = textView;

        // Cache the style information for later use
        final int textSize = 8;
        nameStyle = new TextAppearanceSpan(context, android.R.style.TextAppearance_Small, textSize);
        numberStyle = new TextAppearanceSpan(context, android.R.style.TextAppearance_Small,
                textSize);
    }

    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;

        // If we're sitting just after a ',' and move the cursor, we'll redo the
        // autocomplete. Skip backwards the ',' so that working on the
        // autocomplete is moved to where it was before the move.
        if (i > 0 && (text.charAt(i - 1) == ',' || text.charAt(i - 1) == ';')) {
            // For example, in "ab, cd" with the cursor at 6, the scan stops at 3 after the comma,
            // and the leading space is skipped to return 4.
            i--;
        }

        // Go backwards from the cursor to find the beginning of the token.
        while (i > 0 && text.charAt(i - 1) != ',' && text.charAt(i - 1) != ';') {
            i--;
        }

        // Move forward again (to get rid of any white space when the token
        // started before the cursor).
        while (i < cursor && text.charAt(i) == ' ') {
            i++;
        }

        return i;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;

        int len = text.length();

        while (i < len) {
            if (text.charAt(i) == ',' || text.charAt(i) == ';') {
                // Returns the first separator at or after the cursor, or the text length if there
                // is none.
                return i;
            } else {
                i++;
            }
        }

        return len;
    }

    @Override
    public CharSequence terminateToken(CharSequence text) {
        int i = text.length();

        while (i > 0 && text.charAt(i - 1) == ' ') {
            i--;
        }

        // Text already ending in a separator, ignoring trailing spaces, is returned unchanged.
        if (i > 0 && (text.charAt(i - 1) == ',' || text.charAt(i - 1) == ';')) {
            return text;
        } else {
            if (text instanceof Spanned) {
                // The separator and a space are appended. The spans are copied to the same
                // offsets, so chips in the token survive.
                SpannableString sp = new SpannableString(text.toString() + editor.separator + " ");
                TextUtils.copySpansFrom((Spanned) text, 0, text.length(), Object.class, sp, 0);
                return sp;
            } else {
                return text.toString() + editor.separator + " ";
            }
        }
    }

}
