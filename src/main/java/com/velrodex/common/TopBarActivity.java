/*
 * Base activity for skinned screens with a top bar. setViewSkin applies skin drawables to each
 * top-bar view the layout contains, skips absent ones, and wires the back frame to closeActivity,
 * which finishes the activity. Titles can be set from text or a resource, and setupTopButton
 * reveals an extra image button.
 */
package com.velrodex.common;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;

public class TopBarActivity extends SkinFragmentActivity {

    /**
     * An empty or null title falls back to the activity's own title; nothing happens if the layout
     * has no topbar_title.
     */
    public void setTopBarTitle(CharSequence title) {
        TextView tv = (TextView) findViewById(R.id.topbar_title);
        if(tv != null){
            tv.setTextColor(getColorResource("activity_title_text_color"));
            if(TextUtils.isEmpty(title)){
                tv.setText(getTitle());
            }else{
                tv.setText(title);
            }
        }
    }
    
    public void setTitleRes(int titleRes){
        String title = getResources().getString(titleRes);
        setTopBarTitle(title);
    }

    @Override
    protected void setViewSkin() {
        if (findViewById(R.id.topbar_frame) != null) {
            findViewById(R.id.topbar_frame).setBackgroundDrawable(getDrawable("top_bar_bg"));
        }

        if (findViewById(R.id.topbar_back_icon) != null) {
            (((ImageView) findViewById(R.id.topbar_back_icon))).setImageDrawable(getDrawable("ic_top_settings"));
        }
        
        ImageView btn = (ImageView) findViewById(R.id.topbar_back);
        if (btn != null) {
            btn.setImageDrawable(getDrawable("ic_return"));
        }

        View back = findViewById(R.id.topbar_back_frame);
        if (back != null) {
            back.setBackgroundDrawable(getDrawable("ic_selected_bg"));

            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeActivity();
                }
            });
        }
        applyWindowSkin();
    }

    @Override
    protected void closeActivity() {
        finish();
    }
    
    /**
     * Shows the topbar_vs_button container when present. It then shows the image view imageId,
     * which must exist in the layout, with the skin drawable named by ic and the shared selected
     * background.
     */
    protected void setupTopButton(int imageId,String ic, View.OnClickListener listener){
        View vs = findViewById(R.id.topbar_vs_button);
        if(vs != null){
            vs.setVisibility(View.VISIBLE);
        }
        ImageView btn = (ImageView) findViewById(imageId);
        btn.setVisibility(View.VISIBLE);
        btn.setImageDrawable(getDrawable(ic));
        btn.setBackgroundDrawable(getDrawable("ic_selected_bg"));
        btn.setOnClickListener(listener);
    }
}
