/*
 * Callback that returns the view for a position, given a view, a parent and an offset.
 */
package com.velrodex.widget;

import android.view.View;

public interface ViewProvider {
    
    public View obtainView(View v,int position,View parent,int offset);
}
