/*
 * Declares three builders returning lists of views, one from a context and cached view and two
 * into a given root group, plus clear2.
 */
package com.velrodex.nextsms.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public interface ViewFactory {
	List<View> buildViews(final Context context, final View cacheView);

	List<View> buildGroupViews(final ViewGroup rootView, final Context context);

	List<View> buildFooterViews(final ViewGroup rootView, final Context context);

	void clear2();
}
