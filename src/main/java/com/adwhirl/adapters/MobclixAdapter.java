/*
 * Connects a Mobclix banner view to the layout. w() creates a MobclixMMABannerXLAdView for the
 * layout's activity and registers itself through a(this). a(MobclixAdView, int) unregisters the
 * listener and calls the layout's g(). b(MobclixAdView) unregisters, calls Z.n(), posts a
 * ViewAdRunnable for the view and calls f(). B() and C() return null and b(v, errorId) returns
 * false; the other callbacks have empty bodies.
 */
package com.adwhirl.adapters;

import android.app.Activity;

import com.adwhirl.AdWhirlLayout;
import com.adwhirl.AdWhirlLayout.ViewAdRunnable;
import com.adwhirl.obj.Ration;
import com.mobclix.android.sdk.MobclixAdView;
import com.mobclix.android.sdk.MobclixAdViewListener;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

public class MobclixAdapter extends AdWhirlAdapter implements MobclixAdViewListener {
    MobclixMMABannerXLAdView adView;

    public MobclixAdapter(AdWhirlLayout adWhirlLayout, Ration ration) {
        super(adWhirlLayout, ration);
    }

    @Override
    public String B() {
        return null;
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

        adView = new MobclixMMABannerXLAdView(activity);
        adView.a(this);
    }

    public void y() {
    }

    @Override
    public void a(MobclixAdView v, String event) {
    }

    @Override
    public void a(MobclixAdView adView, int errorId) {
        // Clears the registration through the field, because the parameter of the same name
        // shadows it.
        this.adView.a(null);

        AdWhirlLayout adWhirlLayout = ac.get();
        if (adWhirlLayout != null) {
            adWhirlLayout.g();
        }
    }

    @Override
    public boolean b(MobclixAdView v, int errorId) {
        return false;
    }

    @Override
    public void a(MobclixAdView v) {

    }

    @Override
    public void b(MobclixAdView adView) {

        AdWhirlLayout adWhirlLayout = ac.get();
        if (adWhirlLayout != null) {
            // Unlike the error path, the listener is cleared only when the layout still exists.
            this.adView.a(null);

            adWhirlLayout.Z.n();
            // adView here is the callback's parameter, so the view that reported the ad is the one
            // posted.
            adWhirlLayout.handler.post(new ViewAdRunnable(adWhirlLayout, adView));
            adWhirlLayout.f();
        }
    }

    @Override
    public String C() {
        return null;
    }
}
