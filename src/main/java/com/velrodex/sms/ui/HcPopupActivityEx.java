/*
 * A popup subclass that, when SenderUtils allows it, shows over the lock screen. Before
 * super.onCreate it hides the title, adds FLAG_SHOW_WHEN_LOCKED looked up by reflection, and
 * applies the wallpaper theme if that theme resolves. Any exception is swallowed, leaving an
 * ordinary popup.
 */
package com.velrodex.sms.ui;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.velrodex.sender.SenderUtils;

import java.lang.reflect.Field;

public class HcPopupActivityEx extends HcPopupActivity {
	@Override
	protected void onCreate(Bundle icicle) {
		try {
			if (SenderUtils.isShowWhenLockedEnabled()) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
				Field field = WindowManager.LayoutParams.class
						.getDeclaredField("FLAG_SHOW_WHEN_LOCKED");
				Integer value = (Integer) field.getInt(null);
				getWindow().addFlags(value);
				int r = getResources().getIdentifier(
						"android:style/Theme.Wallpaper", null, null);
				if (r > 0) {
					setTheme(r);
				}
			}
		} catch (Exception e) {
		}

		super.onCreate(icicle);
	};
}
