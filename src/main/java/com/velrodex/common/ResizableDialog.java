/*
 * Shows a skinned dialog whose content layout is inflated in onCreate and can be stretched toward
 * the screen size. Call setLayout before the dialog is first shown, since onCreate reads layoutRes
 * and sizeToScreen. setSizeRatio affects the width only if it is set before resizeWindow runs.
 */
package com.velrodex.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public  class ResizableDialog extends Dialog {

    private int layoutRes;
    private View contentView;
    private boolean sizeToScreen = false;
    private float sizeRatio = 1.0f;

    public ResizableDialog(Context c, int theme){
        super(c, theme);
        // The key names a string resource holding a skin name, and SenderUtils resolves that name
        // to a drawable.
        Drawable drawable = getDrawable(R.string.dr_stab_full_screen_bg);
        this.getWindow().setBackgroundDrawable(drawable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        initContent(layoutRes, sizeToScreen);
    }

    /**
     *
     * @param layoutRes R.layout resource
     * @param sizeToScreen whether the content is sized to the screen
     */
    public void setLayout(int layoutRes, boolean sizeToScreen) {
        this.layoutRes = layoutRes;
        this.sizeToScreen = sizeToScreen;
    }

    private Drawable getDrawable(int key){
        return SenderUtils.getSkinDrawable(this.getContext().getString(key));
    }

    private void initContent(int layoutRes, boolean sizeToScreen) {
        setContentLayout(layoutRes);

        if (sizeToScreen == true) {
            resizeWindow();
        }
    }

    private void setContentLayout(int layoutRes){
        contentView = getLayoutInflater().inflate(layoutRes, null);
        // The content is inflated without a parent, so these params give it full width and wrapped
        // height. If an embedded_text_editor view exists, it gets the skin's edit background.
        setContentView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)); // setup content
        View v = contentView.findViewById(R.id.embedded_text_editor);
        if(v!=null){
            Drawable editBg = getDrawable(R.string.dr_stab_full_screen_edt);
            v.setBackgroundDrawable(editBg);
        }
    }

    public void setSizeRatio(float ratio) {
        sizeRatio = ratio;
    }

    /**
     * Needs contentView, so it works only after onCreate. With orientation 1 the minimum height is
     * the screen height minus 150 density-scaled pixels; otherwise it is minus 50. For example, a
     * width of 1080 with ratio 0.9 gives a minimum width of 972.
     */
    public void resizeWindow(){
        if (SenderUtils.getOrientation(this.getContext()) == 1) {
            contentView.setMinimumWidth((int) (SenderUtils.getScreenWidth(true) * sizeRatio));
            contentView.setMinimumHeight(SenderUtils.getScreenHeight(true) - (int) (150 * SenderUtils.getDensity()));
        } else {
            contentView.setMinimumWidth((int) (SenderUtils.getScreenWidth(false) * sizeRatio));
            contentView.setMinimumHeight(SenderUtils.getScreenHeight(false) - (int) (50 * SenderUtils.getDensity()));
        }
    }

}
