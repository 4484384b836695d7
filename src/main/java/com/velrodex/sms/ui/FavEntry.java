/*
 * Pairs a name with an int value, tied to the ContactListSubFav that created it.
 */
package com.velrodex.sms.ui;

class FavEntry {
	FavEntry(ContactListSubFav contactListSubFav) {
		this.owner=contactListSubFav;
	}

	public String name;
	public int value;

	final ContactListSubFav owner;
}
