/*
 * Shows the user's themes in a list, each theme a map of string fields: id, title, remark,
 * lastModifiedTimestamp and status. For each row it colors the four text views from the activity
 * skin and builds two thumbnail URLs from the theme id. It tags each image view with its URL and
 * hands the loading to ImageLoader. It formats the modified time with the date-format preference
 * and picks a share-state label from the status code. MyThemesLoadTask reassigns themeList and
 * then calls notifyDataSetChanged, so the adapter always reads the list it was last given.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.HcImageView;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.TextTemplate;
import com.velrodex.sms.model.ThemeBackup;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.sms.util.HttpHelper;

import java.util.HashMap;
import java.util.List;

class MyThemesAdapter extends BaseAdapter {
	private final int itemLayoutRes;
	/**
	 * May be null, in which case getCount reports 0 rows.
	 */
	List<HashMap<String, Object>> themeList;
	private final LayoutInflater inflater;
	private final Context mContext;
	final MyThemesMainActivity activity;

	public MyThemesAdapter(MyThemesMainActivity activity, Context context, int layoutResId, List list) {
		this.activity = activity;
		mContext = context;
		itemLayoutRes = layoutResId;
		inflater = LayoutInflater.from(context);
		themeList = list;
	}

	@Override
	public int getCount() {
		return themeList == null ? 0 : themeList.size();
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getItem(int position) {
		// Only a null list is guarded; the position must lie within the list.
		return themeList == null ? null : themeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so ids shift when a theme is removed from the list.
		return position;
	}

	/**
	 * Plain concatenation with no encoding: id "42" and name "a.png" give chatDomainB + themePath
	 * + "42?fn=a.png".
	 */
	private String buildThumbnailUrl(String id, String imageName) {
		String thumbnailUrl = HttpHelper.chatDomainB + ThemeBackup.themePath;
		thumbnailUrl += id;
		thumbnailUrl += "?fn=";
		thumbnailUrl += imageName;

		return thumbnailUrl;
	}

	@SuppressWarnings("unused")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = inflater.inflate(itemLayoutRes, parent, false);
		}

		// Only a LinearLayout row is filled in; any other root view is returned unchanged.
		if (v instanceof LinearLayout) {
			@SuppressWarnings("unchecked")
			HashMap<String, Object> m = (HashMap<String, Object>) getItem(position);

			HcImageView convList = (HcImageView) v.findViewById(R.id.convlist_thumbnail);
			HcImageView conv = (HcImageView) v.findViewById(R.id.conv_thumbnail);

			TextView nameTV = (TextView) v.findViewById(R.id.theme_name);
			TextView descTV = (TextView) v.findViewById(R.id.theme_desc);
			TextView userNameTV = (TextView) v.findViewById(R.id.shareUserName);
			TextView dateTimeTV = (TextView) v.findViewById(R.id.shareDateTime);

			nameTV.setTextColor(activity.getColorResource("activity_bottom_textview_text_color"));
			descTV.setTextColor(activity.getColorResource("activity_bottom_textview_text_color"));
			userNameTV.setTextColor(activity.getColorResource("activity_bottom_textview_text_color"));
			dateTimeTV.setTextColor(activity.getColorResource("activity_bottom_textview_text_color"));

			ImageView imgInd = (ImageView) v.findViewById(R.id.userInd);

			// Both file names are resolved on every getView call and become the fn parameter of
			// the two thumbnail URLs.
			String convListFileName = hcautz.getInstance().a1("747A1F9AA81AB85404F01D319AFF446CCD015DB4C9A94DD3");
			String convFileName = hcautz.getInstance().a1("36297D15AE8499CE3C5C940F90A17F619A7C022660252BF2");

			String themeId = (String) m.get("id");
			String title = (String) m.get("title");
			String desc = (String) m.get("remark");

			// Both values are parsed in one try block. A missing or bad timestamp therefore also
			// leaves status at -1 even when the status itself is valid, which hides the label; a
			// missing key fails as a NumberFormatException.
			long timestamp = 0;
			int status = -1;

			try {
				timestamp = Long.parseLong((String) m.get("lastModifiedTimestamp"));
				status = Integer.parseInt((String) m.get("status"));
			} catch (Exception e) {
			}

			SharedPreferences preferences = SenderUtils
					.getPreferences(mContext);
			String dateFormat = preferences.getString("pkey_date_format",
					"default");
			// server timestamps are in seconds
			timestamp = timestamp * 1000;
			// A failed parse leaves 0 here, so the row shows the epoch date rather than hiding the
			// date.
			String smartTimestamp = SenderUtils.formatDate(mContext, timestamp, dateFormat);

			// The size argument is 150 scaled by screen density, so a density of 2.0 gives 300.
			convList.setTag(this.buildThumbnailUrl(themeId, convListFileName));
			ImageLoader.getInstance().loadImage(activity.getApplicationContext(), convList,
					this.buildThumbnailUrl(themeId, convListFileName), true, this,
                    (int) (150 * SenderUtils.getDensity()), 25500);

			conv.setTag(this.buildThumbnailUrl(themeId, convFileName));
			ImageLoader.getInstance().loadImage(activity.getApplicationContext(), conv,
					this.buildThumbnailUrl(themeId, convFileName), true, this,
                    (int) (150 * SenderUtils.getDensity()), 25500);

			nameTV.setText(title);
			descTV.setText(desc);
			dateTimeTV.setText(smartTimestamp);
			// The indicator image is hidden for every row.
			imgInd.setVisibility(View.GONE);

			// Statuses 0, 1 and 2 show the pending, shared and not-passed labels, each in
			// TextTemplate's status color, which overrides the skin color set above. The value -1
			// from a failed parse, and any other value, hide the label.
			switch (status) {
			case -1:
				userNameTV.setVisibility(View.GONE);
				break;
			case 0:
				userNameTV.setTextColor(TextTemplate.getStatusColor(status));
				userNameTV.setVisibility(View.VISIBLE);
				userNameTV.setText(mContext.getString(R.string.share_state_pending));
				break;
			case 1:
				userNameTV.setTextColor(TextTemplate.getStatusColor(status));
				userNameTV.setVisibility(View.VISIBLE);
				userNameTV.setText(mContext.getString(R.string.share_state_shared));
				break;
			case 2:
				userNameTV.setTextColor(TextTemplate.getStatusColor(status));
				userNameTV.setVisibility(View.VISIBLE);
				userNameTV.setText(mContext.getString(R.string.share_state_notpass));
				break;
			default:
				userNameTV.setVisibility(View.GONE);
				break;
			}
		}

		return v;
	}
}
