/*
 * Feeds a list of message parts into rows that show a file name, a checkbox and, for images and
 * videos, a thumbnail. Each part is a HashMap with a name, type, Uri, index and checked flag.
 * Checkbox changes go back into the same maps through one shared PartCheckListener, so the
 * selections end up in the list passed to the constructor. Thumbnails are held in a SparseArray of
 * weak references keyed by object_index, so one is rebuilt only after the garbage collector drops
 * it.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.mms.ContentType;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ThumbnailHelper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

class PartSelectAdapter extends BaseAdapter {
	private final Context mContext;

	private final LayoutInflater inflater;
	private final int layoutResId;
	/**
	 * Shared with PartCheckListener, which writes object_checked into these maps by checkbox tag.
	 */
	List<HashMap> items;

	SparseArray<WeakReference<Bitmap>> thumbnailCache = null;
	private CompoundButton.OnCheckedChangeListener checkedListener = new PartCheckListener(
			this);
	private Bitmap videoThumbnail;

	public PartSelectAdapter(Context context, int layoutResourceId,
			List<HashMap> items) {
		mContext = context;
		layoutResId = layoutResourceId;
		inflater = LayoutInflater.from(context);

		this.items = items;

		thumbnailCache = new SparseArray<WeakReference<Bitmap>>();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final HashMap mmspart = items.get(position);
		final String fileName = (String) mmspart.get("file_name");
		final String fileType = (String) mmspart.get("file_type");
		final Uri uri = (Uri) mmspart.get("object_uri");
		// object_index and object_checked must be present, since unboxing a missing value throws.
		final int index = (Integer) mmspart.get("object_index");

		// Rows are recycled, so a reused convertView keeps its old widgets and the checkbox and
		// name are set again for each position.
		if (convertView == null)
			convertView = inflater.inflate(layoutResId, null);
		ImageView play_button = (ImageView) convertView
				.findViewById(R.id.play_button);
		ImageView imageview = (ImageView) convertView
				.findViewById(R.id.image_view);
		CheckBox checkbox = (CheckBox) convertView
				.findViewById(R.id.part_select_ck);
		// The tag is set before setChecked so that, on a recycled row whose listener is still
		// attached, the callback writes into the current item. The listener uses the tag as a list
		// index, so object_index must equal the item's position in items.
		checkbox.setTag(index);
		checkbox.setChecked((Boolean) mmspart
				.get("object_checked"));
		checkbox.setOnCheckedChangeListener(checkedListener);
		TextView filename = (TextView) convertView
				.findViewById(R.id.file_name);
		filename
				.setTextColor(SenderUtils
						.getColorByName("activity_textview_text_color"));
		filename.setText(fileName);

		if (ContentType.isImageType(fileType)) {
			Bitmap bmp = null;
			// A cached reference may be empty once its bitmap is collected; a miss or a cleared
			// entry makes a fresh thumbnail and caches it again.
			WeakReference<Bitmap> sp = thumbnailCache.get(index);
			if (sp != null)
				bmp = sp.get();
			if (bmp == null) {
				bmp = ThumbnailHelper.getThumbnail(mContext, uri, 160, 76800);
				thumbnailCache.put(index, new WeakReference<Bitmap>(bmp));
			}
			imageview.setImageBitmap(bmp);
			play_button.setVisibility(View.GONE);
		} else if (ContentType.isVideoType(fileType)) {
			videoThumbnail = null;
			WeakReference<Bitmap> sp = thumbnailCache.get(index);
			if (sp != null)
				videoThumbnail = sp.get();
			if (videoThumbnail == null) {
				videoThumbnail = SaveMmsActivity.createVideoThumbnail(mContext,
						142, uri);
				thumbnailCache.put(index, new WeakReference<Bitmap>(
						videoThumbnail));
			}

			imageview.setImageBitmap(videoThumbnail);
			play_button.setImageResource(R.drawable.ic_mms_movie);
		} else if (ContentType.isAudioType(fileType)) {
			play_button.setImageResource(R.drawable.ic_mms_music);
		}

		return convertView;
	}

	public long getItemId(int position) {
		return 0;
	}

	public int getCount() {
		return (items == null) ? 0 : items.size();
	}

	public Object getItem(int position) {
		return (items == null) ? null : items.get(position);
	}
}
