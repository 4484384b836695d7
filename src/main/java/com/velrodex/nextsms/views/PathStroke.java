/*
 * Holds a drawn path with copies of a paint's color, width, mask filter and transfer mode, so that
 * getPaint can rebuild a stroke Paint for it.
 */
package com.velrodex.nextsms.views;

import android.graphics.Bitmap;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Xfermode;

public class PathStroke {

	private Xfermode xfermode;
	private int color;
	private float width;
	private MaskFilter maskFilter;
	public Path path;
	float startX;
	float startY;
	int id;
	Bitmap bitmap;
	int strokeIndex;
	final ScrawlView view;
	Paint paint;
	public PathStroke(ScrawlView view) {
		super();
		this.view = view;
	}
	/**
	 * Only these four values are copied, so a later setColor or setStrokeWidth on the passed Paint
	 * leaves this stroke unchanged.
	 */
	public void setPaint(Paint paint) {
		this.color = paint.getColor();
		this.maskFilter = paint.getMaskFilter();
		this.width = paint.getStrokeWidth();
		xfermode=paint.getXfermode();
		
	}
	
	/**
	 * Each call creates and stores a new round-capped, anti-aliased Paint. Before any setPaint
	 * call, width and color are both 0.
	 */
	public Paint getPaint(){
		paint=new Paint();
		paint.setAntiAlias(true);
    	paint.setDither(true);
    	paint.setStyle(Paint.Style.STROKE);
    	paint.setStrokeJoin(Paint.Join.ROUND);
    	paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(width);
        paint.setMaskFilter(maskFilter);
        paint.setColor(color);
        paint.setXfermode(xfermode);
		return paint;
		
	}
}
