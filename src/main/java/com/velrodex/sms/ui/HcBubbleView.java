/*
 * Draws a chat bubble behind its child views when bubble mode is on, and otherwise acts as a plain
 * LinearLayout. Each draw builds a rounded rectangle filled with a top-to-bottom gradient from
 * gradientColors, then fills a curved tail at the bottom corner of the chosen side, and finally
 * lets LinearLayout draw its children on top. initColors fills the shared static color arrays from
 * the account settings for the id given to setBubble, so setBubble must come before it. Those
 * arrays, and gradientColors, must be set before a bubble is drawn, since onDraw reads them.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;

public class HcBubbleView extends LinearLayout {

	public int[] gradientColors;
	private Path bubblePath;
	private Paint mPaint;
	public static final int SIDE_LEFT = 0;
	public static final int SIDE_RIGHT = 1;
	private int side;
	private GradientDrawable bubbleDrawable;
	private Rect bounds;
	private boolean hasBubble = false;
	private String accountId;
	
	  public boolean isBubble() {
		return hasBubble;
	}

	public void setBubble(boolean b,String id) {
		this.hasBubble = b;
		this.accountId =id;
	}

	/**
	 * Shared by every instance, and overwritten by each initColors call for its account; both are
	 * two-element start/end pairs.
	 */
	static public int[] leftBubbleColors = null;
	static public int[] rightBubbleColors = null;
	private Path unusedPath;
	private Path unusedOutlinePath;
	  
	  public void initColors(Context ctx){
		  AppUtils.prepareTheme(getContext());
		  if(AccountInfo.hasLeftGradient(ctx, accountId)){
			  leftBubbleColors = new int[]{AccountInfo.getLeftStartColor(ctx, accountId),AccountInfo.getLeftEndColor(ctx, accountId)};
		  }
		  else{
			  // Without a gradient both entries are the start color, which gives a flat fill.
			  leftBubbleColors = new int[]{AccountInfo.getLeftStartColor(ctx, accountId),AccountInfo.getLeftStartColor(ctx, accountId)};

		  }
		  
		  if(AccountInfo.hasRightGradient(ctx, accountId))
		  {
			  rightBubbleColors = new int[]{AccountInfo.getRightStartColor(ctx, accountId),AccountInfo.getRightEndColor(ctx, accountId)};
		  }
		  else{
			  rightBubbleColors = new int[]{AccountInfo.getRightStartColor(ctx, accountId),AccountInfo.getRightStartColor(ctx, accountId)};
		  }
		  
		 
		  
	  }
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (!hasBubble)
		{
			super.onDraw(canvas);
			return ;
			
		}

		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		if (side == SIDE_LEFT) {
			// The body stops at the bottom padding, leaving the 30 px set in setSide free for the
			// tail; the left side reaches 5 px left of its padding and the right side 2 px past
			// its padding.
			bounds = new Rect(getPaddingLeft()-5,0, getWidth(), getHeight() - getPaddingBottom());
		} else {
			bounds = new Rect(0, 0, getWidth() - getPaddingRight()+2,
					getHeight() - getPaddingBottom());
		}

		bubblePath = new Path();
		bubbleDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				gradientColors);

		bubbleDrawable.setShape(GradientDrawable.RECTANGLE);
		bubbleDrawable.setDither(true);
		bubbleDrawable.setGradientRadius((float) (200 * Math.sqrt(5)));
		bubbleDrawable.setBounds(bounds);
		bubbleDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (side == SIDE_LEFT){
			setCorners(bubbleDrawable, 12, 12, 12, 12);
		}else{
			setCorners(bubbleDrawable, 12, 12, 12, 12);
		}
		bubbleDrawable.draw(canvas);
		
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		if (side == SIDE_LEFT) {
			// The tail uses the end color, index 1, which matches the bubble's bottom edge when
			// gradientColors is that side's array.
			paint.setColor(leftBubbleColors[1]);
		} else {
			paint.setColor(rightBubbleColors[1]);
		}
		
		// The tail is drawn after the body so it overlaps the bottom edge, and super.onDraw comes
		// last so the content stays on top.
		canvas.drawPath(buildTailPath(gradientColors), paint);


		
		super.onDraw(canvas);
	}

	private Path buildTailPath(int[] gradientColors) {
		Path p = new Path();
		// The tail runs from s down to s+10; with a height of 100 and bottom padding of 30, s is
		// 67 and the tip is at 77, inside the padding.
		int s = this.getHeight()-getPaddingBottom()-3;
		
		if (side == SIDE_LEFT) {
			// With getLeft 0 and left padding 10, the tail starts at x 25, dips to its tip at x
			// 13, and returns to the baseline at x 45.
			int l = this.getLeft();
			p.moveTo(l + getPaddingLeft() +15, s);
			p.cubicTo(l + getPaddingLeft() +20, s+3,
					l + getPaddingLeft()+ 10 , s+6,
					l + getPaddingLeft() +3, s+10);
			
			p.cubicTo(l + getPaddingLeft() +25, s+8,
					l + getPaddingLeft()+ 30 , s+3,
					l + getPaddingLeft() +35, s);
			
		} else {
			// With width 200 and right padding 10, the tail starts at x 175, reaches its tip at x
			// 187, and closes at x 155.
			p.moveTo(getWidth()-getPaddingRight()-15, s);
			p.cubicTo(getWidth()-getPaddingRight()-16, s + 3,
					getWidth()-getPaddingRight() - 7, s + 6,
					getWidth()-getPaddingRight()-3, s + 10);
			
			p.cubicTo(getWidth()-getPaddingRight()-20, s + 8,
					getWidth()-getPaddingRight() - 25, s + 4,
					getWidth()-getPaddingRight()-35, s);

		}
		
	
		return p;
	}

	public HcBubbleView(Context context) {
		super(context);
	}

	public HcBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Each radius is passed twice, as the x and y radius of one corner, so every corner is
	 * circular.
	 */
	static void setCorners(GradientDrawable shape, float topleft,
			float topright, float bottomleft, float bottomright) {
		shape.setCornerRadii(new float[] { topleft, topleft, topright,
				topright, bottomleft, bottomleft, bottomright, bottomright });
	}

	public int[] getGradientColors() {
		return gradientColors;
	}

	public void setGradientColors(int[] gradientColors) {
		this.gradientColors = gradientColors;
	}

	public int getSide() {
		return side;
	}

	/**
	 * Padding is 10, 2, 10, 30 on both sides; the large bottom padding makes room for the tail.
	 */
	public void setSide(int side) {
		AppUtils.prepareTheme(getContext());
		this.side = side;
		if (side == SIDE_LEFT) {
			setPadding(10, 2, 10, 30);
		} else {
			setPadding(10, 2, 10, 30);
		}
	}

	private boolean sameColors(int[] first, int[] second) {
		return first[0] == second[0] && first[1] == second[1];
	}
}
