/*
 * Image span that draws a recipient chip bottom-aligned. The recipient's name, trimmed address,
 * contact id and data id are copied at construction, and the Recipient itself is kept for lookups
 * and as a display-text fallback. When drawn, the bottom edge is raised by two density-scaled
 * pixels.
 */
package com.velrodex.nextsms.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.velrodex.sender.SenderUtils;

/**
 * Image span that renders a recipient chip and keeps the recipient's data.
 */
class RecipientChipSpan extends ImageSpan {
	private final CharSequence displayName;
	private final CharSequence address;
	private final long contactId;
	private final long dataId;
	private Recipient recipient;
	private CharSequence displayText;
	private boolean selected = false;

	public RecipientChipSpan(Drawable drawable, Recipient recipient, int position) {
		super(drawable, ImageSpan.ALIGN_BOTTOM);

		displayName = recipient.getDisplayName();
		// The recipient's address must be non-null, which rules out Recipient.UNKNOWN.
		address = recipient.getAddress().trim();
		contactId = recipient.getContactId();
		dataId = recipient.getDataId();
		this.recipient = recipient;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isSelected() {
		return selected;
	}

	public CharSequence getAddress() {
		return address;
	}

	public long getContactId() {
		return contactId;
	}

	public long getDataId() {
		return dataId;
	}

	public Recipient getRecipient() {
		return recipient;
	}

	public void setDisplayText(String text) {
		// Null or empty text is stored as is; anything else is trimmed.
		displayText = (TextUtils.isEmpty(text) ? text : text.trim());
	}

	public CharSequence getDisplayText() {
		// With no display text set, the recipient's untrimmed address is shown.
		return (TextUtils.isEmpty(displayText) ? recipient.getAddress()
				: displayText);
	}

	@Override
	public void draw(Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, Paint paint) {

		// At density 2.0 the bottom moves up 4 pixels, clamped at 0.
		bottom -= (int) (2.0F * SenderUtils.getDensity());
		if (bottom < 0) {
			bottom = 0;
		}
		super.draw(canvas, text, start, end, x, top, y, bottom, paint);
	}
}
