package com.velrodex.nextsms.views;

/** What dragging a crop box does: nothing, move the whole box, or move the edges it grabbed. */
public enum ContactMenuHandler {
	None, Move, Grow
}
