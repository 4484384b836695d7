package com.velrodex.nextsms.views;

/**
 * Callback fired when a CheckableImageView's checked state changes.
 */
public abstract interface CheckableImageViewListener {
  public abstract void onImageCheckedChanged(CheckableImageView view, boolean checked);
}
