package com.velrodex.nextsms.views;

import android.os.Parcel;
import android.os.Parcelable;
import android.preference.Preference;

/** The colour bars of an open ColorPreference dialog, kept across a configuration change. */
public class ColorSavedState extends Preference.BaseSavedState {
    private int red;
    private int green;
    private int blue;
    private int alpha;

    public ColorSavedState(Parcel source) {
        super(source);
        int[] values = new int[4];
        source.readIntArray(values);
        setColors(values[0], values[1], values[2], values[3]);
    }

    public ColorSavedState(Parcelable superState) {
        super(superState);
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBlue() {
        return blue;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setColors(int r, int g, int b, int a) {
        red = r;
        green = g;
        blue = b;
        alpha = a;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeIntArray(new int[] { red, green, blue, alpha });
    }

    public static final Parcelable.Creator<ColorSavedState> CREATOR = new Parcelable.Creator<ColorSavedState>() {
        public ColorSavedState createFromParcel(Parcel in) {
            return new ColorSavedState(in);
        }

        public ColorSavedState[] newArray(int size) {
            return new ColorSavedState[size];
        }
    };
}
