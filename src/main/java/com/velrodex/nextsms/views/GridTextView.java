/*
 * Builds a grid cell as a vertical, horizontally centred column: a RelativeLayout holding an icon
 * centred at the top and a round badge pinned to its top-right corner, followed by a title of at
 * most two lines. The constructor creates and adds all child views, so each setter can be called
 * right after construction. The setters only pass text, drawables and visibility on to those
 * children. setGridFilterLayoutParams is a separate step that fixes the icon area to a square of
 * getIconSize pixels.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class GridTextView extends LinearLayout {
	private boolean cicleVisible;

	private TextView titleView;
	private ImageView iconView;

	private TextInCicle badgeView;

	private RelativeLayout iconContainer;

	public GridTextView(Context context) {
		this(context, null);
	}

	public GridTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		titleView = new TextView(context);

		titleView.setTextColor(SenderUtils.getThemeColor("gridview_item_title_text_color"));
		titleView.setGravity(Gravity.CENTER);
		titleView.setMaxLines(2);

		// Top padding of 6.7 dp, converted to pixels with the screen density, separates the title
		// from the icon area; at density 2 it is 13 px after the int cast truncates 13.4.
		titleView.setPadding(0, (int) (6.7 * SenderUtils.getDensity()), 0, 0);
		iconView = new ImageView(context);

		RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

		iconView.setAdjustViewBounds(true);
		// CENTER draws the image at its own size without scaling, centred in the view.
		iconView.setScaleType(ImageView.ScaleType.CENTER);
		iconView.setLayoutParams(iconLp);

		badgeView = new TextInCicle(context);

		RelativeLayout.LayoutParams cicleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		cicleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		cicleLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		badgeView.setLayoutParams(cicleLp);
		badgeView.setCicleColor(SenderUtils.getColorFromString(R.string.col_ic_unread));

		// The field cicleVisible still holds its default false here, so every new cell starts with
		// the badge hidden until setCicleVisible(true) is called.
		setCicleVisible(cicleVisible);

		iconContainer = new RelativeLayout(context);
		LayoutParams rllp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		iconContainer.setLayoutParams(rllp);

		iconContainer.addView(iconView);
		iconContainer.addView(badgeView);

		// The explicit indexes keep the icon area above the title in the vertical order.
		addView(iconContainer, 0);
		addView(titleView, 1);
	}

	public void setGridFilterLayoutParams() {

		int width = getIconSize();
		int height = width;
		// Reuses the container's existing LinearLayout params and assigns them again, so the new
		// size triggers a layout pass.
		iconContainer.getLayoutParams().width = width;
		iconContainer.getLayoutParams().height = height;
		iconContainer.setLayoutParams(iconContainer.getLayoutParams());

	}

	public void setLines(int i) {
		// Only 1 or 2 is accepted, matching the two-line maximum set in the constructor; any other
		// value is ignored.
		if (i < 3 && i > 0)
			titleView.setLines(i);
	}

	public void setText(String text) {
		titleView.setText(text);
	}

	public void setDrawable(Drawable drawable) {
		iconView.setImageDrawable(drawable);
	}

	public void setDrawableBkg(Drawable drawable) {
		iconView.setBackgroundDrawable(drawable);
	}

	public void setDrawable(Drawable drawable, Drawable drawableBkg) {
		iconView.setImageDrawable(drawable);
		iconView.setBackgroundDrawable(drawableBkg);
	}

	public void setContent(String text, Drawable drawable) {
		// The title colour is read from the theme again on each call, so the cell takes the colour
		// current at that moment.
		titleView.setTextColor(SenderUtils.getThemeColor("gridview_item_title_text_color"));
		titleView.setText(text);
		iconView.setImageDrawable(drawable);
	}

	public void setContent(int resId, Drawable drawable) {
		titleView.setTextColor(SenderUtils.getThemeColor("gridview_item_title_text_color"));
		titleView.setText(getContext().getString(resId));
		iconView.setImageDrawable(drawable);
	}

	public void setCicleText(String text) {
		badgeView.setText(text);
	}

	public void setCicleVisible(boolean cicleVisible) {

		// INVISIBLE rather than GONE keeps the badge's space in the layout while it is hidden.
		if (cicleVisible)
			badgeView.setVisibility(View.VISIBLE);
		else
			badgeView.setVisibility(View.INVISIBLE);

	}

	public int getIconSize() {
		// 60 dp in pixels, truncated; at density 1.5 this gives 90.
		int size = (int) (60f * SenderUtils.getDensity());
		return size;
	}

}
