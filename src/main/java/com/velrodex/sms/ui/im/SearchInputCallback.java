/*
 * Declares callbacks for an EditText gaining or losing focus.
 */
package com.velrodex.sms.ui.im;

import android.widget.EditText;

interface SearchInputCallback {
    public abstract void onTextBlur(EditText editText);
    public abstract void onTextFocus(EditText editText);
}
