/*
 * A LinearLayout that inflates R.layout.addminus into itself from both the code and XML
 * constructors, adding no behavior of its own.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;

public class AddMinusButton extends LinearLayout {

  public AddMinusButton(Context context) {
    super(context);

    inflate(context, R.layout.addminus, this);
  }

  public AddMinusButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.addminus, this);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

  }
}
