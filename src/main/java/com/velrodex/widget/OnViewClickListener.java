/*
 * Callback for a click, passing the view, its position and an id.
 */
package com.velrodex.widget;

import android.view.View;

public interface OnViewClickListener {
    public void onClick(View v, int pos, int id); 
}
