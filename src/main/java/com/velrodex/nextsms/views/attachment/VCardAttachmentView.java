/*
 * Shows a vCard attachment as an icon beside a text label inside the base view's content
 * container. The constructor adds each of the two views only when the base class has not already
 * created it. setImage fills both at once and uses the source string as the label.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This view displays single vCard attachment.
 */
public class VCardAttachmentView extends BaseAttachmentView {
    public VCardAttachmentView(Context context) {
        this(context, null);
    }

    public VCardAttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Index 0 puts the icon ahead of the text, which is added at index 1.
        if (mainImage == null) {
            mainImage = new ImageView(getContext());
            contentContainer.addView(mainImage, 0);
        }
        
        if (textView == null) {
            textView = new TextView(getContext());
            // A width of 0 with weight 1 lets the text take all the horizontal space left after
            // the icon.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.weight = 1;
            contentContainer.addView(textView, 1, lp);
        }
    }

    @Override
    public void setImage(String src, Bitmap bitmap) {
        mainImage.setImageBitmap(bitmap);
        textView.setText(src);
    }

    @Override
    public void reset() {
        mainImage.setImageBitmap(null);
        textView.setText("");
    }

    @Override
    public void setVisibility(boolean visible) {
        // GONE removes the whole view from layout, so a hidden vCard takes no space.
        setVisibility(visible ? VISIBLE : GONE);
    }


}
