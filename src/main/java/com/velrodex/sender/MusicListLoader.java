/*
 * Loads a country list off the main thread and fills the given CarrierPreference's country
 * spinner. onPreExecute creates a non-cancelable loading dialog. doInBackground appends each
 * fetched entry to picker.countryItems and finds the entry that matches picker.carrierId.
 * onPostExecute binds the list to countrySpinner, selects that entry and dismisses the dialog.
 */
package com.velrodex.sender;

import android.os.AsyncTask;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.sms.model.ApnConfig;
import com.velrodex.sms.model.LabelItem;

import java.util.List;

class MusicListLoader extends AsyncTask<Void, Void, Integer> {
    LoadingDialog progressDialog = null;
    final CarrierPreference picker;

    MusicListLoader(CarrierPreference picker) {
        super();
        this.picker = picker;
    }

    /**
     * Returns 0 when the fetch yields null, -1 when no value matches carrierId ignoring case, and
     * otherwise the matching index. carrierId is cleared on a match, so only the first match
     * counts.
     */
    @Override
    protected Integer doInBackground(Void... params) {
        List<LabelItem> items = ApnConfig.fetchCountries();
        int r = 0;
        if (items != null) {
            r = -1;
            for (int i = 0; i < items.size(); i++) {
                LabelItem item = items.get(i);
                picker.countryItems.add(new NameValuePair(items.get(i).title, items.get(i).value));
                if (null != picker.carrierId) {
                    if (picker.carrierId.equalsIgnoreCase(items.get(i).value)) {
                        picker.carrierId = null;
                        r = i;
                    }
                }
            }
        }
        return r;
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        SpinnerItemAdapter spinnerItemAdapter = new SpinnerItemAdapter(picker, picker.getContext(), android.R.layout.simple_spinner_item, picker.countryItems);
        picker.countrySpinner.setAdapter(spinnerItemAdapter);
        // A negative result, meaning no match, falls back to the first entry.
        if (result >= 0) {
            picker.countrySpinner.setSelection(result);
        } else {
            picker.countrySpinner.setSelection(0);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = SenderUtils.createLoadingDialog(picker.getContext(), null, picker.getContext().getString(R.string.music_loading));
        progressDialog.setCancelable(false);
    }


}
