/*
 * Callback that UITableView calls with the tapped row's position in its item list.
 */
package com.velrodex.uitable.widget;

public interface RowClickListener {

	public void onRowClick(int index);
}
