/*
 * Two send privacy options: DEFAULT and PRIV.
 */
package com.velrodex.sender;

public enum SendPrivacy {
    DEFAULT,
	PRIV,
}
