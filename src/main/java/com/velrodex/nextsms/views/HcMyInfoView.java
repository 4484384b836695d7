/*
 * A skinned row for a personal information screen. It inflates R.layout.my_info into itself and
 * then shows an icon, title, optional summary and detail, a second image, a divider and a status
 * badge. The set...Type methods are presets that pass skin drawables and string resources into
 * setAction, which resets the title, summary and detail, toggles the icons and attaches the click
 * callback. Several presets then switch the summary to the substance text color. Calls on one
 * instance accumulate: setAction never hides image2, and it keeps an earlier background or click
 * listener when it is given null.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class HcMyInfoView extends LinearLayout {

	private View groupView;
	private TextView titleView;
	private TextView summaryView;
	private View dividerView;
	private ImageView statusView;
	private ImageView image2View;
	private ImageView image1View;
	private TextView detailView;

	public HcMyInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lookups follow inflation directly; every setter assumes these ids exist in my_info.
		inflate(context, R.layout.my_info, this);
		groupView = findViewById(R.id.view_group);
		titleView = (android.widget.TextView) findViewById(R.id.lin_info_title);
		summaryView = (android.widget.TextView) findViewById(R.id.lin_info_summary);
		detailView = (android.widget.TextView) findViewById(R.id.lin_info_detail);
		titleView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_list_text_color));
		summaryView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_list_text_color));
		dividerView = findViewById(R.id.divider);
		statusView = (ImageView) findViewById(R.id.lin_iv_status);
		image1View = (ImageView) findViewById(R.id.lin_info_image1);
		image2View = (ImageView) findViewById(R.id.lin_info_image2);
		// Default background, replaced whenever setAction receives a non-null background.
		setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_personal_bg));

	}

	public HcMyInfoView(Context context) {
		this(context, null);
	}

	public void setSummary(CharSequence summary) {
		// Null and empty both hide the summary, so presets that pass a null summary show only the
		// title.
		if (TextUtils.isEmpty(summary)) {
			summaryView.setVisibility(View.GONE);
		} else {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		}
	}

	public void setPhoneType(String title, final ViewClickCallback listener) {

		// Example: "5551234" displays as "+5551234"; a null or empty title shows the no_linked
		// string instead.
		String value = !TextUtils.isEmpty(title) ? "+" + title : getContext().getString(R.string.no_linked);
		// dr_ic_dayu is passed as the background argument, so setAction replaces the row
		// background with it.
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_phone), null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext()
				.getString(R.string.tel_number), value, listener);
		// Switches the summary from the list color set in the constructor to the substance color.
		summaryView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
	}

	public void setEmailType(String title, final ViewClickCallback listener) {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_mail), null, null, getContext().getString(R.string.email), title,
				listener);
		summaryView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
	}

	public void setNameType(String title, final ViewClickCallback listener) {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_name), null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext()
				.getString(R.string.personname), title, listener);
		summaryView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
	}

	/**
	 * No listener is passed, so the row keeps whatever click listener it already had.
	 */
	public void setIdType(String title) {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_id), null, null, getContext().getString(R.string.account_id), title,
				null);
		summaryView.setTextColor(SenderUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
	}

	public void setMemberCenter() {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_vip2), null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext()
				.getString(R.string.member_center), null, null);
	}

	public void setServiceType(final ViewClickCallback listener) {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_service), null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext()
				.getString(R.string.hc_service_list_title), null, listener);
	}

	public void setCreditType() {
		setAction(SenderUtils.getSkinDrawable(R.string.dr_ic_credit), null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext()
				.getString(R.string.key_credit_center), null, null);
	}

	public void setSignView() {
		setAction(null, null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.key_personsignature),
				null, null);
	}

	public void setVipLevel() {
		setAction(null, null, SenderUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.vip_level), null,
				null);
	}

	/**
	 * 设置图标、第二图标、背景、标题、摘要和点击事件
	 */
	public void setAction(Drawable image1, Drawable image2, Drawable background, String title, String summary,
			final ViewClickCallback listener) {
		// Detail is cleared on every call, so setDetail must come after setAction to show any
		// detail.
		titleView.setText(title);
		setSummary(summary);
		setDetail("");
		if (image1 == null) {
			image1View.setVisibility(View.GONE);
		} else {
			image1View.setVisibility(View.VISIBLE);
			image1View.setImageDrawable(image1);
		}

		// Unlike image1, a null image2 does not hide the view, so it keeps its earlier visibility
		// and drawable.
		if (image2 != null) {
			image2View.setVisibility(View.VISIBLE);
			image2View.setImageDrawable(image2);
		}
		// Null keeps the current background, such as dr_personal_bg from the constructor.
		if (background != null) {
			setBackgroundDrawable(background);
		}

		// A null listener leaves any previous click listener in place rather than clearing it.
		if (listener != null) {
			this.setOnClickListener(new OnClickListener() {
				private ViewClickCallback cb = listener;

				@Override
				public void onClick(View v) {
					cb.onClick(v);
				}

			});
		}

	}

	public void setDividerVisible(boolean visible) {
		// Showing reapplies the dr_qam_line drawable each time; hiding uses INVISIBLE, so the
		// divider still takes its space.
		if (visible == true) {
			dividerView.setBackgroundDrawable(SenderUtils.getSkinDrawable(R.string.dr_qam_line));
			dividerView.setVisibility(android.view.View.VISIBLE);
		} else {
			dividerView.setVisibility(android.view.View.INVISIBLE);
		}
	}

	public void setDetail(String detail) {
		if (!TextUtils.isEmpty(detail)) {
			detailView.setText(detail);
			detailView.setVisibility(View.VISIBLE);
		} else {
			detailView.setVisibility(View.GONE);
		}
	}

	public void setStatusVisible(boolean visible) {
		// Hiding uses GONE, so the badge frees its space, unlike the divider.
		if (visible == true) {
			statusView.setImageDrawable(SenderUtils.getSkinDrawable(R.string.dr_ic_personal_new));
			statusView.setVisibility(android.view.View.VISIBLE);
		} else {
			statusView.setVisibility(android.view.View.GONE);
		}
	}

	public void setWrapHeight() {
		// Sets the height on the existing layout params, so it takes effect when layout next runs;
		// the detail is also capped at one ellipsized line.
		groupView.getLayoutParams().height = (int) getResources().getDimension(R.dimen.personal_sign_item_height);
		detailView.setLines(1);
		detailView.setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setTitleDrawable(Drawable drawable) {
		titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		// The drawable sits to the right of the title, with a gap of 10 dp converted to pixels.
		titleView.setCompoundDrawablePadding(SenderUtils.dpToPx(10));
	}

}
