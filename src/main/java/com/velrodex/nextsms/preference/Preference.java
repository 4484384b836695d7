package com.velrodex.nextsms.preference;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One row of a preference screen: a title, a summary, an optional widget on the right, and a
 * value stored under its key in the screen's SharedPreferences.
 */
public class Preference {
	protected final Context mContext;
	private PreferenceManager mPreferenceManager;
	PreferenceGroup mParent;
	private String mKey;
	private CharSequence mTitle;
	private CharSequence mSummary;
	private Intent mIntent;
	private boolean mEnabled = true;
	private boolean mSelectable = true;
	private boolean mPersistent = true;
	private Object mDefaultValue;
	private int mWidgetLayoutResId;
	private OnPreferenceChangeListener mOnChangeListener;
	private OnPreferenceClickListener mOnClickListener;

	public Preference(Context context) {
		this(context, null);
	}

	public Preference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Preference(Context context, AttributeSet attrs, int defStyle) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public PreferenceManager getPreferenceManager() {
		return mPreferenceManager;
	}

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public boolean hasKey() {
		return !TextUtils.isEmpty(mKey);
	}

	public CharSequence getTitle() {
		return mTitle;
	}

	public void setTitle(int titleResId) {
		setTitle(mContext.getText(titleResId));
	}

	public void setTitle(CharSequence title) {
		mTitle = title;
		notifyChanged();
	}

	public CharSequence getSummary() {
		return mSummary;
	}

	public void setSummary(int summaryResId) {
		setSummary(mContext.getText(summaryResId));
	}

	public void setSummary(CharSequence summary) {
		mSummary = summary;
		notifyChanged();
	}

	public Intent getIntent() {
		return mIntent;
	}

	public void setIntent(Intent intent) {
		mIntent = intent;
	}

	/**
	 * A preference inside a disabled group is disabled too.
	 */
	public boolean isEnabled() {
		return mEnabled && (mParent == null || mParent.isEnabled());
	}

	public void setEnabled(boolean enabled) {
		if (mEnabled != enabled) {
			mEnabled = enabled;
			notifyChanged();
		}
	}

	public boolean isSelectable() {
		return mSelectable;
	}

	void setSelectable(boolean selectable) {
		mSelectable = selectable;
	}

	public void setPersistent(boolean persistent) {
		mPersistent = persistent;
	}

	public void setDefaultValue(Object defaultValue) {
		mDefaultValue = defaultValue;
	}

	public void setWidgetLayoutResource(int widgetLayoutResId) {
		mWidgetLayoutResId = widgetLayoutResId;
	}

