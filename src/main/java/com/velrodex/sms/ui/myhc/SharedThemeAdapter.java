package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcImageView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.ThemeStore;
import com.velrodex.sms.ui.ImageLoader;

import java.util.HashMap;
import java.util.List;

/**
 * Rows of the online themes list: both thumbnails (kept in the image cache, where the preview
 * finds them), title, remark, the user who shared it and when ("lastModifiedTimestamp", seconds).
 */
class SharedThemeAdapter extends BaseAdapter {
	private final ThemesMainActivity activity;
	private final Context mContext;
	private final int itemLayoutRes;
	private final List<HashMap<String, Object>> themes;

	SharedThemeAdapter(ThemesMainActivity activity, Context context, int layoutResId, List<HashMap<String, Object>> themes) {
		this.activity = activity;
		this.mContext = context;
		this.itemLayoutRes = layoutResId;
		this.themes = themes;
	}

	@Override
	public int getCount() {
		return themes == null ? 0 : themes.size();
	}

	@Override
	public Object getItem(int position) {
		return themes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : LayoutInflater.from(mContext).inflate(itemLayoutRes, parent, false);
		HashMap<String, Object> m = themes.get(position);
		String themeId = (String) m.get("id");
		int color = activity.getColorResource("activity_bottom_textview_text_color");
		int[] texts = { R.id.theme_name, R.id.theme_desc, R.id.shareUserName, R.id.shareDateTime };
		String[] keys = { "title", "remark", "userName", null };
		for (int i = 0; i < texts.length; i++) {
			TextView tv = (TextView) v.findViewById(texts[i]);
			tv.setTextColor(color);
			tv.setVisibility(View.VISIBLE);
			if (keys[i] != null) {
				tv.setText((String) m.get(keys[i]));
			}
		}
		long timestamp = 0;
		try {
			timestamp = Long.parseLong((String) m.get("lastModifiedTimestamp")) * 1000;
		} catch (Exception e) {
		}
		((TextView) v.findViewById(R.id.shareDateTime)).setText(SenderUtils.formatDate(mContext, timestamp,
				SenderUtils.getPreferences(mContext).getString("pkey_date_format", "default")));
		int size = (int) (150 * SenderUtils.getDensity());
		int[] images = { R.id.convlist_thumbnail, R.id.conv_thumbnail };
		String[] names = { "convlist_thumbnail.png", "conv_thumbnail.png" };
		for (int i = 0; i < images.length; i++) {
			HcImageView iv = (HcImageView) v.findViewById(images[i]);
			String url = ThemeStore.buildThemeFileUrl(themeId, names[i]);
			iv.setTag(url);
			ImageLoader.getInstance().loadImage(activity.getApplicationContext(), iv, url, true, this, size, 25500);
		}
		return v;
	}
}
