// Stand-in for the AdWhirl ad layout (ad SDK, not rebuilt): a plain frame that shows the views handed to it.
package com.adwhirl;

import java.lang.ref.WeakReference;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

	public final WeakReference<Activity> Q;

	public final Rotation Z = new Rotation();

	public final Handler handler = new Handler();

	public AdWhirlLayout(Activity activity) {
		super(activity);
		Q = new WeakReference<Activity>(activity);
	}

	/** An ad was received. */
	public void f() {
	}

	/** An ad request failed. */
	public void g() {
	}

	public static class Rotation {
		/** Rotation moves on to the next ad. */
		public void n() {
		}
	}

	public static class ViewAdRunnable implements Runnable {
		private final AdWhirlLayout layout;
		private final View view;

		public ViewAdRunnable(AdWhirlLayout layout, View view) {
			this.layout = layout;
			this.view = view;
		}

		@Override
		public void run() {
			layout.removeAllViews();
			layout.addView(view);
		}
	}
}
