/*
 * Edits a message's recipient list as chips, converting between the text's Annotation spans and
 * ContactItem objects. The constructor installs a RecipientTokenizer and a RecipientValidator, and
 * keeps the tokenizer for finding a recipient's bounds later. A chosen suggestion passes through
 * replaceText, which re-encodes its person_id, name, label, number and bcc annotations onto a
 * one-character span. getRecipientList reads the recipients back from the chips. A touch-down
 * records the text offset under the finger, so getContextMenuInfo can rebuild the ContactItem at
 * that spot from its annotations.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.text.Annotation;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.velrodex.sms.ui.ContactItem;
import com.velrodex.sms.ui.RecipientList;

import java.util.Iterator;

public class RecipientsEditor extends RecipientEditTextView {
    private final RecipientTokenizer tokenizer;
    /**
     * Text offset of the last touch-down. It is -1 before any touch, or when no layout existed at
     * that moment, and getContextMenuInfo reads it.
     */
    private int lastTouchPosition = -1;
    char separator = ',';
    private final RecipientValidator validator;

    public RecipientsEditor(Context c, AttributeSet attrs) {
        super(c, attrs);
        // Held in a field because getContextMenuInfo reuses it to find the start and end of the
        // touched recipient.
        tokenizer = new RecipientTokenizer(this, c, this);
        setTokenizer(tokenizer);
        validator = new RecipientValidator(this);
        super.setValidator(validator);
    }

    /**
     * Visible chips come first, in the order getRecipientChips returns them, followed by the chips
     * held in moreChips; each chip's recipient is converted by ContactItem.fromRecipient.
     */
    public RecipientList getRecipientList() {
        RecipientList list = new RecipientList();

        RecipientChipSpan[] recs = getRecipientChips();
        if (recs != null) {
            for (int i = 0; i < recs.length; i++) {
                list.addRecipient(ContactItem.fromRecipient(recs[i].getRecipient()));
            }
        }
        if (moreChips != null) {
            for (RecipientChipSpan c : moreChips) {
                list.addRecipient(ContactItem.fromRecipient(c.getRecipient()));
            }
        }
        return list;
    }

    @Override
    protected void replaceText(CharSequence text) {
        // The suggestion text must be a SpannableString carrying Annotation spans; any other
        // CharSequence type makes this cast throw ClassCastException.
        SpannableString builder = (SpannableString) text;
        // Only annotations overlapping the first ten characters are read, and getAnnotationValue
        // yields an empty string for any key it does not find.
        Annotation[] bccAnnotation = builder.getSpans(0, 10, Annotation.class);
        String personId = getAnnotationValue(bccAnnotation, "person_id");
        String name = getAnnotationValue(bccAnnotation, "name");
        String label = getAnnotationValue(bccAnnotation, "label");
        String bcc = getAnnotationValue(bccAnnotation, "bcc");
        String number = getAnnotationValue(bccAnnotation, "number");

        // The replacement is a single character taken from the number, with the annotations
        // attached over it, so the recipient's data travels in spans rather than in the visible
        // text.
        SpannableString string = new SpannableString(number.substring(0, 1));

        int end = string.length();

        if (personId != null) {
            string.setSpan(new Annotation("person_id", String.valueOf(personId)), 0, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if (name != null) {
            string.setSpan(new Annotation("name", name), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (label != null) {
            string.setSpan(new Annotation("label", label.toString()), 0, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (number != null) {
            string.setSpan(new Annotation("number", number.toString()), 0, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // Attached without a check, so every replacement carries a bcc annotation, with an empty
        // value when the suggestion had none.
        string.setSpan(new Annotation("bcc", String.valueOf(bcc)), 0, end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        super.replaceText(string);
    }

    /**
     * Joins each ContactItem's token with ", " into one text. A null list leaves the current text
     * untouched, while an empty list clears it.
     */
    public void setRecipients(RecipientList recipients) {
        Iterator i;

        if (recipients != null) {
            SpannableStringBuilder string = new SpannableStringBuilder();

            for (i = recipients.iterator(); i.hasNext();) {
                if (string.length() != 0) {
                    string.append(", ");
                }

                string.append(((ContactItem) i.next()).toToken());
            }

            setText(string);
        }
    }

    /**
     * Maps view coordinates to a character offset by removing the left and top padding, adding the
     * scroll, then asking the layout for the line and the offset on it. Example: x = 50 with left
     * padding 10 and no scroll looks up x = 40. Returns -1 before a layout exists.
     */
    private int pointToPosition(int x, int y) {
        x -= getCompoundPaddingLeft();
        y -= getExtendedPaddingTop();

        x += getScrollX();
        y += getScrollY();

        Layout layout = getLayout();

        if (null == layout) {
            return -1;
        }

        int line = layout.getLineForVertical(y);

        int offset = layout.getOffsetForHorizontal(line, x);

        return offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Only the down position is kept, since a long press starts there; the event still goes to
        // the superclass, so normal editing is unaffected.
        if (action == MotionEvent.ACTION_DOWN) {
            lastTouchPosition = pointToPosition(x, y);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        // Returns no menu info when no touch was recorded, or when the tokenizer finds an empty
        // token at that offset.
        if (lastTouchPosition >= 0) {
            Editable text = getText();
            int start = tokenizer.findTokenStart(text, lastTouchPosition);
            int end = tokenizer.findTokenEnd(text, start);

            if (end != start) {
                ContactItem contact = getRecipientAt(getText(), start, end);
                return new RecipientContextMenuInfo(contact);
            }
        }

        return null;
    }

    /**
     * Rebuilds a ContactItem from the annotations between start and end. bcc is true only for the
     * exact value "true", and an empty person_id becomes -1; a non-numeric one makes
     * Long.parseLong throw NumberFormatException.
     */
    private static ContactItem getRecipientAt(final Spanned text, final int start, final int end) {
        final Annotation[] bccAnnotation = text.getSpans(start, end, Annotation.class);

        final String personId = getAnnotationValue(bccAnnotation, "person_id");
        final String name = getAnnotationValue(bccAnnotation, "name");
        final String label = getAnnotationValue(bccAnnotation, "label");
        final String bcc = getAnnotationValue(bccAnnotation, "bcc");
        ContactItem contact = new ContactItem();
        contact.name = name;
        contact.label = label;
        contact.bcc = bcc.equals("true") ? true : false;
        contact.address = getAddressAt(text, start, end);
        if (personId.length() > 0) {
            contact.personId = Long.parseLong(personId);
        } else {
            contact.personId = -1L;
        }
        return contact;
    }

    /**
     * Reads the number annotation through PhoneNumberCompare.normalizeDigits. If the result holds
     * a '<' before a '>', Rfc822Tokenizer parses it and the first token's address is returned,
     * e.g. "Ann <x>" gives "x". With no tokens, the value is returned as is.
     */
    private static String getAddressAt(final Spanned text, final int start, final int end) {
        Annotation[] bccAnnotation = text.getSpans(start, end, Annotation.class);
        String ret = com.velrodex.sms.util.PhoneNumberCompare
                .normalizeDigits(getAnnotationValue(bccAnnotation, "number"));
        if (!TextUtils.isEmpty(ret)) {
            // Extract the plain address from "Name <address>" forms
            int start_index = ret.indexOf('<');
            int end_index = ret.indexOf('>');
            if (start_index >= 0 && start_index < end_index) {
                Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(ret);
                if (tokens.length == 0) {
                    return ret;
                }
                ret = tokens[0].getAddress();
            }
        }

        return ret;

    }

    /**
     * Returns the value of the first span whose key matches, or an empty string when none does;
     * callers get that empty default, never a null for a missing key.
     */
    private static String getAnnotationValue(Annotation[] spans, String key) {
        String ret = "";

        for (int i = 0; i < spans.length; i++) {
            Annotation annotation = spans[i];

            if (annotation.getKey().equals(key)) {
                ret = annotation.getValue();
                break;
            }
        }

        return ret;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While suggestions are showing, a comma commits the first adapter item as a recipient and
        // closes the list. Returning true keeps the comma out of the text; other keys go to the
        // superclass.
        if (isPopupShowing()) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_COMMA:
                    replaceText(convertSelectionToString(getAdapter().getItem(0)));
                    dismissDropDown();
                    return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public int getThreshold() {
        // getBytes uses the platform default charset, which is UTF-8 on Android, so byte and char
        // counts match only for ASCII text. Example: "ab" (2 bytes, 2 chars) needs two characters
        // before suggestions appear, while one CJK character (3 bytes, 1 char) triggers them at
        // once.
        String text = getText().toString();

        // Multi-byte input starts suggesting after a single character
        if (com.velrodex.sms.util.StringUtils2.isEmpty(text) || (text.getBytes().length == text.length())) {
            return 2;
        } else {
            return 1;
        }
    }

    static class Empty {}
}
