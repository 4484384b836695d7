/*
 * Loads a class from another installed package through a package context created with its code
 * included. It calls that class's members by reflection to create input views, add smiley spans
 * and pass text. getInstance builds one shared instance. Construction checks that a host package
 * is installed, loads the class, obtains the object from a static factory method and looks up the
 * other methods. Any failure there makes getInstance return null. createInstallView instead
 * inflates a button that opens a store page.
 */
package com.velrodex.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PluginViewFactory {
	private static PluginViewFactory instance = null;

	/**
	 * getInstance sets this before construction. The constructor reads this field rather than its
	 * own parameter, and createInstallView needs it too.
	 */
	static Context mContext;

	private final static String pluginPackageName = StoragePaths.getAppPackageName();

	/**
	 * Because this is static, the loading block runs only while it is still null. Any instance
	 * built after one success keeps null method fields.
	 */
	private static Context appContext = null;

	private final static String hostPackageName = hcautz
			.getInstance().a1(
					"580F2FE2D8289CF654470D2B09D3F54F944EA47F8157A5B5EE3377BF7DEF127B");

	private final static String pluginClassName = hcautz.getInstance().a1(
			"580F68E2D8289CF6FFB737AC7BD74FB249F770900FEF1966");

	private static final String factoryMethodName = hcautz.getInstance().a1("25770D953CFB002A");

	private static final String createViewMethodName = hcautz.getInstance().a1(
			"FE9663FAF6879CC1");

	private static final String addSmileySpansMethodName =  hcautz.getInstance().a1(
			"460ADCD011748C34");

	private static final String setInputTextMethodName =  hcautz.getInstance().a1(
			"AB5077D970602BE2");

	

	private static final String setIntValueMethodName =  hcautz.getInstance().a1(
			"8CB09BD8151F24B7");

	private Object pluginInstance = null;

	private Class pluginClass = null;

	private Method factoryMethod = null;
	private Method createViewMethod = null;
	private Method createViewWithHintMethod = null;
	private Method addSmileySpansMethod = null;
	private Method setIntValueMethod = null;
	private Method setInputTextMethod = null;

	

	/**
	 * A failed construction leaves instance null, so the next call tries again with that call's
	 * context.
	 */
	public static PluginViewFactory getInstance(Context context) {
		if (instance == null) {
			mContext = context;
			try {
				instance = new PluginViewFactory(mContext);
			} catch (Exception e) {
				instance = null;
			}
		}
		return instance;
	}

	public PluginViewFactory(Context appContext) throws PackageManager.NameNotFoundException,
			ClassNotFoundException, IllegalAccessException, NoSuchMethodException,
			InvocationTargetException {
		if (PluginViewFactory.appContext == null) {

			// throws if the host package is not installed
			mContext.getPackageManager().getApplicationInfo(hostPackageName, 0);

			PluginViewFactory.appContext = mContext.createPackageContext(pluginPackageName,
					Context.CONTEXT_INCLUDE_CODE);

			pluginClass = PluginViewFactory.appContext.getClassLoader().loadClass(pluginClassName);

			factoryMethod = pluginClass.getDeclaredMethod(factoryMethodName, Context.class);

			pluginInstance = factoryMethod.invoke(null, PluginViewFactory.appContext);

			// The one-argument lookup is required. The overload that takes a hint is optional, and
			// if it is absent createView falls back to the one-argument form.
			createViewMethod = pluginClass.getMethod(createViewMethodName, EditText.class);
			try {
				createViewWithHintMethod = pluginClass.getMethod(createViewMethodName,
						EditText.class, String.class);
			} catch (Exception e) {

			}

			addSmileySpansMethod = pluginClass.getMethod(addSmileySpansMethodName, CharSequence.class);
			setInputTextMethod = pluginClass.getMethod(setInputTextMethodName, String.class);
		}
	}

	/**
	 * Returns null when no plugin instance exists or the view cannot be created; a view already
	 * created is returned even if the setter lookup fails. Exceptions are printed, not rethrown.
	 */
	public View createView(EditText textView, String hint) {
		Object pluginInstance = this.pluginInstance;
		View view = null;
		try {
			if (pluginInstance != null) {
				Object pluginView = null;
				if (createViewWithHintMethod != null)
					pluginView = createViewWithHintMethod.invoke(this.pluginInstance, textView, hint);
				else
					pluginView = createViewMethod.invoke(this.pluginInstance, textView);
				view = (View) pluginView;
				// The int setter is looked up on the returned view's class only the first time.
				// applyIntValue then reuses it for any view.
				if (setIntValueMethod == null)
					setIntValueMethod = pluginView.getClass().getMethod(setIntValueMethodName,
							int.class);

				
				view = (View) pluginView;

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/**
	 * Uses the static mContext, so getInstance must have run first. The click sets the market URI
	 * only when prepareMarketIntent returns true, but it starts the intent either way.
	 */
	public static View createInstallView(int scmode) {
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.emoji_none, null);
		Button btn = (Button) view.findViewById(R.id.btn_install);
		btn.setBackgroundDrawable(SenderUtils.getSkinDrawable("ic_smile_t_bg"));
		btn.setText("  "+mContext.getString(R.string.pref_install_plugin)+"  ");
		btn.setTextColor(SenderUtils.getSkinColor("smileys_button_text_color"));
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				if (SenderUtils.prepareMarketIntent(intent, "com.velrodex.plugin.emoji", null)) {
					intent.setData(Uri.parse("market://details?id=com.velrodex.plugin.emoji"));
				}
				mContext.startActivity(intent);

			}
		});
		return view;
	}

	/**
	 * Returns null when no plugin object exists or the reflective call fails, so callers get null
	 * rather than their original text.
	 */
	public CharSequence addSmileySpans(CharSequence text) {
		if (pluginInstance != null) {
			try {
				return (CharSequence) addSmileySpansMethod.invoke(pluginInstance, text);
			} catch (Exception e) {

			}
		}
		return null;
	}

	
	/**
	 * Does nothing until createView has found the setter. The view must belong to a class with
	 * that method; otherwise the invoke failure is printed.
	 */
	public void applyIntValue(Object view, int value) {
		if (setIntValueMethod != null) {
			try {
				setIntValueMethod.invoke(view, value);
			} catch (Exception e) {
				e.printStackTrace();

			}
		}
	}

	

	/**
	 * Has an effect only after a successful construction. Reflective failures are ignored without
	 * a trace.
	 */
	public void setInputText(String text) {
		if (setInputTextMethod != null) {
			try {
				setInputTextMethod.invoke(pluginInstance, text);
			} catch (Exception e) {

			}
		}
	}

}
