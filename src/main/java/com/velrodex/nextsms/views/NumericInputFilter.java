package com.velrodex.nextsms.views;

import android.text.InputType;
import android.text.Spanned;
import android.text.method.NumberKeyListener;

/** Lets only digits into the picker's field, and only while the number stays within its maximum. */
class NumericInputFilter extends NumberKeyListener {
    final NumberPicker picker;

    NumericInputFilter(NumberPicker picker) {
        this.picker = picker;
    }

    public int getInputType() {
        return InputType.TYPE_CLASS_NUMBER;
    }

    @Override
    protected char[] getAcceptedChars() {
        return NumberPicker.DIGITS;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence filtered = super.filter(source, start, end, dest, dstart, dend);
        if (filtered == null) {
            filtered = source.subSequence(start, end);
        }
        String result = String.valueOf(dest.subSequence(0, dstart)) + filtered + dest.subSequence(dend, dest.length());
        if ("".equals(result)) {
            return result;
        }
        return picker.parseValue(result) > picker.getMaxValue() ? "" : filtered;
    }
}
