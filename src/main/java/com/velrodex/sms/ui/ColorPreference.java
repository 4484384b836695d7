/*
 * Builds a color-choosing dialog for a preference entirely in code: four seek bars for red, green,
 * blue and alpha (each 0–255), each with a numeric label, plus a preview swatch. The widgets sit
 * in either one column or two, depending on the display mode passed to AppUtils.isCustomLayout().
 * The starting color comes from the app's SharedPreferences under this preference's key, falling
 * back to defaultValue. A shared listener copies each bar's progress into its value TextView and
 * repaints the preview; getColor() rebuilds the ARGB int from those TextViews, and
 * onDialogClosed() persists it when the dialog is confirmed. While a dialog layout exists, the bar
 * positions also survive instance-state saves through SavedState.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.sender.AppUtils;

public class ColorPreference extends DialogPreference {


    /**
     * Fixed view ids let findViewById() locate the seek bars during state save and restore, and
     * let the shared listener tell the four bars apart.
     */
    static int redSeekBarId = 0x05000001;
    static int greenSeekBarId = 0x05000002;
    static int blueSeekBarId = 0x05000003;
    private static int redValueViewId = 0x05000004;
    private static int greenValueViewId = 0x05000005;
    private static int blueValueViewId = 0x05000006;
    static int alphaSeekBarId = 0x05000007;
    private static int alphaValueViewId = 0x05000008;


    /**
     * The value labels hold the decimal channel values and are what getColor() reads; they stay
     * null until onPrepareDialogBuilder() creates them.
     */
    TextView redValueView = null;
    TextView greenValueView = null;
    TextView blueValueView = null;
    TextView alphaValueView = null;

    TextView colorPreviewView = null;


    /**
     * The column that receives the label rows and seek bars. The field keeps the last built column
     * after the dialog closes, so state save and restore first check that it holds the red seek
     * bar.
     */
    private ViewGroup contentLayout;

    /**
     * 0xFFFFFFFF is opaque white; it applies when nothing is stored under the key and
     * setDefaultValue() was never called.
     */
    private int defaultValue = 0xFFFFFFFF;

    public ColorPreference(Context context) {
        this(context, null);
    }

    public ColorPreference(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextPreferenceStyle);
    }

    public ColorPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Must run after onPrepareDialogBuilder(), which creates the value labels read here.
     */
    final int getColor() {
        int b = 0x00;
        int r = 0x00;
        int g = 0x00;
        int a = 0x00;
        // An empty label counts as 0; otherwise the text is parsed as a decimal int, which the
        // listener's String.valueOf(progress) provides.
        if (blueValueView.getText().length() > 0) {
            b = Integer.valueOf(blueValueView.getText().toString());
        }

        if (redValueView.getText().length() > 0) {
            r = Integer.valueOf(redValueView.getText().toString());
        }
        if (greenValueView.getText().length() > 0) {
            g = Integer.valueOf(greenValueView.getText().toString());
        }
        if (alphaValueView.getText().length() > 0) {
            a = Integer.valueOf(alphaValueView.getText().toString());
        }
        // For example, labels "255", "128" and "0" for red, green and blue, with "255" for alpha,
        // give 0xFFFF8000.
        int color = Color.argb(a, r, g, b);
        return color;
    }


    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // Only a confirming close stores the color; cancelling leaves the stored value as it was.
        if (positiveResult) {
            persistInt(getColor());
        }
    }

    /**
     * Unless setThemeColor() is called before the dialog is built, -1 is the value
     * AppUtils.isCustomLayout() receives.
     */
    private int displayMode = -1;

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setInverseBackgroundForced(true);
        RelativeLayout layout = null;
        LinearLayout colorLayout = null;
        // When true, everything goes into one vertical column; otherwise a RelativeLayout holds a
        // left column for the title and preview and a right column for the sliders.
        boolean withLayout = AppUtils.isCustomLayout(displayMode);

        if (withLayout) {

            LinearLayout  layout1 = new LinearLayout (getContext());
            layout1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            layout1.setMinimumWidth(400);
            // Orientation 1 is LinearLayout.VERTICAL.
            layout1.setOrientation(1);
            // In this mode the column is itself the dialog content, so contentLayout and the view
            // handed to the builder are the same object.
            contentLayout = layout1;

        } else {

            layout = new RelativeLayout(getContext());
            layout.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

            colorLayout = new LinearLayout(getContext());
            colorLayout.setMinimumWidth(100);
            colorLayout.setOrientation(1);
            // The id lets the RIGHT_OF rule on the slider column refer to this view, since a
            // RelativeLayout sibling rule names its anchor by id.
            colorLayout.setId(0x55);

            LinearLayout contentLayout11 = new LinearLayout(getContext());
            contentLayout11.setOrientation(1);


            RelativeLayout.LayoutParams colorLayoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            colorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            colorLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);

            RelativeLayout.LayoutParams contentLayout11Params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            contentLayout11Params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentLayout11Params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // Aligned to the parent's right edge and kept to the right of the left column, so the
            // slider column fills the space beside it.
            contentLayout11Params.addRule(RelativeLayout.RIGHT_OF, 0x55);

            layout.addView(colorLayout, colorLayoutParams);
            layout.addView(contentLayout11, contentLayout11Params);

            // Only the right column gets the slider rows; the outer RelativeLayout is what goes to
            // the builder.
            contentLayout = contentLayout11;

        }


        // All four label views share one params object, and all four value views share another, so
        // changing either one alters every row.
        RelativeLayout.LayoutParams labelsLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        labelsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        labelsLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Labels are 150 px wide at the row's left edge; values are 30 px wide at its right edge.
        labelsLayoutParams.width = 150;

        RelativeLayout.LayoutParams valuesLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        valuesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        valuesLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        valuesLayoutParams.width = 30;

        // Create layout contents
        TextView rLabel = new TextView(getContext());
        rLabel.setText(getContext().getString(R.string.color_r));
        rLabel.setWidth(30);

        TextView bLabel = new TextView(getContext());
        // This label's text, and the next one's, are looked up by numeric resource id rather than
        // an R.string field.
        bLabel.setText(getContext().getString(2131231093));
        bLabel.setWidth(30);

        TextView gLabel = new TextView(getContext());
        gLabel.setSingleLine(true);
        gLabel.setText(getContext().getString(2131231094));
        gLabel.setWidth(50);
        gLabel.setMinimumWidth(50);

        TextView alphaLabel = new TextView(getContext());
        alphaLabel.setText(getContext().getString(R.string.color_a));
        alphaLabel.setWidth(150);
        alphaLabel.setMinimumWidth(150);

        redValueView = new TextView(getContext());
        redValueView.setId(redValueViewId);
        redValueView.setText("");
        redValueView.setWidth(30);

        greenValueView = new TextView(getContext());
        greenValueView.setId(greenValueViewId);
        greenValueView.setText("");
        greenValueView.setWidth(30);

        blueValueView = new TextView(getContext());
        blueValueView.setId(blueValueViewId);
        blueValueView.setText("");
        blueValueView.setWidth(30);


        alphaValueView = new TextView(getContext());
        alphaValueView.setId(alphaValueViewId);
        alphaValueView.setText("");
        alphaValueView.setWidth(30);

        // The starting color is read from AppUtils' SharedPreferences, not through
        // getPersistedInt(), with defaultValue used when the key is absent.
        int c = AppUtils.getSharedPreferences(getContext()).getInt(getKey(),
                defaultValue);
        // Color.red/green/blue/alpha each extract one byte, so every channel falls in 0–255,
        // matching the seek bar maximum.
        int r = Color.red(c);
        int b = Color.blue(c);
        int g = Color.green(c);
        int a = Color.alpha(c);

        SeekBar redSeekBar = new SeekBar(getContext());
        redSeekBar.setId(redSeekBarId);
        redSeekBar.setMinimumWidth(255);
        redSeekBar.setMax(255);
        // Progress is set before any listener is attached, so no callback fires here; the explicit
        // onProgressChanged calls further down fill the labels instead.
        redSeekBar.setProgress(r);

        SeekBar greenSeekBar = new SeekBar(getContext());
        greenSeekBar.setId(greenSeekBarId);
        greenSeekBar.setMax(255);
        greenSeekBar.setMinimumWidth(255);
        greenSeekBar.setProgress(g);

        SeekBar blueSeekBar = new SeekBar(getContext());
        blueSeekBar.setId(blueSeekBarId);
        blueSeekBar.setMinimumWidth(255);
        blueSeekBar.setMax(255);
        blueSeekBar.setProgress(b);

        SeekBar alphaSeekBar = new SeekBar(getContext());
        alphaSeekBar.setId(alphaSeekBarId);
        alphaSeekBar.setMinimumWidth(255);
        alphaSeekBar.setMax(255);
        alphaSeekBar.setProgress(a);

        TextView tv = new TextView(getContext());
        tv.setText(getContext().getString(R.string.color_title));
        if (withLayout) {
            contentLayout.addView(tv);
        }
        else
        {
            colorLayout.addView(tv);
        }


        // Holder for the preview in single-column mode; in two-column mode it is still added but
        // stays empty.
        RelativeLayout relNull = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams nullParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);

        nullParams.width = 50;
        nullParams.height = 50;
        nullParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // These rules take effect only when the preview's parent is a RelativeLayout; inside a
        // LinearLayout only the 50x50 size applies.
        nullParams.addRule(RelativeLayout.CENTER_IN_PARENT);

        contentLayout.addView(relNull);

        TextView colortv = new TextView(getContext());
        colortv.setMinimumHeight(50);
        colortv.setMinimumWidth(50);
        // Placeholder background, replaced by the first listener call below.
        colortv.setBackgroundColor(0xFFFF0000);

        colorPreviewView = colortv;

        // In the two-column layout the preview sits in the left column
        if (withLayout) {
            // Single-column mode puts the preview in the 50x50 holder within the slider column.
            relNull.addView(colorPreviewView, nullParams);
        }
        else
        {
            // Two-column mode puts the preview in the left column, under the title.
            colorLayout.addView(colorPreviewView, nullParams);
        }

        // Each row has the channel label on the left and its value on the right, and is followed
        // by that channel's seek bar.
        RelativeLayout relR = new RelativeLayout(getContext());
        RelativeLayout relG = new RelativeLayout(getContext());
        RelativeLayout relB = new RelativeLayout(getContext());
        RelativeLayout relA = new RelativeLayout(getContext());

        relR.addView(rLabel, labelsLayoutParams);
        relR.addView(redValueView, valuesLayoutParams);
        relR.setMinimumWidth(255);
        contentLayout.addView(relR);
        contentLayout.addView(redSeekBar);

        relG.addView(gLabel, labelsLayoutParams);
        relG.addView(greenValueView, valuesLayoutParams);
        relG.setMinimumWidth(255);
        contentLayout.addView(relG);
        contentLayout.addView(greenSeekBar);

        relB.addView(bLabel, labelsLayoutParams);
        relB.addView(blueValueView, valuesLayoutParams);
        relB.setMinimumWidth(255);
        contentLayout.addView(relB);
        contentLayout.addView(blueSeekBar);

        relA.addView(alphaLabel, labelsLayoutParams);
        relA.addView(alphaValueView, valuesLayoutParams);
        relA.setMinimumWidth(255);
        contentLayout.addView(relA);
        contentLayout.addView(alphaSeekBar);

        // All four bars share one listener, which branches on the bar's id.
        redSeekBar.setOnSeekBarChangeListener(seekBarListener);
        greenSeekBar.setOnSeekBarChangeListener(seekBarListener);
        blueSeekBar.setOnSeekBarChangeListener(seekBarListener);
        alphaSeekBar.setOnSeekBarChangeListener(seekBarListener);

        // Fills the value labels from the stored color, since setProgress ran before the listener
        // existed; without these calls the labels stay empty, and confirming without touching a
        // bar would save 0 (transparent black). Each call recomputes the preview from whichever
        // labels are filled so far, with missing ones counting as 0; after the last call all four
        // are set.
        seekBarListener.onProgressChanged(redSeekBar, r, false);
        seekBarListener.onProgressChanged(blueSeekBar, b, false);
        seekBarListener.onProgressChanged(greenSeekBar, g, false);
        seekBarListener.onProgressChanged(alphaSeekBar, a, false);

        if (withLayout) {
            builder.setView(contentLayout);
        }
        else
        {
            builder.setView(layout);
        }
        super.onPrepareDialogBuilder(builder);
    }


    /**
     * A field initializer runs before any constructor body, so the listener exists by the time
     * onPrepareDialogBuilder() attaches it.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            // Only the label whose bar id matches changes; fromUser is ignored, so a programmatic
            // setProgress updates the labels the same way as dragging.
            if (seekBar.getId() == redSeekBarId) {
                redValueView.setText(String.valueOf(progress));
            }

            if (seekBar.getId() == greenSeekBarId) {
                greenValueView.setText(String.valueOf(progress));
            }
            if (seekBar.getId() == blueSeekBarId) {
                blueValueView.setText(String.valueOf(progress));
            }

            if (seekBar.getId() == alphaSeekBarId) {
                alphaValueView.setText(String.valueOf(progress));
            }
            // The preview is rebuilt from all four labels, not just the one that changed.
            int c = getColor();
            colorPreviewView.setBackgroundColor(c);

        }
    };

    @Override
    public void setDefaultValue(Object defaultValue) {
        // Parses the value's text as a decimal int, so "-16777216" gives 0xFF000000 (opaque
        // black). Hex text such as "#FF0000" makes Integer.valueOf throw NumberFormatException,
        // and a null value throws NullPointerException.
        this.defaultValue = Integer.valueOf(defaultValue.toString());
        super.setDefaultValue(defaultValue);
    }


    public int getDisplayMode() {
        return displayMode;
    }

    /**
     * Despite its name, this sets displayMode, which selects the layout the next time the dialog
     * is built.
     */
    public void setThemeColor(int displayMode) {
        this.displayMode = displayMode;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Any state not created by onSaveInstanceState() below goes to the base class unchanged.
        if (state == null || !state.getClass().equals(SavedState.class)) {
            // Didn't save state for us in onSaveInstanceState
            super.onRestoreInstanceState(state);
            return;
        }
        SavedState myState = (SavedState) state;
        // The base call runs first: if the dialog was showing, DialogPreference reopens it, which
        // rebuilds the seek bars from the stored color, and the saved bar positions are then
        // applied on top.
        super.onRestoreInstanceState(myState.getSuperState());
        // Bars are restored only when a dialog layout containing the red seek bar exists.
        if (contentLayout != null && contentLayout.findViewById(redSeekBarId) != null) {
            int r = myState.getRed();
            int g = myState.getGreen();
            int b = myState.getBlue();
            int a = myState.getAlpha();
            SeekBar seekBar = (SeekBar) contentLayout.findViewById(redSeekBarId);
            // Each real change in progress fires the shared listener, which updates the matching
            // label.
            seekBar.setProgress(r);

            seekBar = (SeekBar) contentLayout.findViewById(greenSeekBarId);
            seekBar.setProgress(g);

            seekBar = (SeekBar) contentLayout.findViewById(blueSeekBarId);
            seekBar.setProgress(b);

            seekBar = (SeekBar) contentLayout.findViewById(alphaSeekBarId);
            seekBar.setProgress(a);

            int c = getColor();
            // Repainted explicitly so the preview is correct even when no progress value changed.
            colorPreviewView.setBackgroundColor(c);

        }
    }


    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        final SavedState myState = new SavedState(superState);

        // With no dialog layout, the SavedState keeps its zero defaults.
        if (contentLayout != null && contentLayout.findViewById(redSeekBarId) != null) {
            SeekBar seekBar = (SeekBar) contentLayout.findViewById(redSeekBarId);
            int r = seekBar.getProgress();

            seekBar = (SeekBar) contentLayout.findViewById(greenSeekBarId);
            int g = seekBar.getProgress();

            seekBar = (SeekBar) contentLayout.findViewById(blueSeekBarId);
            int b = seekBar.getProgress();

            seekBar = (SeekBar) contentLayout.findViewById(alphaSeekBarId);
            int a = seekBar.getProgress();

            // The argument order is red, green, blue, alpha.
            myState.setValues(r, g, b, a);
        }
        return myState;
    }

    /**
     * SavedState, a subclass of {@link BaseSavedState}, will store the state
     * of ColorPreference, a subclass of Preference.
     * <p/>
     * It is important to always call through to super methods.
     */
    private static class SavedState extends BaseSavedState {
        /**
         * Channel values default to 0 and are set either by setValues() or from a parcel.
         */
        int red = 0x00;
        int blue = 0x00;
        int green = 0x00;
        int alpha = 0x00;

        public SavedState(Parcel source) {
            super(source);

            // Restore the color values
            int[] values = new int[4];
            // readIntArray fills this preallocated array and needs the parcel to hold exactly four
            // entries, so the length and the red, green, blue, alpha order must match
            // writeToParcel().
            source.readIntArray(values);
            red = values[0];
            green = values[1];
            blue = values[2];
            alpha = values[3];
        }

        public SavedState(Parcelable superState) {
            // Channel values stay 0 until setValues() is called.
            super(superState);
        }

        public int getRed() {
            return red;
        }

        public int getBlue() {
            return blue;
        }

        public int getGreen() {
            return green;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setValues(int r, int g, int b, int a) {
            red = r;
            blue = b;
            green = g;
            alpha = a;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Base state is written first, so the parcel constructor must consume it through
            // super(source) before reading the color array.
            super.writeToParcel(dest, flags);

            // Save the color values
            dest.writeIntArray(new int[]{red, green, blue, alpha});
        }

        /**
         * A Parcelable type needs this static CREATOR so the framework can rebuild a SavedState
         * from a parcel.
         */
        public static final Parcelable.Creator CREATOR =
                new Parcelable.Creator() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };

    }

}
