/*
 * Draws a horizontal bar split into colored segments whose widths come from fractional weights,
 * over a single background color. createBarView builds a bar off screen, lays it out at the
 * requested size, captures its drawing cache as a bitmap, passes that bitmap through
 * SenderUtils.roundCornerBitmap, and sets the result as the background of a plain View. Bars
 * inflated from XML keep multiColor false, so onDraw fills a rectangle of the stored width and
 * height with the stored color.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

public class MultiColorBar extends View {
    /**
     * Segment colors, matched by index with weights and drawn in list order from left to right.
     */
    private ArrayList<Integer> colors = new ArrayList();
    /**
     * Fraction of the full width for each segment, so 0.25 on a 200-pixel bar gives a 50-pixel
     * segment; onDraw reads one weight per color, so this list needs at least as many entries as
     * colors.
     */
    private ArrayList<Float> weights = new ArrayList();
    /**
     * Drawing size in pixels, used for every bound in onDraw in place of the view's measured size.
     */
    private int width = 0;
    private int height = 0;
    private float cornerRadius = 0.0F;
    /**
     * Background color drawn under the segments, or alone when multiColor is false.
     */
    private int color = -1;
    private boolean multiColor = false;

    public MultiColorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Copies the caller's lists into this bar's own lists; if either list is null, both stay empty
     * and only the background is drawn.
     */
    public MultiColorBar(Context context, ArrayList<Integer> colorList, ArrayList<Float> weightList, int width, int height, float radius, int color) {
        super(context);
        this.width = width;
        this.height = height;
        this.cornerRadius = 0.0F;
        this.color = color;
        this.multiColor = true;
        if (colorList != null && weightList != null) {
            this.colors.addAll(colorList);
            this.weights.addAll(weightList);
        }

    }

    /**
     * layout must run before buildDrawingCache, or the view has zero size and no cache bitmap is
     * made. The returned View carries only the captured bitmap, not the bar itself.
     */
    public static View createBarView(Context context, ArrayList<Integer> colorList, ArrayList<Float> weightList, int width, int height, float radius, int color) {
        MultiColorBar bar = new MultiColorBar(context, colorList, weightList, width, height, radius, color);
        bar.layout(0, 0, width, height);
        bar.buildDrawingCache();
        View view = new View(context);
        view.setBackgroundDrawable(new BitmapDrawable(SenderUtils.roundCornerBitmap(bar.getDrawingCache())));
        return view;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each corner takes an x and a y radius, hence eight values with the same radius on all
        // four corners.
        float[] radii = new float[]{this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius, this.cornerRadius};
        if (this.multiColor) {
            ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
            background.getPaint().setColor(this.color);
            background.setBounds(0, 0, 0 + this.width, 0 + this.height);
            background.draw(canvas);
            // Without colors or weights, only the background is drawn.
            if (this.colors != null && this.colors.size() > 0 && this.weights != null && this.weights.size() > 0) {
                // Running x position where the next segment starts.
                int offset = 0;

                // Each segment takes its weight's share of the width; only the first one has rounded left corners
                for (int i = 0; i < this.colors.size(); ++i) {
                    float[] segmentRadii;
                    ShapeDrawable segment;
                    int segmentWidth;
                    if (i == 0) {
                        // Corners are ordered top-left, top-right, bottom-right, bottom-left, so
                        // only the two left corners get the radius.
                        segmentRadii = new float[]{this.cornerRadius, this.cornerRadius, 0.0F, 0.0F, 0.0F, 0.0F, this.cornerRadius, this.cornerRadius};
                        new RoundRectShape(segmentRadii, null, null);
                        segment = new ShapeDrawable(new RoundRectShape(segmentRadii, null, null));
                        // Truncated to int, so weights 0.5 and 0.25 on a 200-pixel bar give 100
                        // and 50 pixels; when the weights sum to less than 1, the background shows
                        // through at the right end.
                        segmentWidth = (int) (this.weights.get(i).floatValue() * this.width);
                        segment.setBounds(0, 0, 0 + segmentWidth, 0 + this.height);
                        segment.getPaint().setColor(this.colors.get(i).intValue());
                        segment.draw(canvas);
                        offset += segmentWidth;
                    } else {
                        segmentRadii = new float[]{0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F};
                        new RoundRectShape(segmentRadii, null, null);
                        segment = new ShapeDrawable(new RoundRectShape(segmentRadii, null, null));
                        segmentWidth = (int) (this.weights.get(i).floatValue() * this.width);
                        // Starts where the previous segment ended, so segments neither overlap nor
                        // leave gaps between them.
                        segment.setBounds(offset, 0, offset + segmentWidth, 0 + this.height);
                        segment.getPaint().setColor(this.colors.get(i).intValue());
                        segment.draw(canvas);
                        offset += segmentWidth;
                    }
                }
            }
        } else {
            new RoundRectShape(radii, null, null);
            // Single-color mode fills the whole bar with the rounded background only.
            ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radii, null, null));
            background.getPaint().setColor(this.color);
            background.setBounds(0, 0, 0 + this.width, 0 + this.height);
            background.draw(canvas);
        }

    }
}
