package com.velrodex.nextsms.fragment;

/**
 * Registered on ExpandableGridAdapter through setmNotifyListener.
 */
public abstract interface GridLayoutListener {

    /**
     * Called once the anchor location below the first grid cell has been computed.
     */
    abstract void onAnchorReady();
}
