/*
 * Renders handwritten glyph bitmaps onto an off-screen ARGB_4444 ink bitmap laid out in ruled
 * lines, and composites it over a background bitmap on a SurfaceView. A pen position (penX, penY)
 * advances by six fifths of the glyph width per glyph and wraps to the next line after
 * glyphsPerLine advances. Each placement appends the new pen position to the shared stroke history
 * in SenderUtils, which restorePen and undo read back. A caret line is drawn and erased on the ink
 * bitmap, and a Timer runs HandWriterTimerTask every 500 ms to make it blink. refreshView repaints
 * the surface after each change, and loadBackground must run before the first repaint because draw
 * paints backgroundBitmap unconditionally.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.PopupWindow;

import com.velrodex.sender.SenderConstants;
import com.velrodex.sender.SenderUtils;

import java.util.Timer;

public class HandWriterView extends SurfaceView implements
		SurfaceHolder.Callback {
	SurfaceHolder surfaceHolder = null;

	HandWriterHandler timerHandler;

	private boolean ready = true;
	Bitmap canvasBitmap;
	Paint drawPaint, clearPaint;

	int penX = SenderConstants.penStartX;
	int penY = SenderConstants.penStartY;
	float eraserX;
	float eraserTop;
	float eraserBottom;
	float cursorX;
	float cursorTop;
	float cursorBottom;
	int lastLineY;
	public boolean shown = true;
	Timer blinkTimer = null;

	int timerCount = 0;
	boolean dirty = false;
	Bitmap glyphBitmap;
	boolean newLinePending = false;

	public static boolean hasStrokes = false;

	/**
	 * Most recent entry pushed to the stroke history, a one-point array {{penX, penY}}.
	 */
	public int[][] lastStroke;

	Canvas drawCanvas;
	Paint inkPaint;
	Paint lineErasePaint;

	int brushSize = 1;
	/**
	 * Lowest y a guide line may take: the canvas height minus the bottom margin scaled by density.
	 */
	int maxBottom = (int) (SenderConstants.canvasHeight - SenderConstants.bottomMargin * SenderUtils.getDensity());
	int scrollOffset = 0;

	Bitmap backgroundBitmap;

	/**
	 * Static, so other classes can read the y at the bottom of the current pen line after each
	 * draw.
	 */
	public static int caretY = 0;

	PopupWindow popupWindow;
	ScrawlView scrawlView;
	/**
	 * Number of glyph and blank placements that undo can still take back; updateHasStrokes reports
	 * whether it is positive.
	 */
	int strokeDepth = 0;

	int[] strokeBuffer = new int[0];

	int lineWidth = 1;

	public void setmyview(ScrawlView scv) {
		scrawlView = scv;
	}

	public void setPopupwindow(PopupWindow popw) {
		this.popupWindow = popw;
	}

	public HandWriterView(Context context, AttributeSet attr) {
		super(context, attr);

		surfaceHolder = this.getHolder();
		surfaceHolder.addCallback(this);
		drawPaint = new Paint();
		drawPaint.setAntiAlias(true);
		drawPaint.setColor(0xFF000000);

		clearPaint = new Paint();
		clearPaint.setAntiAlias(true);
		// DST_OUT removes destination pixels wherever this paint draws, so shapes drawn with
		// clearPaint cut transparent holes in the ink bitmap.
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		canvasBitmap = Bitmap.createBitmap(SenderConstants.canvasWidth, SenderConstants.canvasHeight,
				Bitmap.Config.ARGB_4444);
		drawCanvas = new Canvas(canvasBitmap);
		inkPaint = new Paint();
		inkPaint.setAntiAlias(true);
		inkPaint.setColor(0xFF000000);
		inkPaint.setStrokeWidth(1);

		lineErasePaint = new Paint();
		lineErasePaint.setAntiAlias(true);
		lineErasePaint.setStrokeWidth(2);

		Looper ll = Looper.getMainLooper();
		timerHandler = new HandWriterHandler(this, ll);

	}

	public HandWriterView(Context context) {
		super(context);
	}

	@Override
	public void draw(Canvas canvas) {
		if (canvas != null) {
			canvas.drawBitmap(backgroundBitmap, 0, 0, drawPaint);
			canvas.drawBitmap(canvasBitmap, 0, 0, drawPaint);
			drawGuideLines(canvas, drawPaint, shown);
			// The caret y is the bottom of the current line: the pen top plus the glyph height.
			caretY = penY + (int) SenderUtils.getGlyphSize(canvasBitmap)[1];
		}
	}

	public void setIsShown(boolean shown) {
		this.shown = shown;
		refreshView();
	}

	private void drawGuideLines(Canvas canvas, Paint drawPaint, boolean show) {
		int y = 0;
		if (show) {
			// Up to 14 rules, spaced one glyph height apart from the top, and only those above
			// maxBottom are drawn; lastLineY ends as the lowest rule drawn and later limits how
			// far down the pen may go. It is only updated while the guide lines are shown.
			for (int i = 0; i < 14; i++) {
				y = (int) (y + SenderUtils.getGlyphSize(canvasBitmap)[1]);
				if (y < maxBottom) {
					canvas.drawLine(10, y, getRight() - 10, y, drawPaint);
					lastLineY = y;
				}
			}
		}
	}

	public void drawCursor() {
		if (glyphBitmap != null) {
			// The wrap test uses equality, so the pen wraps only when it lands exactly on
			// penStartX plus glyphsPerLine advances. An advance is width*6/5 in integer
			// arithmetic: width 20 gives 24 and width 21 gives 25.
			if (penX == SenderConstants.penStartX + glyphBitmap.getWidth() * 6 / 5 * SenderConstants.glyphsPerLine) {
				penX = SenderConstants.penStartX;
				penY = (int) (penY + SenderUtils.getGlyphSize(canvasBitmap)[1] + 0);
			}
		}
		if (penY < lastLineY) {
			// The caret sits 3 dp right of the pen and spans the middle half of the line, from a
			// quarter to three quarters of the glyph height, extended by 1 px at each end.
			cursorX = penX - 1 * SenderUtils.getDensity() + 4 * SenderUtils.getDensity();
			cursorTop = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] / 4 - 1;
			cursorBottom = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] * 3 / 4 + 1;
			inkPaint.setXfermode(null);
			drawCanvas.drawLine(cursorX, cursorTop, cursorX, cursorBottom,
					inkPaint);
			refreshView();
		}
	}

	public void eraseSavedCursor() {
		// Erases the caret at the position saved by updateCursorPosition, using a 2 px stroke that
		// is wider than the 1 px caret.
		lineErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		drawCanvas.drawLine(eraserX - 1 * SenderUtils.getDensity() + 4 * SenderUtils.getDensity(),
				eraserTop,
				eraserX - 1 * SenderUtils.getDensity() + 4 * SenderUtils.getDensity(),
				eraserBottom, lineErasePaint);
		refreshView();
	}

	public void eraseCursorLine() {
		lineErasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		drawCanvas.drawLine(cursorX, cursorTop, cursorX, cursorBottom,
				lineErasePaint);
		refreshView();
	}

	public void writeGlyph(Bitmap glyphBitmap) {
		// The old caret is erased before the pen moves, while eraserX still holds its position.
		eraseSavedCursor();
		strokeDepth++;
		this.glyphBitmap = glyphBitmap;
		// After newLine the pen already points at the new line, and restorePen would pull it back
		// to the last recorded stroke, so restorePen is skipped once.
		if (newLinePending) {
			newLinePending = false;
		} else {
			restorePen();
		}
		if (penX == SenderConstants.penStartX + glyphBitmap.getWidth() * 6 / 5 * SenderConstants.glyphsPerLine) {
			penX = SenderConstants.penStartX;
			penY = (int) (penY + SenderUtils.getGlyphSize(canvasBitmap)[1] + 0);
		}
		// Below the last guide line nothing is drawn, and the depth increment is taken back.
		if (penY >= lastLineY) {
			strokeDepth--;
		} else {
			drawCanvas.drawBitmap(glyphBitmap, penX, penY, drawPaint);
			penX += glyphBitmap.getWidth() * 6 / 5;
			// The recorded position is the pen after advancing, which is where the next glyph will
			// go.
			recordStroke();
			updateCursorPosition();
		}
		refreshView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	public void surfaceCreated(SurfaceHolder holder) {
		refreshView();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void refreshView() {
		// lockCanvas returns null while the surface is unavailable; draw ignores a null canvas and
		// nothing is posted.
		Canvas canvas = surfaceHolder.lockCanvas();
		draw(canvas);
		if (canvas != null) {
			surfaceHolder.unlockCanvasAndPost(canvas);
		}
	}

	public void updateCursorPosition() {
		if (glyphBitmap != null) {
			if (penX == SenderConstants.penStartX + glyphBitmap.getWidth() * 6 / 5 * SenderConstants.glyphsPerLine) {
				penX = SenderConstants.penStartX;
				penY = (int) (penY + SenderUtils.getGlyphSize(canvasBitmap)[1] + 0);
			}
			eraserX = penX;
			eraserTop = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] / 4 - 1;
			eraserBottom = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] * 3 / 4 + 1;
		} else {
			eraserX = penX;
			eraserTop = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] / 4 - 1;
			eraserBottom = penY + SenderUtils.getGlyphSize(canvasBitmap)[1] * 3 / 4 + 1;
		}
	}

	public void eraseGlyph() {
		eraseSavedCursor();
		if (newLinePending) {
			newLinePending = false;
		} else {
			restorePen();
		}
		// The width of a previously written glyph sets the advance, so before any writeGlyph
		// nothing is erased.
		if (glyphBitmap != null) {
			strokeDepth++;
			if (penX == SenderConstants.penStartX + glyphBitmap.getWidth() * 6 / 5 * SenderConstants.glyphsPerLine) {
				penX = SenderConstants.penStartX;
				penY = (int) (penY + SenderUtils.getGlyphSize(canvasBitmap)[1] + 0);
			}
			if (penY >= lastLineY) {
				strokeDepth--;
			} else {

				clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
				// Clears a square, one glyph width on each side, at the pen and then advances as
				// if a glyph were written, so a blank takes a slot that undo can remove.
				drawCanvas.drawRect(
						new RectF(penX, penY, penX + SenderUtils.getGlyphSize(canvasBitmap)[0], penY
								+ SenderUtils.getGlyphSize(canvasBitmap)[0]), clearPaint);
				refreshView();
				penX += (glyphBitmap.getWidth() * 6 / 5);
				recordStroke();
			}
		}
	}

	public void undo() {
		if (strokeDepth > 0) {
			strokeDepth--;
			int newPenX;
			int newPenY;
			boolean lineStart;

			// the last glyph was the first on its line: the pen goes back to the line start
			if ((((int[][]) SenderUtils.getStrokeHistory().getLast()))[0][0] == SenderConstants.penStartX
					+ glyphBitmap.getWidth() * 6 / 5) {
				newPenX = SenderConstants.penStartX;
				newPenY = (((int[][]) SenderUtils.getStrokeHistory().getLast()))[0][1];
				penX = newPenX;
				penY = newPenY;
				lineStart = true;
			} else {
				lineStart = false;
				newPenY = 0;
				newPenX = 0;
			}
			// After a wrap or newLine, the previous entry lies on the line above, which is why the
			// line-start case sets the pen directly. Otherwise the new last entry is the pen
			// position before the removed glyph, which is that glyph's top-left corner, and that
			// square is cleared.
			SenderUtils.getStrokeHistory().removeLast();
			if (!lineStart) {
				newPenX = (((int[][]) SenderUtils.getStrokeHistory().getLast()))[0][0];
				newPenY = (((int[][]) SenderUtils.getStrokeHistory().getLast()))[0][1];
				penX = newPenX;
				penY = newPenY;
			}

			drawCanvas.drawRect(new RectF(newPenX, newPenY, newPenX
					+ SenderUtils.getGlyphSize(canvasBitmap)[0], newPenY
					+ SenderUtils.getGlyphSize(canvasBitmap)[0]), clearPaint);

			refreshView();
		} else {
			// With nothing to undo, the pen returns to the start and the blink timer restarts
			// after a 1 s delay, repeating every 500 ms.
			penX = SenderConstants.penStartX;
			penY = SenderConstants.penStartY;

			if (blinkTimer != null) {
				blinkTimer.cancel();
			}
			blinkTimer = new Timer();
			blinkTimer.schedule(new HandWriterTimerTask(this), 1000, 500);
			drawCursor();
		}
	}

	private void recordStroke() {
		// Each entry is a single point; the extra array level matches the int[][] cast used
		// wherever the history is read.
		lastStroke = new int[][] { { penX, penY } };
		SenderUtils.getStrokeHistory().size();
		SenderUtils.addStroke(lastStroke);
		SenderUtils.getStrokeHistory().size();
	}

	private void restorePen() {
		// On an empty history the start position is recorded as the first entry, so undo has a
		// position to step back to.
		if (SenderUtils.getStrokeHistory().size() == 0) {
			penX = SenderConstants.penStartX;
			penY = SenderConstants.penStartY;
			recordStroke();
		} else {
			// each stroke stores only one point
			int[] lastStroke = ((int[][]) SenderUtils.getStrokeHistory().getLast())[0];
			penX = lastStroke[0];
			penY = lastStroke[1];
		}
	}

	public void newLine() {
		// The pen moves only when a full line still fits above lastLineY.
		if (penY < lastLineY - SenderUtils.getGlyphSize(canvasBitmap)[1]) {
			newLinePending = true;
			penX = SenderConstants.penStartX;
			penY = (int) (penY + SenderUtils.getGlyphSize(canvasBitmap)[1]);
		}
	}

	public void clearAll() {
		clearHistory();
		clearCanvas();
	}

	public void clearHistory() {
		int strokeCount = SenderUtils.getStrokeHistory().size();
		// Counts the entries first, then removes that many from the end, which empties the shared
		// history.
		for (int i = 0; i < strokeCount; i++) {
			SenderUtils.getStrokeHistory().removeLast();
		}
	}

	public void clearCanvas() {
		SenderUtils.eraseCanvas(drawCanvas);
		refreshView();
		// Pen and depth are reset too, so the next glyph starts on the first line and undo has
		// nothing to take back.
		penX = SenderConstants.penStartX;
		penY = SenderConstants.penStartY;
		strokeDepth = 0;
	}

	public void startBlink() {
		if (blinkTimer == null) {
			blinkTimer = new Timer();
		}
		// Schedules on the existing timer; stopBlink sets it to null after cancelling, because a
		// cancelled Timer cannot take new tasks.
		blinkTimer.schedule(new HandWriterTimerTask(this), 0, 500);
	}

	public void stopBlink() {
		if (blinkTimer != null) {
			blinkTimer.cancel();
			blinkTimer = null;
		}
	}

	public boolean updateHasStrokes() {
		// The result goes into the static hasStrokes, so other code can read it without a
		// reference to this view.
		if (strokeDepth > 0) {
			hasStrokes = true;
		} else {
			hasStrokes = false;
		}
		return hasStrokes;
	}

	public void clear() {
		// Frees the bitmaps; draw paints canvasBitmap and backgroundBitmap, so the view must not
		// be refreshed after this.
		if (canvasBitmap != null && !canvasBitmap.isRecycled()) {
			canvasBitmap.recycle();
			canvasBitmap = null;
		}
		if (glyphBitmap != null && !glyphBitmap.isRecycled()) {
			glyphBitmap.recycle();
			glyphBitmap = null;
		}
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
	}

	public void loadBackground(HandWriterView cv, int w, int h, int pad,
			Resources res) {
		if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
			backgroundBitmap.recycle();
			backgroundBitmap = null;
		}
		backgroundBitmap = SenderUtils.createBackground(cv, w, h, pad, res);
	}
}
