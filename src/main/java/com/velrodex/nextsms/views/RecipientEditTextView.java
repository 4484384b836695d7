package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.Annotation;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;
import android.widget.Toast;

import com.velrodex.sms.ui.ContactItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;

/**
 * Recipients field that shows each committed recipient as a chip: the text keeps the address
 * (with its annotations) and an image span over it draws the name. Chips are resolved against the
 * contacts in the background, and a tapped chip is selected so that delete removes it whole.
 */
public class RecipientEditTextView extends MultiAutoCompleteTextView {
    final Handler mHandler = new Handler();
    AsyncTask pendingUpdateTask;
    ArrayList<RecipientChipSpan> pendingSpans;
    final ArrayList<RecipientChipSpan> moreChips = new ArrayList<RecipientChipSpan>();
    RecipientChipSpan activeChip;
    RecipientChipSpan lastChip;

    private Tokenizer tokenizer;
    private Drawable chipBackground;
    private Drawable chipBackgroundSelected;
    private Drawable chipBackgroundInvalid;
    private float chipHeight;
    private float chipPadding;
    private float chipFontSize;
    // Indices (in getRecipientChips order) that the recipients manager unchecked.
    private final HashSet<Integer> uncheckedChips = new HashSet<Integer>();
    private int deleteAllItem;
    private boolean settingChips;

