/*
 * Edits a carrier setting in a dialog of three spinners and stores it in the preference text as a
 * mode, optionally followed by ",,," and the raw data of a chosen APN entry. When the dialog is
 * bound, the mode spinner is filled from paired resource arrays, listeners are attached and
 * restoreSelection reapplies the stored text. Choosing a mode shows or hides the country and
 * carrier rows and clears cached APN preference entries. In list mode, loader tasks fill
 * countryItems and carrierItems, and choosing a country starts a carrier load. The fields are
 * package-visible because the loader tasks and the adapter read and write them directly.
 */
package com.velrodex.sender;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.HcEditTextPreference;
import com.velrodex.sms.model.ApnConfig;
import com.velrodex.sms.util.StringUtils2;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class CarrierPreference extends HcEditTextPreference {
    Spinner modeSpinner = null;
    Spinner countrySpinner = null;
    Spinner carrierSpinner = null;
    private TextView carrierLabel = null;
    private TextView countryLabel = null;
    private TextView modeLabel = null;
    ArrayList<NameValuePair> modeItems = null;
    ArrayList<NameValuePair> countryItems = null;
    ArrayList<NameValuePair> carrierItems = null;
    String mode = null;
    String country = null;
    String carrierValue = null;
    /**
     * Raw APN data of the carrier chosen in the carrier spinner; it becomes the part after ",,,"
     * when the dialog is confirmed.
     */
    private String selectedCarrier = null; // for list mode
    String carrierId = null;
    /**
     * Network name parsed from the stored setting; NetworkLoadTask uses it once to preselect the
     * matching carrier and then sets it to null.
     */
    String networkName = null;

    public CarrierPreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindDialogView2(AlertDialogBuilder builder) {
        LayoutInflater factory = (LayoutInflater) getContext().getSystemService("layout_inflater");
        View carrierView = factory.inflate(R.layout.carrier_settings, null);
        modeSpinner = (Spinner) carrierView.findViewById(R.id.listMode);
        countrySpinner = (Spinner) carrierView.findViewById(R.id.listCountry);
        carrierSpinner = (Spinner) carrierView.findViewById(R.id.listCarrier);
        carrierLabel = (TextView) carrierView.findViewById(R.id.tvCarrier);
        countryLabel = (TextView) carrierView.findViewById(R.id.tvCountry);
        modeLabel = (TextView) carrierView.findViewById(R.id.tvMode);
        modeLabel.setText(R.string.Mode);
        countryLabel.setText(R.string.key_choosecountry);
        carrierLabel.setText(R.string.key_choosecarrier);
        String[] modeStrList = getContext().getResources().getStringArray(R.array.mms_carrier_mode_entries);
        String[] modeKeyList = getContext().getResources().getStringArray(R.array.mms_carrier_mode_values);
        // The mode list is built only when both arrays are non-empty and of equal length, so entry
        // i pairs with value i; otherwise the spinner gets no adapter. modeItems is kept across
        // dialog openings, so it is built only once.
        if (modeStrList.length > 0 && modeStrList.length == modeKeyList.length) {
            if (modeItems == null) {
                modeItems = new ArrayList<NameValuePair>();
                for (int i = 0; i < modeStrList.length; i++) {
                    modeItems.add(new NameValuePair(modeStrList[i], modeKeyList[i]));
                }
            }
            SpinnerItemAdapter sadapter = new SpinnerItemAdapter(CarrierPreference.this, getContext(),
                    android.R.layout.simple_spinner_item, modeItems);
            modeSpinner.setAdapter(sadapter);
        }
        // Listeners are attached before restoreSelection, so the restored mode goes through
        // onItemSelected and applyMode like a user choice.
        modeSpinner.setOnItemSelectedListener(itemSelectedListener);
        countrySpinner.setOnItemSelectedListener(itemSelectedListener);
        carrierSpinner.setOnItemSelectedListener(itemSelectedListener);
        restoreSelection();
        builder.setCustomView(carrierView);
    }

    /**
     * smart and manual hide the country and carrier rows. list shows them, empties countryItems
     * and starts a MusicListLoader for this preference. Any other value, compared ignoring case,
     * leaves visibility unchanged.
     */
    public void applyMode(String mode) {
        if ("smart".equalsIgnoreCase(mode) || "manual".equalsIgnoreCase(mode)) {
            countryLabel.setVisibility(View.GONE);
            countrySpinner.setVisibility(View.GONE);
            carrierLabel.setVisibility(View.GONE);
            carrierSpinner.setVisibility(View.GONE);
        } else if ("list".equalsIgnoreCase(mode)) {
            countryLabel.setVisibility(View.VISIBLE);
            countrySpinner.setVisibility(View.VISIBLE);
            carrierLabel.setVisibility(View.VISIBLE);
            carrierSpinner.setVisibility(View.VISIBLE);
            if (countryItems == null) countryItems = new ArrayList<NameValuePair>();
            countryItems.clear();
            new MusicListLoader(CarrierPreference.this).execute();
        }
    }

    /**
     * Empties carrierItems; NetworkLoadTask then appends the APN entries for countryCode in the
     * background and installs them in carrierSpinner.
     */
    public void loadCarriers(String countryCode) {
        if (carrierItems == null) carrierItems = new ArrayList<NameValuePair>();
        carrierItems.clear();
        new NetworkLoadTask(CarrierPreference.this).execute(countryCode);
    }

    public void setSelectedCarrier(String carrier) {
        selectedCarrier = carrier;
    }

    /**
     * Splits the stored text on ",,,". The first part picks the spinner position (smart 0, list 1,
     * manual 2), so the mode arrays must keep that order. In list mode, a non-empty second part is
     * parsed as an ApnConfig to remember its network name; for "list,,,<raw>", networkName comes
     * from <raw>. A parse failure is printed, and networkName keeps its previous value.
     */
    public void restoreSelection() {
        String[] meta = getText().split(",,,");

        if (meta.length > 0) {
            mode = meta[0];
            if ("smart".equalsIgnoreCase(mode)) {
                modeSpinner.setSelection(0);
            } else if ("manual".equalsIgnoreCase(mode)) {
                modeSpinner.setSelection(2);
            } else if ("list".equalsIgnoreCase(mode)) {
                modeSpinner.setSelection(1);

                if (meta.length > 1 && !StringUtils2.isEmpty(meta[1])) {
                    try {
                        ApnConfig apnConfig = new ApnConfig(meta[1]);
                        carrierId = apnConfig.getCountryIso();
                        networkName = apnConfig.getNetworkName();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } else {
            modeSpinner.setSelection(0);
        }
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            String meta = getText();
            if ("list".equalsIgnoreCase(mode) && !StringUtils2.isEmpty(selectedCarrier)) {
                meta = mode + ",,," + selectedCarrier;
            } else {
                selectedCarrier = "";
                meta = mode;
            }
            if (callChangeListener(meta)) {
                setText(meta);
            }
        }
    }

    /**
     * Dispatches on the spinner that fired. Each branch reads the NameValuePair at position from
     * the list backing that spinner and acts on its value, so each list must be the one installed
     * in that spinner's adapter.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            if (parent == modeSpinner) {
                NameValuePair item = modeItems.get(position);
                mode = item.getValue();
                applyMode(mode);
                // Every mode change drops the cached APN entries from the shared preferences.
                clearCachedApns();
            } else if (parent == countrySpinner) {
                NameValuePair item = countryItems.get(position);
                country = item.getValue();
                loadCarriers(country);
            } else if (parent == carrierSpinner) {
                NameValuePair item = carrierItems.get(position);
                carrierValue = item.getValue();
                setSelectedCarrier(carrierValue);
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * Removes all preference entries whose keys start with "APNV_" or "APNT_".
     */
    final void clearCachedApns() {
        // Removals are staged on the editor while iterating the map returned by getAll, then
        // written together by commit; null keys are skipped.
        SharedPreferences preferences = SenderUtils.getPreferences(getContext());
        SharedPreferences.Editor editor = preferences.edit();
        Map<String, ?> all = preferences.getAll();
        Set<String> keySet;
        if (null != all && all.size() > 0) {
            keySet = all.keySet();
            for (String key : keySet) {
                if (null != key && (key.startsWith("APNV_") || key.startsWith("APNT_"))) {
                    editor.remove(key);
                }
            }
        }
        editor.commit();
    }
}
