// Stand-in for the InMobi banner listener (ad SDK, not rebuilt).
package com.inmobi.monetization;

import java.util.Map;

public interface IMBannerListener {
	void onShowBannerScreen(IMBanner banner);

	void onLeaveApplication(IMBanner banner);

	void onDismissBannerScreen(IMBanner banner);

	void onBannerInteraction(IMBanner banner, Map<String, String> params);

	void onBannerRequestFailed(IMBanner banner, IMErrorCode errorCode);

	void onBannerRequestSucceeded(IMBanner banner);
}
