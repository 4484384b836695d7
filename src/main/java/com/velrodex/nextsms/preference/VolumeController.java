/*
 * Binds a SeekBar to one audio stream's volume. User drags are posted through a Handler, whose
 * run() sets the stream volume, and releasing the thumb plays a preview Ringtone. A
 * ContentObserver on the system volume setting moves the bar when the volume changes elsewhere.
 * The constructor registers the observer and the bar listener, and stop() unregisters both and
 * halts the preview. The volume read at setup is kept so restoreVolume() can write it back, and
 * saveState/restoreState carry the last requested level through a VolumeState.
 */
package com.velrodex.nextsms.preference;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.Settings;
import android.widget.SeekBar;

/**
 * Listens to changes from a seekbar, to play a preview or fire something when
 * the volume is changed. Also handles when the stream volume is changed outside
 * this application, via {@link ContentObserver} on that volume.
 */
public class VolumeController implements SeekBar.OnSeekBarChangeListener, Runnable {

  final VolumePreference preference;

  SeekBar seekBar;
  int streamType;

  private Ringtone ringtone;
  /**
   * Last level requested through postVolumeChange; -1 means none yet, which makes saveState skip
   * writing.
   */
  private int progress = -1;

  private Handler mHandler;

  private ContentObserver volumeObserver;

  AudioManager audioManager;
  Context mContext;

  /**
   * Stream volume captured in setupSeekBar, or taken from a restored VolumeState; restoreVolume
   * writes this back.
   */
  private int volume;
  /**
   * Level saved by toggleMute before muting; -1 means not muted.
   */
  private int progressBeforeMute = -1;

  public VolumeController(VolumePreference preference, Context context, SeekBar seekBar, int streamType) {
    this(preference, context, seekBar, streamType, null);
  }

  public VolumeController(VolumePreference preference, Context context, SeekBar seekBar, int streamType, Uri alternateRingtone) {
    this.preference = preference;

    mHandler = new Handler();

    volumeObserver = new ContentObserver(mHandler) {

      @Override
      public void onChange(boolean selfChange) {
        super.onChange(selfChange);

        if ((VolumeController.this.seekBar != null) && (audioManager != null)) {
          // Reads the volume setting for this stream, defaulting to 0; setProgress here is not
          // fromUser, so onProgressChanged does not post it back to the AudioManager.
          VolumeController.this.seekBar.setProgress(Settings.System.getInt(mContext.getContentResolver(),
              Settings.System.VOLUME_SETTINGS[VolumeController.this.streamType], 0));
        }
      }
    };
    mContext = context;
    audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
    this.streamType = streamType;
    this.seekBar = seekBar;

    setupSeekBar(seekBar, alternateRingtone);
  }

  private void setupSeekBar(SeekBar seekBar, Uri ringtoneUri) {
    // Max is set before progress so the initial volume is not clamped by the bar's previous
    // maximum.
    seekBar.setMax(audioManager.getStreamMaxVolume(streamType));

    volume = audioManager.getStreamVolume(streamType);
    seekBar.setProgress(volume);

    seekBar.setOnSeekBarChangeListener(this);

    mContext.getContentResolver().registerContentObserver(Settings.System.getUriFor(Settings.System.VOLUME_SETTINGS[streamType]), false, volumeObserver);

    // With no ringtone given, the ring stream previews the default ringtone and every other stream
    // previews the default notification sound.
    if (ringtoneUri == null) {
      // Use alternate if the passed in is null
      if (streamType == AudioManager.STREAM_RING) {
        ringtoneUri = Settings.System.DEFAULT_RINGTONE_URI;
      } else if (streamType == AudioManager.STREAM_NOTIFICATION) {
        ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
      } else {
        ringtoneUri = Settings.System.DEFAULT_NOTIFICATION_URI;
      }
    }

    ringtone = RingtoneManager.getRingtone(mContext, ringtoneUri);

    if (ringtone != null) {
      ringtone.setStreamType(streamType);
    }
  }

  public void stop() {
    stopRingtone();

    mContext.getContentResolver().unregisterContentObserver(volumeObserver);

    seekBar.setOnSeekBarChangeListener(null);

  }

  public void restoreVolume() {
    audioManager.setStreamVolume(streamType, volume, 0);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android .widget.SeekBar, int, boolean)
   */
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only user drags change the stream; programmatic setProgress calls (observer, toggleMute) are
    // skipped here and post explicitly where needed.
    if (fromUser) {
      postVolumeChange(progress);
    }
  }

  void postVolumeChange(int volume) {
    progress = volume;

    // Removing the pending post first coalesces rapid changes: dragging to 3 then 5 before the
    // Handler runs applies only 5.
    mHandler.removeCallbacks(this);
    mHandler.post(this);
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch (android.widget.SeekBar)
   */
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  /*
   * (non-Javadoc)
   * 
   * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android .widget.SeekBar)
   */
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    // The preview plays on release, and is not restarted while it is still playing.
    if (!isRingtonePlaying()) {
      playRingtone();
    }
  }

  @Override
  public void run() {
    audioManager.setStreamVolume(streamType, progress, 0);
  }

  public boolean isRingtonePlaying() {
    return ringtone != null && ringtone.isPlaying();
  }

  public void playRingtone() {
    // The preference is told a sample is starting even when no ringtone could be loaded.
    preference.onSampleStarting(this);

    if (ringtone != null) {
      ringtone.play();
    }
  }

  public void stopRingtone() {
    if (ringtone != null) {
      ringtone.stop();
    }
  }

  /**
   * Changes the current volume by the given amount and plays the preview.
   * 
   * @param adjustBy The change to current volume.
   */
  public void adjustProgress(int adjustBy) {
    seekBar.incrementProgressBy(adjustBy);

    if (!isRingtonePlaying()) {
      playRingtone();
    }

    // incrementProgressBy clamps to 0..max, so reading back gives the real level: at max 7,
    // adjusting by +1 posts 7.
    postVolumeChange(seekBar.getProgress());

    // A manual adjustment discards any remembered pre-mute level, so the next toggleMute mutes
    // instead of restoring.
    progressBeforeMute = -1;
  }

  public void toggleMute() {
    // Alternates between mute and restore: at progress 4, the first call stores 4 and sets 0, and
    // the second sets 4 back and clears the memory.
    if (progressBeforeMute != -1) {
      seekBar.setProgress(progressBeforeMute);
      playRingtone();
      postVolumeChange(progressBeforeMute);

      progressBeforeMute = -1;
    } else {
      progressBeforeMute = seekBar.getProgress();

      seekBar.setProgress(0);
      stopRingtone();
      postVolumeChange(0);
    }
  }

  public void saveState(VolumeState state) {
    if (progress >= 0) {
      state.progress = progress;
      state.volume = volume;
    }
  }

  public void restoreState(VolumeState state) {
    // -1 is VolumeState's default, meaning nothing was saved.
    if (state.progress == -1) {
      return;
    }

    volume = state.volume;
    progress = state.progress;
    // Reapplies the saved level to the stream only; the bar itself is not moved here.
    postVolumeChange(progress);
  }

}
