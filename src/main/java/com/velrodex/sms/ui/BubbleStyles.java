/*
 * Produces the BubbleStyle for a UI mode and installs downloaded bubble packages. getStyle uses
 * the current skin when skin mode is on or when the stored setting for the mode is empty or
 * "withskin". Any other name goes to createStyle. createStyle knows two built-in names whose
 * colors come from app resources. It treats any other name as an unpacked package folder holding
 * template.json and nine-patch images. installPackage unzips an archive into that folder area and
 * records the name and package through SenderConfig, which has to happen before createStyle can
 * read the folder.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ZipHelper;

import java.io.File;
import java.io.FileInputStream;

import org.json.JSONObject;

/**
 * Stateless static factory; each call builds a new BubbleStyle.
 */
public class BubbleStyles {

    // 根据设置的气泡风格和界面模式，获到气泡风格，
    public static BubbleStyle getStyle(Context context, String mode) {
        BubbleStyle mBubbleStyle = null;

        if (SenderConfig.isSkinMode()) {
            // 由皮肤模式，直接读皮肤内容.
            mBubbleStyle = createSkinStyle(context);
        } else {
            // The setting is kept per mode, so different modes can use different styles; a null or
            // empty value falls back to the skin.
            String name = SenderConfig.getStyleSetting(context, mode);
            if (TextUtils.isEmpty(name) || "withskin".equalsIgnoreCase(name)) {
                mBubbleStyle = createSkinStyle(context);
            } else {
                mBubbleStyle = createStyle(context, name);
            }
        }
        return mBubbleStyle;
    }

