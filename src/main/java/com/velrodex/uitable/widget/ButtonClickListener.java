/*
 * Callback for a clicked compound button; UIButton passes itself as the view.
 */
package com.velrodex.uitable.widget;

import android.view.View;

public interface ButtonClickListener {

	public void onClick(View v);
}
