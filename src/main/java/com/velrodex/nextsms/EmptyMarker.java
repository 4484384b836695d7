package com.velrodex.nextsms;

/**
 * Empty marker class.
 * 
 */
public final class EmptyMarker {
}
