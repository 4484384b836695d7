package com.velrodex.mime;

/**
 * The order NameFormatter puts a name's parts in.
 */
public enum NameFormatStyle {
	/** prefix, given, middle, family, suffix */
	DEFAULT_ORDER
}
