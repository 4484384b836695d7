/*
 * Lets the user edit one slide's duration as a number and returns it to the caller. Index, total
 * and starting duration come from the launching intent, or from a nested "state" bundle after a
 * restart. The done button or the D-pad centre key checks that the text parses as an integer
 * before finishing with RESULT_OK.
 */
package com.velrodex.sms.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;

public class EditSlideDurationActivity extends TopBarActivity2 {
	private Button doneButton;
	private TextView label;
	private EditText durationText;
	private Bundle stateBundle;
	private int slideIndex;
	private int slideTotal;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setContentView(R.layout.edit_slide_duration, this);
		
		
		// 8 is the fallback whenever neither the intent nor the saved state carries "dur".
		int duration = 8; //default
		
		if(savedInstanceState == null){
			Intent it = getIntent();
			this.slideIndex = it.getIntExtra("slide_index", 1);
			this.slideTotal = it.getIntExtra("slide_total", 1);
			duration = it.getIntExtra("dur", 8);
			
		}
		else{
			this.stateBundle = savedInstanceState.getBundle("state");
			this.slideIndex = this.stateBundle.getInt("slide_index", 1);
			this.slideTotal = this.stateBundle.getInt("slide_total", 1);
			duration = this.stateBundle.getInt("dur", 8);
			
		}
		
		this.label = (TextView) findViewById(R.id.label);
		// slide_index is zero-based, so index 2 of 5 slides is shown as "3/5".
		this.label.setText(getString(R.string.duration_selector_title)+" "+(this.slideIndex+1)+"/"+this.slideTotal);
		
		this.durationText = (EditText) findViewById(R.id.text);
		this.durationText.setText(String.valueOf(duration));
		this.durationText.setOnKeyListener(this.keyListener);
		
		this.doneButton = (Button) findViewById(R.id.done);
		this.doneButton.setOnClickListener(this.clickListener);
	}
	
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// State goes into a nested bundle under "state", which onCreate reads back with the same
		// keys.
		this.stateBundle = new Bundle();
		this.stateBundle.putInt("slide_index", this.slideIndex); 
		this.stateBundle.putInt("slide_total", this.slideTotal); 
		try {
			this.stateBundle.putInt("dur", Integer.parseInt(this.durationText.getText().toString()));
		} catch (NumberFormatException e) {
			// Not a number yet; the default duration is used on restore
		}
		outState.putBundle("state", this.stateBundle);
	}

	private final View.OnKeyListener keyListener = new View.OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode,
				KeyEvent event) {
			if(event.getAction() == KeyEvent.ACTION_DOWN){
				
				switch(keyCode){
				case KeyEvent.KEYCODE_DPAD_CENTER:
					EditSlideDurationActivity.this.confirmDuration();
					break;
				}
				
			}
			// Returning false lets the EditText still handle the key itself.
			return false;
		}
	};
	
	private final View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			EditSlideDurationActivity.this.confirmDuration();
		}
	};
	
	protected void confirmDuration(){
		String durationString = this.durationText.getText().toString();
		
		try{
			// Only parsing is checked: an empty string or text such as "abc" fails, while any
			// integer, including zero or a negative one, passes.
			Integer.valueOf(durationString);
		}
		catch(NumberFormatException e){
			String errorMsg = "Invalid duration! Please input again.";
            showError(errorMsg);
            this.durationText.requestFocus();
            this.durationText.selectAll();
            return;
		}
		
		// The duration text travels as the result Intent's action string rather than as an extra.
		Intent result = new Intent(this.durationText.getText().toString());
        setResult(RESULT_OK, result);
        finish();
		
	}
	
	private void showError(String msg){
		// The message is not shown to the user
	}
}
