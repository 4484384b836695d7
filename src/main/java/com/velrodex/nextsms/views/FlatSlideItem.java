/*
 * Shows one MMS slide inside a LinearLayout, as an image, as text, or as both. The constructor
 * builds a touch listener; once the layout is inflated, onFinishInflate finds the two child views
 * and attaches that listener to both. bindSlide then hides both children and shows only the ones
 * the slide has content for, so it must be called after inflation.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.drm.mobile1.DrmException;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.DisplayUtil;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.MmsTextPart;

public class FlatSlideItem extends LinearLayout {
  private ImageView slideImage;
  private TextView slideText;
  /**
   * A single listener instance is shared by the image and the text view. It is created in each
   * constructor so it already exists when onFinishInflate attaches it.
   */
  private OnTouchListener touchListener;
  
  public FlatSlideItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.touchListener = new TouchHandler(this);
  }
  
  public FlatSlideItem(Context context) {
    super(context);
    this.touchListener = new TouchHandler(this);
  }
  
  /**
   * Both children are set to GONE (8) first, so a reused item shows nothing left over from an
   * earlier slide. The image and text checks are independent, so a slide passing both shows both.
   */
  public final void bindSlide(MediaModel slide) {
    this.slideImage.setVisibility(8);
    this.slideText.setVisibility(8);
    if (slide.isImage()) {
      try {
        ImageModel vSlide = (ImageModel)slide;
        Bitmap bitmap = vSlide.getBitmap();
        if (bitmap != null) {
          this.slideImage.setImageBitmap(bitmap);
          // The minimum size is the bitmap size times the display scale. For example, a 100x200
          // bitmap at scale 1.5 gives at least 150 wide and 300 high.
          this.slideImage.setMinimumHeight((int)(DisplayUtil.getDisplayScale() *  bitmap.getHeight()));
          this.slideImage.setMinimumWidth((int)(DisplayUtil.getDisplayScale() *  bitmap.getWidth()));
          this.slideImage.setVisibility(0);
        }
      } catch (DrmException e) {
        // DRM-protected image: leave the image hidden
      }
    }
    if (slide.isText()) {
      String text = ((MmsTextPart)slide).getText();
      if (!TextUtils.isEmpty(text)) {
        // Carriage returns are removed, so "a\r\nb" is shown as "a\nb".
        text = text.replaceAll("\r", "");
        this.slideText.setText(text);
        this.slideText.setVisibility(0);
      }
    }
  }
  
  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    this.slideImage = (ImageView)this.findViewById(R.id.imgSlide);
    this.slideText = (TextView)this.findViewById(R.id.txtSlide);
    this.slideText.setOnTouchListener(this.touchListener);
    this.slideImage.setOnTouchListener(this.touchListener);
  }
}
