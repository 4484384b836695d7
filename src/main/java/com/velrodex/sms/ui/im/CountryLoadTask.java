/*
 * Runs the same load-or-filter choice as an AsyncTask: the list is fetched in doInBackground and a
 * new CountryAdapter is set on the chooser in onPostExecute. A null list leaves the current
 * adapter in place.
 */
package com.velrodex.sms.ui.im;

import android.os.AsyncTask;

import com.velrodex.im.util.CountryCode;

import java.util.List;

/**
 * 异步任务。读取国家列表并展示。
 * 
 * @see CountryAdapter
 */
class CountryLoadTask extends AsyncTask {
    final LocalChoose chooser;

    CountryLoadTask(final LocalChoose countries) {
        chooser = countries;
    }

    @Override
    protected Object doInBackground(final Object[] params) {
        // Copies the arguments into a String[], so every argument must be a String or the copy
        // throws ArrayStoreException; for example execute("1", "ab") filters by "ab".
        return loadCountries(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected void onPostExecute(final Object result) {
        showCountries((List) result);
    }

    protected List<CountryCode> loadCountries(final String... params) {
        int ret;
        List<CountryCode> countries = null;
        ret = Integer.valueOf(params[0]).intValue();
        // A mode other than 0 or 1 returns null, which showCountries ignores.
        switch (ret) {
        case 0: // Load
            countries = chooser.getCountryList();
            break;

        case 1: // Filter
            String match = params[1];
            countries = chooser.filterCountries(match);
            break;
        }
        return countries;
    }

    protected void showCountries(final List<CountryCode> list) {
        super.onPostExecute(list);
        if (list != null) {
            chooser.setListAdapter(new CountryAdapter(chooser, list));
        }
    }
}
