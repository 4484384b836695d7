/*
 * Builds the MMS connection settings screen: a carrier mode choice, manual MMSC, proxy and proxy
 * port fields, and advanced options for the user agent, subject encoding and temporary data
 * enabling. The carrier value decides whether the three manual fields can be edited.
 * updateCarrierSummary parses that value, sets the carrier summary text and calls
 * setManualFieldsEnabled. It runs once when the screen is built and again from carrierListener
 * whenever the carrier preference changes. Picking a user agent other than the reference one shows
 * a notice, but the change is still accepted.
 */
package com.velrodex.sender;

import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.EditTextPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.UserAgentListPreference;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.model.ApnConfig;
import com.velrodex.sms.util.StringUtils2;

public class HcMmsSettingPreference extends HcPreferenceActivity {
	/**
	 * These three fields are kept so that setManualFieldsEnabled can switch them on and off
	 * together.
	 */
	private EditTextPreference mmscPref = null;
	private EditTextPreference mmsProxyPref = null;
	private EditTextPreference mmsProxyPortPref = null;
	/**
	 * carrierListener compares against this field by identity, to tell carrier changes apart from
	 * the manual-field changes that share the same listener.
	 */
	CarrierPreference carrierPref =null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceScreen());
		getListView().setFadingEdgeLength(0);

	}
	private PreferenceScreen createPreferenceScreen() {
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);

		 //Basic settings
        PreferenceCategory basic = new PreferenceCategory(this);
        basic.setTitle(R.string.str_basic_setting);
        preferenceScreen.addPreference(basic);
		
		
		carrierPref = new CarrierPreference(this);
		carrierPref.setTitle(R.string.pref_carrier_settings_title);
		carrierPref.setKey("pref_mms_carrier");
		// "smart" is a mode token; updateCarrierSummary disables the manual fields for it.
		carrierPref.setDefaultValue("smart"); 
		carrierPref.setOnPreferenceChangeListener(carrierListener);
		basic.addPreference(carrierPref);
		
		mmscPref = new EditTextPreference(this);
		mmscPref.setTitle(R.string.pref_mms_settings_mmsc_title);
		mmscPref.setKey("pref_mms_mmsc");
		mmscPref.setDefaultValue("");
		// The manual fields share carrierListener, which accepts their edits without touching the
		// carrier summary.
		mmscPref.setOnPreferenceChangeListener(carrierListener);
		basic.addPreference(mmscPref);

		mmsProxyPref = new EditTextPreference(this);
		mmsProxyPref.setTitle(R.string.pref_mms_settings_proxy_title);
		mmsProxyPref.setKey("pref_mms_proxy");
		mmsProxyPref.setDefaultValue("");
		mmsProxyPref.setOnPreferenceChangeListener(carrierListener);
		basic.addPreference(mmsProxyPref);

		mmsProxyPortPref = new EditTextPreference(this);
		mmsProxyPortPref.setTitle(R.string.pref_mms_settings_proxy_port_title);
		mmsProxyPortPref.setKey("pref_mms_proxy_port");
		mmsProxyPortPref.setDefaultValue("80");
		mmsProxyPortPref.setOnPreferenceChangeListener(carrierListener);
		basic.addPreference(mmsProxyPortPref);
		
		//advance settings
        PreferenceCategory advance = new PreferenceCategory(this);
        advance.setTitle(R.string.str_advanced_settings);
        preferenceScreen.addPreference(advance);
		
		UserAgentListPreference mmsAgentPref=new UserAgentListPreference(this);
		mmsAgentPref.setKey("pref_mms_agent");
		mmsAgentPref.setValue("Android-Mms/2.0");
		mmsAgentPref.setTitle(R.string.pref_title_mms_user_agent);
		mmsAgentPref.setSummary(R.string.pref_summary_mms_user_agent);
		mmsAgentPref.setEntries(R.array.pref_mms_user_agent_entries);
		mmsAgentPref.setEntryValues(R.array.pref_mms_user_agent_values);
		mmsAgentPref.setOnPreferenceChangeListener(userAgentListener);
		advance.addPreference(mmsAgentPref);
		
		CheckBoxPreference encOption =new CheckBoxPreference(this);
		encOption.setTitle(R.string.pref_mms_subject_encoding_title);
		encOption.setSummary(R.string.pref_mms_subject_encoding_summary);
		encOption.setKey("pref_mms_subject_encoding");
		encOption.setDefaultValue(SenderConfig.MMS_SUBJECT_ENCODING_DEFAULT);
		advance.addPreference(encOption);
		
		CheckBoxPreference temDataOnOption =new CheckBoxPreference(this);
		temDataOnOption.setTitle(R.string.pref_mms_enable_data_title);
		temDataOnOption.setSummary(R.string.pref_mms_enable_data_summary);
		temDataOnOption.setKey("pref_mms_enable_data_temp");
		temDataOnOption.setDefaultValue(SenderConfig.MMS_ENABLE_DATA_TEMP_DEFAULT);   
		advance.addPreference(temDataOnOption);
		
		SenderUtils.setupPreferenceActivity(this);
		// Runs only after all three manual fields exist, because updateCarrierSummary enables or
		// disables them. It sets the starting summary and field state from the carrier
		// preference's current text.
		updateCarrierSummary(carrierPref.getText());
		return preferenceScreen;
	}

	private OnPreferenceChangeListener carrierListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (preference == carrierPref) {
				// Make sure we update the summary
				updateCarrierSummary((String) newValue);
			}

			return true;
		}
	};
	/**
	 * Updates the carrier summary and enables the manual fields for the chosen mode.
	 * @param value
	 */
	final void updateCarrierSummary(String value) {
		// The value is a mode token, optionally followed by ",,," and an APN description.
		// String.split drops trailing empty parts, so "list,,," yields just {"list"} and no
		// network name is added.
		String[] ary = value.split(",,,");
		String summaryTxt = "";
		// Mode labels are picked by position: index 0 for smart, 1 for list and 2 for manual.
		String[] allCarrierModes = getResources().getStringArray(R.array.mms_carrier_mode_entries);
		// A mode token that none of the branches matches leaves the summary empty and the manual
		// fields' enabled state unchanged.
		if (ary.length > 0) {
			String mdTxt = ary[0];
			if ("smart".equalsIgnoreCase(mdTxt)) {
				summaryTxt = allCarrierModes[0];
				setManualFieldsEnabled(false);
			} else if ("manual".equalsIgnoreCase(mdTxt)) {
				summaryTxt = allCarrierModes[2];
				setManualFieldsEnabled(true);
			} else if ("list".equalsIgnoreCase(mdTxt)) {
				setManualFieldsEnabled(false);
				summaryTxt = allCarrierModes[1];
				if (ary.length > 1 && !StringUtils2.isEmpty(ary[1])) {
					try {
						// If ApnConfig fails to parse, the exception is swallowed and the summary
						// stays as the plain list label.
						ApnConfig apn = new ApnConfig(ary[1]);
						summaryTxt += " " + apn.getCountryName() + "-"
								+ apn.getNetworkName() + " ";
					} catch (Exception e) {
					}

				}
			}
		}
		carrierPref.setSummary(summaryTxt);
	}

	private void setManualFieldsEnabled(boolean enabled) {
		if (enabled) {
			mmscPref.setEnabled(true);
			mmsProxyPref.setEnabled(true);
			mmsProxyPortPref.setEnabled(true);
		} else {
			mmscPref.setEnabled(false);
			mmsProxyPref.setEnabled(false);
			mmsProxyPortPref.setEnabled(false);
		}
	}
	private OnPreferenceChangeListener userAgentListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			// Compares the chosen agent, ignoring case, with the text hcautz produces from a fixed
			// string. Any other agent shows the user_agent_str notice.
			String referenceText = hcautz.getInstance().transformText("E0010E71C8FAE798F766AF06D81CC01B");
			String agentTxt = newValue.toString();
			if (! referenceText.equalsIgnoreCase(agentTxt))
			{
				String dummy = getString(R.string.user_agent_str);	
				SenderUtils.showNotice(dummy, HcMmsSettingPreference.this);
			}
			
			// Returns true either way, so the notice never stops the new agent from being saved.
			return true;
		}
	};
	
}
