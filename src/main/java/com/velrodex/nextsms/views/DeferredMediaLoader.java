package com.velrodex.nextsms.views;

/**
 * Thrown when ImageFilterRotateView is touched before it has a picture.
 */
class DeferredMediaLoader extends IllegalStateException {
	DeferredMediaLoader(String message) {
		super(message);
	}
}
