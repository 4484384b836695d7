/*
 * Adds a layout region and a visibility flag to a MediaModel. Each constructor hands its media
 * source (DRM content, Uri or raw bytes) to the matching MediaModel constructor and then stores
 * the region.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.net.Uri;

import com.velrodex.sms.drm.DrmContent;

public abstract class RegionMediaModel extends MediaModel {
    protected RegionModel region;
    /**
     * Parts start visible; setVisible changes only this flag and, unlike setRegion, does not
     * notify observers.
     */
    protected boolean visible=true;

    public RegionMediaModel(Context context, String tag, String contentType,
            String src, DrmContent dataSource, RegionModel region) {
        super(context, tag, contentType, src, dataSource);
        this.region = region;
    }

    public RegionMediaModel(Context context, String tag, String contentType,
            String src, Uri uri, RegionModel region) {
        super(context, tag, contentType, src, uri);
        this.region = region;
    }

    public RegionMediaModel(Context context, String tag, Uri uri, RegionModel region) {
        // Leaves the content type and src as null, so the Uri alone has to identify the media.
        this(context, tag, null, null, uri, region);
    }

    public RegionMediaModel(Context context, String tag, String contentType,
            String src, byte[] data, RegionModel region) {
        super(context, tag, contentType, src, data);
        this.region = region;
    }

    public RegionModel getRegion() {
        return region;
    }

    public void setRegion(RegionModel r) {
        region = r;
        // Observers are notified after the region is replaced, so any layout they recompute sees
        // the new region.
        notifyObservers(true);
    }

    /**
     * Indicate whether part is visible or not.
     *
     * @return true if part is visible
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Set whether part should be visible or hidden.
     *
     * @param visible true to show the part
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

}
