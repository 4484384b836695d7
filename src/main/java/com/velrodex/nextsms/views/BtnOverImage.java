/*
 * A LinearLayout that inflates R.layout.button_over_image and exposes its Button and ImageView
 * through setters for text, text size, image and a delete-style background. findViews must run
 * after inflation, as the constructor does, because every setter uses the fields it fills.
 * setDeleteListen installs one fixed click handler that forwards to whichever listener is stored
 * in deleteListener.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrodex.nextsms.R;

public class BtnOverImage extends LinearLayout {
  private ImageView imageView;
  private Button button;
  private Context mContext;
  OnClickListener deleteListener;

  public BtnOverImage(Context context) {
    super(context);
    mContext = context;
    inflate(context, R.layout.button_over_image, this);
    findViews();
  }

  public void findViews() {
    button = (Button) findViewById(R.id.img_btn);
    imageView = (ImageView) findViewById(R.id.imgd);
  }

  public void setText(String text) {
    button.setText(text);
  }

  public void setTextSize(float size) {
    button.setTextSize(size);
  }

  public void setTextSize(int unit, int size) {
    // size is a dimension resource id, resolved through getDimension before being applied with the
    // given unit.
    button.setTextSize(unit, getResources().getDimension(size));
  }

  public void setImageBg(Drawable drawable) {
    imageView.setImageDrawable(drawable);
  }

  public void setImageBg(Drawable drawable, int w, int h) {
    imageView.setBackgroundDrawable(drawable);
    imageView.setLayoutParams(new RelativeLayout.LayoutParams(w, h));
  }

  public void setDeleteBtnBg(int drawable, int width, int height) {
    // -1 selects the built-in picture-deleted drawable; any other value is used as a drawable
    // resource id.
    if (drawable == -1) {
      button.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.ic_picturedeleted));
    } else {
      button.setBackgroundDrawable(getContext().getResources().getDrawable(drawable));
    }
    button.setWidth(width);
    button.setHeight(height);
  }

  public void setDeleteListen(OnClickListener listener) {
    deleteListener = listener;
    button.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View view) {
        // Reads the field at click time, so reassigning deleteListener changes the target without
        // rebinding, and null makes clicks do nothing.
        if (deleteListener != null)
          deleteListener.onClick(view);
      }
    });
  }

}
