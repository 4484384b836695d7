/*
 * Gives fragments shared helpers. Skin drawables and colours are looked up through SenderUtils,
 * the window background is set from BackgroundManager, and views are faded with a visibility that
 * holds once the animation ends. The activity is prepared before the framework's own
 * onActivityCreated runs. setViewSkin is the hook that subclasses override to restyle their views;
 * by default it only applies the background.
 */
package com.velrodex.sms.ui.myhc;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.BackgroundManager;

public class BaseFragment extends Fragment {
    public final String TAG = getClass().getSimpleName();

    /** The activity that shows this fragment; null while detached. */
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	// Prepares the host activity before the superclass callback runs.
    	SenderUtils.prepareActivity(getActivity());
        super.onActivityCreated(savedInstanceState);
    }

	protected Drawable getDrawable(String key) {
		return SenderUtils.lookupSkinDrawable(key);
	}

	protected int getSkinColor(String key) {
		return SenderUtils.lookupSkinColor(key);
	}

	protected int getColor(int id) {
		return SenderUtils.lookupColor(id);
	}
	public Drawable getDrawable(int id) {
		return SenderUtils.lookupDrawable(id);
	}

	protected void applySkinBackground() {
		// Needs an attached activity, because it uses its window.
		getActivity().getWindow().setBackgroundDrawable(
		        BackgroundManager.getInstance().getConvListBkg(getActivity()));
	}

	protected void setViewSkin() {
		applySkinBackground();
	}

	protected void fadeView(final View target, int animResId,
			final int finalState) {
		// Stops any animation still running on the view, so two fades never compete on it.
		target.clearAnimation();
		Animation fade = AnimationUtils.loadAnimation(getActivity(), animResId);
		fade.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
				// A GONE view would not show its fade, so it is made visible as the animation
				// starts.
				if (target.getVisibility() == View.GONE)
					target.setVisibility(View.VISIBLE);
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {
				// Any final state other than VISIBLE ends as GONE; for example, INVISIBLE also
				// becomes GONE.
				if (finalState == View.VISIBLE)
					target.setVisibility(View.VISIBLE);
				else
					target.setVisibility(View.GONE);
			}
		});
		target.setAnimation(fade);
		fade.startNow();
	}
}
