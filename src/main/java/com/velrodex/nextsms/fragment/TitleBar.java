package com.velrodex.nextsms.fragment;

import android.view.View;

import java.util.List;

/**
 * The host's title bar, shared by the fragments it shows: the menu buttons a fragment builds, and
 * the batch bar with its check-all buttons, title and action buttons.
 */
public interface TitleBar {

	List<View> getMenuViews();

	List<View> getCheckAllViews();

	List<View> getActionViews();

	void setBatchTitle(String title);

	void showBatchBar();

	void hideBatchBar();
}
