/*
 * Draws a bitmap turned by a touch-driven angle inside a square view whose side is the bitmap's
 * diagonal, so the bitmap stays inside the view at any angle. A bitmap can come from a Uri
 * (down-sampled, scaled to the screen limit and optionally rotated to its stored orientation),
 * from a drawable resource, or from a filtered bitmap handed in. Each of these paths recomputes
 * the bounds and requests a redraw. Drags add the change in finger angle around the centre to
 * degree. A Handler advances a decaying spin on message 0 and stops it on message 1.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class ImageFilterRotateView extends View {
	Bitmap bitmap;
	/**
	 * Spin direction: when true, a positive angularSpeed decays toward zero; when false, a
	 * negative one rises toward zero.
	 */
	boolean reverse;
	float degree;

	ScheduleSettings velocityTracker;
	Handler handler;

	float lastAngle;
	int width;
	int height;
	float centerX;
	float centerY;
	/**
	 * Side of the square view in pixels; centerX and centerY are half of it.
	 */
	double diagonal;
	int[] bitmapSize;
	int frameDelay = 20;
	double lastFrameTime = 0;
	float downX, downY, moveX, moveY;
	boolean rotating = false;
	/**
	 * Filter value from the last setNewFilterRotatBitmap call; if it is above zero, the held
	 * bitmap is recycled before it is replaced.
	 */
	int value = 0;
	Paint paint = new Paint();
	double touchTime = 0;
	double angularSpeed;
	/**
	 * Deceleration in degrees per ms squared, reset to 0.005 on each touch down.
	 */
	float friction = 0.0010f;

	public ImageFilterRotateView(Context context) {
		super(context);
		init(context);
	}

	public ImageFilterRotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		velocityTracker = new ScheduleSettings();
		this.handler = new Handler() {
			public void handleMessage(Message msg) {
				// Time since the previous frame; the spin stops, without a final rotate, once the
				// speed reaches or crosses zero.
				final double elapsed = System.currentTimeMillis()
						- lastFrameTime;
				switch (msg.what) {
				case 0:
					if (reverse) {
						angularSpeed -= friction * elapsed;
						if (angularSpeed <= 0) {
							return;
						} else {
							handler.sendEmptyMessageDelayed(0, frameDelay);
						}
					} else {
						angularSpeed += friction * elapsed;
						if (angularSpeed >= 0) {
							return;
						} else {
							handler.sendEmptyMessageDelayed(0, frameDelay);
						}
					}
					// Advances the angle by v*t + f*t²/2; for example, speed 0.5, friction 0.001
					// and 20 ms give 10 + 0.2 = 10.2 degrees.
					rotate((float) (angularSpeed * elapsed 
						+ friction * elapsed * elapsed / 2.0));
					lastFrameTime = System.currentTimeMillis();
					invalidate();
					break;
				case 1:
					// Halts the spin by zeroing the speed and dropping any queued frame.
					angularSpeed = 0;
					handler.removeMessages(0);
					break;
				}
				super.handleMessage(msg);
			}
		};
		computeBounds(context);

	}

	public void setNewFilterRotatBitmap(Context context, Bitmap bitmap,
			int filterValue) {
		if (this.value > 0) {
			if (this.bitmap != null) {
				if (!this.bitmap.isRecycled()) {
					this.bitmap.recycle();
					this.bitmap = null;
				}
			}
		}
		this.bitmap = bitmap;
		computeBounds(context);
		value = filterValue;
		postInvalidate();
	}

	public void setRotatDrawableResource(int resId) {

		// The cast requires a bitmap drawable; the bitmap is scaled to the screen limit before the
		// bounds are computed.
		BitmapDrawable rotatDrb = (BitmapDrawable) this.getContext()
				.getResources().getDrawable(resId);
		setRotatDrawable(getContext(), rotatDrb);

	}

	public void setRotatDrawable(Context context, BitmapDrawable bitmapDrawable) {
		bitmap = bitmapDrawable.getBitmap();
		bitmapSize = computeBitmapSize(context);
		bitmap = scaleBitmap(bitmap, bitmapSize[0], bitmapSize[1]);
		computeBounds(context);
		postInvalidate();

	}

	public Bitmap loadBitmap(Context context, Uri uri) {
		bitmap = decodeSampledBitmap(context, uri);
		computeBounds(context);
		postInvalidate();

		return bitmap;
	}

	/**
	 * Decodes in two passes, first bounds only and then pixels with a sample size, then scales to
	 * the fit size. Returns null if the stream cannot be opened, the bounds are unknown or
	 * decoding fails.
	 */
	public static Bitmap decodeSampledBitmap(Context context, Uri uri) {
		Bitmap retVal = null;
		if (retVal == null) {
			int[] size = new int[2];
			InputStream in = null;
			try {
				in = context.getContentResolver().openInputStream(uri);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);

				int outWidth = options.outWidth;
				int outHeight = options.outHeight;

				// Both limits use the same screen dimension minus 60 px, so the fit box is square.
				int maxW = SenderUtils.getScreenDimension(context, true) - 60;
				int maxH = SenderUtils.getScreenDimension(context, true) - 60;
				int minShitSize = SenderUtils.getScreenDimension(context, false) - 60;
				// The longer side is fitted to the limit; for example, 2000x1000 with a 1020 limit
				// gives a ratio of about 1.96 and a size of 1020x510.
				if (outWidth > outHeight) {

					float radio = outWidth / (maxW * 1.0f);
					outHeight = (int) (outHeight / radio);
					size[0] = maxW;
					size[1] = outHeight;
				} else {
					float radio = outHeight / (maxH * 1.0f);
					outWidth = (int) (outWidth / radio);
					size[0] = outWidth;
					size[1] = maxH;
				}

				// The comparisons use the scaled side, the division the decoded one
				options.inSampleSize = 1;
				if (outWidth > outHeight
						&& outWidth > size[0]) {
					// For example, 2000 / 1020 gives 1 by integer division, which becomes 2 after
					// the increment below.
					options.inSampleSize = options.outWidth / (size[0]);
				} else if (outWidth < outHeight
						&& outHeight > size[1]) {
					options.inSampleSize = options.outHeight / (size[1]);
				}
				if (options.inSampleSize <= 0) {
					options.inSampleSize = 1;
				}

				if (in != null) {
					in.close();
				}

				if (options.mCancel) {
					return retVal;
				}

				// A bound of -1 means the first pass could not read the image.
				if (options.outWidth == -1) {
					return retVal;
				}

				if (options.outHeight == -1) {
					return retVal;
				}
				// The sample size is at least 2 from here on, so the decoded pixels are at least
				// halved before scaling.
				options.inSampleSize++;
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				in = context.getContentResolver().openInputStream(uri);
				retVal = BitmapFactory.decodeStream(in, null, options);
				if (retVal == null) {
					if (in != null) {
						in.close();
					}
					return retVal;
				}
				retVal = scaleBitmap(retVal, size[0], size[1]);

				int rotate = -1;
				if (in != null) {
					in.close();
					in = null;
				}
				// Schemes other than content and file leave rotate at -1, so no rotation is
				// applied.
				if (uri.getScheme().equals("content")) {
					rotate = ComposeLauncher.getImageOrientation(context, uri);
				} else if (uri.getScheme().equals("file")) {
					rotate = ComposeLauncher.getExifRotation(uri.toString());
				}
				if (rotate > 0 && SenderConfig.isImageAutoRotateEnabled(context)) {

					Bitmap rotated = ThumbnailHelper
							.rotateBitmap(retVal, rotate);
					// The unrotated bitmap is recycled only once a rotated copy exists.
					if (rotated != null) {
						if (retVal != null && !retVal.isRecycled()) {
							retVal.recycle();
						}
						retVal = rotated;
					}
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return retVal;

		}
		return retVal;

	}

	/**
	 * Applies the same fit to the held bitmap and can enlarge it; for example, 600x900 with a 1020
	 * limit gives 680x1020.
	 */
	public int[] computeBitmapSize(Context context) {
		int[] size = new int[2];
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int maxW = SenderUtils.getScreenDimension(context, true) - 60;
		int maxH = SenderUtils.getScreenDimension(context, true) - 60;
		if (w > h) {
			float radio = w / (maxW * 1.0f);
			int sw = maxW;
			int sh = (int) (h / radio);
			size[0] = sw;
			size[1] = sh;
		} else {

			float radio = h / (maxH * 1.0f);
			int sw = (int) (w / radio);
			int sh = maxH;
			size[0] = sw;
			size[1] = sh;

		}
		return size;
	}

	private void computeBounds(Context context) {
		if (bitmap != null) {

			width = bitmap.getWidth();
			height = bitmap.getHeight();
			diagonal = Math.sqrt(width * width + height * height);
			// The centre sits at half the diagonal on both axes, matching the square size set in
			// onMeasure.
			centerX = (float) (diagonal / 2.0f);
			centerY = centerX;
		}
	}

	/**
	 * Stretches each axis independently to the exact target size, so the aspect ratio is kept only
	 * if the target matches it.
	 */
	public static Bitmap scaleBitmap(Bitmap source, int width, int heigth) {
		Bitmap dstBmp = null;
		int w = source.getWidth();
		int h = source.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale((float) width / w, (float) heigth / h);
		dstBmp = Bitmap.createBitmap(source, 0, 0, w, h, matrix, true);
		return dstBmp;
	}

	/**
	 * Wraps the angle only past ±360, so 370 becomes 10 and -370 becomes -10, while exactly 360 is
	 * kept.
	 */
	final void rotate(float degrees) {
		degree += degrees;
		if (degree > 360 || degree < -360) {
			degree %= 360;
		}
	}
	
	@Override
	protected  void onDraw(Canvas canvas)
		{
		Matrix m = new Matrix(); 
		m.setTranslate(this.width/2.0f, this.height/2.0f); //Move to the center of the bitmap
		m.preRotate(degree); //Rotate
		// The pre-operations apply first: the bitmap is centred on the origin, rotated, moved
		// back, then offset into the square.
		m.preTranslate(-(float)this.width/2.0f, -(float)this.height/2.0f); //Return to the origin
		m.postTranslate(
			(float)(this.diagonal-this.width)/2.0f,
			(float)(this.diagonal-this.height)/2.0f
		); //Center the image in the view
		if(bitmap!=null&&!bitmap.isRecycled())
		canvas.drawBitmap(bitmap, m, paint);			
		super.onDraw(canvas);	
		}
	
	public float getCurrentDegree() {
		return  degree;
	}

	public void setCurrentDegree(float degree) {
		this.degree = degree;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Ignores the parent's measure specs and always reports a diagonal-sized square.
		this.setMeasuredDimension((int) this.diagonal, (int) this.diagonal);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touching the view before any bitmap is set throws instead of rotating.
		if(bitmap==null)
			throw new DeferredMediaLoader("Error,No bitmap in RotatView!");
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			rotating = true;
			downX = event.getX();
			downY = event.getY();
			lastAngle = angleBetween(centerX, centerY, downX, downY);

			velocityTracker.reset();
			friction = 0.005f;
			break;
		case MotionEvent.ACTION_MOVE:
			float angle;
			downX = moveX = event.getX();
			downY = moveY = event.getY();
			angle = angleBetween(centerX, centerY, moveX, moveY);
			float delta = angle - lastAngle;
			// Here 180*3/2 is 270, so a jump beyond ±270 is treated as the angle wrapping past 0;
			// for example, 355 to 5 gives -350, which is corrected to +10.
			if (delta < -180 * 3 / 2) {
				delta += 180 * 2;
			} else if (delta > 180 * 3 / 2) {
				delta -= 180 * 2;
			}
			touchTime = System.currentTimeMillis();
			velocityTracker.addMovement(delta, touchTime);
			rotate(delta);
			lastAngle = angle;
			postInvalidate();
			break;
		}

		return true;
	}

	public boolean isRotating() {
		return rotating;
	}

	public boolean setRotating(boolean rotating) {
		return this.rotating = rotating;
	}

	/**
	 * Returns degrees from the positive x axis toward positive y (downward on screen), in the
	 * range 0 to 360 from the atan quadrants; a point directly above the centre, or on it, gives
	 * -90.
	 */
	float angleBetween(float centerX, float centerY, float x, float y) {
		double angle = 0;
		float x2 = x - centerX;
		float y2 = y - centerY;
		if (x2 != 0) {
			float r = Math.abs(y2 / x2);
			if (x2 > 0) {
				if (y2 >= 0) {
					angle = Math.atan(r);
				} else {
					angle = Math.PI * 2 - Math.atan(r);
				}
			} else {
				if (y2 >= 0) {
					angle = Math.PI - Math.atan(r);
				} else {
					angle = Math.PI + Math.atan(r);
				}
			}
		} else {
			if (y2 > 0) {
				angle = Math.PI / 2;
			} else {
				angle = -Math.PI / 2;
			}

		}
		angle = angle * 180 / Math.PI;
		return (float) angle;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		
		// Frees the bitmap once the view leaves the window; onDraw skips the resulting null
		// bitmap.
		recycleBitmap();
	}
	
	public void recycleBitmap(){
		
		if(bitmap!=null && !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap=null;
		}
		
	}
	
	

}