    /**
     * 安装气泡包
     *
     * @param pkg
     * @param name
     * @return 是否安装成功。
     */
    public static boolean installPackage(String pkg, String name) {
        boolean result = false;
        Context context = MmsApp.getContext();
        // Archives are read from a hidden folder under the external storage root; the file name is
        // the pkg argument.
        final String CBPATH = SenderUtils.getExternalRoot() + "/velrodex/.cbt_pkgs/";
        // The destination folder is created first so unzip has somewhere to write.
        SenderUtils.ensureDir(StoragePaths.getAppCbtsDir(context));
        try {
            ZipHelper.unzip(CBPATH + pkg, StoragePaths.getAppCbtsDir(context));
            // The setting is saved only after unzip returns; any exception skips it and the method
            // returns false.
            SenderConfig.setStyleConfig(context, name, pkg);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * sourceType keeps its default of 1, so drawables for this style are looked up by skin key.
     */
    private static BubbleStyle createSkinStyle(Context context) {
        BubbleStyle mBubbleStyle = new BubbleStyle();
        mBubbleStyle.mName = "fromskin";
        mBubbleStyle.bubbleStyle = SenderUtils.getSkinString("conversation_bubble_style");
        mBubbleStyle.headGravity = SenderUtils.getSkinString("conversation_head_gravity");
        mBubbleStyle.recFontColor = SenderUtils.getSkinColor("conversation_incoming_text_color");
        mBubbleStyle.sendFontColor = SenderUtils.getSkinColor("conversation_outgoing_text_color");

        // Gradient colors are read only for "grad"; any other style leaves them at 0.
        if (!"normal".equalsIgnoreCase(mBubbleStyle.bubbleStyle)) {
            if ("grad".equalsIgnoreCase(mBubbleStyle.bubbleStyle)) {
                mBubbleStyle.recStartColor = SenderUtils.getSkinColor("conversation_incoming_bubble_grad_start_color");
                mBubbleStyle.recEndColor = SenderUtils.getSkinColor("conversation_incoming_bubble_grad_end_color");

                mBubbleStyle.sendStartColor = SenderUtils.getSkinColor("conversation_outgoing_bubble_grad_start_color");
                mBubbleStyle.sendEndColor = SenderUtils.getSkinColor("conversation_outgoing_bubble_grad_end_color");
            }
        }
        return mBubbleStyle;
    }

    private static BubbleStyle createStyle(Context context, String name) {
        BubbleStyle mBubbleStyle = new BubbleStyle();
        // Built-in default: sourceType 2 makes getBubbleDrawable use the drawable ids set below;
        // no gradient colors are set.
        if ("cbt_default".equalsIgnoreCase(name)) {
            mBubbleStyle.mName = name;
            mBubbleStyle.sourceType = 2;
            mBubbleStyle.bubbleStyle = "normal";
            mBubbleStyle.headGravity = "top";
            mBubbleStyle.recFontColor = context.getResources().getColor(R.color.conversation_incoming_text_color);
            mBubbleStyle.sendFontColor = context.getResources().getColor(R.color.conversation_outgoing_text_color);
            mBubbleStyle.bubbleComeRes = R.drawable.bubble_come;
            mBubbleStyle.bubbleComeDefaultRes = R.drawable.bubble_come_default;
            mBubbleStyle.bubbleComePressedRes = R.drawable.bubble_come_pressed;

            mBubbleStyle.bubbleGoRes = R.drawable.bubble_go;
            mBubbleStyle.bubbleGoDefaultRes = R.drawable.bubble_go_default;
            mBubbleStyle.bubbleGoPressedRes = R.drawable.bubble_go_pressed;
        } else if ("cbt_hcclassic".equalsIgnoreCase(name)) {
            mBubbleStyle.mName = name;
            mBubbleStyle.bubbleStyle = "grad";
            mBubbleStyle.headGravity = "bottom";
            mBubbleStyle.recFontColor = context.getResources().getColor(R.color.conversation_incoming_text_color);
            mBubbleStyle.sendFontColor = context.getResources().getColor(R.color.conversation_outgoing_text_color);

            mBubbleStyle.recStartColor = context.getResources().getColor(R.color.conversation_incoming_bubble_grad_start_color);
            mBubbleStyle.recEndColor = context.getResources().getColor(R.color.conversation_incoming_bubble_grad_end_color);

            mBubbleStyle.sendStartColor = context.getResources().getColor(R.color.conversation_outgoing_bubble_grad_start_color);
            mBubbleStyle.sendEndColor = context.getResources().getColor(R.color.conversation_outgoing_bubble_grad_end_color);
        } else {
            // Any other name is a package folder under the cbts directory; mName and sourceType 3
            // are set before parsing so drawables resolve even if the JSON fails.
            final String CBPATH = StoragePaths.getAppCbtsDir(MmsApp.getContext()) + "/" + name + "/";
            mBubbleStyle.mName = name;
            mBubbleStyle.sourceType = 3;
            try {
                // template.json must hold style, headGravity and the two font colors; the four
                // gradient colors are required only when style is "grad".
                String templateJson = HttpHelper.readStream(new FileInputStream(new File(CBPATH + "template.json")));
                JSONObject json = new JSONObject(templateJson);
                mBubbleStyle.bubbleStyle = json.getString("style");
                mBubbleStyle.headGravity = json.getString("headGravity");
                // Color.parseColor takes forms such as "#RRGGBB" or "#AARRGGBB" and throws
                // IllegalArgumentException otherwise; that lands in the catch below.
                mBubbleStyle.recFontColor = Color.parseColor(json.getString("incomingFontColor"));
                mBubbleStyle.sendFontColor = Color.parseColor(json.getString("outgoingFontColor"));

                if (mBubbleStyle.bubbleStyle.equalsIgnoreCase("grad")) {
                    mBubbleStyle.recStartColor = Color.parseColor(json.getString("incomingStartColor"));
                    mBubbleStyle.recEndColor = Color.parseColor(json.getString("incomingEndColor"));

                    mBubbleStyle.sendStartColor = Color.parseColor(json.getString("outgoingStartColor"));
                    mBubbleStyle.sendEndColor = Color.parseColor(json.getString("outgoingEndColor"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mBubbleStyle;
    }
}
