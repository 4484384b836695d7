/*
 * Empty common superclass extended by the table-definition classes in this package.
 */
package com.velrodex.im.providers;

public class BaseTable {
}
