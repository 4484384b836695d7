/*
 * A frame that overlays a small colored badge on a header image and can reveal an edit label, all
 * inflated from the sex_image layout at construction. setSex picks the badge: 0 purple, 1 blue,
 * any other value red. It then pads the frame from the badge's intrinsic size.
 * setEditHeaderListener shows the label the first time it finds it hidden and replaces the click
 * listener on every call.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class HcSexImage extends FrameLayout {
    /**
     * Public and defaulting to 2; constructors do not apply it, so the badge drawable changes only
     * through setSex.
     */
    public int sex = 2; // 0 purple 1 blue 2 red
    private ImageView headerImage;
    private ImageView sexImage;
    private TextView editLabel;

    public HcSexImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Both shorter constructors delegate here, so inflation and the view lookups happen once
        // per instance.
        inflate(context, R.layout.sex_image, this);
        headerImage = (ImageView) findViewById(R.id.si_header);
        // FIT_XY stretches the header to the view's bounds without keeping its aspect ratio.
        headerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        sexImage = (ImageView) findViewById(R.id.si_sex);
        editLabel = (TextView) findViewById(R.id.si_txt_edit);

    }

    public HcSexImage(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HcSexImage(Context context) {
        this(context, null);
    }

    /**
     * Top padding is half the badge width and right padding half its height. For a 40x30 drawable
     * that gives top 20 and right 15.
     */
    public void setSex(int sex) {
        this.sex = sex;
        Drawable draw = getSexDrawable(sex);
        if (draw != null) {
            sexImage.setImageDrawable(draw);
            int widght = draw.getIntrinsicWidth();
            int height = draw.getIntrinsicHeight();
            setPadding(0, widght / 2, height / 2, 0);

        }

    }

    public void setHeaderImage(Drawable drawable) {
        headerImage.setImageDrawable(drawable);
    }

    public ImageView getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(Bitmap bitmap) {
        headerImage.setImageBitmap(bitmap);
    }

    /**
     * Any value other than 0 or 1 falls to the red icon, matching the default of 2.
     */
    private Drawable getSexDrawable(int sex) {
        switch (sex) {
            case 0:
                return getResources().getDrawable(R.drawable.icon_purple);

            case 1:
                return getResources().getDrawable(R.drawable.icon_blue);

            default:
                return getResources().getDrawable(R.drawable.icon_red);

        }
    }

    /**
     * Styling and text are set only when the label is GONE; later calls only swap the listener.
     */
    public void setEditHeaderListener(View.OnClickListener listener) {
        if (editLabel.getVisibility() == GONE) {
            editLabel.setVisibility(VISIBLE);
            editLabel.setBackgroundDrawable(SenderUtils.getDrawableByName("head_bg_set"));
            editLabel.setText(R.string.edit);
        }

        editLabel.setOnClickListener(listener);
    }

}
