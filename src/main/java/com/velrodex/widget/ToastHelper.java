/*
 * Shows a custom success or failure toast made of an icon and a message. The three shortcut
 * methods choose a type and an icon and hand off to showCueToast, which inflates hc_toast_ver for
 * types 0 to 2, sets the background and a centred, density-scaled offset, fills in the icon and
 * text, sizes the view as a square and sets the duration. Every method does nothing unless the
 * context is a Service or an Activity.
 */
package com.velrodex.widget;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class ToastHelper {
    /**
     * Resolves the string resource, then shows it as a short failure toast.
     */
    public static void showFailRes(Context context, int resid) {
        if (context instanceof Service || context instanceof Activity)
            showCueToast(context, 1, context.getString(resid),
                    R.drawable.ic_cue_fail, false);
    }

    public static void showFail(Context context, String info) {
        if (context instanceof Service || context instanceof Activity)
            showCueToast(context, 1, info, R.drawable.ic_cue_fail, false);
    }

    public static void showSuccess(Context context, String info) {
        if (context instanceof Service || context instanceof Activity)
            showCueToast(context, 2, info, R.drawable.ic_cue_ok, false);
    }

    public static void showCueToast(Context context, int type, String msg,
            int iconResId, boolean longOrShort) {
        if (context instanceof Service || context instanceof Activity) {

            Toast toast = new Toast(context);
            View toastView = null;
            // Types 0 and 2 both use the ok background and type 1 the fail background; any other
            // type leaves toastView null.
            switch (type) {
            case 0:
                toastView = LayoutInflater.from(context).inflate(
                        R.layout.hc_toast_ver, null);
                toastView.setBackgroundResource(R.drawable.cue_ok_bg);
                // The density is cast to int before multiplying, so at density 1.5 the offset is
                // 20, not 30.
                toast.setGravity(Gravity.CENTER, 0, 20 * (int) SenderUtils
                        .getDensity());
                break;
            case 1:
                toastView = LayoutInflater.from(context).inflate(
                        R.layout.hc_toast_ver, null);
                toastView.setBackgroundResource(R.drawable.cue_fail_bg);
                toast.setGravity(Gravity.CENTER, 0, 20 * (int) SenderUtils
                        .getDensity());
                break;
            case 2:
                toastView = LayoutInflater.from(context).inflate(
                        R.layout.hc_toast_ver, null);
                toastView.setBackgroundResource(R.drawable.cue_ok_bg);
                toast.setGravity(Gravity.CENTER, 0, 20 * (int) SenderUtils
                        .getDensity());
                break;
            default:
                break;
            }

            // With no custom view, the message goes through the toast's own setText.
            if (toastView == null) {
                toast.setText(msg);
            } else {
                // The inflated layout must contain ht_img_icon as an ImageView and ht_txt_msg as a
                // TextView, or these casts and calls fail.
                ImageView iconImage = (ImageView) toastView
                        .findViewById(R.id.ht_img_icon);
                iconImage.setImageResource(iconResId);
                TextView msgTxt = (TextView) toastView
                        .findViewById(R.id.ht_txt_msg);
                msgTxt.setText(msg);
                // The toast is a square of 158 times the truncated density on each side, for
                // example 316 at density 2.0.
                toastView.setLayoutParams(new LinearLayout.LayoutParams(
                        158 * (int) SenderUtils.getDensity(), 158 * (int) SenderUtils
                                .getDensity()));

                toastView
                        .setPadding(20 * (int) SenderUtils.getDensity(),
                                20 * (int) SenderUtils.getDensity(),
                                20 * (int) SenderUtils
                                        .getDensity(),
                                20 * (int) SenderUtils
                                        .getDensity());
                toast.setView(toastView);
            }
            // The three shortcut methods all pass false, so they show LENGTH_SHORT toasts.
            if (longOrShort)
                toast.setDuration(Toast.LENGTH_LONG);
            else
                toast
                        .setDuration(Toast.LENGTH_SHORT);
            toast.show();

        }
    }
}
