/*
 * Offers a preference whose dialog builds an ARGB color from four seek bars, one each for red,
 * green, blue and alpha, each running 0 to 255. onPrepareDialogBuilder builds the dialog view in
 * one of two layouts, chosen through displayMode, and seeds the bars from the stored int color. A
 * shared ColorSeekListener copies each bar's value into its text label and repaints a preview box.
 * getColor rebuilds the color by parsing those labels, so the labels, not the bars, are what gets
 * persisted when the dialog is accepted. onSaveInstanceState and onRestoreInstanceState carry the
 * bar positions through a ColorSavedState, finding the bars by their fixed ids inside
 * contentLayout.
 */
package com.velrodex.nextsms.views;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Parcelable;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class ColorPreference extends DialogPreference {
    /**
     * Value labels for the channels. They are created anew each time onPrepareDialogBuilder runs
     * and are null before that, so getColor and the listener only work once a dialog has been
     * built.
     */
    TextView redText = null;
    TextView greenText = null;
    TextView blueText = null;
    TextView alphaText = null;
    /**
     * Box whose background shows the current color; the listener and onRestoreInstanceState
     * repaint it.
     */
    TextView previewView = null;
    // View ids of the seek bars and their value labels
    static int redBarId = 0x05000001;
    /**
     * The eight ids are consecutive offsets from redBarId: the bars use +0, +1, +2 and +6, the
     * labels +3, +4, +5 and +7. Keeping them distinct lets findViewById in the save and restore
     * code reach each bar, and the listener tells bars apart by comparing against these values.
     */
    static int greenBarId = redBarId + 1;
    static int blueBarId = redBarId + 2;
    private static int redTextId = redBarId + 3;
    private static int greenTextId = redBarId + 4;
    private static int blueTextId = redBarId + 5;
    static int alphaBarId = redBarId + 6;
    private static int alphaTextId = redBarId + 7;
    /**
     * Group that the channel rows and bars are added to: the outer LinearLayout in vertical mode,
     * the right-hand column otherwise. It stays null until the dialog is first built, which save
     * and restore check for.
     */
    private ViewGroup contentLayout;
    /**
     * Fallback read from the preferences when nothing is stored under the key; setDefaultValue
     * replaces it.
     */
    private int defaultColor = Color.WHITE;

    /**
     * Passed to SenderUtils.isVerticalMode to pick the layout. It is read only while the dialog is
     * being built, so a change takes effect on the next opening.
     */
    private int displayMode = -1;

    /**
     * One listener serves all four bars and picks the label to update from the bar's id.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new ColorSeekListener(
            this);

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
     * Parses each label as a decimal int, counting an empty label as 0, and packs the four into
     * one ARGB int. Within this class the labels are only set to "" or to a bar's progress, so
     * each part lies in 0..255. For example, labels red "255", green "0", blue "0" and alpha "128"
     * give Color.argb(128, 255, 0, 0). Needs a built dialog, since the label fields start null.
     */
    final int getColor() {
        int b = (blueText.getText().length() > 0) ? new Integer(blueText
                .getText().toString()) : 0;
        int r = (redText.getText().length() > 0) ? new Integer(redText
                .getText().toString()) : 0;
        int g = (greenText.getText().length() > 0) ? new Integer(greenText
                .getText().toString()) : 0;
        int a = (alphaText.getText().length() > 0) ? new Integer(alphaText
                .getText().toString()) : 0;
        return Color.argb(a, r, g, b);
    }

    public void setDisplayMode(int mode) {
        this.displayMode = mode;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // The color is taken from the labels and written under the preference key only when the
        // dialog was accepted; cancelling leaves the stored value alone.
        if (positiveResult) {
            persistInt(getColor());
        }

    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        builder.setInverseBackgroundForced(true);
        // Both branches build the same labels, value texts and bars with the same ids and wiring;
        // they differ mainly in where the preview sits, above the bars here and in its own
        // left-hand column in the other branch.
        if (SenderUtils.isVerticalMode(this.displayMode)) {
            LinearLayout ll = new LinearLayout(getContext());

            ll.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT));
            ll.setMinimumWidth(400);

            // 1 is the value of LinearLayout.VERTICAL, which the other branch names, so the
            // children stack top to bottom.
            ll.setOrientation(1);

            this.contentLayout = ll;
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            // labelParams and textParam are each shared by all four rows, pinning labels to the
            // left and values to the right; editing either object changes every row at once.
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            labelParams.width = 150;

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);

            textParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            textParam.width = 30;

            TextView rlabel = new TextView(getContext());
            rlabel.setText(getContext().getString(R.string.color_pref_color_red));

            rlabel.setWidth(30);

            TextView blabel = new TextView(getContext());
            blabel.setText(getContext().getString(R.string.color_pref_color_blue));
            blabel.setWidth(30);

            TextView glabel = new TextView(getContext());
            glabel.setSingleLine(true);

            glabel.setText(getContext().getString(R.string.color_pref_color_green));
            glabel.setWidth(50);
            glabel.setMinimumWidth(50);

            TextView alabel = new TextView(getContext());
            alabel.setText(getContext().getString(
                    R.string.color_pref_color_trans));
            alabel.setWidth(150);
            alabel.setMinimumWidth(150);

            this.redText = new TextView(getContext());
            this.redText.setId(redTextId);
            this.redText.setText("");
            this.redText.setWidth(30);

            this.greenText = new TextView(getContext());
            this.greenText.setId(greenTextId);
            this.greenText.setText("");
            this.greenText.setWidth(30);

            this.blueText = new TextView(getContext());
            this.blueText.setId(blueTextId);
            this.blueText.setText("");
            this.blueText.setWidth(30);

            this.alphaText = new TextView(getContext());
            this.alphaText.setId(alphaTextId);
            this.alphaText.setText("");
            this.alphaText.setWidth(30);

            // The starting color is the int stored under this preference's key, or defaultColor
            // when none is stored; it is split into 0..255 channels for the bars.
            int val = SenderUtils.getPreferences(getContext()).getInt(getKey(),
                    this.defaultColor);

            int r = Color.red(val);
            int b = Color.blue(val);
            int g = Color.green(val);
            int a = Color.alpha(val);

            // Progress is set before any listener is attached, so these calls fill no labels; the
            // explicit listener calls further down do that.
            SeekBar sbr = new SeekBar(getContext());
            sbr.setId(redBarId);
            sbr.setMinimumWidth(255);

            sbr.setMax(255);
            sbr.setProgress(r);

            SeekBar sbg = new SeekBar(getContext());
            sbg.setId(greenBarId);
            sbg.setMax(255);
            sbg.setMinimumWidth(255);

            sbg.setProgress(g);
            SeekBar sbb = new SeekBar(getContext());
            sbb.setId(blueBarId);

            sbb.setMinimumWidth(255);
            sbb.setMax(255);
            sbb.setProgress(b);

            SeekBar sba = new SeekBar(getContext());
            sba.setId(alphaBarId);
            sba.setMinimumWidth(255);
            sba.setMax(255);
            sba.setProgress(a);

            TextView pLabel = new TextView(getContext());
            pLabel.setText(getContext().getString(R.string.color_pref_colorpreview));
            this.contentLayout.addView(pLabel);

            RelativeLayout rl1 = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            previewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            previewParams.width = 50;
            previewParams.height = 50;

            this.contentLayout.addView(rl1);
            // The preview must exist before the listener calls below, because each call repaints
            // it.
            this.previewView = new TextView(getContext());
            this.previewView.setMinimumHeight(50);
            this.previewView.setMinimumWidth(50);
            // This starting background is overwritten by the listener calls below.
            this.previewView.setBackgroundColor(-65536);
            rl1.addView(this.previewView, previewParams);

            RelativeLayout rl2 = new RelativeLayout(getContext());
            RelativeLayout rl3 = new RelativeLayout(getContext());
            RelativeLayout rl4 = new RelativeLayout(getContext());
            RelativeLayout rl5 = new RelativeLayout(getContext());

            // Each channel adds its label row and then its bar, in the order red, green, blue,
            // alpha; rl4 is the green row and rl3 the blue one.
            rl2.addView(rlabel, labelParams);
            rl2.addView(this.redText, textParam);
            rl2.setMinimumWidth(255);
            this.contentLayout.addView(rl2);
            this.contentLayout.addView(sbr);
            rl4.addView(glabel, labelParams);
            rl4.addView(this.greenText, textParam);
            rl4.setMinimumWidth(255);
            this.contentLayout.addView(rl4);
            this.contentLayout.addView(sbg);

            rl3.addView(blabel, labelParams);
            rl3.addView(this.blueText, textParam);

            rl3.setMinimumWidth(255);
            this.contentLayout.addView(rl3);
            this.contentLayout.addView(sbb);

            rl5.addView(alabel, labelParams);
            rl5.addView(this.alphaText, textParam);
            rl5.setMinimumWidth(255);
            this.contentLayout.addView(rl5);
            this.contentLayout.addView(sba);

            sbr.setOnSeekBarChangeListener(this.seekBarListener);
            sbg.setOnSeekBarChangeListener(this.seekBarListener);
            sbb.setOnSeekBarChangeListener(this.seekBarListener);
            sba.setOnSeekBarChangeListener(this.seekBarListener);
            // Runs the listener once per bar to fill the empty labels and paint the preview. Each
            // call reads all four labels, so until the last call the unfilled channels count as 0:
            // for a stored (a 128, r 255, g 0, b 0) the red call paints argb(0, 255, 0, 0), and
            // only the final alpha call yields the full color.
            this.seekBarListener.onProgressChanged(sbr, r, false);

            this.seekBarListener.onProgressChanged(sbb, b, false);
            this.seekBarListener.onProgressChanged(sbg, g, false);
            this.seekBarListener.onProgressChanged(sba, a, false);

            builder.setView(ll);
        } else {
            // Two columns side by side: pl on the left holds the preview label and box, cls on the
            // right holds the channel rows and bars and becomes contentLayout.
            RelativeLayout ll = new RelativeLayout(getContext());

            ll.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.FILL_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));
            LinearLayout pl = new LinearLayout(getContext());
            pl.setMinimumWidth(100);
            pl.setOrientation(LinearLayout.VERTICAL);
            // The id 85 on pl is the anchor for the RIGHT_OF rule on cls, so changing one means
            // changing the other.
            pl.setId(85);

            LinearLayout cls = new LinearLayout(getContext());
            cls.setOrientation(LinearLayout.VERTICAL);

            RelativeLayout.LayoutParams pview = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            pview.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            pview.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            RelativeLayout.LayoutParams contentView = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            contentView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            contentView.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            contentView.addRule(RelativeLayout.RIGHT_OF, 85);
            ll.addView(pl, pview);
            ll.addView(cls, contentView);

            this.contentLayout = cls;
            RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            labelParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            labelParams.width = 150;

            RelativeLayout.LayoutParams textParam = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            textParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            textParam.width = 30;

            TextView rlabel = new TextView(getContext());

            rlabel.setText(getContext().getText(R.string.color_pref_color_red));

            rlabel.setWidth(30);

            TextView blabel = new TextView(getContext());

            blabel.setText(getContext().getText(R.string.color_pref_color_blue));

            blabel.setWidth(30);

            TextView glabel = new TextView(getContext());

            glabel.setSingleLine(true);

            glabel.setText(getContext().getText(R.string.color_pref_color_green));

            glabel.setWidth(50);
            glabel.setMinimumWidth(50);

            TextView alabel = new TextView(getContext());

            alabel.setText(getContext().getString(
                    R.string.color_pref_color_trans));

            alabel.setWidth(150);
            alabel.setMinimumWidth(150);

            this.redText = new TextView(getContext());
            this.redText.setId(redTextId);
            this.redText.setText("");
            this.redText.setWidth(30);

            this.greenText = new TextView(getContext());
            this.greenText.setId(greenTextId);
            this.greenText.setText("");
            this.greenText.setWidth(30);

            this.blueText = new TextView(getContext());
            this.blueText.setId(blueTextId);
            this.blueText.setText("");
            this.blueText.setWidth(30);

            this.alphaText = new TextView(getContext());
            this.alphaText.setId(alphaTextId);
            this.alphaText.setText("");
            this.alphaText.setWidth(30);

            int val = SenderUtils.getPreferences(getContext()).getInt(getKey(),
                    this.defaultColor);
            int r = Color.red(val);
            int b = Color.blue(val);
            int g = Color.green(val);
            int a = Color.alpha(val);

            SeekBar sbr = new SeekBar(getContext());
            sbr.setId(redBarId);
            sbr.setMinimumWidth(255);

            sbr.setMax(255);
            sbr.setProgress(r);

            SeekBar sbg = new SeekBar(getContext());
            sbg.setId(greenBarId);
            sbg.setMax(255);
            sbg.setMinimumWidth(255);

            sbg.setProgress(g);
            SeekBar sbb = new SeekBar(getContext());
            sbb.setId(blueBarId);

            sbb.setMinimumWidth(255);
            sbb.setMax(255);
            sbb.setProgress(b);

            SeekBar sba = new SeekBar(getContext());
            sba.setId(alphaBarId);
            sba.setMinimumWidth(255);
            sba.setMax(255);
            sba.setProgress(a);

            TextView pLabel = new TextView(getContext());
            pLabel.setText(getContext().getString(R.string.color_pref_colorpreview));
            // Unlike the vertical branch, the preview label and box go into the left column rather
            // than into contentLayout.
            pl.addView(pLabel);

            RelativeLayout rl1 = new RelativeLayout(getContext());
            RelativeLayout.LayoutParams previewParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            previewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            previewParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

            previewParams.width = 50;
            previewParams.height = 50;

            this.contentLayout.addView(rl1);
            this.previewView = new TextView(getContext());
            this.previewView.setMinimumHeight(50);
            this.previewView.setMinimumWidth(50);
            this.previewView.setBackgroundColor(-65536);
            pl.addView(this.previewView, previewParams);

            RelativeLayout rl2 = new RelativeLayout(getContext());
            RelativeLayout rl3 = new RelativeLayout(getContext());
            RelativeLayout rl4 = new RelativeLayout(getContext());
            RelativeLayout rl5 = new RelativeLayout(getContext());

            rl2.addView(rlabel, labelParams);
            rl2.addView(this.redText, textParam);
            rl2.setMinimumWidth(255);
            this.contentLayout.addView(rl2);
            this.contentLayout.addView(sbr);

            rl4.addView(glabel, labelParams);
            rl4.addView(this.greenText, textParam);
            rl4.setMinimumWidth(255);
            this.contentLayout.addView(rl4);
            this.contentLayout.addView(sbg);

            rl3.addView(blabel, labelParams);
            rl3.addView(this.blueText, textParam);

            rl3.setMinimumWidth(255);
            this.contentLayout.addView(rl3);
            this.contentLayout.addView(sbb);

            rl5.addView(alabel, labelParams);
            rl5.addView(this.alphaText, textParam);

            rl5.setMinimumWidth(255);
            this.contentLayout.addView(rl5);
            this.contentLayout.addView(sba);

            sbr.setOnSeekBarChangeListener(this.seekBarListener);
            sbg.setOnSeekBarChangeListener(this.seekBarListener);
            sbb.setOnSeekBarChangeListener(this.seekBarListener);
            sba.setOnSeekBarChangeListener(this.seekBarListener);

            // Same seeding as in the vertical branch: fills the labels and paints the preview from
            // the stored channels.
            this.seekBarListener.onProgressChanged(sbr, r, false);

            this.seekBarListener.onProgressChanged(sbb, b, false);
            this.seekBarListener.onProgressChanged(sbg, g, false);
            this.seekBarListener.onProgressChanged(sba, a, false);

            builder.setView(ll);
        }
        super.onPrepareDialogBuilder(builder);
    }

    protected void onRestoreInstanceState(Parcelable state) {
        // Only a state whose class is exactly ColorSavedState carries colors; null, any other
        // type, or a subclass goes straight to the superclass.
        if ((state == null) || (!state.getClass().equals(ColorSavedState.class))) {
            super.onRestoreInstanceState(state);
        } else {
            ColorSavedState css = (ColorSavedState) state;
            // The superclass restore gets the wrapped state and runs before the bars are looked
            // up.
            super.onRestoreInstanceState(css.getSuperState());

            // Without built dialog content holding a red bar, the saved channel values are
            // dropped, and the next dialog build seeds the bars from the stored preference
            // instead.
            if ((this.contentLayout == null)
                    || (this.contentLayout.findViewById(redBarId) == null)) {
                return;
            }

            int r = css.getRed();
            int g = css.getGreen();
            int b = css.getBlue();
            int a = css.getAlpha();

            ((SeekBar) this.contentLayout.findViewById(redBarId))
                    .setProgress(r);
            ((SeekBar) this.contentLayout.findViewById(greenBarId))
                    .setProgress(g);
            ((SeekBar) this.contentLayout.findViewById(blueBarId))
                    .setProgress(b);
            ((SeekBar) this.contentLayout.findViewById(alphaBarId))
                    .setProgress(a);

            // setProgress calls the listener only for a bar whose value changes, so the preview is
            // repainted here from the labels to cover bars that kept their value.
            int c = getColor();
            this.previewView.setBackgroundColor(c);
        }
    }

    protected Parcelable onSaveInstanceState() {
        // The superclass state is always wrapped, so onRestoreInstanceState receives a
        // ColorSavedState even when no colors were added.
        Parcelable superState = super.onSaveInstanceState();
        ColorSavedState cs = new ColorSavedState(superState);

        // Without built dialog content there are no bars to read, and the state goes out without
        // colors.
        if ((this.contentLayout == null)
                || (this.contentLayout.findViewById(redBarId) == null)) {
            return cs;
        }
        // Values come from the bars, not the labels; they are read as r, b, g, a but handed to
        // setColors in r, g, b, a order.
        int r = ((SeekBar) this.contentLayout.findViewById(redBarId))
                .getProgress();
        int b = ((SeekBar) this.contentLayout.findViewById(blueBarId))
                .getProgress();
        int g = ((SeekBar) this.contentLayout.findViewById(greenBarId))
                .getProgress();
        int a = ((SeekBar) this.contentLayout.findViewById(alphaBarId))
                .getProgress();

        cs.setColors(r, g, b, a);
        return cs;
    }

    public void setDefaultValue(Object defaultValue) {
        // The default may arrive as any object and is parsed from its string form as a decimal
        // int, so "-1" gives -1; a non-numeric string throws NumberFormatException and null throws
        // NullPointerException from toString.
        this.defaultColor = Integer.valueOf(defaultValue.toString())
                .intValue();
        // The superclass still receives the original object for its own default handling.
        super.setDefaultValue(defaultValue);
    }

    /** Shows each bar's value in its label and the resulting color in the preview. */
    static class ColorSeekListener implements SeekBar.OnSeekBarChangeListener {
        final ColorPreference pref;

        ColorSeekListener(ColorPreference pref) {
            this.pref = pref;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Any id other than the red, green and blue bar ids selects the alpha label.
            int id = seekBar.getId();
            TextView label = id == redBarId ? pref.redText : id == greenBarId ? pref.greenText
                    : id == blueBarId ? pref.blueText : pref.alphaText;
            label.setText(String.valueOf(progress));
            // The preview is built from all four labels, not only from the bar that moved.
            pref.previewView.setBackgroundColor(pref.getColor());
        }

        /**
         * Dragging needs no start or stop handling; every change already arrives in
         * onProgressChanged.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }
}
