/*
 * Pairs a Bitmap with a rotation in degrees and reports the size of the rotated result, swapping
 * width and height for quarter turns.
 */
package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {
    private int rotation; // in degrees

    public RotatedBitmap(Bitmap source) {
        bitmap = source;

        rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return(rotation);
    }

    public Bitmap getBitmap() {
        return(bitmap);
    }

    public void setBitmap(Bitmap source) {
        this.bitmap = source;
    }

    public Matrix getRotationMatrix() {

        Matrix m = new Matrix();

        // Moves the bitmap's centre to the origin, rotates it, then moves it to the centre of the
        // rotated bounds: a 200x100 bitmap at 90 degrees gets translate(-100,-50), then
        // translate(50,100).
        if (rotation != 0) {
            m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));

            m.postRotate(rotation);

            m.postTranslate(getWidth() / 2, getHeight() / 2);
        }

        return(m);
    }

    public boolean isQuarterTurned() {
        // Integer division: 90 and 270 give odd quotients (true), 180 gives 2 (false), and 45
        // gives 0 (false).
        return (rotation / 90) % 2 != 0;
    }

    public int getHeight() {
        return(isQuarterTurned() ? bitmap.getWidth() : bitmap.getHeight());
    }

    public int getWidth() {
        return(isQuarterTurned() ? bitmap.getHeight() : bitmap.getWidth());
    }

    private Bitmap bitmap;
}
