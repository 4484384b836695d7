/*
 * Shows one media part of a slide as either an image or a block of text inside a list row. The two
 * child views are looked up after inflation and both swallow touches. showMedia hides both and
 * then reveals whichever one the media can fill.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.MmsTextPart;

public class FlatSlideItem extends LinearLayout {
  private TextView textView;
  private ImageView imageView;

  public FlatSlideItem(Context context) {
    super(context);
  }

  public FlatSlideItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // The children are found only here, so the row must be inflated from a layout before showMedia
    // is called.
    imageView = (ImageView)findViewById(2131427425);
    textView = (TextView)findViewById(2131427426);
    textView.setOnTouchListener(touchConsumer);
    imageView.setOnTouchListener(touchConsumer);
  }

  public final void showMedia(MediaModel media) {
    // Both views are hidden first so that a reused row never keeps content from earlier media.
    imageView.setVisibility(GONE);
    textView.setVisibility(GONE);

    if (media.isImage()) {
      try {
        // An image part is cast to ImageModel, so isImage must only be true for that type.
        Bitmap bitmap = ((ImageModel)media).getBitmap();
        if (bitmap != null) {
          imageView.setImageBitmap(bitmap);
          imageView.setVisibility(VISIBLE);
        }
      } catch (RuntimeException de) {
      }
    }
    if (media.isText()) {
      String text = ((MmsTextPart)media).getText();
      if (!TextUtils.isEmpty(text)) {
        // Carriage returns are removed, so CRLF line breaks show as single breaks.
        text = text.replaceAll("\r", "");
        textView.setText(text);
        textView.setVisibility(VISIBLE);
      }
    }
  }

  /**
   * Returning true consumes every touch on the image and text, so the children's own touch
   * handling never runs.
   */
  private View.OnTouchListener touchConsumer = new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent motionEvent) {
      return true;
    }
  };
}
