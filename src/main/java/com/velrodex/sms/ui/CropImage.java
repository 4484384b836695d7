package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.velrodex.nextsms.views.CropBox;
import com.velrodex.nextsms.views.CropImageView;
import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Lets the user cut a part out of a picture. With an output size the box keeps that shape and the
 * part is scaled to it. Mode 1 answers with the bitmap in the "data" extra; mode 2 writes it to the
 * given path (a file in the cache when empty) and answers with that file's Uri in "data".
 */
public class CropImage extends Activity {
	static final String EXTRA_OUTPUT_X = "outputX";
	static final String EXTRA_OUTPUT_Y = "outputY";
	static final String EXTRA_MODE = "mode";
	static final String EXTRA_PATH = "path";

	/** Set while the crop is being saved; the picture then takes no touches. */
	public boolean touchLocked = false;

	private CropImageView imageView;
	private Bitmap bitmap;
	private CropBox cropBox;
	private int outputX;
	private int outputY;
	private int mode;
	private String path;

	public static void startCrop(Context context, int requestCode, Uri uri, int outputX, int outputY, int mode,
			String path) {
		Intent intent = new Intent(context, CropImage.class);
		intent.setData(uri);
		intent.putExtra(EXTRA_OUTPUT_X, outputX);
		intent.putExtra(EXTRA_OUTPUT_Y, outputY);
		intent.putExtra(EXTRA_MODE, mode);
		intent.putExtra(EXTRA_PATH, path);
		((Activity) context).startActivityForResult(intent, requestCode);
	}

	public static void start(Context context, int requestCode, Uri uri, int outputX, int outputY, int mode,
			String path) {
		startCrop(context, requestCode, uri, outputX, outputY, mode, path);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		outputX = intent.getIntExtra(EXTRA_OUTPUT_X, 0);
		outputY = intent.getIntExtra(EXTRA_OUTPUT_Y, 0);
		mode = intent.getIntExtra(EXTRA_MODE, 1);
		path = intent.getStringExtra(EXTRA_PATH);
		Uri uri = intent.getData();
		bitmap = uri == null ? null
				: SenderUtils.loadBitmap(this, Math.max(getResources().getDisplayMetrics().widthPixels,
						getResources().getDisplayMetrics().heightPixels), uri.toString());
		if (bitmap == null) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		imageView = new CropImageView(this, null);
		imageView.mContext = this;
		root.addView(imageView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		LinearLayout buttons = new LinearLayout(this);
		Button save = new Button(this);
		save.setText(android.R.string.ok);
		Button cancel = new Button(this);
		cancel.setText(android.R.string.cancel);
		buttons.addView(save, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		setContentView(root);

		save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				saveCrop();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});

		imageView.setImageBitmapResetBase(bitmap);
		addInitialBox();
	}

	/** A centred box over four fifths of the picture, in the output's shape when one is given. */
	private void addInitialBox() {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int cropWidth = width * 4 / 5;
		int cropHeight = height * 4 / 5;
		boolean keepAspect = outputX > 0 && outputY > 0;
		if (keepAspect) {
			if (cropWidth * outputY > cropHeight * outputX) {
				cropWidth = cropHeight * outputX / outputY;
			} else {
				cropHeight = cropWidth * outputY / outputX;
			}
		}
		float left = (width - cropWidth) / 2f;
		float top = (height - cropHeight) / 2f;
		cropBox = new CropBox(imageView, imageView.getImageMatrix(), new Rect(0, 0, width, height),
				new RectF(left, top, left + cropWidth, top + cropHeight), keepAspect);
		imageView.addCropBox(cropBox);
	}

	final void saveCrop() {
		touchLocked = true;
		Rect r = cropBox.getCropRect();
		r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		Bitmap cropped = Bitmap.createBitmap(bitmap, r.left, r.top, Math.max(1, r.width()), Math.max(1, r.height()));
		if (outputX > 0 && outputY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
		}
		Intent result = new Intent();
		if (mode == 1) {
			result.putExtra("data", cropped);
		} else {
			File file = TextUtils.isEmpty(path) ? new File(getCacheDir(), "crop.png") : new File(path);
			try {
				if (file.getParentFile() != null) {
					file.getParentFile().mkdirs();
				}
				FileOutputStream out = new FileOutputStream(file);
				try {
					cropped.compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				touchLocked = false;
				setResult(RESULT_CANCELED);
				finish();
				return;
			}
			result.putExtra("data", Uri.fromFile(file));
			result.setData(Uri.fromFile(file));
		}
		setResult(RESULT_OK, result);
		finish();
	}
}
