/*
 * An EditText that runs spell checking in a SpellCheckTask and marks errors with spans.
 * startSpellCheck switches to mode 1 and hands the task a snapshot of the text. applySpellResult
 * lays a SuggestionSpan and a green or red color over each reported range. In mode 1, touches also
 * pass through LinkMovementMethod so clickable spans respond, and each ACTION_DOWN position is
 * stored in the view tag.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.velrodex.spell.SpellError;
import com.velrodex.spell.SpellResult;
import com.velrodex.spell.SuggestionSpan;

import java.util.ArrayList;

public class HcSpellCheckEditText extends EditText {

    /**
     * Only the most recent task is kept; it is null until the first startSpellCheck.
     */
    SpellCheckTask spellTask;

    public HcSpellCheckEditText(Context context) {
        super(context);
        init();
    }

    public HcSpellCheckEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HcSpellCheckEditText(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void init() {
    }

    public void cancelSpellCheck() {
        // cancel(true) may interrupt the running task; with no task started this does nothing.
        if (spellTask != null)
            spellTask.cancel(true);
    }

    // 0: normal motion mode, 1: spell-check mode
    private int mCurrentMode = 0;

    SpellCheckCallback endTaskerListener = null;

    public boolean onTouchEvent(MotionEvent event) {

        if (mCurrentMode == 1) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Coordinates are truncated to ints; for example, x 120.7 and y 45.2 give the tag
                // "120,45". This replaces any other tag on the view.
                this.setTag(String.valueOf((int) event.getX()) + ","
                        + String.valueOf((int) event.getY()));
            }
            // The link handler's return value is ignored, so the EditText still gets the event for
            // cursor handling.
            LinkMovementMethod.getInstance().onTouchEvent(this, getText(),
                    event);
        }

        return super.onTouchEvent(event);
    }

    public void setMode(int mode) {
        // Nothing in this class resets the mode to 0; a caller must do so to leave spell-check
        // touch handling.
        this.mCurrentMode = mode;
    }

    public void startSpellCheck() {
        setMode(1);
        spellTask = new SpellCheckTask(this);
        spellTask.setEditText(this);
        // The task receives a String copy, so the offsets in its result refer to the text as it
        // was at this call.
        spellTask.execute(getText().toString());
    }

    public void applySpellResult(SpellResult result) {
        // The cast holds because an EditText's text is editable and therefore spannable.
        Spannable text = (Spannable) getText();

        ArrayList<SpellError> errors = result.getErrors();
        for (int i = 0; i < errors.size(); ++i) {
            SpellError spellError = errors.get(i);
            SuggestionSpan span = new SuggestionSpan(spellError, this,
                    getContext());
            // Each span covers offset up to offset + length, end exclusive; offset 4 and length 5
            // mark characters 4 through 8. The range must still fit the current text.
            text.setSpan(span, spellError.getOffset(),
                    spellError.getOffset() + spellError.getLength(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Replaced errors are colored green and the rest red, on the same range as the
            // suggestion span.
            if (spellError.replaced) {
                ForegroundColorSpan cs = new ForegroundColorSpan(Color.GREEN);
                text.setSpan(cs, spellError.getOffset(),
                        spellError.getOffset() + spellError.getLength(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            } else {
                ForegroundColorSpan cs = new ForegroundColorSpan(Color.RED);
                text.setSpan(cs, spellError.getOffset(),
                        spellError.getOffset() + spellError.getLength(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

        }

    }

    public void setOnEndTaskerListener(SpellCheckCallback listener) {
        this.endTaskerListener = listener;
    }

}
