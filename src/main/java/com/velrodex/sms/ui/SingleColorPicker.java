/*
 * A labelled 0 to 255 slider whose title and bar drawable come from styled attributes and whose
 * value is mirrored in a text label. The value is written with setProgress and read back with
 * getValue. Changes reach the caller through the wrapper installed by setOnColorChangeListener.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class SingleColorPicker extends RelativeLayout{
	private LayerDrawable barDrawable;
	private String mTitle;
	private SeekBar seekBar;
	private TextView titleText;
	TextView valueText;
	SeekBar.OnSeekBarChangeListener listener;
	public SingleColorPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SingleColorPicker, defStyle, 0);

        // Attribute 0 of the styleable supplies the title and attribute 1 the bar drawable, which
        // must be a LayerDrawable or the cast fails.
        mTitle = a.getString(0);
		barDrawable = (LayerDrawable) a.getDrawable(1);
        a.recycle();
        inflate(getContext(), R.layout.single_color_picker, this);    
    }

	public SingleColorPicker(Context context, AttributeSet attrs) {
	        this(context, attrs, 0);
	}
	public SingleColorPicker(Context context) {
	        // Reads no attributes and inflates no layout, so the child views that onFinishInflate
	        // looks up come only through the other constructors.
	        super(context);
	}
	@Override
    protected void onFinishInflate() {
		super.onFinishInflate();
		titleText=(TextView)findViewById(R.id.title);
		valueText=(TextView)findViewById(R.id.value);
		seekBar=(SeekBar)findViewById(R.id.seekbar);
		titleText.setText(mTitle);
		seekBar.setMax(255);
		seekBar.setMinimumWidth(255);
		seekBar.setProgressDrawable(barDrawable);	       
	}
	/**
	 * The label is set directly because the seek bar updates it only through the wrapper listener,
	 * and only when one is registered and the progress actually changes.
	 */
	public void setProgress(int v){
		valueText.setText(Integer.toString(v));
		seekBar.setProgress(v);
	}
	/**
	     * Returns the value shown in the value text.
	     * 
	     * @return the shown value, or 0 if the text is empty.
	     */
	public int getValue() {
		return valueText.getText().length()>0?Integer.valueOf(valueText.getText().toString()):0;
	}
	public void setOnColorChangeListener(SeekBar.OnSeekBarChangeListener l){
		listener=l;
		// Only progress changes are forwarded; the start and stop of tracking are swallowed. l
		// must not be null and seekBar must already exist, so call this after inflation.
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			
			@Override
			public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
			}
			
			@Override
			public void onStartTrackingTouch(android.widget.SeekBar seekBar) {
			}
			
			@Override
			public void onProgressChanged(android.widget.SeekBar seekBar, int progress,
					boolean fromUser) {
				valueText.setText(Integer.toString(progress));
				listener.onProgressChanged(seekBar, progress, fromUser);
				
			}
		});
	}
}
