/*
 * Requests a text-and-image ad built from an AdSenseSpec and passes the view to the layout once
 * z() fires. w() builds a GoogleAdView with this adapter as listener. It fills the spec from the
 * constant client id, channel name, keywords and channel id. It then adds the view to the layout
 * while it is invisible, and only then sends the request. In z() the listener is detached and the
 * view is removed from the layout and made visible. The view is then posted in a ViewAdRunnable
 * before f() is called. y() and A() do nothing.
 */
package com.adwhirl.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;
import com.google.ads.AdSenseSpec;
import com.google.ads.AdSenseSpec.AdType;
import com.google.ads.AdViewListener;
import com.google.ads.GoogleAdView;
import com.velrodex.sender.SenderAppInfo;

public class HcCustomAdapter extends AdWhirlAdapter implements AdViewListener {

	private GoogleAdView adView;

	 public static final String adSenseClientId =
	 "YOUR_ADSENSE_CLIENT_ID";
	 public static final String channelName = "sampleapp";
	 public static final String channelId = "YOUR_ADSENSE_CHANNEL_ID";
	 /**
	  * Computed once, when the class is initialised, from SenderAppInfo.getAdKeywords().
	  */
	 public static final String keywords = SenderAppInfo.getAdKeywords();

	public HcCustomAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void w() {

		AdWhirlLayout adWhirlLayout = ac.get();
		if (adWhirlLayout == null) {
			return;
		}

		Activity activity = adWhirlLayout.Q.get();
		if (activity == null) {
			return;
		}

		// Create the adView
		adView = new GoogleAdView(activity);
		// Register for ad events
		adView.setAdViewListener(this);
	
		  AdSenseSpec adSenseSpec = new AdSenseSpec(adSenseClientId)
	        .y(channelName)
	        .p(keywords)
	        .q(channelId)
	        .a(AdType.TEXT_IMAGE)
	        .b(false);
		  

		  // Kept hidden in the layout until an ad has been received
		  adView.setVisibility(View.INVISIBLE);
		  // The view is attached before a(adSenseSpec) sends the request, so it already sits in
		  // the layout, hidden, while the ad loads.
		  adWhirlLayout.addView(adView,new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		  
		  adView.a(adSenseSpec);
		  
		
	}

	@Override
	public void y() {
		
	}

	@Override
	public void z() {
		adView.setAdViewListener(null);

        AdWhirlLayout adWhirlLayout = ac.get();
        if (adWhirlLayout != null) {
            // Detached here so the view has no parent when it is handed to ViewAdRunnable.
            adWhirlLayout.removeView(adView);
            adView.setVisibility(View.VISIBLE);
            adWhirlLayout.Z.n();
            adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, adView));
            adWhirlLayout.f();
        }
		
	}

	@Override
	public void A() {
		
	}

}
