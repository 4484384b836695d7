package com.velrodex.music;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.preference.ActivityResultListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceManager;

/**
 * A ringtone setting: a click opens the ringtone picker for its type, and the picked sound's URI
 * is stored as a string ("" for silent).
 */
public class HcRingtonePreference extends Preference implements ActivityResultListener {
	private int ringtoneType = RingtoneManager.TYPE_RINGTONE;
	private boolean useVelrodexRingtone;
	private String value;
	private int requestCode;

	public HcRingtonePreference(Context context) {
		super(context);
	}

	public void setRingtoneType(int type) {
		ringtoneType = type;
	}

	/**
	 * The app's own ringtone list is not part of this build, so the system picker is used whether
	 * this is set or not.
	 */
	public void setUseVelrodexRingtone(boolean useVelrodexRingtone) {
		this.useVelrodexRingtone = useVelrodexRingtone;
	}

	@Override
	protected void onAttachedToHierarchy(PreferenceManager preferenceManager) {
		super.onAttachedToHierarchy(preferenceManager);
		preferenceManager.registerOnActivityResultListener(this);
		requestCode = preferenceManager.getNextRequestCode();
	}

	@Override
	protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
		value = restorePersistedValue ? getPersistedString(value) : String.valueOf(defaultValue);
		if (!restorePersistedValue) {
			persistString(value);
		}
	}

	@Override
	protected void onClick() {
		Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, ringtoneType);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_DEFAULT_URI, RingtoneManager.getDefaultUri(ringtoneType));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, true);
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI,
				TextUtils.isEmpty(value) ? null : Uri.parse(value));
		intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, getTitle());
		((Activity) getContext()).startActivityForResult(intent, requestCode);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode != this.requestCode) {
			return false;
		}
		if (data != null) {
			Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
			String picked = uri == null ? "" : uri.toString();
			if (callChangeListener(picked)) {
				value = picked;
				persistString(picked);
			}
		}
		return true;
	}
}
