package com.velrodex.nextsms.views;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Typed text must be the start of one of the shown values; without shown values the numeric
 * filter decides.
 */
class InputTextFilter implements InputFilter {
    final NumberPicker picker;

    InputTextFilter(NumberPicker picker) {
        this.picker = picker;
    }

    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (picker.displayedValues == null) {
            return picker.inputFilter.filter(source, start, end, dest, dstart, dend);
        }
        CharSequence filtered = source.subSequence(start, end);
        String result = (String.valueOf(dest.subSequence(0, dstart)) + filtered + dest.subSequence(dend, dest.length()))
                .toLowerCase();
        for (String value : picker.displayedValues) {
            if (value.toLowerCase().startsWith(result)) {
                return filtered;
            }
        }
        return "";
    }
}
