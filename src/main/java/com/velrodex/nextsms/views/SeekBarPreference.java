/*
 * A dialog preference whose dialog holds a seek bar and a label that follows its progress.
 * onBindDialogView looks up both views and registers this object as the bar's listener.
 * onProgressChanged then rewrites the label on each move. Closing the dialog only logs which
 * button was pressed; nothing in this class stores the progress.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import com.velrodex.nextsms.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class SeekBarPreference extends DialogPreference implements
		SeekBar.OnSeekBarChangeListener {
	private SeekBar seekBar;
	private TextView valueText;

	public SeekBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	protected SeekBar getSeekBar(View view) {
		// Also stores the bar in the field, so a later onBindDialogView lookup replaces it.
		seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		return seekBar;
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
		
		seekBar = (SeekBar) view.findViewById(R.id.seekBar1);
		// The label is looked up before the listener is attached, so onProgressChanged never sees
		// a null valueText.
		valueText = (TextView) view.findViewById(R.id.textView1);
		
		seekBar.setOnSeekBarChangeListener(this);
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		if (positiveResult) {
			// You clicked OK button
			Log.i("Dialog closed", "You click positive button");
		} else {
			// You clicked Cancel button
			Log.i("Dialog closed", "You click negative button");
		}
	}

	// SeekBar.OnSeekBarChangeListener methods
	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Progress 40 shows "40%  40/100"; the denominator is fixed at 100 whatever the bar's
		// maximum is.
		valueText.setText(progress + "%  " + progress + "/100");
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {

	}
}
