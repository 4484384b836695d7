/*
 * Draws a vertical letter index and reports the letter under the finger to a ResultListener.
 * onMeasure stores the width and height and derives letterHeight, which onDraw and onTouchEvent
 * both use to place and hit-test rows. setMode switches between the full 27-entry alphabet and a
 * 20-entry compact row set, whose dot rows stand for skipped letters. Touches are turned into a
 * position in the full alphabet before getLabel and the listener see them, and isTouching sets how
 * opaque the drawing is.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velrodex.nextsms.R;

public class RulerView extends View {

    /**
     * Rows currently drawn, changed by setMode; index 0 is '#', so 'A' is 1.
     */
    public String letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private int selectedIndex;
    private NinePatchDrawable background;
    private Paint paint;
    private final int padding = 3;
    private Context mContext;
    private ResultListener listener;
    private float letterHeight;
    private boolean isTouching;

    /**
     * Fallback size, used when the parent does not demand an exact size; each exact measurement
     * overwrites it.
     */
    private int height = 800;
    private int width = 80;

    /**
     * Values above 0 select the compact row set.
     */
    private int mode = -1;


    public RulerView(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        initPaint();
    }

    public RulerView(Context c, AttributeSet attrs) {
        super(c, attrs);
        this.mContext = c;
        initPaint();
    }


    private final void initPaint() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);

        setPadding(padding, padding, padding, padding);
        background = (NinePatchDrawable) getResources().getDrawable(R.drawable.yv_section_dark);
    }

    /**
     * With an EXACTLY spec, the size is both returned and stored. Otherwise the last stored height
     * is returned, 800 before any exact measurement, ignoring AT_MOST limits.
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // The layout requires an exact size
            result = specSize;
            height = specSize;

        } else {
            result = height;
        }
        return result;
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (specMode == MeasureSpec.EXACTLY) {
            // The layout requires an exact size
            result = specSize;
            width = specSize;

        } else {
            result = width;
        }
        return result;
    }

    /**
     * Indexes the full alphabet whatever the mode, because onTouchEvent maps compact rows to
     * full-alphabet positions first. A negative index throws AssertionError, and one above 26
     * throws StringIndexOutOfBoundsException.
     */
    public String getLabel(int index) {
        if (index < 0) {
            throw new AssertionError();
        }
        return "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".substring(index, index + 1);
    }

    public int getLetterCount() {
        return letters.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setColor(mContext.getResources().getColor(R.color.toast_ruler));
        p.setAlpha(0x88);
        paint.setColor(0xffffffff);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        // Text size is five sixths of a row's share of the height, in integer arithmetic: height
        // 800 with 27 letters gives 666 / 27 = 24.
        paint.setTextSize(height * 5 / 6 / letters.length());
        int offset = (int) paint.measureText("W");
        int left = width - getPaddingRight() - offset * 3 - getPaddingLeft();
        int right = width;
        final RectF curRect = new RectF();
        RectF rect = new RectF(left, 0, width, height);
        // While touched, the background and letters are drawn fully opaque; otherwise they are
        // dimmed to alpha 150 and 200.
        if (isTouching) {
            paint.setAlpha(255);
            if (background != null) {
                background.setBounds(0, 0, getWidth(), getHeight());
                background.setAlpha(255);
                background.draw(canvas);
            }
        } else {
            paint.setAlpha(200);
            if (background != null) {
                background.setBounds(0, 0, getWidth(), getHeight());
                background.setAlpha(150);
                background.draw(canvas);
            }
        }

        left = getPaddingLeft() + offset + left;
        // ascent is negative, so this centres the baseline in a row: a row of 29.4 and an ascent
        // of -22 give 25.7.
        float top = (letterHeight - paint.ascent()) / 2;

        int yPos = 0;
        int total = getLetterCount();

        for (int i = 0; i < total; i++) {
            // Each letter is centred horizontally across the full width and placed one
            // letterHeight below the previous one, shifted by the 3 px top padding.
            canvas.drawText(letters.substring(i, i + 1),
                    (right - (int) paint.measureText(letters.substring(i, i + 1))) / 2.0F,
                    yPos * letterHeight + 3 + top, paint);
            yPos++;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
        // Subtracts the 3 px top and bottom padding before splitting the height among the rows:
        // height 800 and 27 letters give 794 / 27 ≈ 29.4.
        letterHeight = (float) (height - 6) / getLetterCount();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        final float y = event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                isTouching = true;
                if (y >= 0) {
                    int offset = (int) paint.measureText("W");
                    // Touches left of the letter column, three "W" widths wide inside the padding,
                    // are refused: this clears isTouching and returns false for the event.
                    int left = width - getPaddingRight() - offset * 3 - getPaddingLeft();

                    if (event.getX() < left) {
                        isTouching = false;
                        return false;
                    }

                    int index = (int) (y / letterHeight);
                    int max = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
                    // In compact mode, map the touch position between two shown letters onto the full alphabet
                    if (mode > 0 && (index > 0)) {
                        if ((index >= "#A.D.G.I.L.O.R.T.W.Z".length() - 1)) {
                            index = max - 1;
                        } else {
                            if ((index > 0) && (index % 2 == 0) && index < "#A.D.G.I.L.O.R.T.W.Z".length()) {
                                index--;
                            }

                            char c = "#A.D.G.I.L.O.R.T.W.Z".charAt(index);
                            char d = "#A.D.G.I.L.O.R.T.W.Z".charAt(index + 2);

                            float singleChar = letterHeight * 2 / (d - c);
                            float dy = y - index * letterHeight;
                            int newIndex = (int) (dy / singleChar);
                            // Example: row height 40, y = 170 gives row 4, moved to 3 (c='D',
                            // d='G'). singleChar = 80/3 ≈ 26.7 and dy = 50, so newIndex 1 gives
                            // index 5.
                            index = newIndex + c - 'A' + 1;
                        }
                    }


                    // Indices past the last letter, such as a touch below the final row in full
                    // mode, are ignored. The listener receives the full-alphabet index, its letter
                    // and the raw y in pixels.
                    if (index < max) {

                        selectedIndex = index;
                        String letter = getLabel(selectedIndex);
                        int yPos = (int) y;
                        if (listener != null) {
                            listener.onResult(selectedIndex, letter, yPos);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                // Ending or cancelling the gesture only clears isTouching; the redraw below then
                // dims the view.
                isTouching = false;
                break;
        }
        // Each event that reaches here triggers a redraw and returns true, so the view keeps
        // receiving the rest of the gesture.
        invalidate();
        return true;
    }

    /** Marks the letter of the section the list shows at its top. */
    public void setSelectedChar(String letter) {
        // Searches the current rows, so in compact mode only shown letters match and the index is
        // a compact row position. An unknown letter leaves the selection as it was.
        int index = letters.indexOf(letter);
        if (index >= 0) {
            selectedIndex = index;
            invalidate();
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public void setMode(int mode) {
        this.mode = mode;
        // Only the row set changes here: letterHeight keeps its old value until the next
        // onMeasure.
        if (mode > 0) {
            letters = "#A.D.G.I.L.O.R.T.W.Z";
        } else {
            letters = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        }
    }

    public boolean isTouching() {
        return isTouching;
    }

}
