/*
 * Attachment view for an audio clip: setAudio stores the clip's Uri and shows a one-line title
 * built from its name and extras, while startAudio, togglePlayback and clearContent drive a
 * MediaPlayer that exists only during playback. The playing flag and player field are shared
 * state, changed under the object's lock in startAudio and clearContent. A finished clip and a
 * playback error both release the player and reach the listener set through setOnPlayStateListener
 * as a completion.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.Map;

public class AudioAttachmentView extends BaseAttachmentView {
	private boolean playing;
	private TextView nameView;
	private TextView errorView;
	private final Resources resources;
	private Uri audioUri;
	private MediaPlayer player;
	private TextView artistView;
	private TextView albumView;
	private Context mContext;

	MediaPlayer.OnCompletionListener completionListener = null;

	public AudioAttachmentView(Context context) {
		this(context, null);
	}

	public AudioAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);

		resources = context.getResources();
		mContext = context;

		// The audio layout has to be placed in the base container first, or the lookups below
		// cannot find its views.
		addContentLayout(R.layout.audio_attach_content);

		ImageView audioIndicatorView = (ImageView) findViewById(R.id.audio_indicator);
		audioIndicatorView.setImageDrawable(SenderUtils
				.getSkinDrawable("ic_mms_sound"));

		nameView = (TextView) findViewById(R.id.audio_name);
		nameView.setLines(1);
		nameView.setEllipsize(android.text.TextUtils.TruncateAt.MARQUEE);
		nameView.setTextColor(SenderUtils.getPrimaryTextColor());
		albumView = (TextView) findViewById(R.id.album_name);
		artistView = (TextView) findViewById(R.id.artist_name);
		errorView = (TextView) findViewById(R.id.audio_error_msg);
	}

	/**
	 * Logs the failure, shows the cannot-play message in the error view, then releases the player
	 * and clears the playing flag.
	 */
	final void onPlaybackError() {
		AppLogger.logError("", "Error occurred while playing audio.");
		showError(resources.getString(R.string.cannot_play_audio));
		clearContent();
	}

	private void releasePlayer() {
		if (player != null) {
			try {
				try {
					player.stop();
				} catch (IllegalStateException e) {
					// stop is not allowed in some states, such as after an error; release anyway.
				}
				player.release();
			} finally {
				// Cleared in finally, so a failing release still leaves no stale player for later
				// calls.
				player = null;
			}
		}
	}

	public void setOnPlayStateListener(OnCompletionListener completionListener) {
		this.completionListener = completionListener;
	}

	@Override
	public synchronized void startAudio() {
		// Does nothing while already playing or before setAudio has supplied a Uri.
		if (!playing && (audioUri!= null)) {
			player = MediaPlayer.create(mContext, audioUri);
			// MediaPlayer.create returns null when the clip cannot be prepared; playing then stays
			// false and togglePlayback reports false.
			if (player != null) {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				player.setOnCompletionListener(new OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						clearContent();
						if (completionListener != null) {
							completionListener.onCompletion(mp);
						}
					}
				});
				player.setOnErrorListener(new OnErrorListener() {
					@Override
					public boolean onError(MediaPlayer mp, int what, int extra) {
						onPlaybackError();
						if (completionListener != null) {
							completionListener.onCompletion(mp);
						}

						// Returning true marks the error as handled, so MediaPlayer does not also
						// fire its completion listener and the outer listener is called only once,
						// above.
						return true;
					}
				});
				playing = true;
				player.start();
			}

		}
	}

	@Override
	public void showControls() {

	}

	@Override
	public void setAudio(Uri audioUri, String name, Map<String, ?> extras) {
		synchronized (this) {
			this.audioUri= audioUri;
		}
		String title = "";
		// With time, name "song.mp3" and album "Hits", the title is the formatted time in
		// parentheses, then "song.mp3", then the separator and "Hits"; each extra is cast to
		// String.
		if (extras.get("time") != null) {
			title = title
					+ "(" + SenderUtils.formatString("audio_time",
							(String) extras.get("time")) + ")";
		}
		if (!TextUtils.isEmpty(name)) {
			title = title + name;
		}
		if (extras.get("album") != null) {
			title = title + "－－" + (String) extras.get("album");
		}
		if (extras.get("artist") != null) {
			title = title + "－－" + (String) extras.get("artist");
		}
		nameView.setText(title);
	}

	@Override
	public synchronized void clearContent() {
		try {
			releasePlayer();
		} finally {
			// Reset in finally, so the view reads as stopped even when releasing throws.
			playing = false;
		}
	}

	public boolean togglePlayback() {
		if (playing) {
			clearContent();
		} else {
			startAudio();
		}
		// Returns the new state: false after stopping, and true only if startAudio managed to
		// create a player.
		return playing;
	}

	public boolean isPlaying() {
		return playing;
	}

	@Override
	public void hideControls() {
	}

	@Override
	public void reset() {
		synchronized (this) {
			// Stops playback only if it is running, then always hides any earlier error message.
			if (playing) {
				clearContent();
			}
		}

		errorView.setVisibility(View.GONE);

	}

	@Override
	public void setVisibility(boolean visible) {
		// Hiding the view stops and releases playback; showing it leaves the player alone.
		if (!visible) {
			clearContent();
		}
	}

	private void showError(String msg) {
		errorView.setText(msg);
		errorView.setVisibility(View.VISIBLE);
	}

	@Override
	public void showProgress() {
		// Pauses without clearing playing, so a later togglePlayback releases the player instead
		// of resuming it.
		if (playing && (audioUri != null) && (player != null)) {
			player.pause();
		}

	}

}
