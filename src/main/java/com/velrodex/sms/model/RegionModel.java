/*
 * Holds the geometry of one named presentation region: its scale type, left and top position,
 * width, height and an optional extra string. The constructors chain down to the full one, filling
 * in "meet" as the scale type and null as extra. The name is fixed at construction, and every
 * other setter calls notifyObservers(true) after storing the new value.
 */
package com.velrodex.sms.model;

/**
 * The geometry for presenting the media.
 */
public class RegionModel extends Model {
    private static final String DEFAULT_SCALE_MODE = "meet";

    private final String regionName;
    private String scaleType;
    private int left;
    private int top;
    private int mWidth;
    private int mHeight;
    /** optional, null by default */
    private String extra;

    public RegionModel(String regionName, int left, int top, int width, int height) {
        // For example, ("Image", 0, 0, 320, 240) gives scale type "meet" and a null extra.
        this(regionName, DEFAULT_SCALE_MODE, left, top, width, height);
    }

    public RegionModel(String regionName, String scaleType, int left, int top, int width, int height) {
        this(regionName, scaleType, left, top, width, height, null);
    }

    public RegionModel(String regionName, String scaleType, int left, int top, int width, int height,
            String extra) {
        this.regionName = regionName;
        this.scaleType = scaleType;
        this.left = left;
        this.top = top;
        this.mWidth = width;
        this.mHeight = height;
        this.extra = extra;
    }

    public String getRegionName() {
        return this.regionName;
    }

    public String getScaleType() {
        return this.scaleType;
    }

    /**
     * Each setter notifies observers separately, so moving and resizing a region with four setters
     * sends four notifications.
     */
    public void setScaleType(String scaleType) {
        this.scaleType = scaleType;
        notifyObservers(true);
    }

    public int getLeft() {
        return this.left;
    }

    public void setLeft(int l) {
        this.left = l;
        notifyObservers(true);
    }

    public int getTop() {
        return this.top;
    }

    public void setTop(int t) {
        this.top = t;
        notifyObservers(true);
    }

    public int getWidth() {
        return this.mWidth;
    }

    public void setWidth(int w) {
        this.mWidth = w;
        notifyObservers(true);
    }

    public int getHeight() {
        return this.mHeight;
    }

    public void setHeight(int h) {
        this.mHeight = h;
        notifyObservers(true);
    }

    public String getExtra() {
        return this.extra;
    }

    public void setExtra(String e) {
        this.extra = e;
        notifyObservers(true);
    }
}
