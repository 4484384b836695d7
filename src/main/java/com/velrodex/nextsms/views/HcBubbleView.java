/*
 * Draws a chat bubble. With the old style off it behaves as a plain LinearLayout; otherwise onDraw
 * paints a vertical gradient rounded rectangle from gradientColors and a curved tail at the
 * bottom. The tail is on the left when shapeAngle is 0 and on the right otherwise. The tail colour
 * comes from the static leftColors or rightColors arrays, which every instance shares and
 * applyColors fills, so applyColors must have run before an old-style bubble draws.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class HcBubbleView extends LinearLayout {
	
	/**
	 * Index 1 fills the tail of left bubbles, those with shapeAngle 0.
	 */
	public static int[] leftColors=null;
	public static int[] rightColors=null;
	
	private Path bubblePath;	
	private Paint tailPaint;
	private Rect bubbleBounds;
	private GradientDrawable bubbleBackground;
	private boolean oldStyle=false;
	private String styleName;
	public int[] gradientColors;
	private int shapeAngle;
	
	
	public HcBubbleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcBubbleView(Context context) {
		super(context);
	}
	
	public void setOldHcStyle(boolean oldStyle,String styleName){
		this.oldStyle=oldStyle;
		this.styleName=styleName;
	}
	
	public void applyColors(Context context, boolean leftListInTwoColors, int leftListColor1, int leftListColor2,
			boolean rightListInTwoColors, int rightListColor1, int rightListColor2) {

		// Two entries are stored in both cases, so index 1 is valid for the tail colour.
		if (leftListInTwoColors)
			leftColors = new int[] { leftListColor1, leftListColor2 };
		else
			// constant color
			leftColors = new int[] { leftListColor1, leftListColor1 };

		if (rightListInTwoColors)
			rightColors = new int[] { rightListColor1, rightListColor2 };
		else
			// constant color
			rightColors = new int[] { rightListColor1, rightListColor1 };
	}

	protected void onDraw(Canvas canvas) {

		if(!oldStyle){
			super.onDraw(canvas);
		}else{
									
			tailPaint = new Paint(Paint.ANTI_ALIAS_FLAG ) ;
			
			// bounds
			if (shapeAngle == 0){
				// Left bubbles start 5 px left of the left padding, at x 5 with the padding of 10
				// set by setCurrentShapeAng, and right ones end 2 px past the right padding. The
				// bottom padding is left out of the rectangle so the tail can use it.
				bubbleBounds = new Rect(getPaddingLeft() - (1 * 5),
						0, getWidth(), getHeight()- getPaddingBottom());
			}else{
				bubbleBounds = new Rect(0, 0, getWidth() - getPaddingRight() + (2 * 1),
							getHeight()- getPaddingBottom());
			}
			
			bubblePath = new Path();
			
			// bubble
			bubbleBackground = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					gradientColors);
			
			
			bubbleBackground.setShape(GradientDrawable.RECTANGLE);
			bubbleBackground.setDither(true);
			bubbleBackground.setGradientRadius((float) (200 * Math.sqrt(5)));
			bubbleBackground.setBounds(bubbleBounds);
			bubbleBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);

			if (shapeAngle == 0)
				applyCornerRadii(bubbleBackground, 12, 12, 12, 12);
			else
				applyCornerRadii(bubbleBackground, 12, 12, 12, 12);

			bubbleBackground.draw(canvas);
						
			Paint paintColor = new Paint(Paint.ANTI_ALIAS_FLAG);
			if (shapeAngle == 0){
				paintColor.setColor(leftColors[1]);
			} else { 
				paintColor.setColor(rightColors[1]);
			}
			
			Path tailPath = buildTailPath(gradientColors);
			
			// draw the tail
			canvas.drawPath(tailPath, paintColor);
			super.onDraw(canvas);
		}
		
	}
	
	static void applyCornerRadii(GradientDrawable gd, float upperLeft,
			float upperRight, float lowerRight, float lowerLeft) {
		// setCornerRadii takes an x and a y radius for each corner, clockwise from the top left,
		// so each value is repeated.
		gd.setCornerRadii(new float[] { upperLeft, upperLeft, upperRight, upperRight,
				lowerRight, lowerRight, lowerLeft, lowerLeft });
	}  

	private Path buildTailPath(int[] glassEdge) {
		Path tailEdge = new Path();
			 // The tail starts 3 px above the bubble's bottom edge, curves 10 px down into the
			 // bottom padding and returns to the edge; with height 60 and bottom padding 10, y is
			 // 47 and the tip is at 57.
			 int y = getHeight() - getPaddingBottom() - 3;
				if (shapeAngle == 0){
												
						// For the left tail, with padding 10 the start is at x 25, the tip sits 12
						// px to the left at 13, and the curve closes 20 px to the right at 45.
						tailEdge.moveTo(getPaddingLeft() + 0 + 15, y);
						tailEdge.cubicTo(getPaddingLeft() + 0 + 15 + 1, y + 3, getPaddingLeft() + 0 + 15
								- 8, y + 6, getPaddingLeft() + 0 + 15 - 12, y + 6 + 4);
						tailEdge.cubicTo(getPaddingLeft() + 0 + 15 + 5, y + 8, getPaddingLeft() + 0 + 15 + 10, y + 4,
								getPaddingLeft() + 0 + 15 + 20, y);
					
					
				}else{
						
						// Mirror of the left tail, measured from the inner edge of the right
						// padding.
						tailEdge.moveTo(getWidth() - getPaddingRight() - 15, y);
						tailEdge.cubicTo(getWidth() - getPaddingRight() - 15 - 1, y + 3, getWidth()
								- getPaddingRight() - 15 + 8, y + 6, getWidth() - getPaddingRight()
								- 15 + 12, y + 6 + 4);
						tailEdge.cubicTo(getWidth() - getPaddingRight() - 15 - 5, y + 8, getWidth()
								- getPaddingRight() - 15 - 10, y + 4, getWidth() - getPaddingRight()
								- 15 - 20, y);

				}
		
		return tailEdge;
	}
	
	public void setCurrentStyle(int[] gColors) {
		gradientColors = gColors;
	}

	public void setCurrentShapeAng(int angle) {
		shapeAngle = angle;
		if (angle == 0) {
			// Bottom padding of 10 holds the tail, which reaches 7 px below the rounded rectangle.
			setPadding(10, 2, 10, 10);
		} else {
			setPadding(10, 2, 10, 10);
		}
	}  
}
