/*
 * A comma-separated recipient field that keeps each recipient's contact data as Annotation spans
 * on the text of its token. When a suggestion is picked, replaceText rebuilds it as a chip whose
 * visible text is the number and whose person_id, name, label, number and bcc annotations span the
 * whole chip. The inner tokenizer later splits the text at commas, and recipientFromSpan turns
 * each slice back into a ContactItem by reading those annotations. Touch handling records the
 * offset under the last press so the context menu can name the recipient that was long-pressed.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.text.Annotation;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.MultiAutoCompleteTextView;

import com.velrodex.sms.util.StringUtils2;

import java.util.Iterator;

public class RecipientsEditor extends MultiAutoCompleteTextView {
	private final RecipientsEditorTokenizer tokenizer;
	/**
	 * Text offset under the last ACTION_DOWN, or -1 if none has been recorded or the layout did
	 * not exist yet.
	 */
	private int lastTouchPosition = -1;

	public RecipientsEditor(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.autoCompleteTextViewStyle);
		this.tokenizer = new RecipientsEditorTokenizer(context, this);
		this.setTokenizer(tokenizer);
	}

	public RecipientList getRecipients() {
		return tokenizer.getRecipients();
	}

	@Override
	protected void replaceText(CharSequence text) {
		// The chosen suggestion carries its contact fields as annotations; they are copied onto a
		// new string holding only the number, each spanning the whole chip, so recipientFromSpan
		// can read them back from any slice covering it.
		Annotation[] spans = ((SpannableString) text).getSpans(0, 10,
				Annotation.class);
		String personId = getAnnotationValue(spans, "person_id");
		String name = getAnnotationValue(spans, "name");
		String label = getAnnotationValue(spans, "label");
		String bcc = getAnnotationValue(spans, "bcc");
		String number = getAnnotationValue(spans, "number");
		SpannableString chip = new SpannableString(number);
		int end = chip.length();

		if (personId != null) {
			chip.setSpan(
					new Annotation("person_id", String.valueOf(personId)), 0,
					end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (name != null) {
			chip.setSpan(new Annotation("name", name), 0, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (label != null) {
			chip.setSpan(new Annotation("label", label.toString()), 0, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		if (number != null) {
			chip.setSpan(new Annotation("number", number), 0, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		// The bcc annotation is set on every chip, so a token read back always has a bcc value to
		// compare with "true".
		chip.setSpan(new Annotation("bcc", String.valueOf(bcc)), 0, end,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		super.replaceText(chip);
	}

	public void setRecipients(RecipientList recipients) {
		Iterator i = recipients.iterator();
		SpannableStringBuilder sb = new SpannableStringBuilder();

		while (i.hasNext()) {
			ContactItem r = (ContactItem) i.next();
			if (sb.length() != 0)
				sb.append(", ");

			sb.append(r.toToken());
		}

		setText(sb);
	}

	/**
	 * Converts view coordinates into a text offset: padding is removed and scroll added to get
	 * layout coordinates, then the line under y and the character nearest x on it are looked up.
	 */
	private int pointToPosition(int x, int y) {
		x -= getCompoundPaddingLeft();
		y -= getExtendedPaddingTop();

		x += getScrollX();
		y += getScrollY();

		Layout layout = getLayout();
		if (layout == null)
			return -1;

		int line = layout.getLineForVertical(y);
		int offset = layout.getOffsetForHorizontal(line, x);
		return offset;
	}

	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		int currentX = (int) event.getX();
		int currentY = (int) event.getY();

		if (action == MotionEvent.ACTION_DOWN) {
			lastTouchPosition = pointToPosition(currentX, currentY);
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Uses the offset stored on the last press to find the enclosing comma token; an empty token
	 * or no stored offset gives no menu info.
	 */
	protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
		if (lastTouchPosition >= 0) {
			Editable text = this.getText();
			int start = tokenizer.findTokenStart(text, lastTouchPosition);
			int end = tokenizer.findTokenEnd(text, start);
			if (end != start) {
				ContactItem recipient = recipientFromSpan(
						this.getText(), start, end);
				return new RecipientContextMenuInfo(recipient);
			}
		}
		return null;
	}

	static ContactItem recipientFromSpan(
			Spanned text, int start, int end) {
		// Read the recipient's annotations from the token
		Annotation[] spans = text.getSpans(start, end, Annotation.class);
		String personId = getAnnotationValue(spans, "person_id");
		String name = getAnnotationValue(spans, "name");
		String label = getAnnotationValue(spans, "label");
		String bcc = getAnnotationValue(spans, "bcc");

		ContactItem recipient = new ContactItem();
		recipient.name = name;
		recipient.label = label;
		recipient.bcc = bcc.equals("true") ? true : false;
		recipient.address = TextUtils.substring(text, start, end);
		// getAnnotationValue gives "" for a missing key, so a token without a person_id annotation
		// gets personId -1.
		if (personId.length() > 0)
			recipient.personId = Long.parseLong(personId);
		else
			recipient.personId = -1;

		return recipient;
	}

	/**
	 * Returns the value of the first span with this key, or an empty string (never null) when none
	 * matches.
	 */
	private static String getAnnotationValue(Annotation[] spans, String key) {
		for (int i = 0; i < spans.length; i++) {
			if (spans[i].getKey().equals(key)) {
				return spans[i].getValue();
			}
		}

		return "";
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_COMMA:
			// While the suggestion list is open, a comma commits the first suggestion as a chip
			// instead of inserting the character.
			if (isPopupShowing()) {
				replaceText(convertSelectionToString(getAdapter().getItem(0)));
				dismissDropDown();
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	public int getThreshold() {
		String text = this.getText().toString();
		// If every character encodes to one byte in the default charset, completion waits for two
		// characters; any multi-byte character lowers it to one.
		if (StringUtils2.isEmpty(text)
				|| text.getBytes().length == text.length())
			return 2;
		else
			return 1;
	}

	static class RecipientContextMenuInfo implements ContextMenu.ContextMenuInfo {
		final ContactItem recipient;

		RecipientContextMenuInfo(ContactItem r) {
			this.recipient = r;
		}
	}

	private class RecipientsEditorTokenizer extends
			MultiAutoCompleteTextView.CommaTokenizer implements
			MultiAutoCompleteTextView.Tokenizer {
		private final LayoutInflater mInflater;

		private final TextAppearanceSpan nameStyle;
		private final TextAppearanceSpan numberStyle;
		private final MultiAutoCompleteTextView mView;

		/**
		 * Scans one position past the end so the last token is emitted without a trailing comma;
		 * e.g. "a, b" yields slices [0,1) and [3,4), and empty slices between adjacent commas are
		 * skipped.
		 */
		public RecipientList getRecipients() {
			int start = 0;

			Spanned text = mView.getText();
			int len = text.length();

			RecipientList recipients = new RecipientList();
			int i = 0;
			while (i < len + 1) {
				if ((i == len) || (text.charAt(i) == ',')) {
					if (i > start) {
						ContactItem r;
						r = RecipientsEditor.recipientFromSpan(text, start, i);
						recipients.addRecipient(r);
					}

					// skip the spaces following the comma
					for (i++; i < len; i++) {
						char c = text.charAt(i);
						if (c != ' ') {
							break;
						}
					}

					start = i;
					continue;
				}

				i++;
			}

			return recipients;
		}

		public RecipientsEditorTokenizer(Context context,
				MultiAutoCompleteTextView textView) {
			this.mInflater = LayoutInflater.from(context);
			this.mView = textView;

			this.nameStyle = new TextAppearanceSpan(context,
					android.R.style.TextAppearance_Small, 8);
			this.numberStyle = new TextAppearanceSpan(context,
					android.R.style.TextAppearance_Small, 8);
		}
	}
}
