/*
 * Builds the message retrieval settings screen: SMS delivery reports, MMS reports and retrieval, a
 * message timestamp adjustment list, a self-check option and a service auto-download option, each
 * stored under its own key. onCreate installs the screen that createPreferenceScreen returns. That
 * method also sets whether the roaming-retrieval checkbox is enabled, based on the current
 * auto-retrieval setting, and autoRetrieveListener keeps the two in step when the user toggles
 * auto retrieval later. onResume forwards the configured ad event to the base activity each time
 * the screen comes back to the foreground.
 */
package com.velrodex.sender;

import android.os.Bundle;
import android.view.Window;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.preference.AdPreferenceActivity;
import com.velrodex.nextsms.preference.CheckBoxPreference;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.OnPreferenceChangeListener;
import com.velrodex.nextsms.preference.Preference;
import com.velrodex.nextsms.preference.PreferenceCategory;
import com.velrodex.nextsms.preference.PreferenceScreen;
import com.velrodex.nextsms.views.hcautz;

public class HcMessageAutoRetrievePreference extends  AdPreferenceActivity{
	private CheckBoxPreference smsDeliveryReportPref = null;
	private CheckBoxPreference mmsDeliveryReportPref = null;
	private CheckBoxPreference mmsReadReportPref = null;
	private CheckBoxPreference advanceMmsDownloadPref = null;
	private CheckBoxPreference mmsAutoRetrievePref;
	/**
	 * Held in a field because autoRetrieveListener has to reach it after the screen is built, to
	 * enable or disable it.
	 */
	CheckBoxPreference mmsRoamingRetrievalPref;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The no-title feature has to be requested before any content is set on the window, so
		// this call comes before super.onCreate and setPreferenceScreen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setPreferenceScreen(createPreferenceScreen());
		getListView().setFadingEdgeLength(0);

	}

	/**
	 * Creates the categories in display order and attaches each preference with its key and
	 * default. Returns the root screen, which onCreate installs with setPreferenceScreen.
	 */
	private PreferenceScreen createPreferenceScreen() {
		PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory sms = new PreferenceCategory(this);
		sms.setTitle(R.string.pref_retrievesms_cat_title);
		preferenceScreen.addPreference(sms);
		setHeaderTitle(R.string.pref_retrievesms_cat_title);
		smsDeliveryReportPref = new CheckBoxPreference(this);
		smsDeliveryReportPref.setTitle(R.string.pref_title_sms_delivery_reports);
		smsDeliveryReportPref.setSummary(R.string.pref_summary_sms_delivery_reports);
		smsDeliveryReportPref.setKey("pref_key_sms_delivery_reports");
		smsDeliveryReportPref.setDefaultValue(false);
		sms.addPreference(smsDeliveryReportPref);
		
		CheckBoxPreference sms_delivery_report_client=new CheckBoxPreference(this);
		sms_delivery_report_client.setTitle(R.string.pref_client_deliveryreport_title);
		sms_delivery_report_client.setSummary(R.string.pref_client_deliveryreport_summary);
		sms_delivery_report_client.setKey("pref_client_delivery_report");
		// Client-side delivery reporting starts checked, while the other report checkboxes on this
		// screen start unchecked.
		sms_delivery_report_client.setDefaultValue(true);
		sms.addPreference(sms_delivery_report_client);
		
		PreferenceCategory mms = new PreferenceCategory(this);
		mms.setTitle(R.string.pref_retrievemms_cat_title);
		preferenceScreen.addPreference(mms);
		mmsDeliveryReportPref = new CheckBoxPreference(this);
		mmsDeliveryReportPref.setTitle(R.string.pref_title_mms_delivery_reports);
		mmsDeliveryReportPref.setSummary(R.string.pref_summary_mms_delivery_reports);
		mmsDeliveryReportPref.setKey("pref_key_mms_delivery_reports");
		mmsDeliveryReportPref.setDefaultValue(false);
		mmsReadReportPref = new CheckBoxPreference(this);
		mmsReadReportPref.setTitle(R.string.pref_title_mms_read_reports);
		mmsReadReportPref.setSummary(R.string.pref_summary_mms_read_reports);
		mmsReadReportPref.setKey("pref_key_mms_read_reports");
		mmsReadReportPref.setDefaultValue(false);
		mms.addPreference(mmsDeliveryReportPref);
		mms.addPreference(mmsReadReportPref);

		mmsAutoRetrievePref = new CheckBoxPreference(this);
		mmsAutoRetrievePref.setTitle(R.string.pref_title_mms_auto_retrieval);
		mmsAutoRetrievePref.setSummary(R.string.pref_summary_mms_auto_retrieval);
		mmsAutoRetrievePref.setKey("pref_key_mms_auto_retrieval");
		// Unlike the neighbouring checkboxes, its default comes from SenderConfig rather than a
		// fixed literal.
		mmsAutoRetrievePref.setDefaultValue(SenderConfig.getDefaultMmsAutoRetrieval());
		
		// Every user toggle of auto retrieval passes through autoRetrieveListener, which enables
		// or disables mmsRoamingRetrievalPref to match.
		mmsAutoRetrievePref.setOnPreferenceChangeListener(autoRetrieveListener);
		mms.addPreference(mmsAutoRetrievePref);
		 
		mmsRoamingRetrievalPref = new CheckBoxPreference(this);
		mmsRoamingRetrievalPref.setTitle(R.string.pref_title_mms_retrieval_during_roaming);
		mmsRoamingRetrievalPref.setSummary(R.string.pref_summary_mms_retrieval_during_roaming);
		mmsRoamingRetrievalPref.setKey("pref_key_mms_retrieval_during_roaming");
		mmsRoamingRetrievalPref.setDefaultValue(false);
		mms.addPreference(mmsRoamingRetrievalPref);
		
		CheckBoxPreference advanceDownloadPref=new CheckBoxPreference(this);
		advanceDownloadPref.setTitle(R.string.pref_advance_mms_download_title);
		advanceDownloadPref.setSummary(R.string.pref_advance_mms_download_summary);
		advanceDownloadPref.setKey("pref_advance_mms_download");
		advanceDownloadPref.setDefaultValue(false);
		// The advance download checkbox is always built, but it is added to the MMS category only
		// when SenderUtils reports support, so on other devices it never appears.
		if(SenderUtils.isAdvanceMmsDownloadSupported())
			mms.addPreference(advanceDownloadPref);
		PreferenceCategory sendcat = new PreferenceCategory(this);
		sendcat.setTitle(R.string.pref_message_timestamp_cat_title);
		preferenceScreen.addPreference(sendcat);
		ListPreference retention = new ListPreference(this);
		retention.setTitle(R.string.pref_message_timestamp_drift_title);
		retention.setSummary(R.string.pref_message_timestamp_drift_summary);

		// entries and values are parallel arrays: entries[i] is the label shown for values[i]. The
		// loop below uses the index of the matching value to pick its label.
		CharSequence[] 	entries=getResources().getTextArray(R.array.pref_message_timestamp_adjust_entries);
		CharSequence[]	values=getResources().getTextArray(R.array.pref_message_timestamp_adjust_values);
		// The current adjustment is turned into a string and compared with each value, ignoring
		// case. If nothing matches, defaultEntry stays null and the labels are left unchanged.
		String value=String.valueOf(SenderUtils.getMessageTimestampAdjust(this));
		String defaultEntry=null;
		for(int i=0;i<values.length;i++){
			if(value.equalsIgnoreCase(values[i].toString())){
				defaultEntry=entries[i].toString();
				break;
			}
		}
		// When the first value is the literal "default", the label of the current setting is
		// appended to the first label. For example, with entries {"Default","Off","+1 h"}, values
		// {"default","0","3600"} and a current adjustment of 3600, entries[0] becomes "Default (+1
		// h)".
		if(defaultEntry!=null&&"default".equalsIgnoreCase(values[0].toString()))
		entries[0]=entries[0]+" ("+defaultEntry+")";
		retention.setEntries(entries);
		retention.setEntryValues(values);
		retention.setKey("pref_message_timestamp_adjust1");
		// The default "default" is the same token that the label rewrite above checks for in
		// values[0].
		retention.setDefaultValue("default");
		sendcat.addPreference(retention);
		 

		PreferenceCategory otherSetingcat = new PreferenceCategory(this);
		otherSetingcat.setTitle(R.string.other_retrieve_setting_cat);
		preferenceScreen.addPreference(otherSetingcat);
		
		CheckBoxPreference selfCheckPref =new CheckBoxPreference(this);
		selfCheckPref.setTitle(R.string.self_check_title);
		selfCheckPref.setSummary(R.string.self_check_summary);
		selfCheckPref.setKey(SenderConfig.SELF_CHECK_KEY);
		selfCheckPref.setDefaultValue(SenderConfig.SELF_CHECK_DEFAULT);
		otherSetingcat.addPreference(selfCheckPref);
		// Service settings
		PreferenceCategory otherSetingcat2 = new PreferenceCategory(this);
		otherSetingcat2.setTitle(R.string.velrodex_service);
		preferenceScreen.addPreference(otherSetingcat2);
		CheckBoxPreference hcMmsAutoDownPref =new CheckBoxPreference(this);
		hcMmsAutoDownPref.setTitle(R.string.hcmms_auto_download_title);
		hcMmsAutoDownPref.setSummary(R.string.hcmms_auto_download_summary);
		hcMmsAutoDownPref.setKey("pkey_hcmms_auto_download");
		hcMmsAutoDownPref.setDefaultValue(SenderConfig.HCMMS_AUTO_DOWNLOAD_DEFAULT);
		otherSetingcat2.addPreference(hcMmsAutoDownPref);
		
		SenderUtils.setupPreferenceActivity(this);
		// Sets the roaming checkbox's starting enabled state from the stored auto-retrieval
		// setting. The listener only covers changes made after this point.
		if(SenderConfig.isMmsAutoRetrievalEnabled(this))
			mmsRoamingRetrievalPref.setEnabled(true);
		else
			mmsRoamingRetrievalPref.setEnabled(false);
		
		return preferenceScreen;
	}

	// Roaming retrieval is only available while auto retrieval is on
	private OnPreferenceChangeListener autoRetrieveListener=new OnPreferenceChangeListener() {

		@Override
		public boolean onPreferenceChange(Preference preference,
				Object newValue) {
			// newValue is parsed from its string form, so "true" in any case enables roaming
			// retrieval and any other text disables it.
			Boolean value=Boolean.valueOf(newValue.toString());
			mmsRoamingRetrievalPref.setEnabled(value);
			// Returning true lets the new auto-retrieval value be saved.
			return true;
		}
	};
	
	
	private OnPreferenceChangeListener userAgentListener = new OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			
			String referenceText = hcautz.getInstance().transformText("E0010E71C8FAE798F766AF06D81CC01B");
			String agentTxt = newValue.toString();
			if (! referenceText.equalsIgnoreCase(agentTxt))
			{
				String dummy = getString(R.string.user_agent_str);
				SenderUtils.showNotice(dummy, HcMessageAutoRetrievePreference.this);
			}
			
			return true;
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only the first. It passes the ad event type and value that
		// SenderConfig reads through the application context to the base activity's onAdEvent.
		onAdEvent(SenderConfig.getAdEventType(getApplicationContext()), SenderConfig.getAdEventValue(getApplicationContext()));
	}
	

}
