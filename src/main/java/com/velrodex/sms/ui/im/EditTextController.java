/*
 * Declares a pair of calls that turn editing of a given EditText on or off.
 */
package com.velrodex.sms.ui.im;

import android.widget.EditText;

interface EditTextController {
    public void enableEdit(EditText editText);

    public void disableEdit(EditText editText);
}
