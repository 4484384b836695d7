package com.velrodex.sms.ui.myhc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.Toast;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.ImageFilterRotateView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Picture effects for an image attached to a message: a strip of the thirteen filters (the order
 * of ImageFilterAdapter's labels) over the picture, which can be turned by dragging. The result
 * is the picture's uri with the "style" (filter index) and "rotateDegree" extras; applyFilter then
 * makes the filtered picture that is attached.
 */
public class ImageFilterActivity extends TopBarActivity2 {
	private static final int THUMB_SIZE = 96;

	ArrayList<Bitmap> filterBitmaps = new ArrayList<Bitmap>();
	int selectedIndex = 0;
	private Bitmap original;
	private ImageFilterRotateView rotateView;
	private ImageFilterAdapter adapter;

	public static void startForResult(Activity activity, Uri uri, int requestCode) {
		activity.startActivityForResult(new Intent(activity, ImageFilterActivity.class).setData(uri), requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hc_imagefilter);
		setTopBarTitleRes(R.string.image_filter_title);
		rotateView = (ImageFilterRotateView) findViewById(R.id.rotate_view);
		original = getIntent().getData() == null ? null : rotateView.loadBitmap(this, getIntent().getData());
		if (original == null) {
			Toast.makeText(this, R.string.picture_not_found, Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		float scale = (float) THUMB_SIZE / Math.max(original.getWidth(), original.getHeight());
		Bitmap thumb = ImageFilterRotateView.scaleBitmap(original, Math.max(1, (int) (original.getWidth() * scale)),
				Math.max(1, (int) (original.getHeight() * scale)));
		for (int i = 0; i < 13; i++) {
			filterBitmaps.add(filter(thumb, i));
		}
		adapter = new ImageFilterAdapter(this, getApplicationContext());
		Gallery gallery = (Gallery) findViewById(R.id.filter_gallery);
		gallery.setAdapter(adapter);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedIndex = position;
				rotateView.setNewFilterRotatBitmap(ImageFilterActivity.this, position == 0 ? original : filter(original, position), position);
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_OK, new Intent().setData(getIntent().getData()).putExtra("style", selectedIndex)
						.putExtra("rotateDegree", rotateView.getCurrentDegree()));
				finish();
			}
		});
		findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Makes the filtered and turned picture in the cache folder. Gives null when the picture can't
	 * be read or written.
	 */
	public static Uri applyFilter(Context context, int filterType, Uri uri, float rotateDegree) {
		Bitmap source = ImageFilterRotateView.decodeSampledBitmap(context, uri);
		if (source == null) {
			return null;
		}
		Bitmap result = filter(source, filterType);
		if (rotateDegree != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(rotateDegree);
			result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
		}
		File file = new File(context.getCacheDir(), "filter_" + System.currentTimeMillis() + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			result.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return Uri.fromFile(file);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	private static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}

	private static int gray(int c) {
		return (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
	}

	/**
	 * 0 the picture as it is, 1 gray, 2 relief, 3 blur, 4 oil, 5 neon, 6 pixels, 7 TV lines,
	 * 8 negative, 9 black and white, 10 old photo, 11 sharpen, 12 light.
	 */
	static Bitmap filter(Bitmap src, int type) {
		int w = src.getWidth();
		int h = src.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		src.getPixels(in, 0, w, 0, 0, w, h);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int i = y * w + x;
				int c = in[i];
				int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				int right = in[y * w + Math.min(x + 1, w - 1)];
				int below = in[Math.min(y + 1, h - 1) * w + x];
				int before = in[Math.max(y - 1, 0) * w + Math.max(x - 1, 0)];
				switch (type) {
				case 1:
					r = g = b = gray(c);
					break;
				case 2:
					r = g = b = clamp(gray(c) - gray(before) + 128);
					break;
				case 3:
				case 11:
					int sr = 0, sg = 0, sb = 0;
					for (int dy = -1; dy <= 1; dy++) {
						for (int dx = -1; dx <= 1; dx++) {
							int n = in[Math.min(Math.max(y + dy, 0), h - 1) * w + Math.min(Math.max(x + dx, 0), w - 1)];
							sr += Color.red(n);
							sg += Color.green(n);
							sb += Color.blue(n);
						}
					}
					// Blur is the 3x3 mean; sharpen adds the difference from that mean.
					r = type == 3 ? sr / 9 : clamp(r + (9 * r - sr) / 4);
					g = type == 3 ? sg / 9 : clamp(g + (9 * g - sg) / 4);
					b = type == 3 ? sb / 9 : clamp(b + (9 * b - sb) / 4);
					break;
				case 4:
					int o = in[Math.min(y + (x * 7 + y * 3) % 3, h - 1) * w + Math.min(x + (x * 5 + y * 11) % 3, w - 1)];
					r = Color.red(o) / 32 * 32;
					g = Color.green(o) / 32 * 32;
					b = Color.blue(o) / 32 * 32;
					break;
				case 5:
					r = clamp(2 * (Math.abs(r - Color.red(right)) + Math.abs(r - Color.red(below))));
					g = clamp(2 * (Math.abs(g - Color.green(right)) + Math.abs(g - Color.green(below))));
					b = clamp(2 * (Math.abs(b - Color.blue(right)) + Math.abs(b - Color.blue(below))));
					break;
				case 6:
					int p = in[(y - y % 8) * w + (x - x % 8)];
					r = Color.red(p);
					g = Color.green(p);
					b = Color.blue(p);
					break;
				case 7:
					if (y % 2 == 1) {
						r /= 2;
						g /= 2;
						b /= 2;
					}
					break;
				case 8:
					r = 255 - r;
					g = 255 - g;
					b = 255 - b;
					break;
				case 9:
					r = g = b = gray(c) > 127 ? 255 : 0;
					break;
				case 10:
					int or = r, og = g, ob = b;
					r = clamp((or * 393 + og * 769 + ob * 189) / 1000);
					g = clamp((or * 349 + og * 686 + ob * 168) / 1000);
					b = clamp((or * 272 + og * 534 + ob * 131) / 1000);
					break;
				case 12:
					r = clamp(r * 13 / 10 + 20);
					g = clamp(g * 13 / 10 + 20);
					b = clamp(b * 13 / 10 + 20);
					break;
				default:
					break;
				}
				out[i] = Color.argb(Color.alpha(c), r, g, b);
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}
}
