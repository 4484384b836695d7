/*
 * Positions a quick-action popup's content beside an anchor view during measurement, and shows it
 * above or below the anchor depending on which side has more vertical room. setPopWindowPosition
 * supplies the anchor and window. onMeasure then sizes the view, chooses the side, and sets the
 * arrow spacer width and content background. While the window is showing, it writes the result as
 * left and top margins in the parent LinearLayout. Optional inputs are fixed sizes from
 * setLayoutParams(int, int), a bottom limit from setMyMeasureBottom and a width lock from
 * setWidthLocked.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.QuickMenuWindow;
import com.velrodex.sender.SenderUtils;

public class QuickActionView extends LinearLayout {

	private LinearLayout topLayout;
	private LinearLayout downLayout;
	private LinearLayout topLeftLayout;
	private LinearLayout topRightLayout;
	private LinearLayout downLeftLayout;
	private LinearLayout downRightLayout;
	private LinearLayout contentLayout;
	private ImageView upArrow;
	private ImageView downArrow;

	/**
	 * Orientation seen at the last measure; a change between measures dismisses the popup instead
	 * of repositioning it.
	 */
	private int lastOrientation;
	private View anchorView;
	/**
	 * Set together with the anchor; the placement branches in onMeasure call it without a null
	 * check, so a non-null window is expected once an anchor is set.
	 */
	QuickMenuWindow popupWindow;
	/**
	 * Zero means the size comes from the measured content; any non-zero value overrides it.
	 */
	private int fixedWidth;
	private int fixedHeight;

	private Handler mHandler;

	/**
	 * Zero turns the check off; when positive, onMeasure stops early if the space below the anchor
	 * is larger than this.
	 */
	private int bottomLimit = 0;
	private static int arrowMargin = 10;

	/**
	 * Vertical overlap applied when showing below the anchor; it defaults to arrowMargin until
	 * setPopWindowPosition replaces it.
	 */
	private int yOffset = arrowMargin;
	/**
	 * When set, landscape does not force centring, and an AT_MOST width is capped at 192
	 * density-scaled pixels instead of the screen width.
	 */
	private boolean widthLocked = false;

	public QuickActionView(Context context) {
		this(context, null);
	}

	public void setWidthLocked(boolean width) {
		this.widthLocked = width;
	}

	public QuickActionView(Context context, AttributeSet attrs) {
		super(context, attrs);
		lastOrientation = SenderUtils.getOrientation(context);
		widthLocked = false;
		// The no-argument Handler binds to the looper of the constructing thread, so posted work
		// runs on that thread later.
		mHandler = new Handler();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// These ids must exist in the inflated layout; until this runs, every layout field is
		// null.
		topLayout = (LinearLayout) findViewById(R.id.qm_lin_top);
		topLeftLayout = (LinearLayout) findViewById(R.id.qm_lin_top_left);
		topRightLayout = (LinearLayout) findViewById(R.id.qm_lin_top_right);
		upArrow = (ImageView) findViewById(R.id.qm_img_up);
		downLayout = (LinearLayout) findViewById(R.id.qm_lin_down);
		downLeftLayout = (LinearLayout) findViewById(R.id.qm_lin_down_left);
		downRightLayout = (LinearLayout) findViewById(R.id.qm_lin_down_right);
		downArrow = (ImageView) findViewById(R.id.qm_img_down);
		contentLayout = (LinearLayout) findViewById(R.id.qm_lin_content);
	}

	public void addToContent(View view) {
		// Views added before inflation has finished are silently dropped.
		if (contentLayout != null) {
			contentLayout.addView(view);
		}
	}

	/**
	 * Sets the content's background for the side it is shown on; isReverse is true only in the
	 * below-anchor branch.
	 */
	private void setContentBackground(boolean isReverse) {
		if (isReverse) {
			contentLayout.setBackgroundDrawable(SenderUtils.getDrawable("qam_down_bg"));
		} else {
			contentLayout.setBackgroundDrawable(SenderUtils.getDrawable("qam_up_bg"));
		}
	}

	/**
	 * This overload only records fixed sizes for onMeasure; it differs from
	 * View.setLayoutParams(LayoutParams), which onMeasure calls at the end.
	 */
	public void setLayoutParams(int width, int height) {
		fixedWidth = width;
		fixedHeight = height;
	}

	public void setPopWindowPosition(View anchor, QuickMenuWindow popupWindow,
			int downBa) {
		this.popupWindow = popupWindow;
		anchorView = anchor;
		this.yOffset = downBa;
	}

	public void setMyMeasureBottom(int bottom) {
		this.bottomLimit = bottom;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The content's natural size must be measured first, because getMeasuredWidth and
		// getMeasuredHeight below read this result.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		if (anchorView == null) {
			return;
		}

		int width;
		int height;
		int xmargin;
		int ymargin;
		int cageWidth;

		// Requires the context to be an Activity; the decor view's size is used as the screen
		// size.
		int screenWidth = ((Activity) getContext()).getWindow()
				.getDecorView().getWidth();
		int screenHeight = ((Activity) getContext()).getWindow()
				.getDecorView().getHeight();
		int orientation = SenderUtils.getOrientation(getContext());

		if (orientation != lastOrientation) {
			lastOrientation = orientation;
			// Dismissal is posted rather than done inline, so it happens after the current measure
			// pass has returned.
			mHandler.post(new Runnable() {
				public void run() {
					if (popupWindow != null && popupWindow.isShowing()) {
						popupWindow.dismiss();
					}
				}
			});
			return;
		}

		// In landscape without a width lock, the view is centred in its parent with the up
		// background, and the size from super is kept.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && !widthLocked) {
			if (popupWindow != null && popupWindow.isShowing()) {
				((LinearLayout) getParent()).setGravity(Gravity.CENTER);
				setContentBackground(false);
			}
			return;
		}

		int[] loc = new int[2];

		anchorView.getLocationInWindow(loc);
		int anchorTop = anchorView.getHeight();

		// Anchor bounds in window coordinates, the same space as the decor view size used for the
		// screen.
		Rect anchorRect = new Rect(loc[0], loc[1], loc[0]
				+ anchorView.getWidth(), loc[1] + anchorView.getHeight());
		// Example: with bottomLimit 300, a screen 1920 high and an anchor bottom at 1500, the 420
		// pixels below exceed 300, so the view is left as super measured it.
		if (bottomLimit > 0 && screenHeight - anchorRect.bottom > bottomLimit) {
			return;
		}
		int measureMode = MeasureSpec.getMode(widthMeasureSpec);
		int qamwidth = getMeasuredWidth();
		int qamheight = getMeasuredHeight();
		// A zero measured dimension means the content is not laid out yet, so no position can be
		// worked out.
		if (qamwidth == 0 || qamheight == 0) {
			return;
		}
		if (fixedWidth != 0) {
			width = fixedWidth;
		} else {
			if (measureMode == MeasureSpec.AT_MOST) {
				if (!widthLocked) {
					width = Math.min(qamwidth, screenWidth);
				} else {
					// The cap is 192 scaled by density, for example 384 at density 2; narrower
					// content keeps its own width.
					cageWidth = 192;
					cageWidth = (int) (cageWidth * (SenderUtils.getDensity()));
					if (qamwidth > cageWidth) {
						width = cageWidth;
					} else {
						width = qamwidth;
					}
				}
			} else {
				width = qamwidth;
			}
		}

		if (fixedHeight != 0) {
			height = fixedHeight;
		} else {
			height = qamheight;
		}

		int rightdSpace;

		// The view goes above the anchor only when there is strictly more room above than below; a
		// tie places it below.
		if (anchorRect.top > (screenHeight - anchorRect.bottom)) {
			topLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.GONE);
			// Height is clipped to the space above, and the top offset is what remains once the
			// content sits flush on the anchor's top edge.
			if (height > anchorRect.top) {
				ymargin = 0;
				height = anchorRect.top;
			} else {
				ymargin = anchorRect.top - height;
			}
			setContentBackground(false);
			// The density is truncated before scaling, so density 2.75 gives 30 * 2 = 60.
			cageWidth = 30 * (int) SenderUtils.getDensity();
			int arrowWidth = getArrowWidth(downArrow);
			// Horizontal room between the arrow's right edge and the screen edge when the arrow is
			// centred on the anchor.
			rightdSpace = screenWidth - anchorRect.centerX() - arrowWidth / 2;
			int marginLeft;

			boolean isAnchorRight = anchorRect.centerX() - screenWidth / 2 > 0;
			// Example: screen 1080, cageWidth 90, arrow 30, width 500 and anchor centre 800 give
			// rightdSpace 265, which is at least 180. That makes xmargin 490, marginRight 175 and
			// marginLeft 295, so the arrow starts at 785, centred on 800.
			if (isAnchorRight) {
				int marginRight;
				if (rightdSpace < cageWidth * 2) {
					// Near the right edge (rightdSpace below arrowMargin + cageWidth) the content
					// is pinned arrowMargin from the edge; otherwise it shifts so that cageWidth
					// remains to the arrow's right.
					if (rightdSpace < arrowMargin + cageWidth) {
						xmargin = screenWidth - width - arrowMargin;
					} else {
						xmargin = screenWidth - width
								- (rightdSpace - cageWidth);
					}
					marginRight = cageWidth;
				} else {
					xmargin = screenWidth - width - cageWidth;
					marginRight = rightdSpace - cageWidth;
				}
				// Whatever width is left after the right spacer and the arrow becomes the left
				// spacer, which pushes the arrow over the anchor.
				marginLeft = width - marginRight - arrowWidth;
			} else {
				if (0 < cageWidth * 2) {
					if (0 < arrowMargin + cageWidth) {
						xmargin = arrowMargin;
					} else {
						xmargin = 0 - cageWidth;
					}
					marginLeft = cageWidth;
				} else {
					xmargin = cageWidth;
					marginLeft = 0;
				}
			}

			setMeasuredDimension(width, height);
			downLeftLayout.setLayoutParams(new LinearLayout.LayoutParams(
					marginLeft, LayoutParams.WRAP_CONTENT));
			downRightLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT));
			popupWindow
					.setAnimationStyle(R.style.QuickActionAboveAnimation);
			// The anchor's height is subtracted as well, so the top margin is measured from one
			// anchor height above the slot just computed.
			ymargin = ymargin - anchorTop;
		} else {
			// Starts at the anchor's bottom, pulled up by yOffset so the content overlaps the
			// anchor slightly; height is then clipped to the room below.
			ymargin = anchorRect.bottom - yOffset;
			if (height > (screenHeight - anchorRect.bottom)) {
				height = screenHeight - anchorRect.bottom;
			}
			topLayout.setVisibility(View.GONE);
			downLayout.setVisibility(View.GONE);
			setContentBackground(true);

			cageWidth = 30 * (int) SenderUtils.getDensity();
			int arrowWidth = getArrowWidth(upArrow);
			rightdSpace = screenWidth - anchorRect.centerX() - arrowWidth / 2;
			int marginLeft;

			boolean isAnchorRight = anchorRect.centerX() - screenWidth / 2 > 0;
			if (isAnchorRight) {
				int marginRight;
				if (rightdSpace < cageWidth * 2) {
					if (rightdSpace < arrowMargin + cageWidth) {
						xmargin = screenWidth - width - arrowMargin;
					} else {
						xmargin = screenWidth - width
								- (rightdSpace - cageWidth);
					}
					marginRight = cageWidth;
				} else {
					marginRight = rightdSpace - cageWidth;
					xmargin = screenWidth - width - cageWidth;
				}
				marginLeft = width - marginRight - arrowWidth;
			} else {
				if (0 < cageWidth * 2) {
					if (0 < arrowMargin + cageWidth) {
						xmargin = arrowMargin;
					} else {
						xmargin = 0 - cageWidth;
					}
					marginLeft = cageWidth;
				} else {
					xmargin = cageWidth;
					marginLeft = 0;
				}
			}

			setMeasuredDimension(width, height);
			topLeftLayout.setLayoutParams(
					new LinearLayout.LayoutParams(marginLeft,
							LayoutParams.WRAP_CONTENT));
			topRightLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			contentLayout.setLayoutParams(new LinearLayout.LayoutParams(width,
					LayoutParams.MATCH_PARENT));
			popupWindow
					.setAnimationStyle(R.style.QuickActionBelowAnimation);
		}

		// Margins are applied only while the window is showing; the cast requires the parent to be
		// a LinearLayout.
		if (popupWindow != null && popupWindow.isShowing()) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();

			params.leftMargin = xmargin;
			params.topMargin = ymargin;
			setLayoutParams(params);
		}
	}

	/**
	 * The background's intrinsic width wins over the image source's; with neither set the arrow
	 * counts as zero wide.
	 */
	private int getArrowWidth(ImageView imageView) {
		if (imageView.getBackground() != null) {
			return imageView.getBackground().getIntrinsicWidth();
		}
		if (imageView.getDrawable() != null) {
			return imageView.getDrawable().getIntrinsicWidth();
		}
		return 0;
	}
}