	public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
		mOnChangeListener = listener;
	}

	public void setOnPreferenceClickListener(OnPreferenceClickListener listener) {
		mOnClickListener = listener;
	}

	/**
	 * Asks the change listener whether newValue may be stored; true when there is none.
	 */
	protected boolean callChangeListener(Object newValue) {
		return mOnChangeListener == null || mOnChangeListener.onPreferenceChange(this, newValue);
	}

	public SharedPreferences getSharedPreferences() {
		return mPreferenceManager == null ? null : mPreferenceManager.getSharedPreferences();
	}

	/**
	 * The caller commits the returned editor.
	 */
	public SharedPreferences.Editor getEditor() {
		return mPreferenceManager == null ? null : mPreferenceManager.getSharedPreferences().edit();
	}

	protected boolean shouldPersist() {
		return mPreferenceManager != null && mPersistent && hasKey();
	}

	protected boolean persistString(String value) {
		if (!shouldPersist()) {
			return false;
		}
		mPreferenceManager.getSharedPreferences().edit().putString(mKey, value).apply();
		return true;
	}

	protected String getPersistedString(String defaultReturnValue) {
		return shouldPersist() ? getSharedPreferences().getString(mKey, defaultReturnValue) : defaultReturnValue;
	}

	protected boolean persistBoolean(boolean value) {
		if (!shouldPersist()) {
			return false;
		}
		mPreferenceManager.getSharedPreferences().edit().putBoolean(mKey, value).apply();
		return true;
	}

	protected boolean getPersistedBoolean(boolean defaultReturnValue) {
		return shouldPersist() ? getSharedPreferences().getBoolean(mKey, defaultReturnValue) : defaultReturnValue;
	}

	/**
	 * Called when the preference joins a screen: it takes the stored value, or the default value
	 * (which is then stored) when nothing is stored under its key yet.
	 */
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		mPreferenceManager = preferenceManager;
		if (shouldPersist() && getSharedPreferences().contains(mKey)) {
			onSetInitialValue(true, null);
		} else if (mDefaultValue != null) {
			onSetInitialValue(false, mDefaultValue);
		}
	}

	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
	}

	/**
	 * Refreshes the rows of the screen that shows this preference.
	 */
	protected void notifyChanged() {
		if (mPreferenceManager != null && mPreferenceManager.getPreferenceScreen() != null) {
			mPreferenceManager.getPreferenceScreen().notifyHierarchyChanged();
		}
	}

	public View getView(View convertView, ViewGroup parent) {
		View view = convertView != null ? convertView : onCreateView(parent);
		onBindView(view);
		return view;
	}

	/**
	 * The row: icon, title over summary, and a widget frame holding the widget layout if one is
	 * set.
	 */
	protected View onCreateView(ViewGroup parent) {
		float density = mContext.getResources().getDisplayMetrics().density;
		LinearLayout row = new LinearLayout(mContext);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setMinimumHeight((int) (56 * density));
		row.setPadding((int) (16 * density), (int) (6 * density), (int) (8 * density), (int) (6 * density));

		ImageView icon = new ImageView(mContext);
		icon.setId(android.R.id.icon);
		icon.setVisibility(View.GONE);
		row.addView(icon, new LinearLayout.LayoutParams((int) (40 * density), (int) (40 * density)));

		LinearLayout texts = new LinearLayout(mContext);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(mContext);
		title.setId(android.R.id.title);
		title.setTextSize(18);
		texts.addView(title);
		TextView summary = new TextView(mContext);
		summary.setId(android.R.id.summary);
		summary.setTextSize(14);
		texts.addView(summary);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
		textParams.leftMargin = (int) (8 * density);
		row.addView(texts, textParams);

		FrameLayout widgetFrame = new FrameLayout(mContext);
		widgetFrame.setId(android.R.id.widget_frame);
		if (mWidgetLayoutResId != 0) {
			LayoutInflater.from(mContext).inflate(mWidgetLayoutResId, widgetFrame);
		} else {
			widgetFrame.setVisibility(View.GONE);
		}
		row.addView(widgetFrame, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	protected void onBindView(View view) {
		TextView title = (TextView) view.findViewById(android.R.id.title);
		if (title != null) {
			title.setText(mTitle);
			title.setVisibility(TextUtils.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
		}
		TextView summary = (TextView) view.findViewById(android.R.id.summary);
		if (summary != null) {
			CharSequence text = getSummary();
			summary.setText(text);
			summary.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		}
		setEnabledState(view, isEnabled());
	}

	private void setEnabledState(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				setEnabledState(group.getChildAt(i), enabled);
			}
		}
	}

	/**
	 * A click on the row: the preference's own action, then its click listener, then the
	 * activity, and finally its intent, each only if the one before did not handle it.
	 */
	void performClick(PreferenceScreen screen) {
		if (!isEnabled()) {
			return;
		}
		onClick();
		if (mOnClickListener != null && mOnClickListener.onPreferenceClick(this)) {
			return;
		}
		if (mPreferenceManager != null && mPreferenceManager.clickListener != null
				&& mPreferenceManager.clickListener.onPreferenceClick(screen, this)) {
			return;
		}
		if (mIntent != null) {
			mContext.startActivity(mIntent);
		}
	}

	protected void onClick() {
	}

	protected Parcelable onSaveInstanceState() {
		return AbsSavedState.EMPTY_STATE;
	}

	protected void onRestoreInstanceState(Parcelable state) {
	}
}
