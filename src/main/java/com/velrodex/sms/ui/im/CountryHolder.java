/*
 * Holds the three views of one country row so CountryAdapter can rebind a recycled row without
 * looking them up again.
 */
package com.velrodex.sms.ui.im;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 国家列表的元素
 */
class CountryHolder {
    final CountryAdapter adapter;
    ImageView checkIcon;
    TextView codeText;
    TextView countryName;

    CountryHolder(final CountryAdapter owner) {
        adapter = owner;
    }
}
