/*
 * Holds only the shared _id key column name.
 */
package com.velrodex.providers;

public class IdColumns {
	public static String _ID="_id";
}
