/*
 * Linear layout that always measures its width as an exact size, capped at a fraction of the
 * screen width.
 */
package com.velrodex.handcentdialog.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WeightedLinearLayout extends LinearLayout
{
  /**
   * Fraction of the screen width used both as the cap and as the fallback width.
   */
  private float widthRatio = 0.85F;

  public WeightedLinearLayout(Context context)
  {
    super(context);
  }

  public WeightedLinearLayout(Context context, AttributeSet attrs)
  {
    super(context, attrs);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    int screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
    int widthSpec = widthMeasureSpec;
    // An EXACTLY width from the parent passes through. Otherwise, on a 1000 px screen, 300 (below
    // 400) or 900 becomes 850, and 600 stays 600.
    if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY)
    {
      int size = MeasureSpec.getSize(widthMeasureSpec);
      int maxWidth = (int)(screenWidth * this.widthRatio);
      // Clamp the width between 40% of the screen and the weighted maximum
      if ((size > maxWidth) || (size < 0.4F * screenWidth))
        widthSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.EXACTLY);
      else
        widthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }
    super.onMeasure(widthSpec, heightMeasureSpec);
  }
}
