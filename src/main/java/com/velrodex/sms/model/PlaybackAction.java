/*
 * Enumerates playback commands: start, stop, pause, seek, or none active.
 */
package com.velrodex.sms.model;

/**
 * Playback actions.
 */
public enum PlaybackAction {
	NO_ACTIVE_ACTION,

	START,

	STOP,

	PAUSE, 
	
	SEEK;
}
