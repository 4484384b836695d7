/*
 * Lets the user choose the compose screen's background as none, an image or a colour, either
 * globally or for one contact when a number is given. A spinner selection shows or hides the image
 * previews and the ColorPickerView, stores the position as the mode through BackgroundManager, and
 * reports a key to the ValueChangeListener2. Portrait and landscape previews are decoded from PNG
 * files whose paths derive from the number. Tapping a preview either starts an image pick or opens
 * an options dialog to repick or delete the file. onFinishInflate finds the child views and then
 * runs setupViews, which restores the saved mode.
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

public class CustomBackgroundView extends LinearLayout {

    private String key;
    private int defaultValue;

    ImageView imageSelect;
    ImageView landImageSelect;
    ColorPickerView colorPicker;
    View imageSelectLayout;
    private Spinner typeSpinner;
    /**
     * Called after every mode change and image deletion without a null check, so a view built from
     * XML needs setOnValueChangeListener before either can happen.
     */
    ValueChangeListener2 valueChangeListener;
    /**
     * Contact number whose background is edited; null or empty selects the global image files and
     * the global colour key.
     */
    String number;

    public void setOnValueChangeListener(ValueChangeListener2 listener) {
        this.valueChangeListener = listener;
    }

    public CustomBackgroundView(Context context,
            ValueChangeListener2 valueChangeListener, String number) {
        super(context);
        inflate(context, R.layout.custom_background, this);
        // Both fields are assigned before onFinishInflate runs, because setupViews reads number to
        // choose the colour key and the stored mode.
        this.valueChangeListener = valueChangeListener;
        this.number = number;
        onFinishInflate();
    }

    public CustomBackgroundView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Built from XML, number stays null, so this instance edits the global background settings
        // and gets its listener later.
        inflate(context, R.layout.custom_background, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        colorPicker = (ColorPickerView) findViewById(R.id.BgColorPicker);
        imageSelect = (ImageView) findViewById(R.id.ImageSelect);
        typeSpinner = (Spinner) findViewById(R.id.bg_type);
        typeSpinner.setPrompt(getContext().getString(
                R.string.categories_dialog_title));
        landImageSelect = (ImageView) findViewById(R.id.landImageSelect);
        imageSelectLayout = findViewById(R.id.convImageSelectLayout);

        setupViews();
    }

    /**
     * Decodes the portrait (port true) or landscape preview from the same name imagePath builds;
     * for number "+123" and port true that is COMPOSE_BKG_PORT_PREFIX + "_123.png". A missing or
     * undecodable file gives null from BitmapFactory, and a caught OutOfMemoryError also leaves
     * null, which updateImages shows as the add-picture placeholder.
     */
    private Bitmap loadBitmap(boolean port) {
        Bitmap bmp = null;
        String path;
        try {

            if (bmp == null) {
                if (number != null && !"".equalsIgnoreCase(number)) {
                    // per-contact image files use the number without '+'
                    String fileNumber = number.replace("+", "");
                    if (port)
                        path = SenderConfig.COMPOSE_BKG_PORT_PREFIX + "_" + fileNumber + ".png";
                    else
                        path = SenderConfig.COMPOSE_BKG_LAND_PREFIX + "_" + fileNumber + ".png";
                    bmp = BitmapFactory.decodeFile(path);
                } else {
                    if (port)
                        path = SenderConfig.COMPOSE_BKG_PORT_PREFIX + ".png";
                    else
                        path = SenderConfig.COMPOSE_BKG_LAND_PREFIX + ".png";
                    bmp = BitmapFactory.decodeFile(path);
                }
            }
        } catch (OutOfMemoryError e) {
        }

        return bmp;
    }

    /**
     * A found image is shown scaled to fit inside the view; without one, the add-picture icon is
     * shown centred at its own size.
     */
    public void updateImages() {

        Bitmap bmp = loadBitmap(true);

        if (bmp == null) {
            imageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            imageSelect.setImageBitmap(bmp);
            imageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        Bitmap landBmp = loadBitmap(false);

        if (landBmp == null) {
            landImageSelect.setImageResource(R.drawable.ic_menu_add_picture);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER);
        } else {
            landImageSelect.setImageBitmap(landBmp);
            landImageSelect.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
    }

    /**
     * With a portrait file already on disk the options dialog opens; otherwise the picker starts
     * at once with the same request code as the dialog's option 0.
     */
    OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = imagePath(true);

            if (SenderUtils.fileExists(path)) {

                SenderUtils.showImageOptionsDialog(getContext(),
                        imageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(), 8308);
            }
        }
    };

    OnClickListener landImageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = imagePath(false);
            if (SenderUtils.fileExists(path)) {

                SenderUtils.showImageOptionsDialog(getContext(),
                        landImageDialogListener);
            } else {
                ComposeLauncher.pickImage(getContext(), 83081);
            }
        }
    };

    /**
     * Option 0 repicks the portrait image. Option 1 deletes its file, reloads both previews so the
     * placeholder appears, and reports PREF_COMPOSE_BKG_IMAGE. Any other option only closes the
     * dialog.
     */
    DialogInterface.OnClickListener imageDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case 0:
                ComposeLauncher.pickImage(getContext(), 8308);
                break;
            case 1:
                String path = imagePath(true);
                SenderUtils.deleteFile(path);
                updateImages();
                valueChangeListener.onValueChange(SenderConfig.PREF_COMPOSE_BKG_IMAGE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Landscape twin of imageDialogListener, acting on the landscape path and request code; a
     * deletion still reports the shared PREF_COMPOSE_BKG_IMAGE key.
     */
    DialogInterface.OnClickListener landImageDialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            switch (which) {
            case 0:
                ComposeLauncher.pickImage(getContext(), 83081);
                break;
            case 1:
                String path = imagePath(false);
                SenderUtils.deleteFile(path);
                updateImages();
                valueChangeListener.onValueChange(SenderConfig.PREF_COMPOSE_BKG_IMAGE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * The '+' is dropped, so "+44 12" and "44 12" map to the same file, and a null or empty number
     * gives the global PREFIX + ".png" path. The names must stay in step with loadBitmap, which
     * builds the same ones.
     */
    final String imagePath(boolean isPortlPath) {
        String imagePath = "";
        if (number != null && !"".equalsIgnoreCase(number)) {
            String fileNumber = number.replace("+", "");
            if (isPortlPath)
                imagePath = SenderConfig.COMPOSE_BKG_PORT_PREFIX + "_" + fileNumber + ".png";
            else
                imagePath = SenderConfig.COMPOSE_BKG_LAND_PREFIX + "_" + fileNumber + ".png";
        } else {
            if (isPortlPath)
                imagePath = SenderConfig.COMPOSE_BKG_PORT_PREFIX + ".png";
            else
                imagePath = SenderConfig.COMPOSE_BKG_LAND_PREFIX + ".png";
        }
        return imagePath;
    }

    /**
     * The spinner position goes unchanged to setComposeBkgMode, so the entries of
     * R.array.custom_background_types must be in the same order as the mode values setupViews
     * reads back.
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
                BackgroundManager.getInstance().setComposeBkgMode(getContext(),
                        number, pos);

                // The previews load and the click listeners are attached only on entering image
                // mode, here or in setupViews, so the image views ignore taps before that.
                updateImages();
                imageSelect.setOnClickListener(imageClickListener);
                landImageSelect.setOnClickListener(landImageClickListener);
                valueChangeListener.onValueChange("pref_composebkg_mode");
                break;
            case 2:

                imageSelectLayout.setVisibility(View.GONE);
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.VISIBLE);
                BackgroundManager.getInstance().setComposeBkgMode(getContext(),
                        number, pos);
                valueChangeListener.onValueChange("pref_composebkg_mode");
                break;
            case 0:
                imageSelectLayout.setVisibility(View.GONE);
                imageSelect.setVisibility(View.GONE);
                colorPicker.setVisibility(View.GONE);
                BackgroundManager.getInstance().setComposeBkgMode(getContext(),
                        number, pos);
                valueChangeListener.onValueChange("pref_composebkg_mode");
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
                        .getStringArray(R.array.custom_background_types));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        typeSpinner.setAdapter(adapter);
        typeSpinner.setOnItemSelectedListener(itemSelectedListener);
        colorPicker.setTransparency(false);

        // The colour key uses the raw number with any '+' kept, unlike the image file names;
        // "+123" gives pref_key_background_color_+123.
        if (number != null && !"".equals(number)) {
            colorPicker.setKey("pref_key_background_color_" + number);
        } else {
            colorPicker.setKey("pref_key_background_color");
        }

        colorPicker.setDefaultValue(SenderConfig.getDefaultBackgroundColor(getContext(), ""));
        colorPicker.init();

        // 0 = none, 1 = image, 2 = color
        int mode = BackgroundManager.getInstance().getComposeBkgModeFor(
                getContext(), number);
        // The selection listener is already attached, so the restored position is handled by the
        // same code as a user's choice; a mode outside 0 to 2 leaves setSelection uncalled.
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
     * Only the colour picker is persisted here, because the mode is stored as soon as it is
     * selected and deletions happen in the dialog listeners.
     */
    public void save() {
        colorPicker.save();
    }

    /**
     * Forwarded so callers can follow the colour picker's seek bars.
     */
    public void setSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listenr) {
        colorPicker.setSeekBarChangeListener(listenr);
    }
}
