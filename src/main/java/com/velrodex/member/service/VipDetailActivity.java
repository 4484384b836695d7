/*
 * Screen that shows one VIP introduction image fetched through ImageCache, with a spinner while it
 * loads. onCreate builds the image URL and a fixed cache path, then passes a listener that swaps
 * the spinner and the image as loading starts and ends.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.velrodex.common.BaseActivity;
import com.velrodex.common.ImageCache;
import com.velrodex.common.ImageListener;
import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

public class VipDetailActivity extends BaseActivity {

	ProgressBar progressBar;
	private Context mContext=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vip_detail);
		mContext = this;
		progressBar = (ProgressBar) findViewById(R.id.pb_wait);
		setTitle(R.string.vip_detail);
		final ImageView view = (ImageView) findViewById(R.id.iv_vip_instroduction);
		ImageCache.getInstance().display(view, getIntroductionUrl(mContext), getIntroductionCachePath(), new ImageListener() {

			@Override
			public Bitmap process(Bitmap bitmap) {
				return bitmap;
			}

			@Override
			public void onLoadStart(String imageUrl, String cachePath, ImageView imageView) {
				imageView.setVisibility(View.GONE);
				progressBar.setVisibility(View.VISIBLE);
				// The file at the cache path is deleted at the start of every load.
				SenderUtils.deleteFile(cachePath);
			}

			@Override
			public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
				// A null bitmap leaves the image unchanged, but the view is still shown and the
				// spinner hidden.
				if (bitmap != null) {
					imageView.setImageBitmap(bitmap);
				}
				view.setVisibility(View.VISIBLE);
				progressBar.setVisibility(View.GONE);
			}
		});
		setViewSkin();
	}
	
	/**
	 * Storage root joined with a fixed folder and file name, so every visit uses the same path.
	 */
	private String getIntroductionCachePath() {
		return SenderUtils.getStorageRoot()+
				PlainText.asIs("/velrodex/cache/") +
				"vip_detail_introduction";
	}
	
	private String getIntroductionUrl(Context context) {
		// Query combines the chatDomainA host, methodId=70, the area zone from SenderUtils and the
		// file name vip.png.
		String url = HttpHelper.chatDomainA +"/store?methodId=70"+"&"+ "areaZone="+SenderUtils.getAreaZone(context)+"&" +"fn=vip.png";
		return url;
	}

	@Override
	protected void setViewSkin(){
		super.setViewSkin();
	}
}
