/*
 * Builds a settings panel for the conversation-list background, where a spinner chooses between an
 * image mode and a color mode. In image mode, two previews show the portrait and landscape images,
 * each read from a fixed file under the app's files directory. In color mode the previews are
 * hidden and the color picker is shown. Tapping a preview either opens an image picker or, when
 * its file already exists, an options dialog that can pick again or delete the file. Each mode
 * switch is written to shared preferences and then reported to the value-change listener.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.R;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;

public class CustomConvListBackgroundView extends LinearLayout {
	private String key;
	private int defaultColor;
	private RadioGroup radioGroup;
	ColorPickerView colorPicker;
	ImageView imageView;
	ImageView landImageView;

	View imageLayout;
	private Spinner modeSpinner;
	/**
	 * Notified with a preference key whenever the mode or an image changes; the listener-taking
	 * constructor sets it, while the attribute constructor leaves it to setValueChangeListener.
	 */
	HcCustomOptionsList.OnValueChangeListener valueChangeListener;

	public void setValueChangeListener(
			HcCustomOptionsList.OnValueChangeListener valueChangeListener) {
		this.valueChangeListener = valueChangeListener;
	}

	public CustomConvListBackgroundView(Context context,
			HcCustomOptionsList.OnValueChangeListener valueChangeListener) {
		super(context);

		inflate(context, R.layout.hc_custom_con_list_view_layout, this);
		this.valueChangeListener = valueChangeListener;
		// A view built in code is not created by a layout inflater, so onFinishInflate is not
		// called for it automatically; calling it here binds the child views after the layout is
		// inflated.
		onFinishInflate();

	}

	public CustomConvListBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);

		inflate(context, R.layout.hc_custom_con_list_view_layout, this);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		colorPicker = (ColorPickerView) findViewById(R.id.color_pick);
		imageView = (ImageView) findViewById(R.id.backgroundImage);
		landImageView = (ImageView) findViewById(R.id.backgroundLandImage);
		modeSpinner = (Spinner) findViewById(R.id.hc_mode_spinner);
		imageLayout = findViewById(R.id.imageLayout);
		setupControls();
	}

	/**
	 * Returns null when the file is absent, cannot be decoded, or decoding runs out of memory;
	 * callers treat null as "no image".
	 */
	private Bitmap loadBackground(boolean isPortrait) {
		Bitmap bitmap = null;
		String backgroundFile = null;
		if (isPortrait) {
			backgroundFile = "/data/data/com.velrodex.nextsms/files/hc_convlist_background.png";
		} else {
			backgroundFile = "/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png";
		}

		if (false) {

		} else {

			try {
				bitmap = BitmapFactory.decodeFile(backgroundFile);

			} catch (OutOfMemoryError e) {
				AppLog.d("", e.toString());

			}
		}
		return bitmap;
	}

	public void refreshBackgrounds() {

		// portrait

		Bitmap portrait = loadBackground(true);
		// With no usable image the add-photo placeholder is centered unscaled; a real bitmap is
		// shrunk with CENTER_INSIDE to fit the preview.
		if (portrait == null) {
			imageView.setImageResource(R.drawable.hc_new_add_photo_btn);
			imageView.setScaleType(ScaleType.CENTER);
		} else {
			imageView.setImageBitmap(portrait);

			imageView.setScaleType(ScaleType.CENTER_INSIDE);
		}

		// land

		Bitmap land = loadBackground(false);
		if (land == null) {
			landImageView.setImageResource(R.drawable.hc_new_add_photo_btn);
			landImageView.setScaleType(ScaleType.CENTER);
		} else {
			landImageView.setImageBitmap(land);

			landImageView.setScaleType(ScaleType.CENTER_INSIDE);
		}

	}

	private void setupControls() {
		// Spinner entries come from a string array, and the item listener below treats position 0
		// as image mode and 1 as color mode, so the array order must match.
		ArrayAdapter<String> modeAdapter = new ArrayAdapter<String>(
				this.getContext(), R.layout.hc_spinner_text_layout, this.getContext().getResources().getStringArray(R.array.hc_conv_background_type));
		
		modeAdapter.setDropDownViewResource(R.layout.hc_spinner_text_dropdown_layout);
	
		modeSpinner.setAdapter(modeAdapter);

		modeSpinner
				.setOnItemSelectedListener(mOnItemSelectedListener);
		colorPicker.setAlphaEnabled(false);
		colorPicker.setKey(AccountInfo.HC_CONVLIST_BACKGROUND_COLOR_KEY);
		colorPicker.setDefaultColor(AccountInfo.HC_CONVLIST_BACKGROUND_COLOR_DEFAULT);
		colorPicker.init();

	
		// The stored mode decides the initial spinner position: 0 for image, with previews loaded
		// and tap handlers attached, or 1 for color.
		if (AccountInfo.isConvListBackgroundImage(getContext())) {
			
		

			refreshBackgrounds();
			landImageView.setOnClickListener(landClickListener);
			imageView.setOnClickListener(portraitClickListener);
			
			modeSpinner.setSelection(0);
		

		} else {
			
			colorPicker.init();
			modeSpinner.setSelection(1);
		}

	}

	OnClickListener portraitClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// An existing portrait file means there is something to replace or remove, so the
			// options dialog is offered; otherwise the picker opens directly.
			if (AppUtils.fileExists("/data/data/com.velrodex.nextsms/files/hc_convlist_background.png")) {

				AppUtils.showImageOptionsDialog(getContext(), portraitDialogListener);

			} else {
				// Uses a different request code from the landscape picker, 83181, so the two picks
				// can be told apart.
				ComposeLauncher.pickImage(getContext(), 8318);
			}

		}
	};

	DialogInterface.OnClickListener portraitDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			// Dialog item 0 picks a replacement image; item 1 deletes the file, reloads both
			// previews so the placeholder appears, and reports the change.
			switch (which) {
			case 0:
				ComposeLauncher.pickImage(CustomConvListBackgroundView.this.getContext(),
						8318);
				break;
			case 1:
				AppLog.d("", "select clean background image");
				AppUtils.deleteFile("/data/data/com.velrodex.nextsms/files/hc_convlist_background.png");
				refreshBackgrounds();
				valueChangeListener.onValueChanged(AccountInfo.HC_CONVLIST_BACKGROUND_IMAGE_KEY);
				break;
			}

		}
	};

	DialogInterface.OnClickListener landDialogListener = new DialogInterface.OnClickListener() {

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			switch (which) {
			case 0:
				ComposeLauncher
						.pickImage(CustomConvListBackgroundView.this.getContext(),
								83181);
				break;
			case 1:
				AppLog.d("", "select clean background image");
				AppUtils.deleteFile("/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png");
				refreshBackgrounds();
				valueChangeListener.onValueChanged(AccountInfo.HC_CONVLIST_BACKGROUND_IMAGE_KEY);
				break;
			}

		}
	};
	OnClickListener landClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (AppUtils.fileExists("/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png")) {

				AppUtils.showImageOptionsDialog(getContext(), landDialogListener);

			} else {
				ComposeLauncher.pickImage(getContext(), 83181);
			}

		}
	};
	 
	private AdapterView.OnItemSelectedListener mOnItemSelectedListener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			AppLog.d("","selected position :"+position);
			// Position 0 shows the previews, re-reads them from disk and reattaches the tap
			// handlers; position 1 hides them and shows the color picker. Both persist the choice
			// before notifying the listener, so the stored value is already updated when it runs.
			switch(position){
			case 0:
				AppLog.d(
						"",
						"image rb changed");
				imageLayout.setVisibility(View.VISIBLE);

				imageView.setVisibility(View.VISIBLE);

				colorPicker.setVisibility(View.GONE);

				saveModeSelection(true);

				refreshBackgrounds();

				imageView.setOnClickListener(portraitClickListener);

				landImageView.setOnClickListener(landClickListener);
				valueChangeListener.onValueChanged(AccountInfo.HC_CONVLIST_BACKGROUND_IMAGE_MODE_KEY);
				break;
			case 1:
				AppLog.d(
						"",
						"color rb changed");
				imageLayout.setVisibility(View.GONE);

				imageView.setVisibility(View.GONE);

				colorPicker.setVisibility(View.VISIBLE);

				saveModeSelection(false);

				valueChangeListener.onValueChanged(AccountInfo.HC_CONVLIST_BACKGROUND_IMAGE_MODE_KEY);
				break;
				default:
					AppLog.d(
							"",
							"no define value......");
					break;
			}
			
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			AppLog.d(
					"",
					"nothing selected");
		}

	};

	
	public void setKey(String key) {
		this.key = key;
	}

	public void setDefaultColor(int color) {
		this.defaultColor = color;
	}

	/**
	 * Only the color picker's state is saved here; the mode is already stored each time the
	 * spinner changes.
	 */
	public void save() {

		colorPicker.save();
	}

	public void saveModeSelection(boolean isModeImage) {
		SharedPreferences.Editor editor = AppUtils.getPreferences(getContext()).edit();

		editor.putBoolean(AccountInfo.HC_CONVLIST_BACKGROUND_IMAGE_MODE_KEY, isModeImage);

		// commit writes synchronously, so the mode is stored before the listener is called.
		editor.commit();
	}

	public void setSeekBarListener(SeekBar.OnSeekBarChangeListener listener) {
		colorPicker.setOnSeekBarChangeListener(listener);
	}
}
