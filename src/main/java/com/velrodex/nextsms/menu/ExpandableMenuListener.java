/*
 * Receives the position and type of the group or child picked in an ExpandableMenuWindow, after
 * the window has already dismissed itself.
 */
package com.velrodex.nextsms.menu;

public interface ExpandableMenuListener {

    void onGroupClick(int groupPosition, int type);

    void onChildClick(int groupPosition, int childPosition,int type);

}
