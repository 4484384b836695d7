/*
 * Hosts a list of options and swaps it for a color or font picker and back. The list is found as
 * menuList in onFinishInflate, so the view must be inflated before the other methods run. A caller
 * fills the list with showOptionsList, adds a picker with showColorPicker or showFontPicker,
 * reveals it with showNext, reads the choice through the getters and returns to the list with
 * restoreMenu, while menuVisible follows which of the two is shown.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConstants;
import com.velrodex.sender.SenderUtils;

public class EditorMenuView extends LinearLayout {
    private Context mContext;
    private ListView listView;
    private AdapterView.OnItemClickListener itemClickListener;
    private View currentView;
    public boolean menuVisible = true;

    public EditorMenuView(Context context) {
        super(context);
        this.mContext = context;
    }

    public EditorMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
    }

    public void showOptionsList(Context ctx,
            AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        OptionsAdapter adapter = new OptionsAdapter(this, ctx,
                R.layout.hc_custom_options_list_item, ctx.getResources()
                        .getStringArray(R.array.ecard_custom_menu_values));
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this.itemClickListener);
    }

    public void showColorPicker(
            SeekBar.OnSeekBarChangeListener seekBarChangeListener) {
        ColorPickerView cpv = new ColorPickerView(mContext);
        cpv.setKey("ecard_font_color");
        cpv.setDefaultValue(-16777216);

        cpv.init();
        cpv.setSeekBarChangeListener(seekBarChangeListener);
        addView(cpv);
        this.currentView = cpv;
    }

    public void showFontPicker(FontInfo fontInfo) {
        CustomFontView cfv = new CustomFontView(mContext, fontInfo, "");
        cfv.setKey("ecard_font");
        cfv.init();
        // Added hidden; showNext makes it visible.
        cfv.setVisibility(View.INVISIBLE);
        addView(cfv);
        this.currentView = cfv;
    }

    public void restoreMenu() {
        // currentView is not cleared, so the getters keep reading the removed picker afterwards.
        removeView(this.currentView);
        this.listView.setVisibility(View.VISIBLE);
        this.listView.setOnItemClickListener(this.itemClickListener);
        this.menuVisible = true;
    }

    public int getSelectedColor() {
        // Black is returned when the current view is not a color picker, including when none has
        // been shown.
        int color = Color.BLACK;

        if ((this.currentView instanceof ColorPickerView)) {
            ((ColorPickerView) this.currentView).save();
            color = ((ColorPickerView) this.currentView).getColor();
        }
        return color;
    }

    public String getSelectedFont() {
        if ((this.currentView instanceof CustomFontView)) {
            return ((CustomFontView) this.currentView)
                    .getValue();
        }

        // Without a font picker, the fallback is the text SenderUtils gives for
        // SenderConstants.DEFAULT_FONT.
        return SenderUtils.getText(SenderConstants.DEFAULT_FONT);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.listView = ((ListView) findViewById(R.id.menuList));
    }

    public void showNext() {
        // Clearing the item listener keeps taps on the hidden list from firing until restoreMenu
        // puts it back; currentView must already have been set by showColorPicker or
        // showFontPicker.
        this.listView.setOnItemClickListener(null);
        this.listView.setVisibility(View.GONE);

        this.currentView.setVisibility(View.VISIBLE);
        this.currentView.invalidate();
        this.menuVisible = false;
    }
}
