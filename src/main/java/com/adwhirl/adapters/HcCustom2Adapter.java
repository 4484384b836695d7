/*
 * Requests a banner from an ad SDK view and reports the outcome to the owning layout. w() builds
 * the view with this adapter as its listener and sends an empty AdRequest. The SDK then calls
 * back: a(Ad, ErrorCode) makes the layout call g(), and c(Ad) hands the view to the layout on its
 * handler, then calls f(). Both of these callbacks detach the listener first, so later events from
 * the same view no longer reach this adapter.
 */
package com.adwhirl.adapters;

import android.app.Activity;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class HcCustom2Adapter extends AdWhirlAdapter implements AdListener {

	private AdView adView;

    public static final String adUnitId = "YOUR_ADMOB_PUBLISHER_ID";

	public HcCustom2Adapter(AdWhirlLayout adWhirlLayout, Ration ration) {
		super(adWhirlLayout, ration);
	}

	@Override
	public void w() {

		// ac and Q are read through get(), which can return null; in that case no view is built
		// and no request is sent.
		AdWhirlLayout adWhirlLayout = ac.get();
		if (adWhirlLayout == null) {
			return;
		}

		Activity activity = adWhirlLayout.Q.get();
		if (activity == null) {
			return;
		}

		// Create the adView
		adView = new AdView(activity, AdSize.dg, adUnitId);
		// Register for ad events
		adView.setAdListener(this);
		AdRequest request=new AdRequest();
		adView.a(request);
		
	}

	@Override
	public void a(Ad ad, ErrorCode errorCode) {
		// Reads the adView field set in w(), so this callback assumes w() ran first.
		adView.setAdListener(null);
		AdWhirlLayout adWhirlLayout = ac.get();
        if (adWhirlLayout != null) {
            adWhirlLayout.g();
        }
	}

	@Override
	public void a(Ad ad) {
		
	}

	@Override
	public void b(Ad ad) {
		
	}

	@Override
	public void c(Ad ad) {
		 adView.setAdListener(null);

         AdWhirlLayout adWhirlLayout = ac.get();
         if (adWhirlLayout != null) {
             adWhirlLayout.Z.n();
             // The ViewAdRunnable runs later on the layout's handler, not inside this callback;
             // Z.n() runs before it and f() runs right after it is posted.
             adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, adView));
             adWhirlLayout.f();
         }
		
	}

	@Override
	public void d(Ad ad) {
		
	}

}
