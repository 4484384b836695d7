/*
 * Decodes images from a content or file Uri, a byte array or a file path into downsampled bitmaps,
 * and can rotate, square-crop or PNG-encode them. Each decoder first reads only the image bounds,
 * passes them to calculateSampleSize (which wraps computeSampleSize), then decodes again with the
 * chosen sample size. getFileThumbnail sends kind 3 results to extractThumbnail, which scales and
 * center-crops through scaleAndCrop. getThumbnail passes its result to rotateBitmap when an
 * orientation is found and auto-rotate is enabled. Whether input bitmaps are recycled is
 * controlled by the OPTIONS_ flag bits.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.util.Log;

import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.ComposeLauncher;

import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ThumbnailHelper {
	/**
	 * The stream is opened twice because the bounds-only pass consumes it. Any scheme other than
	 * content or file leaves angle at -1, so no rotation happens. If rotation fails, the unrotated
	 * bitmap is returned. An IOException is logged and yields whatever was decoded so far,
	 * possibly null.
	 */
	public static Bitmap getThumbnail(Context context, Uri uri, int width,
			int height) {
		Bitmap scaledBitmap = null;

		if (scaledBitmap == null) {
			try {
				InputStream in = null;

				in = context.getContentResolver().openInputStream(uri);

				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(in, null, options);

				if (in != null) {
					in.close();
				}

				// An outWidth or outHeight of -1 after the bounds pass means the data could not be
				// read as an image, so null is returned before a full decode is attempted.
				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}

				options.inSampleSize = calculateSampleSize(options, width,
						height);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				in = context.getContentResolver().openInputStream(uri);
				scaledBitmap = BitmapFactory.decodeStream(in, null, options);

				if (in != null) {
					in.close();
				}
				int angle = -1;
				if (uri.getScheme().equals("content")) {
					angle = ComposeLauncher.getImageOrientation(context, uri);
				} else if (uri.getScheme().equals("file")) {
					angle = ComposeLauncher.getExifRotation(uri.toString());
				}

				if (angle > 0
						&& SenderConfig.isAutoRotateEnabled(context)) {
					Bitmap rotated = rotateBitmap(scaledBitmap, angle);
					if (rotated != null) {
						if (scaledBitmap != null
								&& !scaledBitmap.isRecycled()) {
							scaledBitmap.recycle();
						}
						return rotated;
					}
				}

			} catch (IOException e) {
				Log.e("ThumbnailUtils", "", e);
			}
		}

		return scaledBitmap;
	}

	/**
	 * PNG is lossless, so the quality value 100 has no effect on the output.
	 */
	public static byte[] toPngBytes(Bitmap bitmap) {
		ByteArrayOutputStream yy = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, yy);
		return yy.toByteArray();
	}

	/**
	 * Scales so the shorter side becomes size and keeps the aspect ratio. For example, 800x600
	 * with size 300 gives scale 600/300 = 2, a post-scale of 0.5 and a 400x300 result.
	 */
	public static Bitmap bytesToThumbnail(byte[] data, int size) {
		Bitmap tempBitmap = null;

		if (tempBitmap == null) {
			tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			int w = tempBitmap.getWidth();
			int h = tempBitmap.getHeight();

			Matrix matrix = new Matrix();
			if (w < h) {
				float scale = (float) w / ((float) size);
				matrix.postScale(1f / scale, 1f / scale);
				tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, h,
						matrix, true);
			} else {
				float scale = (float) h / ((float) size);
				matrix.postScale(1f / scale, 1f / scale);
				tempBitmap = Bitmap.createBitmap(tempBitmap, 0, 0, w, h,
						matrix, true);
			}
		}
		return tempBitmap;
		
	}


	/**
	 * Same two-pass decode as getThumbnail, but from a byte array. Any exception is logged and
	 * leaves the result null.
	 */
	public static Bitmap decodeThumbnailBytes(byte[] data, int width,
			int height) {
		Bitmap tempBitmap = null;

		if (tempBitmap == null) {
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeByteArray(data, 0, data.length, options);

				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}

				options.inSampleSize = calculateSampleSize(options, width,
						height);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				tempBitmap = BitmapFactory.decodeByteArray(data, 0, data.length,
						options);

			} catch (Exception e) {
				Log.e("ThumbnailUtils", "", e);
			}
		}

		return tempBitmap;
	}

	/**
	 * kind 1 decodes with the larger bounds (320, 196608); every other kind uses (96, 16384). Only
	 * kind 3 is additionally cropped to 96x96, and it recycles the decoded bitmap. I/O errors are
	 * swallowed and give null.
	 */
	public static Bitmap getFileThumbnail(String filepath, int kind) {
		// kind 1 decodes with larger bounds
		boolean isMini = kind == 1;
		int width = isMini ? 320 : 96;
		int height = isMini ? 196608 : 16384;

		Bitmap scaledBitmap = null;

		if (scaledBitmap == null) {

			FileInputStream fs = null;

			try {
				fs = new FileInputStream(filepath);
				FileDescriptor sourceFd = fs.getFD();
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 1;
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFileDescriptor(sourceFd, null, options);

				if (options.mCancel || options.outWidth == -1
						|| options.outHeight == -1) {
					return null;
				}

				options.inSampleSize = calculateSampleSize(options, width,
						height);
				options.inJustDecodeBounds = false;
				options.inDither = false;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;

				scaledBitmap = BitmapFactory.decodeFileDescriptor(sourceFd,
						null, options);
			} catch (IOException e) {

			} finally {
				try {
					if (fs != null) {
						fs.close();
					}
				} catch (IOException e) {

				}

			}

		}
		switch (kind) {
		case 3: {
			scaledBitmap = extractThumbnail(scaledBitmap, 96, 96,
					OPTIONS_RECYCLE_INPUT);
			break;
		}

		}
		return scaledBitmap;
	}

	/**
	 * Picks a scale that makes the shorter side fill the target and always adds OPTIONS_SCALE_UP.
	 * A null source gives null.
	 */
	public static Bitmap extractThumbnail(Bitmap source, int width, int height,
			int options) {
		if (source == null) {
			return null;
		}

		float scale;
		if (source.getWidth() < source.getHeight()) {
			scale = width / (float) source.getWidth();
		} else {
			scale = height / (float) source.getHeight();
		}
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		Bitmap thumbnail = scaleAndCrop(matrix, source, width, height,
				OPTIONS_SCALE_UP | options);
		return thumbnail;
	}

	/**
	 * Results up to 8 round up to a power of two, and larger ones round up to a multiple of 8. For
	 * example, 5 becomes 8 and 9 becomes 16.
	 */
	private static int calculateSampleSize(BitmapFactory.Options options,
			int width, int height) {
		int size = computeSampleSize(options, width, height);
		if (size <= 8) {
			int sample = 1;
			while (sample < size) {
				sample <<= 1;
			}
			size = sample;
		} else {
			size = (size + 7) / 8 * 8;
		}
		return size;
	}

	/**
	 * The height argument acts as a maximum pixel count: lowerBound is the smallest ratio that
	 * keeps w*h under it. upperBound divides both dimensions by width. For 4000x3000 with (320,
	 * 196608): lowerBound = ceil(sqrt(12000000/196608)) = 8 and upperBound = min(12, 9) = 9, so
	 * the result is 9.
	 */
	private static int computeSampleSize(BitmapFactory.Options options,
			int width, int height) {
		double w = options.outWidth;
		double h = options.outHeight;
		int lowerBound = (height == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h
				/ height));
		int upperBound = (width == -1) ? 128 : (int) Math.min(Math.floor(w
				/ width), Math.floor(h / width));

		if (upperBound < lowerBound) {
			// return the larger one when there is no overlapping zone.
			return lowerBound;
		}

		if ((height == -1) && (width == -1)) {
			return 1;
		} else if (width == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}

	private static Bitmap scaleAndCrop(Matrix m, Bitmap b, int width,
			int height, int options) {
		boolean scaleUp = (options & OPTIONS_SCALE_UP) != 0;
		boolean recycle = (options & OPTIONS_RECYCLE_INPUT) != 0;
		int deltaX = b.getWidth() - width;
		int deltaY = b.getHeight() - height;
		Bitmap b2;
		// Without scale-up, a source smaller than the target is centered on a blank canvas of the
		// target size rather than enlarged.
		if (!scaleUp && (deltaX < 0 || deltaY < 0)) {

			b2 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b2);

			int deltaXHalf = Math.max(0, deltaX / 2);
			int deltaYHalf = Math.max(0, deltaY / 2);
			Rect src = new Rect(
					deltaXHalf,
					deltaYHalf,
					deltaXHalf
							+ Math.min(width, b.getWidth()),
					deltaYHalf
							+ Math.min(height, b.getHeight()));

			int dstX = (width - src.width()) / 2;
			int dstY = (height - src.height()) / 2;
			Rect dst = new Rect(dstX, dstY, width - dstX, height - dstY);
			c.drawBitmap(b, src, dst, null);

			if (recycle && b != null && !b.isRecycled()) {
				b.recycle();
			}
		} else {
			float scale;

			float bitmapRatio = (float) b.getWidth() / (float) b.getHeight();
			float thumbnailRatio = (float) width / (float) height;
			// scales between 0.9 and 1.0 are left as they are
			if (bitmapRatio > thumbnailRatio) {
				scale = (float) height / (float) b.getHeight();
				if (scale < 0.9F || scale > 1.0F) {
					m.setScale(scale, scale);
				} else {
					m = null;
				}

			} else {
				scale = (float) width / (float) b.getWidth();
				if (scale < 0.9F || scale > 1.0F) {
					m.setScale(scale, scale);

				} else {
					m = null;
				}

			}

			if (m != null) {
				Matrix matrix = m;
				b2 = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(),
						matrix, true);
			} else {
				b2 = b;

			}
			// The input is recycled only when recycling was requested and scaling produced a
			// separate bitmap.
			if (recycle && b2 != b && b != null && !b.isRecycled()) {
				b.recycle();
			}

			deltaX = Math.max(0, b2.getWidth() - width);
			deltaY = Math.max(0, b2.getHeight() - height);

			Bitmap result = Bitmap.createBitmap(b2, deltaX / 2, deltaY / 2,
					width, height);

			if (result != b2) {
				// The intermediate is released after cropping if it was created here, or if
				// recycling was requested and it is the input itself.
				if (recycle || b2 != b) {

					if (b2 != null && !b2.isRecycled()) {
						b2.recycle();
					}
				}
			}

			b2 = result;

		}

		return b2;
	}

	/**
	 * Bit flags that are OR-ed together into the options argument of scaleAndCrop.
	 */
	private static final int OPTIONS_SCALE_UP = 0x1;

	private static final int OPTIONS_RECYCLE_INPUT = 0x2;

	/**
	 * Rotates about the bitmap center. Running out of memory returns null, which getThumbnail
	 * treats as no rotation.
	 */
	public static Bitmap rotateBitmap(Bitmap src, int angle) {
		Matrix matrix = null;
		if (angle != 0 && src != null) {
			matrix = new Matrix();
			matrix.setRotate(angle, src.getWidth() / 2f, src.getHeight() / 2f);
		}
		Bitmap tmp = null;
		try {
			tmp = Bitmap.createBitmap(src, 0, 0, src.getWidth(),
					src.getHeight(), matrix, true);

			int width = tmp.getWidth(); // 获取位图的宽

			int height = tmp.getHeight(); // 获取位图的高

			
			if (tmp == null) {
				tmp = null;
			}
		} catch (OutOfMemoryError e) {

			tmp = null;

			e.printStackTrace();
		}
		return tmp;

	}

}
