package com.velrodex.nextsms.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velrodex.nextsms.a.ExtendedViewFactory;

import java.util.List;

/**
 * Base of the main screen's tab fragments, on the skinned myhc fragment. The host activity asks
 * each fragment for its menu views (buildGroupViews for the top bar, buildFooterViews for the
 * foot bar, buildViews for the batch-mode bar) and hands it intents and keys. Fragments written
 * with the other hook names (createNormalMenu, buildToolbar, createBottomBar, buildBatchMenu,
 * buildTabs, handleIntent, onHandleIntent, onNewIntent, onKeyEvent) are reached through the
 * defaults below.
 */
public abstract class BaseFragment extends com.velrodex.sms.ui.myhc.BaseFragment implements
		ExtendedViewFactory {

	/** Runs once the list is styled: the window gets the skin background. */
	protected void onSkinApplied() {
		applySkinBackground();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		onAttachContext(activity);
	}

	@Override
	public void onDetach() {
		onDetachContext();
		super.onDetach();
	}

	public void onAttachContext(Context context) {
	}

	public void onDetachContext() {
	}

	@Override
	public List<View> buildViews(Context context, View rootView) {
		return createBottomBar(context, rootView);
	}

	public List<View> createBottomBar(Context context, View rootView) {
		return buildBatchMenu(context, rootView);
	}

	public List<View> buildBatchMenu(Context context, View rootView) {
		return null;
	}

	@Override
	public List<View> buildGroupViews(ViewGroup rootView, Context context) {
		return createNormalMenu(rootView, context);
	}

	public List<View> createNormalMenu(ViewGroup rootView, Context context) {
		return buildToolbar(rootView, context);
	}

	public List<View> buildToolbar(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup rootView, Context context) {
		return buildTabs(rootView, context);
	}

	public List<View> buildTabs(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public void clear2() {
	}

	@Override
	public void refresh2() {
	}

	public void resetSelection(Context context) {
	}

	/** Leaves batch mode: the selection is reset. */
	public void exitBatchMode(Context context) {
		resetSelection(context);
	}

	public void onBatchSelectionChanged() {
	}

	/** An intent the host hands on. */
	public void handleNewIntent(Intent intent) {
		handleIntent(intent);
	}

	protected void handleIntent(Intent intent) {
		onHandleIntent(intent);
	}

	public void onHandleIntent(Intent intent) {
		onNewIntent(intent);
	}

	public void onNewIntent(Intent intent) {
	}

	/** A key the host passes on; true when the fragment used it. */
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return onKeyEvent(keyCode, event);
	}

	public boolean onKeyEvent(int keyCode, KeyEvent event) {
		return onKeyDown(keyCode, event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
