/*
 * Lets the user choose the conversation list background as none, an image or a colour, with no
 * per-contact setting: fixed portrait and landscape paths and one colour key are used. The spinner
 * position is stored through BackgroundManager.setConvListBkgMode, toggles the previews and the
 * ColorPickerView, and notifies the ValueChangeListener2. Tapping a preview starts an image pick
 * when its file is absent, or opens an options dialog to repick or delete it. onFinishInflate
 * finds the child views and runs setupViews, which restores the saved mode.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.View;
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
import com.velrodex.sms.util.BackgroundManager;

public class CustomConvListBackgroundView extends LinearLayout {

    private String key;
    private int defaultValue;

    ImageView imageSelect;
    ColorPickerView colorPicker;
    View imageSelectLayout;
    ImageView landImageSelect;
    private Spinner typeSpinner;
    /**
     * Called after mode changes and image deletions without a null check, so an instance built
     * from XML needs setOnValueChangeListener before either can happen.
     */
    ValueChangeListener2 valueChangeListener;

    public void setOnValueChangeListener(ValueChangeListener2 listener) {
        this.valueChangeListener = listener;
    }

    public CustomConvListBackgroundView(Context context,
            ValueChangeListener2 valueChangeListener) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        // The listener is stored first, then onFinishInflate is called here to find the child
        // views and restore the saved mode.
        this.valueChangeListener = valueChangeListener;
        onFinishInflate();
    }

    public CustomConvListBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.custom_background, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        // These ids are read from the shared custom_background layout, so that layout must hold
        // both the compose and the conversation list image views.
        imageSelect = (ImageView) findViewById(R.id.ConvListImageSelect);
        landImageSelect = (ImageView) findViewById(R.id.landConvListImageSelect);
        typeSpinner = (Spinner) findViewById(R.id.bg_type);
        typeSpinner.setPrompt(getContext().getString(
                R.string.categories_dialog_title));
        imageSelectLayout = findViewById(R.id.convListImageSelectLayout);

        setupViews();
    }

    /**
     * A missing or undecodable file gives null from BitmapFactory, and a caught OutOfMemoryError
     * also leaves null; updateImages shows either case as the add-picture placeholder.
     */
    private Bitmap loadBitmap(boolean isPortlMode) {
        Bitmap bmp = null;
        String path = isPortlMode ? SenderConfig.CONV_LIST_BKG_PORT_PATH : SenderConfig.CONV_LIST_BKG_LAND_PATH;
        try {
            if (bmp == null)
                bmp = BitmapFactory.decodeFile(path);
        } catch (OutOfMemoryError e) {
        }
        return bmp;
    }

    public void updateImages() {
        boolean isPortlMode = true;
        Bitmap bmp = loadBitmap(isPortlMode);

        if (bmp == null) {
            imageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageSelect.setImageBitmap(bmp);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        Bitmap landBmp = loadBitmap(!isPortlMode);
        if (landBmp == null) {
            landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landImageSelect.setImageBitmap(landBmp);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * With a portrait file already present the options dialog opens; otherwise the picker starts
     * at once with the same request code as the dialog's option 0.
     */
    OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SenderUtils.fileExists(SenderConfig.CONV_LIST_BKG_PORT_PATH)) {

                SenderUtils.showImageOptionsDialog(getContext(),
                        imageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(), 8318);
            }
        }
    };

    /**
     * Choice 0 repicks the portrait image. Choice 1 deletes the portrait file, reloads both
     * previews so the placeholder appears, and reports PREF_CONV_LIST_BKG_IMAGE. Any other choice
     * only dismisses the dialog.
     */
    DialogInterface.OnClickListener imageDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case 0:
                ComposeLauncher.pickImage(getContext(), 8318);
                break;
            case 1:
                SenderUtils.deleteFile(SenderConfig.CONV_LIST_BKG_PORT_PATH);
                updateImages();
                valueChangeListener.onValueChange(SenderConfig.PREF_CONV_LIST_BKG_IMAGE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Landscape counterpart using the landscape path and request code; a deletion reports the same
     * key as the portrait one.
     */
    DialogInterface.OnClickListener landImageDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case 0:
                ComposeLauncher.pickImage(getContext(), 83181);
                break;
            case 1:
                SenderUtils.deleteFile(SenderConfig.CONV_LIST_BKG_LAND_PATH);
                updateImages();
                valueChangeListener.onValueChange(SenderConfig.PREF_CONV_LIST_BKG_IMAGE);
                break;
            default:
                break;
            }
        }
    };

    OnClickListener landImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (SenderUtils.fileExists(SenderConfig.CONV_LIST_BKG_LAND_PATH)) {

                SenderUtils.showImageOptionsDialog(getContext(),
                        landImageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(), 83181);
            }
        }
    };

    /**
     * The position is saved unchanged as the mode, so R.array.custom_convlist_background_types
     * must list its entries in the order setupViews decodes.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int pos,
                long id) {
            switch (pos) {
            case 1:
                imageSelectLayout.setVisibility(View.VISIBLE);
                imageSelect.setVisibility(View.VISIBLE);
                colorPicker.setVisibility(View.GONE);
                BackgroundManager.getInstance().setConvListBkgMode(getContext(),
                        pos);

                // Previews load and click listeners are attached on entering image mode, here or
                // in setupViews, so taps do nothing before that.
                updateImages();
                imageSelect.setOnClickListener(imageClickListener);
                landImageSelect.setOnClickListener(landImageClickListener);
                valueChangeListener.onValueChange("pref_convlistbkg_mode");
                break;
            case 2:

                imageSelectLayout.setVisibility(View.GONE);
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.VISIBLE);
                BackgroundManager.getInstance().setConvListBkgMode(getContext(),
                        pos);
                valueChangeListener.onValueChange("pref_convlistbkg_mode");
                break;
            case 0:
                imageSelectLayout.setVisibility(View.GONE);
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                BackgroundManager.getInstance().setConvListBkgMode(getContext(),
                        pos);
                valueChangeListener.onValueChange("pref_convlistbkg_mode");
                break;

            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private void setupViews() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.categories_list_item, getContext().getResources()
                        .getStringArray(
                                R.array.custom_convlist_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(itemSelectedListener);
        colorPicker.setTransparency(false);
        // One global colour key and a fixed default are set before init.
        colorPicker.setKey(SenderConfig.PREF_CONV_LIST_BKG_COLOR);
        colorPicker.setDefaultValue(SenderConfig.DEFAULT_CONV_LIST_BKG_COLOR);
        colorPicker.init();

        // 0 = none, 1 = image, 2 = color
        int mode = BackgroundManager.getInstance()
                .getConvListBkgMode(
                        getContext());
        // Runs after the selection listener is attached, so the restored position goes through the
        // same handler as a user's choice; a mode outside 0 to 2 leaves setSelection uncalled.
        switch (mode) {
        case 0:
            imageSelect.setVisibility(View.GONE);
            colorPicker.setVisibility(View.GONE);
            typeSpinner.setSelection(0);
            break;
        case 1:
            updateImages();
            landImageSelect.setOnClickListener(landImageClickListener);
            imageSelect.setOnClickListener(imageClickListener);
            typeSpinner.setSelection(1);
            break;
        case 2:
            colorPicker.init();
            typeSpinner.setSelection(2);
            break;
        }

    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setDefaultValue(int defaultValue) {
        this.defaultValue = defaultValue;
    }

    /**
     * Only the colour picker is persisted here, because the mode is stored when it is selected and
     * deletions happen in the dialog listeners.
     */
    public void save() {
        colorPicker.save();
    }

    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listenr) {
        colorPicker.setSeekBarChangeListener(listenr);
    }
}
