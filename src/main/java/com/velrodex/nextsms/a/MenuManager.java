/*
 * Declares a menu controller: visibility with show and hide, views grouped top, middle and bottom,
 * rebinding, selected id, reset, title text and ViewHolder lookup.
 */
package com.velrodex.nextsms.a;

import android.view.View;

import java.util.List;

public interface MenuManager {
	boolean isVisible();
	
	List<View> getTopViews();
	
	List<View> getMiddleViews();
	
	List<View> getBottomViews();
	
	void rebindAll(List<View> views);
	
	void rebindView(View view);
	
	void showMenu();
	
	void hideMenu();
	
	void setSelectedId(int id);
	
	void resetMenu();

	void setTitleText(String title);
	
	ViewHolder getHolder(View view);
}
