/*
 * Loads the APN entries of one country for CarrierPreference off the main thread. A non-cancelable
 * loading dialog is shown first. The background step appends one carrier item per entry to the
 * owner's list and finds the entry to preselect. The final step installs the list in the carrier
 * spinner and closes the dialog.
 */
package com.velrodex.sender;

import android.os.AsyncTask;

import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.sms.model.ApnConfig;

import java.util.List;

class NetworkLoadTask extends AsyncTask<String, Void, Integer> {
    final CarrierPreference owner;

    NetworkLoadTask(CarrierPreference carrierPreference) {
        owner = carrierPreference;
    }

    LoadingDialog progressDialog = null;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = SenderUtils.showLoadingDialog(owner.getContext(), null, owner.getContext().getString(R.string.music_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected Integer doInBackground(String... args) {
        return queryCarriers(args);
    }

    @Override
    protected void onPostExecute(Integer selectedIdx) {
        applyResult(selectedIdx);
    }

    /**
     * Each entry adds its network name as the label and its raw data as the value. The first name
     * equal to the owner's networkName, ignoring case, gives the index and clears networkName, so
     * later loads do not reselect it. For entries Alpha, beta, Beta and the name BETA, the result
     * is 1; no match returns -1.
     */
    protected Integer queryCarriers(String... args) {
        List<ApnConfig> apnConfigs = ApnConfig.fetchApnsByCountry(args[0]);
        int selectioIdx = -1;
        for (int i = 0; i < apnConfigs.size(); i++) {
            owner.carrierItems.add(new NameValuePair(apnConfigs.get(i).getNetworkName(), apnConfigs.get(i).getRawData()));
            if (owner.networkName != null && owner.networkName.equalsIgnoreCase(apnConfigs.get(i).getNetworkName())) {
                selectioIdx = i;
                owner.networkName = null;
            }
        }

        return selectioIdx;
    }

    protected void applyResult(Integer selectedIdx) {
        super.onPostExecute(selectedIdx);
        SpinnerItemAdapter cadapter = new SpinnerItemAdapter(owner, owner.getContext(), android.R.layout.simple_spinner_item,
                owner.carrierItems);
        owner.carrierSpinner.setAdapter(cadapter);
        // A negative index falls back to the first carrier.
        if (selectedIdx >= 0) {
            owner.carrierSpinner.setSelection(selectedIdx);
        } else {
            owner.carrierSpinner.setSelection(0);
        }

        if (null != progressDialog) {
            progressDialog.dismiss();
        }

    }

}
