/*
 * Draws a draggable scroll handle and a section-label overlay for an AbsListView and turns drags
 * into list jumps. The owning list forwards onScroll, onSizeChanged, draw and its touch events
 * here. The state moves from NONE to VISIBLE on scrolling, to DRAGGING while the handle is held,
 * and to EXITING when a ScrollbarFader posted on mHandler fires. EXITING fades the handle out and
 * then returns the state to NONE. During a drag, the handle's y position becomes a fraction of the
 * track, and scrollToFraction maps that fraction to an item, through the adapter's SectionIndexer
 * when there is one.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class FastScroller {
	private Handler mHandler = new Handler();

	public FastScroller(Context ctx, AbsListView listView) {
		this.listView = listView;
		init(ctx);
	}

	public void setState(int state) {
		switch (state) {
		// Leaving to NONE cancels any pending fade and repaints the whole list, which removes the
		// handle.
		case STATE_NONE:
			mHandler.removeCallbacks(fadeRunnable);
			listView.invalidate();
			break;
		// VISIBLE has no break, so it falls through to the DRAGGING case and also cancels a
		// pending fade; showHandle runs only when the handle was not already visible.
		case STATE_VISIBLE:
			if (this.state != STATE_VISIBLE) {
				showHandle();
			}
		case STATE_DRAGGING:
			mHandler.removeCallbacks(fadeRunnable);
			break;
		// Only the handle's strip at the right edge is repainted when exiting starts.
		case STATE_EXITING:
			final int listWidth = listView.getWidth();
			listView.invalidate(listWidth - handleWidth, handleY, listWidth,
					handleY + handleHeight);
			break;
		}
		this.state = state;
	}

	public int getState() {
		return state;
	}

	private void showHandle() {
		final int listWidth = listView.getWidth();
		// The handle sits at the list's right edge; its top is 0 because draw translates the
		// canvas by handleY. Alpha 208 equals the full alpha that ScrollbarFader returns.
		handleDrawable.setBounds(listWidth - handleWidth, 0, listWidth,
				handleHeight);
		handleDrawable.setAlpha(208);

	}

	private void setHandleDrawable(Drawable drawable) {
		handleDrawable = drawable;
		// At density 2 the handle is 128 by 104 pixels. resetHandle makes the next onScroll
		// re-apply bounds and alpha through showHandle.
		handleWidth = (int) (64 * SenderUtils.getDensity());
		handleHeight = (int) (52 * SenderUtils.getDensity());
		resetHandle = true;
	}

	private void init(Context ctx) {
		try {
			Resources res = ctx.getResources();

			// If either drawable fails to load, the exception is ignored; handleDrawable then
			// stays null and onScroll keeps the state at NONE.
			setHandleDrawable(res.getDrawable(res.getIdentifier(
					"scrollbar_handle_accelerated_anim2", "drawable", "android")));
			overlayDrawable = res.getDrawable(R.drawable.yu_fast_scroller_overlay);
		} catch (Exception e) {

		}
		updatePosition = true;
		// The list may have no adapter yet at this point; onTouchEvent calls refreshAdapter again
		// on a handle press when adapter is still null.
		refreshAdapter();
		overlayRect = new RectF();
		fadeRunnable = new ScrollbarFader(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Align.CENTER);
		// The overlay text is half the overlay's side; with overlaySize 104 pixels it is 52
		// pixels.
		paint.setTextSize(overlaySize / 2);
		int[] mystyle1 = new int[] { android.R.attr.textColorPrimary };
		TypedArray typeArray = ctx.getTheme()
				.obtainStyledAttributes(mystyle1);
		ColorStateList tmpColorStateList = typeArray.getColorStateList(typeArray
				.getIndex(0));
		int defaultcolor = tmpColorStateList.getDefaultColor();
		paint.setColor(0x77008BFF);
		paint.setStyle(Style.FILL_AND_STROKE);
		state = STATE_NONE;
	}

	public void stop() {
		setState(STATE_NONE);
	}

	public void draw(Canvas canvas) {
		if (state == STATE_NONE) {
			return;
		}
		final int y = handleY;
		int alpha = -1;
		final int listWidth = listView.getWidth();
		ScrollbarFader fader = fadeRunnable;
		if (state == STATE_EXITING) {
			// While exiting, the handle slides right as alpha falls. With handleWidth 128 and
			// alpha 104, left is listWidth - 64; at alpha 0 the handle has zero width. Once alpha
			// drops below 104, the drawable's alpha is set to twice that value.
			alpha = fader.getAlpha();
			if (alpha < 104)
				handleDrawable.setAlpha(alpha * 2);
			int left = listWidth - handleWidth * alpha / 208;
			handleDrawable.setBounds(left, 0, listWidth, handleHeight);
			resetHandle = true;
		}
		canvas.translate(0, y);
		handleDrawable.draw(canvas);
		canvas.translate(0, -y);
		if (state == STATE_DRAGGING && showSectionText) {
			overlayDrawable.draw(canvas);
			float descent = paint.descent();
			final RectF rectF = overlayRect;
			String text = sectionText;
			// The label is centred horizontally in the overlay; overlaySize/4 minus the paint's
			// descent moves the baseline down to centre the glyphs vertically.
			canvas.drawText(text, (int) (rectF.left + rectF.right) / 2, (int) (rectF.top + rectF.bottom) / 2 + overlaySize / 4 - descent, paint);
		} else if (state == STATE_EXITING) {

			// The final faded frame returns the state to NONE; every earlier frame invalidates the
			// handle strip, which asks for the next frame.
			if (alpha == 0) {
				setState(STATE_NONE);
			} else {
				listView.invalidate(listWidth - handleWidth, y, listWidth,
						y + handleHeight);
			}
		}
	}

	public void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (handleDrawable != null)
			handleDrawable.setBounds(w - handleWidth, 0, w, handleHeight);

		// Update the position for the overlay
		final RectF rectF = overlayRect;
		// The overlay is an overlaySize square, centred horizontally and placed a tenth of the
		// height from the top. With w 480, h 800 and size 104, it spans 188 to 292 across and 80
		// to 184 down.
		rectF.left = (w - overlaySize) / 2;
		rectF.right = rectF.left + overlaySize;
		rectF.top = h / 10;
		rectF.bottom = rectF.top + overlaySize;
		if (overlayDrawable != null)
			overlayDrawable.setBounds((int) rectF.left, (int) rectF.top,
					(int) rectF.right, (int) rectF.bottom);
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// The scroller is enabled when total items divided by visible items, in integer division,
		// is at least MIN_PAGES_FOR_SCROLLER. For example, 40/10 gives 4 and enables it, while
		// 39/10 gives 3 and disables it. This is recomputed only when the total changes and
		// visible is above zero.
		if (lastTotalCount != totalItemCount && visibleItemCount > 0) {
			lastTotalCount = totalItemCount;
			// Are there enough pages to require fast scroll? Recompute
			// only if total count changes
			scrollerEnabled = (lastTotalCount / visibleItemCount >= MIN_PAGES_FOR_SCROLLER);
		}
		if (!scrollerEnabled || handleDrawable == null) {
			// No need to do anything, scroller is disabled and not ready for
			// drag
			if (state != STATE_NONE) {
				setState(STATE_NONE);
			}
			return;
		}

		if (totalItemCount - visibleItemCount > 0 && state != STATE_DRAGGING) {
			// The handle's top follows the scroll position over the free track: height 800, handle
			// 104, first item 15 of 40 with 10 visible gives 696*15/30 = 348. It is left alone
			// while dragging, because the finger then sets handleY.
			handleY = (listView.getHeight() - handleHeight) * firstVisibleItem
					/ (totalItemCount - visibleItemCount);
			if (resetHandle) {
				showHandle();
				resetHandle = false;
			}
		}

		// Reposition handle as normal.
		updatePosition = true;

		// Each change of the first visible item shows the handle and posts the fader 1500 ms
		// ahead. setState(VISIBLE) cancels any earlier post first, so only the latest timer fires.
		if (firstVisibleItem != lastFirstVisible) {
			lastFirstVisible = firstVisibleItem;
			if (state != STATE_DRAGGING) {
				setState(STATE_VISIBLE);
				mHandler.postDelayed(fadeRunnable, 1500);
			}
		}

	}

	private void refreshAdapter() {
		Adapter adapter = listView.getAdapter();
		sectionIndexer = null;

		// For an adapter wrapped with header views, only the header count is recorded here. The
		// adapter and sections fields keep their earlier values, which are null before any other
		// branch has run.
		if (adapter instanceof HeaderViewListAdapter) {
			headerCount = ((HeaderViewListAdapter) adapter).getHeadersCount();
			((HeaderViewListAdapter) adapter).getWrappedAdapter();
		} else if (adapter instanceof SectionIndexer) {
			this.adapter = (BaseAdapter) adapter;
			sectionIndexer = (SectionIndexer) adapter;
			sections = sectionIndexer.getSections();
		} else {
			this.adapter = (BaseAdapter) adapter;
			// A lone " " section makes scrollToFraction use its linear path (one section is not
			// more than one), and the overlay check hides the label.
			Object[] sections = new String[] { " " };
			this.sections = sections;
		}
	}

	private void scrollToFraction(float fraction) {
		int firstVisibleItem;
		// Section whose text is shown in the overlay, -1 for none
		int textSectionIndex;
		int count = listView.getCount();
		// Cleared here and set again only by onScroll, so a drag move does not jump again until
		// the list has reported the previous jump.
		updatePosition = false;
		// The padding is one eighth of an item's share of the track; with 40 items it is 1/40/8 =
		// 0.003125.
		float padding = 1f / count / 8;
		if (sections != null && sections.length > 1) {
			int numSections = sections.length;
			// With 26 sections and fraction 0.5, the section index is 13; a fraction of 1.0 would
			// give 26 and is clamped to 25.
			int sectionIndex = (int) (fraction * numSections);

			if (sectionIndex >= numSections) {
				sectionIndex = numSections - 1;
			}
			int sectionPosition = sectionIndexer.getPositionForSection(sectionIndex);
			int nextSectionIndex = sectionIndex + 1;
			int nextSectionPosition = sectionIndex < numSections - 1 ? sectionIndexer
					.getPositionForSection(sectionIndex + 1)
					: count;
			int prevSectionPosition = sectionPosition;
			int prevSectionIndex = sectionIndex;
			textSectionIndex = sectionIndex;

			// The next section starts at the same position: walk back to
			// the nearest section that starts somewhere else.
			if (nextSectionPosition == sectionPosition) {
				for (int section = sectionIndex - 1; section >= 0; section--) {
					int position = sectionIndexer.getPositionForSection(section);
					if (position != sectionPosition) {
						prevSectionPosition = position;
						prevSectionIndex = section;
						textSectionIndex = section;
						break;
					}
					if (section == 0) {
						textSectionIndex = 0;
						break;
					}
				}
			}
			// Skip further sections that start where the next one does.
			int peekSection = nextSectionIndex + 1;
			while (peekSection < numSections
					&& sectionIndexer.getPositionForSection(peekSection) == nextSectionPosition) {
				peekSection++;
				nextSectionIndex++;
			}
			float prevPercent = (float) prevSectionIndex / (float) numSections;
			float nextPercent = (float) nextSectionIndex / (float) numSections;
			// When the fraction lies within padding of the chosen section's own start, the jump
			// goes exactly to that section's first item.
			if (prevSectionIndex == sectionIndex
					&& fraction - prevPercent < padding) {
				firstVisibleItem = prevSectionPosition;
			} else {
				// Otherwise the item is interpolated between the two section starts. With 4
				// sections and fraction 0.6, section 2 starts at 20 and section 3 at 30, giving
				// (30-20)*(0.6-0.5)/(0.75-0.5) + 20 = 24.
				firstVisibleItem = (int) ((nextSectionPosition - prevSectionPosition)
						* (fraction - prevPercent) / (nextPercent - prevPercent))
						+ prevSectionPosition;
			}
			if (firstVisibleItem > (count - 1)) {
				firstVisibleItem = count - 1;
			}
		} else {
			// Without usable sections the jump is linear: fraction 0.5 of 40 items selects item
			// 20.
			firstVisibleItem = (int) (fraction * count);
			textSectionIndex = -1;
		}
		// For an ExpandableListView, the computed index is treated as a group and converted to its
		// flat list position. In every branch, the header count is added because headers occupy
		// the first positions.
		if (listView instanceof ExpandableListView) {
			ExpandableListView explLView = ((ExpandableListView) listView);
			explLView
					.setSelectionFromTop(explLView
							.getFlatListPosition(ExpandableListView
									.getPackedPositionForGroup(firstVisibleItem
											+ headerCount)), 0);
		} else if (listView instanceof ListView) {
			ListView explLView = ((ListView) listView);
			explLView.setSelectionFromTop(firstVisibleItem + headerCount, 0);
		} else {
			listView.setSelection(firstVisibleItem + headerCount);
		}

		// Show Section Text Overlay
		if (textSectionIndex >= 0) {
			String sectionText = this.sections[textSectionIndex].toString();
			this.sectionText = sectionText;
			// The label is shown unless the section text is exactly one space, the placeholder set
			// by refreshAdapter.
			showSectionText = (sectionText.length() != 1 || sectionText
					.charAt(0) != ' ')
					&& textSectionIndex < sections.length;
		} else {
			showSectionText = false;
		}
	}

	private void cancelTouch() {
		// A synthetic ACTION_CANCEL tells the list to abandon the touch gesture it started, so the
		// press that began the drag does not also scroll or press rows.
		MotionEvent event = MotionEvent.obtain(0L, 0L,
				MotionEvent.ACTION_CANCEL, 0, 0, 0);
		listView.onTouchEvent(event);
		event.recycle();
	}

	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// A press inside the handle's rectangle while the handle is shown (any state above NONE)
		// starts a drag and claims the gesture from the list's children.
		if (state > STATE_NONE && ev.getAction() == MotionEvent.ACTION_DOWN
				&& ev.getX() > listView.getWidth() - handleWidth
				&& ev.getY() >= handleY && ev.getY() <= handleY + handleHeight) {
			setState(STATE_DRAGGING);
			return true;
		}
		return false;
	}

	public boolean onTouchEvent(MotionEvent me) {
		if (state == STATE_NONE) {
			return false;
		} else if (me.getAction() == MotionEvent.ACTION_DOWN) {
			if (me.getX() > listView.getWidth() - handleWidth
					&& me.getY() >= handleY && me.getY() <= handleY + handleHeight) {
				setState(STATE_DRAGGING);
				if (adapter == null && listView != null) {
					refreshAdapter();
				}
				cancelTouch();
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_UP) {
			if (state == STATE_DRAGGING) {
				setState(STATE_VISIBLE);
				Handler handler = mHandler;
				handler.removeCallbacks(fadeRunnable);
				// Releasing a drag shows the handle and schedules the fade after 1000 ms, sooner
				// than the 1500 ms used after plain scrolling.
				handler.postDelayed(fadeRunnable, 1000);
				return true;
			}
		} else if (me.getAction() == MotionEvent.ACTION_MOVE) {
			if (state == STATE_DRAGGING) {
				final int listHeight = listView.getHeight();
				// The handle's top is placed handleHeight - 10 pixels above the finger and then
				// clamped to the track. With height 800, handle 104 and touch y 400, y is 306 and
				// the fraction is 306/696, about 0.44.
				int y = (int) me.getY() - handleHeight + 10;
				if (y < 0) {
					y = 0;
				} else if (y + handleHeight > listHeight) {
					y = listHeight - handleHeight;
				}
				// Moves of less than 2 pixels are consumed without scrolling, which avoids
				// repeated jumps to the same place.
				if (Math.abs(handleY - y) < 2) {
					return true;
				}
				handleY = y;
				if (updatePosition) {
					scrollToFraction((float) handleY / (listHeight - handleHeight));
				}
				return true;
			}
		}

		return false;
	}

	private static int MIN_PAGES_FOR_SCROLLER = 4;
	/**
	 * The overlay side is 104 density-independent units, for example 208 pixels at density 2.
	 */
	private int overlaySize = (int) (52 * 2 * SenderUtils.getDensity());

	// Determines the width of the maximum size of the expanded handle
	private int handleWidth;
	private int handleHeight;

	public final static int STATE_NONE = 0;
	/**
	 * The states are ordered so that any value above STATE_NONE means the handle is shown, which
	 * onInterceptTouchEvent relies on.
	 */
	public final static int STATE_VISIBLE = 2;
	public final static int STATE_DRAGGING = 3;
	public final static int STATE_EXITING = 4;

	private Drawable handleDrawable;
	private Drawable overlayDrawable;
	private RectF overlayRect; // Bounds for the overlay to be displayed when
								// dragging

	private ScrollbarFader fadeRunnable;

	/**
	 * Top of the handle in list coordinates; draw translates the canvas by this value.
	 */
	private int handleY;
	private int lastFirstVisible;
	private int headerCount;
	private int state;
	/**
	 * Starts at -1 so that the first onScroll with visible items always computes scrollerEnabled.
	 */
	private int lastTotalCount = -1;
	private boolean resetHandle;
	private boolean scrollerEnabled;
	private boolean updatePosition;
	private boolean showSectionText;
	private String sectionText; // Section text to be displayed in the overlay

	private Object[] sections;
	AbsListView listView;
	private SectionIndexer sectionIndexer;
	private BaseAdapter adapter;

	private Paint paint;
}
