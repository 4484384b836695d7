/*
 * Immutable pair of an integer width and height.
 */
package com.velrodex.sms.ui;

final class ImageSize {
  public ImageSize(int width, int height) {
    this.width = width;
    this.height = height;
  }

  final int width;
  final int height;
}
