package com.velrodex.mime;

/**
 * Text that is no vCard, or a contact that can't be written as one.
 */
public class VCardException extends Exception {
	public VCardException(String message) {
		super(message);
	}
}
