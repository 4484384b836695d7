/*
 * Holds one navigation-drawer row for MenuAdapter: an id that the adapter compares with its
 * selected id, a title, theme resource keys for the selected and normal icons, and a flag that
 * shows the new badge. A row can instead carry a caller's view, which the adapter returns in place
 * of its standard layout only when the custom-view flag is also set.
 */
package com.velrodex.nextsms.a;

import android.view.View;

public class DrawerItem {

	boolean newFlag;
	String title;
	int id;
	private int selectedIconRes;
	private int normalIconRes;

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public void setSelectedIconRes(int selectedIconRes) {
		this.selectedIconRes = selectedIconRes;
	}

	public int getNormalIconRes() {
		return normalIconRes;
	}

	public void setNormalIconRes(int normalIconRes) {
		this.normalIconRes = normalIconRes;
	}

	private View customView;
	boolean customViewFlag = false;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean getNewFlag() {
		return newFlag;
	}

	public void setNewFlag(boolean newFlag) {
		this.newFlag = newFlag;
	}


	public boolean getCustomViewFlag() {
		return customViewFlag;
	}

	public void setCustomViewFlag(boolean flag) {
		this.customViewFlag = flag;
	}

	public View getCustomView() {
		return customView;
	}

	public void setCustomView(View view) {
		this.customView = view;
	}

}
