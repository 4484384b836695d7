package com.velrodex.nextsms.preference;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

/**
 * A dialog with a seek bar that sets the volume of one audio stream and plays a sample; cancel
 * puts the volume back.
 */
public class VolumePreference extends DialogPreference implements ActivityStopListener {
	private int streamType = AudioManager.STREAM_MUSIC;
	private VolumeController volumeController;

	public VolumePreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	@Override
	protected void showDialog(Bundle state) {
		getPreferenceManager().registerOnActivityStopListener(this);
		super.showDialog(state);
	}

	@Override
	protected View onCreateDialogView() {
		FrameLayout frame = new FrameLayout(getContext());
		float density = getContext().getResources().getDisplayMetrics().density;
		frame.setPadding((int) (16 * density), (int) (16 * density), (int) (16 * density), (int) (16 * density));
		SeekBar seekBar = new SeekBar(getContext());
		frame.addView(seekBar);
		volumeController = new VolumeController(this, getContext(), seekBar, streamType);
		return frame;
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);
		if (volumeController != null) {
			if (!positiveResult) {
				volumeController.restoreVolume();
			}
			volumeController.stop();
			volumeController = null;
		}
	}

	/**
	 * Called when the controller starts its sample; a sample of another controller is stopped.
	 */
	protected void onSampleStarting(VolumeController controller) {
		if (volumeController != null && controller != volumeController) {
			volumeController.stopRingtone();
		}
	}

	public void onActivityStop() {
		if (volumeController != null) {
			volumeController.stopRingtone();
		}
	}
}
