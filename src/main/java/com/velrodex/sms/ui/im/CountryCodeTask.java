/*
 * Resolves the country for an ISO code given to BindTelNumber, puts the cleaned-up number into
 * telEdit and then shows the chosen country. doInBackground searches the loaded country list and
 * posts the number update to the UI thread. onPostExecute stores the match in choosedCountry and
 * writes "+code name" to countryText, or writes the error string when no country matched.
 */
package com.velrodex.sms.ui.im;

import com.velrodex.common.TaskCallback;
import com.velrodex.im.util.CountryCode;
import com.velrodex.im.util.CountryLoader;
import com.velrodex.nextsms.R;

import java.util.Iterator;
import java.util.List;

class CountryCodeTask implements TaskCallback {
    CountryCode country;
    final BindTelNumber activity;

    CountryCodeTask(BindTelNumber bindTelNumber) {
        activity = bindTelNumber;
    }

    @Override
    public Integer doInBackground(Object... params) {
        List<CountryCode> countries = new CountryLoader(activity).loadCountries();
        // Only params[0], the ISO code, and params[2], the number, are read. A null number becomes
        // empty, and every '+' is removed.
        String isoCode = ((String) params[0]);
        String number = ((String) params[2]);
        if (number == null) {
            number = "";
        } else {
            number = number.replaceAll("\\+", "");
        }
        if (countries != null) {
            Iterator<CountryCode> iterator = countries.iterator();
            // The loop does not stop at a match, so if several entries share the ISO code the last
            // one wins; the comparison ignores case.
            while (iterator.hasNext()) {
                CountryCode candidate = iterator.next();
                if (candidate.getIsoCode().equalsIgnoreCase(isoCode)) {
                    country = candidate;
                }
            }
        }
        if (country == null) {
            return 0;
        } else {
            // a number with an unexpected length that starts with the dial code gets the code stripped
            if (country.getNumberLengths() != null && !country.getNumberLengths().contains(number.length()) && number
                    .startsWith(country.getDialCode())) {
                // Take dial code "44" with accepted lengths {10}: "+447911123456" becomes
                // "447911123456", which has 12 digits, so telEdit shows "7911123456". A number
                // whose length is accepted keeps its prefix.
                activity.runOnUiThread(new StripDialCodeRunnable(this, number));

                return 1;
            }
            activity.runOnUiThread(new SetNumberRunnable(this, number));

            return 1;
        }
    }

    @Override
    public void onPostExecute(Integer status) {
        switch (status) {
            case 1:
                activity.choosedCountry = country;
                // For example, dial code "44" with name "United Kingdom" is shown as "+44 United
                // Kingdom".
                activity.countryText.setText("+" + activity.choosedCountry.getDialCode() + " " + activity.choosedCountry
                                .getCountryName()

                );
                break;
            case 0:
                activity.countryText.setText(activity.getString(R.string.key_errorcountry));
                break;
        }
    }

    static class StripDialCodeRunnable implements Runnable {
        final CountryCodeTask owner;
        final String text;

        StripDialCodeRunnable(CountryCodeTask task, String number) {
            owner = task;
            text = number;
        }

        @Override
        public void run() {
            owner.activity.telEdit
                    .setText(text.replaceFirst(owner.country.getDialCode(), ""));
        }
    }

    static class SetNumberRunnable implements Runnable {
        final CountryCodeTask owner;
        final String text;

        SetNumberRunnable(CountryCodeTask task, String number) {
            owner = task;
            text = number;
        }

        @Override
        public void run() {
            owner.activity.telEdit.setText(text);
        }
    }
}
