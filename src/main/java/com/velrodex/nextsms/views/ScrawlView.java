/*
 * Implements a finger-drawing surface that paints a background colour, then the templateBitmap or
 * mobanBitmap image, then the committed canvasBitmap, and finally the stroke in progress on each
 * onDraw. Touch gestures build a Path, stamp a resource image or commit typed text as a bitmap,
 * drawing each one into canvasBitmap through drawCanvas and recording it as a PathStroke in
 * actionHistory. Undo and redo move historyIndex and replay entries 0 to historyIndex onto an
 * erased canvas, so each action must be redrawable from its stored path, bitmap or resource id. In
 * hand-pen mode, finished strokes are not recorded; instead they start a delayed task, and a
 * message with what 1 on mHandler hands a scaled copy of the canvas to handWriterView.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.LinkedList;
import java.util.Timer;

public class ScrawlView extends View {
	Bitmap cachedBitmap;
	Bitmap templateBitmap; // 背景图片
	Bitmap mobanBitmap; // 模板背景图片
	/**
	 * Chooses which background image onDraw paints: mobanBitmap when true, templateBitmap when
	 * false.
	 */
	boolean isMoban;
	int templateResId;

	private Path path;
	private Canvas drawCanvas;
	private Bitmap canvasBitmap;
	private Paint penPaint;
	private Paint labelPaint;
	Bitmap scaledBitmap;
	Matrix scaleMatrix = null;
	Timer timer;
	
	private MaskFilter embossFilter;
	private MaskFilter blurFilter;
	private Paint bitmapPaint;

	private float lastX;
	private float lastY;
	private Paint overlayPaint;

	PathStroke currentAction;
	PopupWindow popupWindow;
	/**
	 * Actions in draw order; entries after historyIndex form the redo tail, and pushAction drops
	 * them when a new action arrives.
	 */
	public LinkedList<PathStroke> actionHistory = new LinkedList<PathStroke>();
	public static boolean hasHistory = false;
	public LinkedList<Bitmap> bitmapHistory = new LinkedList<Bitmap>();
	public int bitmapHistoryIndex;
	/**
	 * Index of the last applied action in actionHistory, -1 when none is applied; undo, redo and
	 * the button state all depend on it.
	 */
	public int historyIndex = -1;
	private boolean handPenMode;
	private boolean eraseMode;
	/**
	 * Set by the first finishStroke and not reset in this class, so later strokes keep growing the
	 * same four extreme points instead of reseeding them.
	 */
	private boolean strokeFinished;
	private boolean suppressPathCommit;
	public LinkedList<Bitmap> spareBitmaps = new LinkedList<Bitmap>();
	public LinkedList<Bitmap> cachedBitmaps = new LinkedList<Bitmap>();

	boolean textMode;

	LinearLayout editLayout;
	private OpenCloseListener outsideTouchListener;

	int textX;
	int textY;
	ImageView redoButton;
	ImageView penButton;
	ImageView eraserButton;
	ImageView undoButton;
	EditText inputEditText;
	InputMethodManager inputMethodManager;
	RefreshTask clearTask;

	boolean isStamp = false;
	int position;
	Integer[] stampResIds;
	int stampType;

	/**
	 * Pen width that resetPenStyle restores outside hand-pen mode; setPaintWidth keeps it equal to
	 * penPaint's width.
	 */
	float strokeWidth = 15;

	/**
	 * Extreme touch points of hand-pen writing; they stay null until enterHandPenMode creates
	 * them, and stroke code tracks them only when all four exist.
	 */
	private Point leftPoint;
	private Point rightPoint;
	private Point topPoint;
	private Point bottomPoint;

	int paintMode = 1;
	boolean initialized = true;

	LinearLayout optionsLayout;
	ScrawlView parentView = null;
	/**
	 * Opaque grey fill drawn under everything except in hand-pen mode.
	 */
	int bgColor = 0xffaaaaaa;

	public ScrawlView(Context context) {
		super(context);
	}

	public void setMyCanvas(HandWriterView canvas) {
		handWriterView = canvas;
	}

	public void setImageView(ImageView undo, ImageView redo) {
		this.undoButton = undo;
		this.redoButton = redo;
	}

	public void setPopupwindow(PopupWindow mPopupWindow) {
		this.popupWindow = mPopupWindow;
	}

	public void setBgColor(int t_color) {
		bgColor = t_color;
		// onDraw paints an image only when it is non-null, so dropping both references leaves the
		// plain colour visible.
		mobanBitmap = null;
		templateBitmap = null;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (handPenMode) {
			// Drawing a fully transparent colour adds nothing, so in hand-pen mode no background
			// is painted under the strokes.
			canvas.drawColor(0x00000000);
		} else {
			canvas.drawColor(bgColor);
		}
		if (isMoban) {
			if (mobanBitmap != null) {
				canvas.drawBitmap(mobanBitmap, 0, 0, overlayPaint);
			}
		} else {
			if (templateBitmap != null) {
				if (!handPenMode) {
					canvas.drawBitmap(templateBitmap, 0, 0, overlayPaint);
				}
			}
		}
		// Committed drawing sits above the background; the live path is drawn after it so the
		// stroke in progress appears on top until finishStroke commits it.
		canvas.drawBitmap(canvasBitmap, 0, 0, overlayPaint);
		if ((undoButton != null) && (redoButton != null)) {
			// Button state is refreshed on every frame, which is how undo and redo changes reach
			// the buttons after invalidate.
			updateUndoRedoButtons(undoButton, redoButton);
		}
		// In erase mode extendStroke already applies the path to canvasBitmap on every move, so it
		// is not drawn again here; path is null once a stroke is finished.
		if (!eraseMode && path != null) {
			canvas.drawPath(path, penPaint);
		}
	}

	/**
	 * Starts a new Path at the touch point and saves it as the control point for the next curve;
	 * until the first stroke finishes it also seeds all four extremes with this point.
	 */
	private void startStroke(float x, float y) {
		path.reset();
		path.moveTo(x, y);
		lastX = x;
		lastY = y;
		if ((leftPoint != null) && (rightPoint != null) && (topPoint != null) && (bottomPoint != null)) {
			if (!strokeFinished) {
				initExtremes(x, y);
			}
		}
	}

	/**
	 * Points at y of 0 or less are ignored. Moves under 4 px on both axes leave lastX and lastY
	 * unchanged, so small jitter adds up until it crosses the threshold. Each accepted point adds
	 * a quadratic curve with the previous point as control and the midpoint as end, e.g. last
	 * (10,10) and new (20,14) give a curve ending at (15,12).
	 */
	private void extendStroke(float x, float y) {
		if (y > 0) {
			if (eraseMode) {
				// The whole path is redrawn into the bitmap on every move, so erasing takes effect
				// while the finger is still down.
				drawCanvas.drawPath(path, penPaint);
			}
			float dx = Math.abs(x - lastX);
			float dy = Math.abs(y - lastY);
			if (dx >= 4.0f || dy >= 4.0f) {
				path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
				lastX = x;
				lastY = y;
			}
			if ((leftPoint != null) && (rightPoint != null) && (topPoint != null) && (bottomPoint != null)) {
				// Extremes are updated for every point with y above 0, including points under the
				// 4 px threshold.
				updateExtremes(x, y);
			}
		}
	}

	/**
	 * Ends the path at the last accepted point and commits it into canvasBitmap; path becomes null
	 * so onDraw stops drawing it, while currentAction still holds the same Path for replay.
	 */
	private void finishStroke() {
		strokeFinished = true;
		path.lineTo(lastX, lastY);
		if (!suppressPathCommit) {
			drawCanvas.drawPath(path, penPaint);
		}
		path = null;
	}

	/**
	 * Returning true keeps MOVE and UP events coming for this gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		float x = event.getX();
		float y = event.getY();
		// onOpened fires for every event, and ACTION_DOWN later calls onClosed, so each gesture
		// starts with an open and close pair.
		if (outsideTouchListener != null) {
			outsideTouchListener.onOpened();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// In text mode a tap toggles state: if the input type is non-zero, the keyboard is
			// hidden and the type set to TYPE_NULL; the next tap renders the EditText onto the
			// drawing, records it as a strokeIndex 3 action and leaves text mode.
			if (textMode) {
				if (inputMethodManager == null) {
					inputMethodManager = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
				}
				if (inputEditText.getInputType() != 0) {
					inputMethodManager.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
					inputEditText.setInputType(InputType.TYPE_NULL);
					break;
				} else {
					inputEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
					// Background and cursor are removed before the view is captured as a bitmap.
					inputEditText.setBackgroundDrawable(null);
					inputEditText.setCursorVisible(false);
					// commit the typed text onto the drawing as a bitmap
					drawCanvas.drawBitmap(
							SenderUtils.createViewBitmap(inputEditText, inputEditText.getWidth() + 5,
									inputEditText.getHeight()),
							textX, textY, bitmapPaint);
					// An empty Path marks this entry as a bitmap action, so replay draws its
					// stored bitmap at startX and startY because strokeIndex is 3.
					path = new Path();
					currentAction = new PathStroke(ScrawlView.this);
					currentAction.path = path;
					currentAction.setPaint(penPaint);
					currentAction.strokeIndex = 3;
					currentAction.bitmap = SenderUtils
							.createViewBitmap(inputEditText, inputEditText.getWidth() + 5, inputEditText.getHeight());
					currentAction.startX = textX;
					currentAction.startY = textY;
					pushAction(currentAction);
					if (inputEditText != null) {
						setTextInputState(inputEditText, eraserButton, editLayout, penButton, optionsLayout, false);
					}
					invalidate();
					// Returning false means no MOVE or UP events follow for this gesture, so the
					// same tap cannot start a stroke.
					return consumed;
				}
			}
			if (handWriterView != null) {
				if (handPenMode) {
					handWriterView.stopBlink();
					handWriterView.eraseCursorLine();
				}
			}

			if (popupWindow != null) {
				popupWindow.dismiss();
			}
			if (outsideTouchListener != null) {
				outsideTouchListener.onClosed();
			}
			drawCanvas.setBitmap(canvasBitmap);
			// A new touch cancels any pending delayed task from the previous hand-pen stroke.
			cancelScheduledClear();
			path = new Path();
			currentAction = new PathStroke(ScrawlView.this);
			currentAction.path = path;
			currentAction.setPaint(penPaint);
			// A stamp decodes the resource at position; any stampType other than 2 is shrunk to
			// half size, and the image is centred on the touch point, e.g. a 200x100 image at
			// (300,400) becomes 100x50 drawn at (250,375). The decoded bitmap is recycled right
			// after drawing, and replay decodes it again from the id stored on ACTION_UP.
			if (isStamp) {
				Bitmap bt = BitmapFactory.decodeResource(getResources(), stampResIds[position]);
				if (2 != stampType) {
					bt = Bitmap.createBitmap(bt, 0, 0, bt.getWidth(), bt.getHeight(), createHalfScaleMatrix(bt), true);
				}
				currentAction.startX = x - (bt.getWidth() / 2);
				currentAction.startY = y - (bt.getHeight() / 2);
				penPaint.setXfermode(null);
				drawCanvas.drawBitmap(bt, x - (bt.getWidth() / 2), y - (bt.getHeight() / 2), bitmapPaint);

				if (bt != null && !bt.isRecycled()) {
					bt.recycle();
				}
			} else {
				startStroke(x, y);
			}
			invalidate();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!textMode && !isStamp) {
				extendStroke(x, y);
				invalidate();
			}
			break;
		// Outside hand-pen mode a finished stroke is recorded in history; in hand-pen mode it
		// starts the delayed task instead. Stamps store their resource id and stampType so replay
		// draws type 1 at half size and type 2 at full size.
		case MotionEvent.ACTION_UP:
			if (!textMode) {
				if (!isStamp) {
					finishStroke();
					invalidate();
					if (!handPenMode) {
						trimBitmapHistory();
						pushAction(currentAction);
					} else {
						scheduleClear();
					}
				} else {
					currentAction.id = stampResIds[position];
					currentAction.strokeIndex = stampType;
					pushAction(currentAction);
				}
			}
		}
		return true;
	}

	/**
	 * Runs exportDrawing on this Handler's looper thread when a message with what 1 arrives; other
	 * message codes are ignored.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				exportDrawing();
			}
		}
	};

	private HandWriterView handWriterView;

	/**
	 * Restores the text-entry controls: it empties and hides the EditText, gives back its cursor
	 * and background, re-enables the eraser and pen buttons, shows the edit layout, hides
	 * optionsLayout and stores the given text mode.
	 */
	public void setTextInputState(EditText etext, ImageView eraser, LinearLayout editText, ImageView penImageView,
			LinearLayout optionsLayout, boolean textMode) {
		etext.setText("");
		editText.setVisibility(View.VISIBLE);
		eraser.setClickable(true);
		penImageView.setClickable(true);
		etext.setCursorVisible(true);
		etext.setBackgroundResource(R.drawable.yu_inser);
		etext.setVisibility(View.INVISIBLE);
		optionsLayout.setVisibility(View.INVISIBLE);
		this.textMode = textMode;
	}

	/**
	 * The bitmap argument is not read; the matrix always halves both axes.
	 */
	private Matrix createHalfScaleMatrix(Bitmap bt) {
		Matrix matrix = new Matrix();
		matrix.postScale(0.5f, 0.5f);
		return matrix;
	}

	/**
	 * Appends an action and points historyIndex at it. If undo has left entries after
	 * historyIndex, they are removed first, e.g. with size 5 and index 2, indices 3 and 4 go and
	 * the new action lands at index 3.
	 */
	private void pushAction(PathStroke action) {
		if (historyIndex < (this.actionHistory.size() - 1)) {
			int trimIndex = historyIndex + 1;
			int deleteCount = actionHistory.size() - trimIndex;
			for (int i = 0; i < deleteCount; i++) {
				actionHistory.remove(trimIndex);
			}
			actionHistory.add(action);
			historyIndex = actionHistory.size() - 1;
		} else {
			actionHistory.add(action);
			historyIndex = actionHistory.size() - 1;
		}
	}

	/**
	 * Builds the pen, the two mask filters and a canvasBitmap of the fixed SenderConfig size; all
	 * committed drawing goes through drawCanvas, which is bound to that bitmap.
	 */
	public ScrawlView(Context context, AttributeSet attrs) {
		super(context, attrs);

		penPaint = new Paint();
		penPaint.setAntiAlias(true);
		penPaint.setDither(true);
		penPaint.setColor(Color.BLACK);
		penPaint.setStyle(Paint.Style.STROKE);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setStrokeCap(Paint.Cap.ROUND);

		// Starting width is 12 multiplied by the value from SenderUtils.getDensity.
		penPaint.setStrokeWidth(12 * SenderUtils.getDensity());
		labelPaint = new Paint();
		labelPaint.setColor(Color.BLACK);
		labelPaint.setTextSize(1 * 5);

		embossFilter = new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		blurFilter = new BlurMaskFilter(5, BlurMaskFilter.Blur.NORMAL);
		bitmapPaint = new Paint();

		// ARGB_4444 keeps an alpha channel, which DST_OUT erasing needs in order to clear pixels.
		canvasBitmap = Bitmap.createBitmap(SenderConfig.canvasWidth, SenderConfig.canvasHeight,
				Bitmap.Config.ARGB_4444);
		drawCanvas = new Canvas(canvasBitmap);
		overlayPaint = new Paint(Paint.DITHER_FLAG);

		timer = new Timer();
	}

	/**
	 * Runs a RefreshTask once, 1000 ms later, on the Timer's own thread; the next ACTION_DOWN
	 * cancels it through cancelScheduledClear.
	 */
	private void scheduleClear() {
		if (timer != null) {
			clearTask = new RefreshTask(this);
			timer.schedule(clearTask, 1000);
		}
	}

	public void cancelScheduledClear() {
		if ((timer != null) && (clearTask != null)) {
			clearTask.cancel();
		}
	}

	/**
	 * Removes bitmaps after bitmapHistoryIndex from the end of the list and recycles them, e.g.
	 * size 5 and index 1 removes three.
	 */
	private void trimBitmapHistory() {
		if (bitmapHistoryIndex < bitmapHistory.size() - 1) {
			int trimCount = bitmapHistory.size() - 1 - bitmapHistoryIndex;
			for (int i = 0; i < trimCount; i++) {
				Bitmap tmp = bitmapHistory.removeLast();
				if (tmp != null && !tmp.isRecycled()) {
					tmp.recycle();
				}
			}
		}
	}

	/**
	 * Erases the drawing and forgets every action, so neither undo nor redo can bring it back;
	 * resetCanvas erases without touching history.
	 */
	public void clearCanvas() {
		SenderUtils.eraseCanvas(drawCanvas);
		clearActionHistory();
		invalidate();
	}

	public void clearActionHistory() {
		actionHistory.clear();
		historyIndex = -1;
	}

	/**
	 * Leaves erase mode and restores the plain pen; hand-pen mode forces width 15 and black,
	 * otherwise the saved strokeWidth is reapplied.
	 */
	public void resetPenStyle() {
		eraseMode = false;
		penPaint.setXfermode(null);
		penPaint.setStrokeJoin(Paint.Join.ROUND);
		penPaint.setMaskFilter(null);

		if (handPenMode) {
			penPaint.setStrokeWidth(15);
			penPaint.setColor(Color.BLACK);
		} else {
			penPaint.setStrokeWidth(strokeWidth);
		}
	}

	/**
	 * DST_OUT removes destination pixels wherever the path covers them, so strokes cut holes in
	 * canvasBitmap that let the background show through.
	 */
	public void setEraserStyle() {
		eraseMode = true;
		penPaint.setStrokeWidth(40);
		penPaint.setMaskFilter(null);
		penPaint.setStrokeJoin(Paint.Join.MITER);
		penPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
	}

	public void setIsStamp(boolean isStamp) {
		this.isStamp = isStamp;
	}

	public void setStampResources(Integer[] resourceIds, int position, int stampType) {
		isStamp = true;
		stampResIds = resourceIds;
		this.position = position;
		this.stampType = stampType;
	}

	/**
	 * Strokes are drawn straight into the bitmap, so undo rebuilds it: it erases everything, steps
	 * historyIndex back, then replays entries 0 to historyIndex. An entry with an empty Path is a
	 * bitmap action chosen by strokeIndex, where 3 draws its stored bitmap, 1 decodes its resource
	 * at half size and 2 at full size; other entries draw their path with their own paint.
	 */
	public void undoAction() {
		invalidate();
		if (historyIndex > -1) {
			SenderUtils.eraseCanvas(drawCanvas);
			historyIndex--;
			if (historyIndex == -1) {
				invalidate();
			} else {
				// replay the remaining history onto the cleared canvas
				for (int i = 0; i <= historyIndex; i++) {
					if (actionHistory.get(i).path.isEmpty()) {
						if (actionHistory.get(i).strokeIndex == 3) {
							drawCanvas.drawBitmap(actionHistory.get(i).bitmap, actionHistory.get(i).startX,
									actionHistory.get(i).startY, bitmapPaint);
						} else if (actionHistory.get(i).strokeIndex == 1) {
							Bitmap bta = BitmapFactory.decodeResource(getResources(), actionHistory.get(i).id);
							Bitmap bt1 = Bitmap.createBitmap(bta, 0, 0, bta.getWidth(), bta.getHeight(),
									createHalfScaleMatrix(bta), true);
							drawCanvas.drawBitmap(bt1, actionHistory.get(i).startX, actionHistory.get(i).startY,
									bitmapPaint);
							if (bt1 != null && !bt1.isRecycled()) {
								bt1.recycle();
							}
						} else if (actionHistory.get(i).strokeIndex == 2) {
							drawCanvas.drawBitmap(
									BitmapFactory.decodeResource(getResources(), actionHistory.get(i).id),
									actionHistory.get(i).startX, actionHistory.get(i).startY, bitmapPaint);
						}
					} else {
						drawCanvas.drawPath(actionHistory.get(i).path, actionHistory.get(i).getPaint());
					}
					invalidate();
				}
			}
		}
	}

	/**
	 * Undo is enabled when any action is applied and redo when entries exist after historyIndex,
	 * e.g. with size 3, index 1 enables both while index 2 disables redo.
	 */
	public void updateUndoRedoButtons(ImageView undoButton, ImageView redoButton) {
		if (historyIndex <= -1) {
			undoButton.setEnabled(false);
		} else if (historyIndex > -1) {
			undoButton.setEnabled(true);
		}
		if (historyIndex < (actionHistory.size() - 1)) {
			redoButton.setEnabled(true);
		} else if (historyIndex == (actionHistory.size() - 1)) {
			redoButton.setEnabled(false);
		}
	}

	/**
	 * Applies the same replay as undoAction after moving historyIndex forward one; does nothing
	 * when it is already at the last entry.
	 */
	public void redoAction() {
		if (historyIndex < actionHistory.size() - 1) {
			SenderUtils.eraseCanvas(drawCanvas);
			historyIndex++;
			for (int i = 0; i <= historyIndex; i++) {
				if (actionHistory.get(i).path.isEmpty()) {
					if (actionHistory.get(i).strokeIndex == 3) {
						drawCanvas.drawBitmap(actionHistory.get(i).bitmap, actionHistory.get(i).startX,
								actionHistory.get(i).startY, bitmapPaint);
					} else if (actionHistory.get(i).strokeIndex == 1) {
						Bitmap bta = BitmapFactory.decodeResource(getResources(), actionHistory.get(i).id);
						Bitmap bt1 = Bitmap.createBitmap(bta, 0, 0, bta.getWidth(), bta.getHeight(),
								createHalfScaleMatrix(bta), true);
						drawCanvas.drawBitmap(bt1, actionHistory.get(i).startX, actionHistory.get(i).startY,
								bitmapPaint);
						if (bt1 != null && !bt1.isRecycled()) {
							bt1.recycle();
						}
					} else if (actionHistory.get(i).strokeIndex == 2) {
						drawCanvas.drawBitmap(BitmapFactory.decodeResource(getResources(), actionHistory.get(i).id),
								actionHistory.get(i).startX, actionHistory.get(i).startY, bitmapPaint);
					}
				} else {
					drawCanvas.drawPath(actionHistory.get(i).path, actionHistory.get(i).getPaint());
				}
				invalidate();
			}
		}
	}

	/**
	 * Stretches bitmap to exactly width x height without keeping its aspect ratio, e.g. 100x50
	 * into 400x400 scales by 4 and 8. The source is recycled unless createBitmap returned the same
	 * object, so callers must not use it afterwards.
	 */
	public void setScaledTemplate(Bitmap bitmap, int width, int height) {
		int htIntrinsicWidth = bitmap.getWidth();
		int htIntrinsicHeight = bitmap.getHeight();
		Matrix m = new Matrix();
		m.postScale((float) width / (float) htIntrinsicWidth, (float) height / (float) htIntrinsicHeight);
		if (templateBitmap != null && !templateBitmap.isRecycled()) {
			templateBitmap.recycle();
			templateBitmap = null;
		}
		templateBitmap = Bitmap.createBitmap(bitmap, 0, 0, htIntrinsicWidth, htIntrinsicHeight, m, true);
		setIsMoban(false);
		if (bitmap != null && bitmap != templateBitmap) {
			bitmap.recycle();
		}
		invalidate();

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	public void setPaintWidth(float strokeWidth) {
		this.strokeWidth = strokeWidth;
		penPaint.setStrokeWidth(strokeWidth);
	}

	public void setPaintStyle() {

		eraseMode = false;
		penPaint.setXfermode(null);
		// Embossed pen; setPaintPlatingStyle below uses a blur of radius 5 instead.
		penPaint.setMaskFilter(embossFilter);
	}

	public void setPaintPlatingStyle() {
		eraseMode = false;
		penPaint.setXfermode(null);
		penPaint.setMaskFilter(blurFilter);
	}

	/**
	 * Colour changes are ignored in erase mode; a colour of 0 keeps the current colour and only
	 * clears the xfermode.
	 */
	public void setPaintColor(int color) {
		if (!eraseMode) {
			eraseMode = false;
			if (color != 0) {
				penPaint.setColor(color);
			} else {
				penPaint.setXfermode(null);// 还原到 画笔模式
			}
		}
	}

	/**
	 * Switches to hand-pen writing with a 4 px pen, an empty canvas and fresh extreme points,
	 * whose presence makes the stroke methods start tracking bounds.
	 */
	public void enterHandPenMode() {
		penPaint.setStrokeWidth(4);
		SenderUtils.eraseCanvas(drawCanvas);
		handPenMode = true;
		leftPoint = new Point(this);
		rightPoint = new Point(this);
		topPoint = new Point(this);
		bottomPoint = new Point(this);
		invalidate();
	}

	/**
	 * Leaves hand-pen mode without changing the pen, the canvas or the extreme points.
	 */
	public void setchangeHandPen() {
		handPenMode = false;
		invalidate();
	}

	public boolean isHandPenMode() {
		return handPenMode;
	}

	/**
	 * Scales canvasBitmap by factors derived from SenderUtils.getScaleParams, erases the canvas,
	 * then gives the scaled copy to handWriterView and has it draw and blink its cursor;
	 * handWriterView must be set first.
	 */
	final void exportDrawing() {
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.isRecycled();
			scaledBitmap = null;
		}

		if (canvasBitmap != null) {
			float[] screenParams = SenderUtils.getScaleParams(canvasBitmap);
			float scaleWidth = (screenParams[0] / canvasBitmap.getWidth());
			float scaleHeoght = (screenParams[0] / canvasBitmap.getHeight());
			scaleMatrix = new Matrix();

			scaleMatrix.postScale(scaleWidth, scaleHeoght);
			scaledBitmap = Bitmap.createBitmap(canvasBitmap, 0, 0, canvasBitmap.getWidth(), canvasBitmap.getHeight(),
					scaleMatrix, true);
			SenderUtils.eraseCanvas(drawCanvas);
			invalidate();

			handWriterView.writeGlyph(scaledBitmap);
			handWriterView.drawCursor();
			handWriterView.startBlink();
		}
	}

	private void initExtremes(float x, float y) {
		topPoint.x = x;
		topPoint.y = y;
		leftPoint.x = x;
		leftPoint.y = y;
		bottomPoint.y = y;
		bottomPoint.x = x;
		rightPoint.y = y;
		rightPoint.x = x;
	}

	/**
	 * Keeps the point with the largest x in topPoint, the smallest x in leftPoint, the largest y
	 * in bottomPoint and the smallest y in rightPoint; an equal x also replaces the stored point.
	 */
	private void updateExtremes(float x, float y) {
		if (x >= topPoint.x) {
			topPoint.x = x;
			topPoint.y = y;
		}
		if (x <= leftPoint.x) {
			leftPoint.x = x;
			leftPoint.y = y;
		}
		if (y > bottomPoint.y) {
			bottomPoint.x = x;
			bottomPoint.y = y;
		}
		if (y < rightPoint.y) {
			rightPoint.y = y;
			rightPoint.x = x;
		}
	}

	public void setOnOutsideTouchEvent(OpenCloseListener onOutsideTouchEventList) {
		outsideTouchListener = onOutsideTouchEventList;
	}

	public void resetCanvas() {
		SenderUtils.eraseCanvas(drawCanvas);
		invalidate();
	}

	public void setIsMoban(boolean isMoban) {
		this.isMoban = isMoban;
	}

	public void loadMobanBackground(View view, int width, int height, int t_resId, Resources resources) {
		templateResId = t_resId;

		// This one resource id selects the templateBitmap background; any other id makes onDraw
		// show the newly loaded mobanBitmap.
		if (templateResId == R.drawable.yv_paint_more_selected) {
			setIsMoban(false);
		} else {
			setIsMoban(true);
		}

		// 删除模板背景图
		if (mobanBitmap != null && !mobanBitmap.isRecycled()) {
			mobanBitmap.recycle();
			mobanBitmap = null;
		}
		// 加载新的模板背景图
		mobanBitmap = SenderUtils.loadTemplateBitmap(view, width, height, t_resId, resources);

		invalidate();
	}

	public boolean hasUndoHistory() {
		if (historyIndex > -1) {
			// hasHistory is static, so the value is shared by every instance of this view.
			hasHistory = true;
		} else {
			hasHistory = false;
		}
		return hasHistory;
	}

	/**
	 * Recycles every bitmap the view holds; call it only when the view is being discarded, since
	 * onDraw needs canvasBitmap.
	 */
	public void clear() {
		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
		if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
			scaledBitmap.recycle();
			scaledBitmap = null;
		}
		if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
			cachedBitmap.recycle();
			cachedBitmap = null;
		}
		if (templateBitmap != null && !templateBitmap.isRecycled()) { // 背景图片
			templateBitmap.recycle();
			templateBitmap = null;
		}
		if (mobanBitmap != null && !mobanBitmap.isRecycled()) { // 模板背景图片
			mobanBitmap.recycle();
			mobanBitmap = null;
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
	}

}
