/*
 * Lets the user choose how a screen background is drawn: a picked portrait and landscape picture,
 * a color from the embedded color picker, or the theme color. The mode is chosen from a spinner.
 * The mode flags are written straight to shared preferences, and each change is reported through
 * the value-change listener so the owner can react. Picture files live at fixed paths in the app's
 * files directory, optionally told apart by a suffix. Tapping a preview starts an image pick, or,
 * if a file already exists, offers to replace or delete it. The suffix must be set before the
 * child views are looked up, because the spinner setup reads it.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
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
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;

public class CustomBackgroundView extends LinearLayout {
    ColorPickerView mColorPicker;
    ImageView mPictureImage;
    View mPictureContainer;
    ImageView mLandscapeImage;
    private String mKey;
    /**
     * Called without a null check from the dialog and spinner listeners, so it must be set before
     * the user picks a mode or an image option.
     */
    HcCustomOptionsList.OnValueChangeListener mValueChangeListener;
    /**
     * Separates one set of background settings from another; null or empty selects the unsuffixed
     * preference keys and file names.
     */
    private String mSuffix;

    public void setOnValueChangeListener(HcCustomOptionsList.OnValueChangeListener valueChangeListener) {
        this.mValueChangeListener = valueChangeListener;
    }

    private int mColor;
    private RadioGroup mModeGroup;
    private Spinner mModeSpinner;
    /**
     * Shows the replace/delete dialog when a portrait file already exists; otherwise it goes
     * straight to the image picker.
     */
    View.OnClickListener mPictureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.fileExists(getBackgroundPath(true))) {
                AppUtils.showPictureOptionsDialog(getContext(), mPictureDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(),
                        8308);
            }
        }
    };
    /**
     * Same as the portrait handler but for the landscape file, with its own request code so the
     * picked result can be told apart.
     */
    View.OnClickListener mLandscapeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (AppUtils.fileExists(getBackgroundPath(false))) {
                AppUtils.showPictureOptionsDialog(getContext(), mLandscapeDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(),
                        83081);
            }
        }
    };


    /**
     * Option 0 starts a new pick. Option 1 deletes the portrait file, redraws both previews so the
     * placeholder appears, and reports the background image key as changed.
     */
    DialogInterface.OnClickListener mPictureDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0:

                    ComposeLauncher.pickImage(getContext(),
                            8308);
                    break;
                case 1:
                    AppLog.d("", "select clean background image");
                    AppUtils.deleteFile(getBackgroundPath(true));
                    refreshBackgroundImages();
                    mValueChangeListener.onValueChanged(AccountInfo.KEY_BACKGROUND_IMAGE);
                    break;

            }
        }
    };
    /**
     * Landscape counterpart of the portrait options dialog; it deletes only the landscape file.
     */
    DialogInterface.OnClickListener mLandscapeDialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
                case 0:

                    ComposeLauncher.pickImage(getContext(),
                            83081);
                    break;
                case 1:
                    AppLog.d("", "select clean background image");
                    AppUtils.deleteFile(getBackgroundPath(false));
                    refreshBackgroundImages();
                    mValueChangeListener.onValueChanged(AccountInfo.KEY_BACKGROUND_IMAGE);
                    break;

            }
        }
    };

    /**
     * The listener and suffix are stored before onFinishInflate is called by hand, because
     * initModeSpinner builds its preference keys from mSuffix.
     */
    public CustomBackgroundView(Context context, HcCustomOptionsList.OnValueChangeListener valueChangeListener, String suffix) {
        super(context);
        inflate(context, R.layout.background_layout, this);
        mValueChangeListener = valueChangeListener;
        mSuffix = suffix;
        onFinishInflate();
    }

    /**
     * Here the suffix and listener stay null, so the unsuffixed keys are used and
     * setOnValueChangeListener must be called before any mode change.
     */
    public CustomBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.background_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Every view looked up here is used by initModeSpinner, so that call has to come last.
        mColorPicker = (ColorPickerView) findViewById(R.id.background_colorpicker);
        mPictureImage = (ImageView) findViewById(R.id.background_picture);
        mModeSpinner = (Spinner) findViewById(R.id.custom_background_mode);
        mLandscapeImage = (ImageView) findViewById(R.id.background_picture_landscape);
        mPictureContainer = findViewById(R.id.background_scrollview);
        initModeSpinner();

    }

    /**
     * Returns the stored portrait (true) or landscape (false) bitmap. It returns null when the
     * file is absent or cannot be decoded, or when decoding runs out of memory. For suffix "+123"
     * the '+' is stripped, which gives hc_background_123.png or hc_background_land_123.png.
     */
    private Bitmap decodeBackground(boolean isProtret) {
        Bitmap bm = null;
        Bitmap bm2;
        try {
            if (bm == null) {
                if (mSuffix != null && !"".equalsIgnoreCase(mSuffix)) {
                    String sfx = mSuffix.replace("+", "");
                    AppLog.d("", "after:" + sfx);


                    String sdCardPath2 = "/data/data/com.velrodex.nextsms/files/hc_background_"
                            + sfx
                            + ".png";
                    String landsacpeCardPath2 = "/data/data/com.velrodex.nextsms/files/hc_background_land_"
                            + sfx
                            + ".png";
                    bm2 = BitmapFactory.decodeFile(isProtret ? sdCardPath2
                            : landsacpeCardPath2);
                } else {
                    String sdCardPath = "/data/data/com.velrodex.nextsms/files/hc_background.png";
                    String landsacpeCardPath = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
                    bm2 = BitmapFactory.decodeFile(isProtret ? sdCardPath
                            : landsacpeCardPath);
                }
                return bm2;

            }

        } catch (OutOfMemoryError e) {
            AppLog.d("", e.toString());
        }
        return bm;
    }

    /**
     * Each preview falls back to the placeholder drawable, centered and unscaled, when no bitmap
     * is available; real pictures are shrunk to fit with CENTER_INSIDE.
     */
    public void refreshBackgroundImages() {
        Bitmap bm = decodeBackground(true);
        if (bm == null) {
            mPictureImage.setImageResource(R.drawable.ic_contact_picture);
            mPictureImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mPictureImage.setImageBitmap(bm);
            mPictureImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        bm = decodeBackground(false);
        if (bm == null) {
            mLandscapeImage.setImageResource(R.drawable.ic_contact_picture);
            mLandscapeImage.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            mLandscapeImage.setImageBitmap(bm);
            mLandscapeImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * Fills the mode spinner from the base_color_mode array and selects the position that matches
     * the stored flags. The picture flag is checked before the theme-color flag, and the color
     * picker is the fallback.
     */
    private void initModeSpinner() {
        ArrayAdapter<String> spinerAdapter = new ArrayAdapter<String>(getContext(), R.layout.simple_spinner_item, getContext().getResources().getStringArray(R.array.base_color_mode));
        spinerAdapter.setDropDownViewResource(R.layout.simple_dropdown_item_1line);
        mModeSpinner.setAdapter(spinerAdapter);
        mModeSpinner.setOnItemSelectedListener(mOnItemSelectedListener);
        mColorPicker.setAlphaEnabled(false);
        if (mSuffix != null && !"".equals(mSuffix)) {
            // Preference keys use the raw suffix, '+' included, unlike the file names, which drop
            // it.
            mColorPicker.setKey("pref_key_background_color_" + mSuffix);
        } else {
            mColorPicker.setKey("pref_key_background_color");
        }
        // The default color is read with an empty suffix argument, whatever mSuffix holds.
        mColorPicker.setDefaultColor(AccountInfo
                .getBackgroundColor(getContext(), ""));

        mColorPicker.init();
         if (AccountInfo.isUsePicture(getContext(),
                mSuffix)) {

            refreshBackgroundImages();
            mLandscapeImage.setOnClickListener(mLandscapeClickListener);
            mPictureImage.setOnClickListener(mPictureClickListener);
            // The item listener treats position 0 as picture mode, 1 as the color picker and 2 as
            // the theme color.
            mModeSpinner.setSelection(0);

        } else if (AccountInfo.isUseThemeColor(getContext(),
                mSuffix)) {

            mPictureImage.setVisibility(View.GONE);
            mColorPicker.setVisibility(View.GONE);
            mModeSpinner.setSelection(2);

        } else {
            mColorPicker.init();
            mModeSpinner.setSelection(1);

        }

    }

    /**
     * Applies the selected mode by toggling which views are visible, writing the mode flags and
     * notifying the listener. Choosing picture or color clears the theme flag; choosing theme
     * color clears the picture flag inside setUseThemeColor.
     */
    private AdapterView.OnItemSelectedListener mOnItemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            AppLog.d("", "selected position :" + i);
            switch (i) {
                case 0:
                    mPictureContainer.setVisibility(View.VISIBLE);
                    mPictureImage.setVisibility(View.VISIBLE);
                    mColorPicker.setVisibility(View.GONE);
                    // The flags are committed before the previews reload and before the listener
                    // runs, so the listener sees the new mode.
                    setUsePicture(true);
                    setUseThemeColor(false);
                    refreshBackgroundImages();
                    mPictureImage.setOnClickListener(mPictureClickListener);
                    mLandscapeImage.setOnClickListener(mLandscapeClickListener);
                    mValueChangeListener.onValueChanged("pref_key_usepic");
                    break;
                case 1:
                    AppLog.d("", "color rb changed");
                    mPictureContainer.setVisibility(View.GONE);
                    mPictureImage.setVisibility(View.GONE);
                    mColorPicker.setVisibility(View.VISIBLE);
                    // These are two separate commits: the picture flag first, then the theme flag.
                    setUsePicture(false);
                    setUseThemeColor(false);
                    mValueChangeListener.onValueChanged("pref_key_usepic");
                    break;
                case 2:
                    // theme color mode
                    mPictureContainer.setVisibility(View.GONE);
                    mPictureImage.setVisibility(View.GONE);
                    mColorPicker.setVisibility(View.GONE);
                    setUseThemeColor(true);
                    mValueChangeListener.onValueChanged("pref_key_use_themecolor");
                    break;

                default:
                    AppLog.d("", "no define value......");
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {
            AppLog.d("", "nothing selected");
        }
    };

    /**
     * Uses the same naming as decodeBackground: a non-empty suffix loses its '+' and goes before
     * .png. Suffix "7" gives files/hc_background_7.png for portrait and
     * files/hc_background_land_7.png for landscape.
     */
    final String getBackgroundPath(boolean isProtret) {
        String sdCardPath = null;
        String landsacpeCardPath = null;
        if (mSuffix != null && !"".equalsIgnoreCase(mSuffix)) {
            String sfx = mSuffix.replace("+", "");
            AppLog.d("", "after:" + sfx);
            sdCardPath = "/data/data/com.velrodex.nextsms/files/hc_background_"
                    + sfx
                    + ".png";
            landsacpeCardPath = "/data/data/com.velrodex.nextsms/files/hc_background_land_"
                    + sfx
                    + ".png";
        } else {
            sdCardPath = "/data/data/com.velrodex.nextsms/files/hc_background.png";
            landsacpeCardPath = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
        }
        return isProtret ? sdCardPath : landsacpeCardPath;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public void setColor(int color) {
        this.mColor = color;
    }

    /**
     * Persists only the color picker's value; the mode flags were already written when the mode
     * was selected.
     */
    public void save() {
        mColorPicker.save();
    }


    /**
     * Commits at once, with the raw suffix appended to the key; suffix "+123" writes
     * pref_key_usepic_+123.
     */
    public void setUsePicture(boolean usePicture) {
        SharedPreferences.Editor editor = AppUtils.getPreferences(getContext()).edit();
        if (mSuffix != null && !"".equals(mSuffix)) {
            editor.putBoolean("pref_key_usepic_" + mSuffix, usePicture);
        } else {
            editor.putBoolean("pref_key_usepic", usePicture);
        }
        editor.commit();
    }

    /**
     * Turning theme color on also turns the picture flag off in the same commit; turning it off
     * leaves the picture flag unchanged.
     */
    public void setUseThemeColor(boolean usetc) {
        SharedPreferences.Editor editor = AppUtils.getPreferences(getContext()).edit();
        if (mSuffix != null && !"".equals(mSuffix)) {
            editor.putBoolean("pref_key_use_themecolor_" + mSuffix, usetc);
            if (usetc) {
                editor.putBoolean("pref_key_usepic_" + mSuffix, !usetc);
            }
        } else {
            editor.putBoolean("pref_key_use_themecolor", usetc);
            if (usetc) {
                editor.putBoolean("pref_key_usepic", !usetc);
            }

        }
        editor.commit();
    }

    /**
     * Passes the listener on to the color picker so the owner is told about its seek bar changes.
     */
    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
        mColorPicker.setOnSeekBarChangeListener(l);
    }

}
