package com.velrodex.sms.ui.myhc;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.velrodex.sms.ui.ImageLoader;

/**
 * Shows a preview thumbnail as soon as the image loader reports it downloaded ("url" extra), for
 * previews opened before their thumbnails were in the cache.
 */
class ImageLoadReceiver extends BroadcastReceiver {
	final ThemesViewFlowActivity activity;

	ImageLoadReceiver(ThemesViewFlowActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String url = intent.getStringExtra("url");
		Bitmap bitmap = ImageLoader.getInstance().getCachedData(url);
		if (bitmap == null) {
			return;
		}
		if (url.equals(activity.convListThumbPath)) {
			activity.preview1.setImageBitmap(bitmap);
			activity.progress1.setVisibility(View.GONE);
		} else if (url.equals(activity.convThumbPath)) {
			activity.preview2.setImageBitmap(bitmap);
			activity.progress2.setVisibility(View.GONE);
		}
	}
}
