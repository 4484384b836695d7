/*
 * Notified with the HcPanel instance when it opens or closes.
 */
package com.velrodex.nextsms.views;

public interface PanelStateListener {

    public void onPanelOpened(HcPanel panel);

    public void onPanelClosed(HcPanel panel);
}
