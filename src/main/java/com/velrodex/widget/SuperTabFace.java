/*
 * Builds a tabbed panel with three checkable tab icons and a content area below or beside them.
 * Which tab is selected is reported to a ViewProvider, which supplies the view to show. In
 * landscape, a narrow vertical tab bar sits to the left of the content. Otherwise, a horizontal
 * tab bar with two separator images sits above it. checkChangeListener keeps only one tab checked,
 * records its position in checkedPos, and forwards the selection to tabCheckListener.
 * tabCheckListener asks the provider for a view and places it in contentHolder. restoreCheckedTab
 * re-checks a tab whenever the window becomes visible and after the layout is rebuilt for an
 * orientation change.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.CheckableImageViewListener;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.RecentSmileTag;

public class SuperTabFace extends FrameLayout {
	private CheckableImageView tabSmile;
	private CheckableImageView tabEmoji;
	private CheckableImageView tabText;
	private LinearLayout tabBar;
	private LinearLayout contentHolder;
	ViewProvider childClickListener;
	/**
	 * This holds the position of the checked tab: 0, 1 or 2 as returned by indexOfTab, or -1. The
	 * constructor sets it to 0, so the first restore checks the first tab.
	 */
	int checkedPos = -1;

	public SuperTabFace(Context context) {
		this(context, null);
	}

	public SuperTabFace(Context context, AttributeSet attrs) {

		super(context, attrs);

		this.checkedPos = 0;

		// The constructor and onConfigChanged choose between the two builders in the same way.
		// Each builder replaces every child of this frame and reassigns all the tab and holder
		// fields.
		if (2 == SenderUtils.getScreenOrientation(getContext())) {
			buildHorizontalLayout();
		} else {
			buildVerticalLayout();
		}
	}

	public void setOnChildClickListener(ViewProvider childClickListener) {
		this.childClickListener = childClickListener;
	}

	private void buildHorizontalLayout() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);

		float density = SenderUtils.getDensity();
		tabBar = new LinearLayout(getContext());
		// The bar's width and height are fixed sizes in dp (60 × 130), scaled by screen density.
		// For example, at density 2 they become 120 × 260 pixels.
		tabBar.setLayoutParams(new LinearLayout.LayoutParams((int) (60.0f * density), (int) (130 * density)));
		tabBar.setOrientation(LinearLayout.VERTICAL);

		// All three tabs share one params object with zero height and weight 1, so they split the
		// bar's height equally.
		LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		itemLP.weight = 1;

		tabSmile = new CheckableImageView(getContext());
		tabSmile.setTrueLock(true);
		tabSmile.setSmileIcons(true);
		tabSmile.setScaleType(ImageView.ScaleType.CENTER);
		tabSmile.setLayoutParams(itemLP);

		tabEmoji = new CheckableImageView(getContext());
		tabEmoji.setTrueLock(true);
		tabEmoji.setSmileIcons(true);
		tabEmoji.setScaleType(ImageView.ScaleType.CENTER);
		tabEmoji.setLayoutParams(itemLP);

		tabText = new CheckableImageView(getContext());
		tabText.setTrueLock(true);
		tabText.setSmileIcons(true);
		tabText.setScaleType(ImageView.ScaleType.CENTER);
		tabText.setLayoutParams(itemLP);

		tabBar.addView(tabSmile);
		tabBar.addView(tabEmoji);
		tabBar.addView(tabText);

		contentHolder = new LinearLayout(getContext());
		contentHolder.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
		viewLP.weight = 1;
		contentHolder.setLayoutParams(viewLP);

		linearLayout.addView(tabBar);
		linearLayout.addView(contentHolder);
		// Clearing first means that a rebuild replaces the old tree instead of stacking a second
		// one. Any view shown in the old contentHolder is dropped with it.
		removeAllViews();
		addView(linearLayout);

		tabSmile.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		tabSmile.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_smile"));
		contentHolder.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_content_bg"));
		tabBar.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_bg"));
		tabEmoji.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		tabEmoji.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_emoji"));
		tabText.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		tabText.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_t"));

		tabSmile.setOnCheckedChangeListener(checkChangeListener);
		tabEmoji.setOnCheckedChangeListener(checkChangeListener);
		tabText.setOnCheckedChangeListener(checkChangeListener);
	}

	// 构造竖屏
	private void buildVerticalLayout() {
		LinearLayout linearLayout = new LinearLayout(getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		tabBar = new LinearLayout(getContext());
		LinearLayout.LayoutParams barLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tabBar.setLayoutParams(barLP);
		tabBar.setGravity(Gravity.CENTER);
		tabBar.setOrientation(LinearLayout.HORIZONTAL);

		// In this layout the tabs have zero width and weight 1, so they share the bar's width
		// equally. The separators are only as wide as their own content.
		LinearLayout.LayoutParams itemLP = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.FILL_PARENT);
		itemLP.weight = 1;

		tabSmile = new CheckableImageView(getContext());
		tabSmile.setTrueLock(true);
		tabSmile.setSmileIcons(true);
		tabSmile.setScaleType(ImageView.ScaleType.CENTER);
		tabSmile.setLayoutParams(itemLP);

		LinearLayout.LayoutParams spaceLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ImageView spe1 = new ImageView(getContext());
		spe1.setLayoutParams(spaceLP);
		ImageView spe2 = new ImageView(getContext());
		spe1.setLayoutParams(spaceLP);

		tabEmoji = new CheckableImageView(getContext());
		tabEmoji.setTrueLock(true);
		tabEmoji.setSmileIcons(true);
		tabEmoji.setScaleType(ImageView.ScaleType.CENTER);
		tabEmoji.setLayoutParams(itemLP);

		tabText = new CheckableImageView(getContext());
		tabText.setTrueLock(true);
		tabText.setSmileIcons(true);
		tabText.setScaleType(ImageView.ScaleType.CENTER);
		tabText.setLayoutParams(itemLP);

		tabBar.addView(tabSmile);
		tabBar.addView(spe1);
		tabBar.addView(tabEmoji);
		tabBar.addView(spe2);
		tabBar.addView(tabText);

		contentHolder = new LinearLayout(getContext());
		contentHolder.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams viewLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		contentHolder.setLayoutParams(viewLP);

		linearLayout.addView(tabBar);
		linearLayout.addView(contentHolder);
		removeAllViews();
		addView(linearLayout);

		tabSmile.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		tabSmile.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_smile"));
		spe1.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_spe"));
		spe2.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_spe"));
		contentHolder.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_content_bg"));
		tabBar.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_bg"));
		tabEmoji.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));

		tabEmoji.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_emoji"));
		tabText.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		tabText.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_t"));

		tabSmile.setOnCheckedChangeListener(checkChangeListener);
		tabEmoji.setOnCheckedChangeListener(checkChangeListener);
		tabText.setOnCheckedChangeListener(checkChangeListener);
	}

	/**
	 * This maps a tab view to its position and is the inverse of getTab. Any other view, including
	 * null, gives -1.
	 */
	public int indexOfTab(View v) {
		int idx = -1;
		if (v == tabSmile)
			idx = 0;
		else if (v == tabEmoji)
			idx = 1;
		else if (v == tabText)
			idx = 2;
		return idx;
	}

	/**
	 * Any position other than 0, 1 or 2, including -1, returns null. Callers such as setTabChecked
	 * must allow for that.
	 */
	public CheckableImageView getTab(int pos) {
		CheckableImageView item = null;
		switch (pos) {
		case 0:
			item = tabSmile;
			break;
		case 1:
			item = tabEmoji;
			break;
		case 2:
			item = tabText;
			break;
		default:
			item = null;
		}
		return item;
	}

	/**
	 * This only records the position. Nothing is checked on screen until restoreCheckedTab runs.
	 */
	public void setCheckPos(int pos) {
		this.checkedPos = pos;
	}

	/**
	 * Passing null clears the content area, leaving it empty but still present in the layout.
	 */
	public void setContentView(View v) {
		contentHolder.removeAllViews();
		if (v != null) {
			contentHolder.addView(v);
		}
	}

	/**
	 * The provider is asked with type 1, this panel, the tab view and its index. Nothing happens
	 * when no provider is set.
	 */
	private OnImageCheckedListener tabCheckListener = new OnImageCheckedListener() {

		@Override
		public void onImageChecked(int index, CheckableImageView v) {
			if (v == null || childClickListener == null) {
				return;
			}
			if (v.isChecked()) {
				// 点击了运行响应的响应事件 弹出相对应的 content 在content上添加style内容
				View contentView = childClickListener.obtainView(SuperTabFace.this, 1, v, index);
				setContentView(contentView);
			} else {
				setContentView(null);
			}
		}
	};
	/**
	 * This acts only when a tab becomes checked. It unchecks the previously checked tab before
	 * moving checkedPos and then notifies. For example, when tab 1 is checked while checkedPos is
	 * 0, tab 0 is unchecked, checkedPos becomes 1, and content for tab 1 is requested.
	 */
	private CheckableImageViewListener checkChangeListener = new CheckableImageViewListener() {

		@Override
		public void onImageCheckedChanged(CheckableImageView buttonView, boolean isChecked) {
			if (isChecked) {

				if (indexOfTab(buttonView) != checkedPos) {
					// 去掉之前选中的效果
					CheckableImageView checked = getTab(checkedPos);
					// If checkedPos is -1, getTab returns null and setTabChecked does nothing.
					setTabChecked(checked, false);
					checkedPos = indexOfTab(buttonView);
				}

				notifyTabSelected(buttonView);
			}
		}
	};

	/**
	 * If SenderConfig.iscreate is true, the tab index comes from the count stored in
	 * RecentSmileTag, not from checkedPos. getTab returns null outside 0–2, so that count has to
	 * be 0, 1 or 2 here.
	 */
	public void restoreCheckedTab() {
		if (checkedPos > -1) {
			// 横竖屏切换恢复选项页
			if (SenderConfig.iscreate(getContext())) {
				RecentSmileTag rems = RecentSmileTag.getInstance(getContext());
				rems.load(getContext());
				getTab(rems.getCount()).setChecked(true);
			}
			else 
			    getTab(checkedPos).setChecked(true);
		}
	}

	final void setTabChecked(CheckableImageView v, boolean checked) {
		if (v != null) {
			v.setCheckedState(checked);
		}
	}

	/**
	 * The index passed on is derived from the view, so a view that is not one of the three tabs
	 * arrives as -1.
	 */
	final void notifyTabSelected(CheckableImageView v) {
		if (tabCheckListener != null) {
			tabCheckListener.onImageChecked(indexOfTab(v), v);
		}
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if (visibility == View.VISIBLE) {
			// 切换bar module checked恢复
			restoreCheckedTab();
		}
	}

	/**
	 * 页面布局改变
	 * 
	 * @param newConfig
	 */
	public void onConfigChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			buildHorizontalLayout();
		} else {
			buildVerticalLayout();
		}
		restoreCheckedTab();
	}
}
