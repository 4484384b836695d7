package com.velrodex.sms.ui.msgitem;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.io.File;

import com.velrodex.im.record.MediaPlayerManager;
import com.velrodex.sms.ui.DisplaySettings;
import com.velrodex.sms.ui.LauncherHost;
import com.velrodex.sms.ui.MessageItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A voice clip row in a chat thread, built as the message list builds it. */
@RunWith(RobolectricTestRunner.class)
public class MsgItemAudioTest {

	/** A row first built for the clip that is playing shows the playing animation. */
	@Test
	public void newRowOfThePlayingClipAnimatesItsIcon() {
		Context context = LauncherHost.install();
		String clip = new File(context.getFilesDir(), "clip.amr").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(5000, 0));
		MediaPlayerManager.getInstance().play(clip, 7L); // tapped in a row since scrolled away
		ShadowLooper.idleMainLooper();

		DisplaySettings.init(context, "5550100"); // as the thread's list does for its contact
		MessageItem item = new MessageItem(context, "hc", 1, "");
		item.messageId = 7L;
		item.messageType = 3;
		item.hcType = 3;
		item.contentLocation = clip;
		MsgItem_Audio row = new MsgItem_Audio(context, item);
		row.bindMessage(item);
		MediaPlayerManager.getInstance().stopPlaying();
		assertTrue(animating(row));
	}

	private static boolean animating(View view) {
		if (view instanceof ImageView && ((ImageView) view).getDrawable() instanceof AnimationDrawable) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (animating(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
