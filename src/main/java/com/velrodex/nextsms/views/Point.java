/*
 * Plain holder of x and y floats plus a ScrawlView reference.
 */
package com.velrodex.nextsms.views;

public class Point{
	public Point(ScrawlView view) {
		super();
		this.view = view;
	}
	float x;
	float y;
	final ScrawlView view;
}
