/*
 * Callback told the position and CheckableImageView that was checked.
 */
package com.velrodex.widget;

import com.velrodex.nextsms.views.CheckableImageView;

public interface OnImageCheckedListener {
    public void onImageChecked(int position, CheckableImageView view);
}