    public RecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new RecipientTextWatcher(this));
    }

    public void setChipDimensions(Drawable chipBackground, Drawable chipBackgroundSelected,
            Drawable chipBackgroundInvalid, Drawable chipDelete, Bitmap defaultContactPhoto,
            int moreResource, int alternatesLayout, float chipHeight, float chipPadding,
            float chipFontSize, int copyViewRes) {
        this.chipBackground = chipBackground;
        this.chipBackgroundSelected = chipBackgroundSelected;
        this.chipBackgroundInvalid = chipBackgroundInvalid;
        this.chipHeight = chipHeight;
        this.chipPadding = chipPadding;
        this.chipFontSize = chipFontSize;
    }

    @Override
    public void setTokenizer(Tokenizer t) {
        tokenizer = t;
        super.setTokenizer(t);
    }

    public Spannable getSpannable() {
        return getText();
    }

    public RecipientChipSpan[] getRecipientSpans() {
        return getSpannable().getSpans(0, getText().length(), RecipientChipSpan.class);
    }

    /** The chips in the order they stand in the text. */
    public RecipientChipSpan[] getRecipientChips() {
        final Spannable text = getSpannable();
        RecipientChipSpan[] chips = getRecipientSpans();
        Arrays.sort(chips, new Comparator<RecipientChipSpan>() {
            public int compare(RecipientChipSpan a, RecipientChipSpan b) {
                return text.getSpanStart(a) - text.getSpanStart(b);
            }
        });
        return chips;
    }

    String toAddress(Recipient recipient) {
        return recipient.getAddress();
    }

    /** The address part of "Name <address>", as the contact lookup keys its results. */
    String normalizeAddress(String address) {
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(address);
        return tokens.length > 0 ? tokens[0].getAddress() : address.trim();
    }

    Recipient validateRecipient(Recipient recipient) {
        return recipient == null || TextUtils.isEmpty(recipient.getAddress()) ? null : recipient;
    }

    /** Draws the recipient's name (or address) on the chip background as an image span. */
    RecipientChipSpan createChip(Recipient recipient, int position, boolean selected) {
        String label = TextUtils.isEmpty(recipient.getDisplayName()) ? recipient.getAddress()
                : recipient.getDisplayName();
        TextPaint paint = new TextPaint(getPaint());
        paint.setTextSize(chipFontSize > 0 ? chipFontSize : getTextSize());
        int height = (int) (chipHeight > 0 ? chipHeight : getLineHeight());
        int width = Math.max(1, (int) (paint.measureText(label) + 2 * chipPadding));
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Drawable background = selected ? chipBackgroundSelected
                : ContactItem.isValidAddress(recipient.getAddress()) ? chipBackground : chipBackgroundInvalid;
        if (background != null) {
            background.setBounds(0, 0, width, height);
            background.draw(canvas);
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(label, chipPadding, (height - metrics.ascent - metrics.descent) / 2, paint);
        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
        drawable.setBounds(0, 0, width, height);
        RecipientChipSpan chip = new RecipientChipSpan(drawable, recipient, position);
        chip.setSelected(selected);
        return chip;
    }

    /** The address as the text holds it, with the annotations RecipientsEditor reads back. */
    private CharSequence chipText(Recipient recipient) {
        SpannableString text = new SpannableString(recipient.getAddress());
        int end = text.length();
        text.setSpan(new Annotation("number", recipient.getAddress()), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!TextUtils.isEmpty(recipient.getDisplayName())) {
            text.setSpan(new Annotation("name", recipient.getDisplayName()), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!Recipient.isSpecialId(recipient.getContactId())) {
            text.setSpan(new Annotation("person_id", String.valueOf(recipient.getContactId())), 0, end,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        text.setSpan(new Annotation("bcc", "false"), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /** Puts a chip for the recipient in place of [start, end), followed by ", ". */
    private RecipientChipSpan insertChip(int start, int end, Recipient recipient) {
        RecipientChipSpan chip = createChip(recipient, -1, false);
        CharSequence text = chipText(recipient);
        Editable editable = getText();
        settingChips = true;
        editable.replace(start, end, text);
        editable.setSpan(chip, start, start + text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        editable.insert(start + text.length(), ", ");
        settingChips = false;
        lastChip = chip;
        return chip;
    }

    private static String annotation(CharSequence text, String key) {
        if (text instanceof Spanned) {
            for (Annotation a : ((Spanned) text).getSpans(0, text.length(), Annotation.class)) {
                if (key.equals(a.getKey())) {
                    return a.getValue();
                }
            }
        }
        return null;
    }

    private static Recipient recipientFor(String name, String address) {
        return TextUtils.isEmpty(name) ? Recipient.ofAddress(address) : Recipient.ofNamedAddress(name, address);
    }

    private void lookUp(RecipientChipSpan chip) {
        ArrayList<RecipientChipSpan> chips = new ArrayList<RecipientChipSpan>();
        chips.add(chip);
        new RecipientLookupTask(this).execute(chips);
    }

    /** A suggestion picked from the drop-down becomes a chip in place of the typed token. */
    @Override
    protected void replaceText(CharSequence text) {
        String address = annotation(text, "number");
        if (TextUtils.isEmpty(address)) {
            address = text.toString().trim();
        }
        Editable editable = getText();
        int end = getSelectionEnd();
        int start = tokenizer == null ? 0 : tokenizer.findTokenStart(editable, end);
        clearComposingText();
        lookUp(insertChip(start, end, recipientFor(annotation(text, "name"), address)));
    }

    /** Turns the text typed after the last chip into a chip. */
    void commitToken() {
        Editable editable = getText();
        int end = editable.length();
        int start = tokenizer == null ? 0 : tokenizer.findTokenStart(editable, end);
        if (editable.getSpans(start, end, RecipientChipSpan.class).length > 0) {
            return;
        }
        String token = editable.subSequence(start, end).toString().replaceAll("[,;]", "").trim();
        if (token.length() > 0) {
            lookUp(insertChip(start, end, Recipient.ofAddress(token)));
        }
    }

    public void flushPendingRecipient() {
        commitToken();
    }

    /** Appends the given ","- or ";"-separated recipients as chips. */
    public void addRecipients(String recipients, Context context) {
        if (recipients == null) {
            return;
        }
        commitToken();
        for (String address : recipients.split("[,;]")) {
            if (address.trim().length() > 0) {
                int end = getText().length();
                lookUp(insertChip(end, end, Recipient.ofAddress(address.trim())));
            }
        }
        setSelection(getText().length());
    }

    public void appendRecipient(String recipient, Context context) {
        addRecipients(recipient, context);
    }

    /** Text set from outside (restored recipients, drafts) gets its chips, resolved in the background. */
    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        if (settingChips || tokenizer == null || TextUtils.isEmpty(text)) {
            return;
        }
        Editable editable = getText();
        int start = 0;
        boolean created = false;
        settingChips = true;
        while (start < editable.length()) {
            int end = tokenizer.findTokenEnd(editable, start);
            int tokenStart = start;
            while (tokenStart < end && editable.charAt(tokenStart) == ' ') {
                tokenStart++;
            }
            if (end > tokenStart && editable.getSpans(tokenStart, end, RecipientChipSpan.class).length == 0) {
                CharSequence token = editable.subSequence(tokenStart, end);
                String address = annotation(token, "number");
                Recipient recipient = recipientFor(annotation(token, "name"),
                        TextUtils.isEmpty(address) ? token.toString().trim() : address);
                lastChip = createChip(recipient, -1, false);
                editable.setSpan(lastChip, tokenStart, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                created = true;
            }
            start = end + 1;
        }
        settingChips = false;
        if (created) {
            pendingUpdateTask = new ChipUpdateTask(this);
            pendingUpdateTask.execute();
        }
    }

    void replaceChip(RecipientChipSpan chip, Recipient recipient) {
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        if (start < 0) {
            return;
        }
        editable.removeSpan(chip);
        RecipientChipSpan newChip = createChip(recipient, -1, false);
        editable.setSpan(newChip, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (chip == lastChip) {
            lastChip = newChip;
        }
    }

    boolean isEditingChip() {
        return activeChip != null;
    }

    void clearChipSelection() {
        if (activeChip != null) {
            RecipientChipSpan selected = activeChip;
            activeChip = null;
            replaceChip(selected, selected.getRecipient());
        }
    }

    private void selectChip(RecipientChipSpan chip) {
        // The chip already selected stays so; clearing it first would take its span out of the text.
        if (chip == activeChip) {
            return;
        }
        clearChipSelection();
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        editable.removeSpan(chip);
        activeChip = createChip(chip.getRecipient(), -1, true);
        editable.setSpan(activeChip, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setCursorVisible(false);
    }

    private RecipientChipSpan chipAt(int offset) {
        for (RecipientChipSpan chip : getRecipientSpans()) {
            if (getText().getSpanStart(chip) <= offset && offset <= getText().getSpanEnd(chip)) {
                return chip;
            }
        }
        return null;
    }

    /** A tap on a chip selects it; a tap elsewhere ends the selection. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getLayout() != null) {
            RecipientChipSpan chip = chipAt(getOffsetForPosition(event.getX(), event.getY()));
            if (chip != null) {
                selectChip(chip);
                return true;
            }
            clearChipSelection();
            setCursorVisible(true);
        }
        return super.onTouchEvent(event);
    }

    /** Delete removes a selected chip whole, or selects the chip just before the cursor. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (activeChip != null) {
                removeChip(activeChip);
                activeChip = null;
                setCursorVisible(true);
                return true;
            }
            int cursor = getSelectionStart();
            RecipientChipSpan chip = cursor > 0 ? chipAt(cursor - 1) : null;
            if (chip == null && cursor > 2 && getText().toString().startsWith(", ", cursor - 2)) {
                chip = chipAt(cursor - 3);
            }
            if (chip != null) {
                selectChip(chip);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    private void removeChip(RecipientChipSpan chip) {
        Editable editable = getText();
        int start = editable.getSpanStart(chip);
        int end = editable.getSpanEnd(chip);
        if (start < 0) {
            return;
        }
        while (end < editable.length() && (editable.charAt(end) == ',' || editable.charAt(end) == ';'
                || editable.charAt(end) == ' ')) {
            end++;
        }
        editable.removeSpan(chip);
        editable.delete(start, end);
    }

    /** The recipients manager's check box for the recipient at this index. */
    public void setChecked(int index, boolean checked) {
        if (checked) {
            uncheckedChips.remove(index);
        } else {
            uncheckedChips.add(index);
        }
    }

    public void setDeleteAllItem(int resId) {
        deleteAllItem = resId;
    }

    /** Removes the recipients the manager unchecked and tells how many went. */
    public void update() {
        RecipientChipSpan[] chips = getRecipientChips();
        int removed = 0;
        for (int i = chips.length - 1; i >= 0; i--) {
            if (uncheckedChips.contains(i)) {
                removeChip(chips[i]);
                removed++;
            }
        }
        uncheckedChips.clear();
        if (removed > 0 && deleteAllItem != 0) {
            Toast.makeText(getContext(), getContext().getString(deleteAllItem) + " (" + removed + ")",
                    Toast.LENGTH_SHORT).show();
        }
    }

    static byte[] encodeBitmap(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
