/*
 * Receives banner ad callbacks: it logs interaction titles and request failures through AppLogger
 * and reveals the banner once a request succeeds. The banner it reveals is the one passed at
 * construction, not the banner named in the callback.
 */
package com.velrodex.sender;

import android.view.View;

import com.velrodex.common.AppLogger;
import com.inmobi.monetization.IMBanner;
import com.inmobi.monetization.IMBannerListener;
import com.inmobi.monetization.IMErrorCode;

import java.util.Map;

final class BannerListener implements IMBannerListener {
	final IMBanner adBanner;

	BannerListener(IMBanner banner) {
		this.adBanner = banner;
	}

	/**
	 * These screen and leave events need no handling here; the empty bodies only fill out the
	 * listener's callbacks.
	 */
	public void onShowBannerScreen(IMBanner banner) {
	}

	public void onLeaveApplication(IMBanner banner) {

	}

	public void onDismissBannerScreen(IMBanner banner) {
	}

	@Override
	public void onBannerInteraction(IMBanner banner, Map<String, String> params) {
		AppLogger.logWarn("", new StringBuilder("333").append(params.get("title")).toString());

	}

	@Override
	public void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode) {
		AppLogger.logWarn(" ", new StringBuilder("333").append(errorCode.name()).toString());

	}

	@Override
	public void onBannerRequestSucceeded(IMBanner banner) {
		adBanner.setVisibility(View.VISIBLE);
	}
}
