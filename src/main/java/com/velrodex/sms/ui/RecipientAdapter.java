/*
 * Shows the media parts of a multimedia message as list rows. Image parts display their bitmap,
 * text parts display their text, and any view the part does not use is hidden.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.MmsTextPart;

import java.util.List;

public class RecipientAdapter extends ArrayAdapter<MediaModel> {
	/**
	 * Returning true consumes every touch on the image and text views, so their own touch handling
	 * never runs.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	public RecipientAdapter(Context context, List<MediaModel> objects) {
		super(context, R.layout.flatshow_item, R.id.recipient, objects);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MediaModel item = getItem(position);
		View view;
		if (convertView == null) {
			view = LayoutInflater.from(getContext()).inflate(
					R.layout.flatshow_item, parent, false);
		} else {
			view = convertView;
		}

		ImageView imageView = (ImageView) view.findViewById(R.id.imgSlide);
		TextView textView = (TextView) view.findViewById(R.id.txtSlide);
		textView.setTextColor(SenderUtils
				.getColorByKey("conversation_list_contact_text_color"));
		textView.setOnTouchListener(touchListener);
		imageView.setOnTouchListener(touchListener);
		// isImage and isText decide the casts to ImageModel and MmsTextPart. If the bitmap is null
		// or getBitmap throws, the image view is left as it was.
		if (item.isImage()) {
			try {
				Bitmap bitmap = ((ImageModel) item).getBitmap();
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
					// The minimum size is the bitmap size scaled by density; a 100 by 80 bitmap at
					// density 2 asks for at least 200 by 160.
					imageView.setMinimumHeight((int) (bitmap.getHeight() * SenderUtils
							.getDensity()));
					imageView.setMinimumWidth((int) (bitmap.getWidth() * SenderUtils
							.getDensity()));
					imageView.setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
			}
		} else {
			imageView.setVisibility(View.GONE);
		}

		if (item.isText()) {
			MmsTextPart part = (MmsTextPart) item;
			String text = part.getText();
			if (!TextUtils.isEmpty(text)) {
				// Carriage returns are removed, so CRLF line breaks show as single newlines.
				textView.setText(text.replaceAll("\r", ""));
				textView.setVisibility(View.VISIBLE);
			}
		} else {
			textView.setVisibility(View.GONE);
		}
		return view;
	}
}
