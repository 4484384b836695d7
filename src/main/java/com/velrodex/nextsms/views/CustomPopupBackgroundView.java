/*
 * Lets the user choose how a popup background is drawn: from the theme, from a portrait and a
 * landscape image, or from a color set in an embedded color picker. A spinner drives the choice.
 * Its selection handler shows the matching controls, writes the choice to the default shared
 * preferences and tells the value-change listener which key changed. A non-empty suffix selects a
 * separate set of preference keys and image files, so several popups can keep their own settings.
 * Setup runs from onFinishInflate, which reads the saved preferences and sets the spinner to
 * match.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.ComposeLauncher;

public class CustomPopupBackgroundView extends LinearLayout {
    /**
     * Forwards to the color picker, so it works only after onFinishInflate has looked up that
     * child.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        colorPicker.setSeekBarChangeListener(listener);

    }

    /**
     * Must be set before the spinner reports a selection or an image is deleted, because those
     * handlers call the listener with no null check. The AttributeSet constructor leaves it unset.
     */
    public void setOnValueChangeListener(ValueChangeListener2 listener) {
        this.valueChangeListener = listener;
    }

    private String key;
    private int defaultValue;
    ColorPickerView colorPicker;
    ImageView bgImageView;
    ImageView landImageView;
    ValueChangeListener2 valueChangeListener; 
    /**
     * Per-popup suffix. It is added to preference keys as given and to image file names with each
     * '+' removed. Null or empty means the shared, unsuffixed keys and files.
     */
    private String suffix;
    private Spinner typeSpinner;
    View convImageLayout;
    
    
    /**
     * When a portrait file already exists, a tap on the portrait preview opens a choose/remove
     * dialog. Otherwise it goes straight to the image picker with code 9308.
     */
    View.OnClickListener bgImageClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (SenderUtils.fileExists(getImagePath(true))) {
                SenderUtils.showImagePickerDialog(getContext(),
                        bgImageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(),
                        9308);
            }
        }
    };

    /**
     * Same as bgImageClickListener but for the landscape file, using its own code 93081.
     */
    View.OnClickListener landImageClickListener = new View.OnClickListener() {

        public void onClick(View v) {
            if (SenderUtils.fileExists(getImagePath(false))) {
                SenderUtils.showImagePickerDialog(getContext(),
                        landImageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(),
                        93081);
            }
        }
    };
    /**
     * Dialog item 0 picks a new portrait image. Item 1 deletes the file, redraws both previews and
     * reports POPUP_BG_IMAGE_KEY. Any other item only dismisses the dialog.
     */
    DialogInterface.OnClickListener bgImageDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            switch (i) {
            case 0:
                ComposeLauncher.pickImage(getContext(),
                        9308);
                break;
            case 1:
                SenderUtils.deleteFileIfExists(getImagePath(true));
                refreshImages();
                valueChangeListener.onValueChange(SenderConfig.POPUP_BG_IMAGE_KEY);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Landscape counterpart of bgImageDialogListener; a deletion reports the same
     * POPUP_BG_IMAGE_KEY.
     */
    DialogInterface.OnClickListener landImageDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialogInterface, int i) {
            dialogInterface.dismiss();
            switch (i) {
            case 0:
                ComposeLauncher.pickImage(getContext(),
                        93081);
                break;
            case 1:
                SenderUtils.deleteFileIfExists(getImagePath(false));
                refreshImages();
                valueChangeListener.onValueChange(SenderConfig.POPUP_BG_IMAGE_KEY);
                break;
            default:
                break;
            }
        }
    };
    
    /**
     * Each handled position rewrites the preferences and then notifies the listener. A selection
     * made in setupPicker goes through this same path once the spinner reports it.
     */
    private AdapterView.OnItemSelectedListener typeSelectedListener = new AdapterView.OnItemSelectedListener() {
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            switch (position) {
            case 0: // theme
                convImageLayout.setVisibility(View.GONE);
                bgImageView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                // setUseSkinBg(true) also clears the use-pic flag, so no separate setUsePic call
                // is needed here.
                setUseSkinBg(true);
                valueChangeListener.onValueChange("pref_key_popup_use_skin_bg");
                break;
                
            case 1: // image
            	convImageLayout.setVisibility(View.VISIBLE);
                bgImageView.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);               
                // setUseSkinBg(false) writes only the skin flag, so the use-pic flag set just
                // before survives.
                setUsePic(true);
                setUseSkinBg(false);
                refreshImages();
                // The listeners are attached here as well because setupPicker attaches them only
                // when the saved mode was image.
                bgImageView.setOnClickListener(bgImageClickListener);
                landImageView.setOnClickListener(landImageClickListener);
                valueChangeListener.onValueChange("pref_key_popup_usepic");
                break;
                
            case 2: // color
            	convImageLayout.setVisibility(View.GONE);
                bgImageView.setVisibility(View.GONE);
                colorPicker.setVisibility(View.VISIBLE);
                // Clearing both flags is what selects color mode, since setupPicker falls back to
                // it when neither flag is set.
                setUsePic(false);
                setUseSkinBg(false);
                valueChangeListener.onValueChange("pref_key_popup_usepic");
                break;

            default:
                break;
            }
        }
        
        public void onNothingSelected(AdapterView<?> parent) {
        }
    };
    
    /**
     * Form for views built in code. inflate attaches the layout's children to this view, but
     * onFinishInflate is not called for a root that was not itself inflated from XML. It is called
     * by hand here, after suffix is set, to look up the children and run setup.
     */
    public CustomPopupBackgroundView(Context context, ValueChangeListener2 listener, String suffix) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        this.valueChangeListener = listener;
        this.suffix = suffix;
        onFinishInflate();
    }

    /**
     * XML form. The framework calls onFinishInflate after this constructor with suffix still null,
     * so setup uses the unsuffixed keys and files.
     */
    public CustomPopupBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_background, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        bgImageView = (ImageView) this.findViewById(R.id.ImageSelect);
        ViewGroup.LayoutParams params = bgImageView.getLayoutParams();
        // The size is 120 density-independent pixels, e.g. 240 px at density 2.0. The view's
        // existing params object is changed and set back.
        params.width = (int)(120 * SenderUtils.getDensity());
        params.height = (int)(120 * SenderUtils.getDensity());
        bgImageView.setLayoutParams(params);
        typeSpinner = (Spinner) this.findViewById(R.id.bg_type);
        landImageView = (ImageView) this.findViewById(R.id.landImageSelect);
        convImageLayout = this.findViewById(R.id.convImageSelectLayout); 
        // Runs last because it uses every view looked up above.
        setupPicker();
    }

    /**
     * Returns null when the file cannot be decoded, for example when none is saved yet, or when
     * decoding runs out of memory. Catching the error makes a too-large image show the placeholder
     * instead of failing.
     */
    private Bitmap loadBitmap(boolean isPortrait) {
        Bitmap result = null;
        try {
            if (result == null) {
                if (suffix != null && !"".equalsIgnoreCase(suffix)) {
                    // '+' is removed for file names only: suffix "a+b" reads the portrait path
                    // plus "_ab.png", while preference keys keep "a+b". This must match
                    // getImagePath.
                    String suffix0 = suffix.replace("+", "");
                    result =isPortrait
                    ? BitmapFactory.decodeFile(SenderConfig.POPUP_BG_PORTRAIT_PATH + "_"
                                    + suffix0 + ".png")
                    : BitmapFactory.decodeFile(SenderConfig.POPUP_BG_LANDSCAPE_PATH
                                    + "_" + suffix0 + ".png");
                } else {
                    result =isPortrait
                    ? BitmapFactory.decodeFile(SenderConfig.POPUP_BG_PORTRAIT_PATH
                                    + ".png")
                    : BitmapFactory.decodeFile(SenderConfig.POPUP_BG_LANDSCAPE_PATH
                                    + ".png");
                }
            }
        } catch (OutOfMemoryError e) {
        }

        return result;
    }

    /**
     * A missing or undecodable image shows the add-picture icon centered. A loaded image is scaled
     * to fit inside the preview.
     */
    public void refreshImages() {
        Bitmap mutableBitmap = loadBitmap(true);
        if (mutableBitmap == null) {
            bgImageView.setImageResource(R.drawable.ic_menu_add_picture);
            bgImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
        	bgImageView.setImageBitmap(mutableBitmap);
        	bgImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        
        mutableBitmap = loadBitmap(false);
        if (mutableBitmap == null) {
            landImageView.setImageResource(R.drawable.ic_menu_add_picture);
            landImageView.setScaleType(ImageView.ScaleType.CENTER);
        } else {
        	landImageView.setImageBitmap(mutableBitmap);
        	landImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

    }
    
    /**
     * The adapter and listener must be in place before setSelection. The color picker gets its key
     * and default before init, which then runs with them.
     */
    private void setupPicker() {
        ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(this.getContext(), R.layout.categories_list_item,
                this.getContext().getResources().getStringArray(R.array.custom_popup_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(typeSelectedListener);
        
        colorPicker.setTransparency(false);
		if (suffix != null && !"".equals(suffix)) {
			colorPicker.setKey("pref_key_popup_background_color_" + suffix);
		} else {
			colorPicker.setKey("pref_key_popup_background_color");
		}
        // The default color is read with an empty suffix, so every popup gets the same default.
        colorPicker.setDefaultValue(SenderConfig.getPopupBackgroundColor(getContext(), ""));
        colorPicker.init();
        
        // The image flag is checked before the skin flag, so if both are stored true, image mode
        // wins.
        if (SenderConfig.isPopupUsePic(getContext(), suffix)) {
            refreshImages();
            landImageView.setOnClickListener(landImageClickListener);
            bgImageView.setOnClickListener(bgImageClickListener);
            typeSpinner.setSelection(1);
        } else if (SenderConfig.isPopupUseSkinBg(getContext(), suffix)) {
            bgImageView.setVisibility(View.GONE);        	
        	colorPicker.setVisibility(View.GONE);
            typeSpinner.setSelection(0);
        } else {
        	colorPicker.init();
            typeSpinner.setSelection(2);            
        }
    }
    
    /**
     * Builds the same paths that loadBitmap decodes. The click handlers and deletions use it, so
     * both methods must stay in step.
     */
    final String getImagePath(boolean isPortrait) {
        String result;
        if (suffix != null && !"".equalsIgnoreCase(suffix)) {
            String suffix0 = suffix.replace("+", "");
            result =isPortrait
            ? (SenderConfig.POPUP_BG_PORTRAIT_PATH + "_" + suffix0 + ".png")
            : (SenderConfig.POPUP_BG_LANDSCAPE_PATH + "_" + suffix0 + ".png");
        } else {
        	result =isPortrait
            ? SenderConfig.POPUP_BG_PORTRAIT_PATH + ".png"
            : SenderConfig.POPUP_BG_LANDSCAPE_PATH  + ".png";
        }
        return result;
    }

    
    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }
    
    public void save() {
    	colorPicker.save();
    }
    
    /**
     * commit writes synchronously, so the value is stored before the caller notifies the listener.
     */
    public void setUsePic(boolean value) {
        SharedPreferences.Editor editor = SenderUtils.getDefaultPrefs(this.getContext()).edit();
		if (suffix != null && !"".equals(suffix)) {
			editor.putBoolean("pref_key_popup_usepic_" + suffix, value);
		} else {
			editor.putBoolean("pref_key_popup_usepic", value);
		}
		editor.commit();
    }

    /**
     * Turning the skin background on also clears the matching use-pic flag in the same commit.
     * Turning it off leaves use-pic unchanged.
     */
    public void setUseSkinBg(boolean value) {
        SharedPreferences.Editor editor = SenderUtils.getDefaultPrefs(this.getContext()).edit();
		if (suffix != null && !"".equals(suffix)) {
			editor.putBoolean("pref_key_popup_use_skin_bg_" + suffix, value);
			if (value) {
				editor.putBoolean("pref_key_popup_usepic_" + suffix, !value);
			}
		} else {
			editor.putBoolean("pref_key_popup_use_skin_bg", value);
			if (value) {
				editor.putBoolean("pref_key_popup_usepic", !value);
			}
		}
		editor.commit();
    }
    
}
