/*
 * Describes one chat bubble theme: text colors, avatar position, optional gradient colors and
 * where the six bubble background images come from. getBubbleDrawable takes an image id from 1 to
 * 6 and resolves it according to sourceType. Ids 1 to 3 name the bubble_come images and 4 to 6 the
 * bubble_go images. The id becomes a skin key name, an app resource id or a nine-patch file path,
 * through one of the three private mapping methods. All fields are public and are filled in by
 * BubbleStyles before any drawable is requested.
 */
package com.velrodex.sms.ui;

import android.graphics.drawable.Drawable;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.util.NinePatchLoader;

/**
 * 气泡风格类
 *
 */
public class BubbleStyle {
    // 气泡样式，normal 或 grad
    public String bubbleStyle;
    // 接收消息字体颜色
    public int recFontColor;
    // 发送消息的字体颜色
    public int sendFontColor;
    // 头像位置
    public String headGravity;
    // 接收消息梯度起始颜色
    public int recStartColor;
    // 接收消息梯度结束颜色
    public int recEndColor;
    // 发送消息梯度起始颜色
    public int sendStartColor;
    // 发送消息梯度结束颜色
    public int sendEndColor;

    // 气泡背景源类型: 1 来自皮肤, 2 来自资源文件, 3 来自文件
    public int sourceType = 1;

    /**
     * Folder name of this style under the app's bubble package directory; getBubblePath reads it
     * when sourceType is 3, and BubbleStyles also sets it to "fromskin" or a built-in style name.
     */
    public String mName;
    /**
     * Resource ids read only when sourceType is 2; BubbleStyles fills them only for cbt_default,
     * otherwise they stay 0.
     */
    public int bubbleComeRes;
    public int bubbleComeDefaultRes;
    public int bubbleComePressedRes;

    public int bubbleGoRes;
    public int bubbleGoDefaultRes;
    public int bubbleGoPressedRes;

    /**
     * Case-insensitive match against "grad"; a null bubbleStyle gives false because the literal is
     * the receiver of equalsIgnoreCase.
     */
    public boolean isGradient() {
        if ("grad".equalsIgnoreCase(bubbleStyle)) {
            return true;
        }
        return false;
    }

    /**
     * Maps an image id to its skin key; ids outside 1 to 6 give an empty string. The local mName
     * hides the field of the same name.
     */
    private String getBubbleName(int id) {
        String mName = "";
        switch (id) {
            case 1:
                mName = "bubble_come";
                break;
            case 2:
                mName = "bubble_come_default";
                break;
            case 3:
                mName = "bubble_come_pressed";
                break;
            case 4:
                mName = "bubble_go";
                break;
            case 5:
                mName = "bubble_go_default";
                break;
            case 6:
                mName = "bubble_go_pressed";
                break;
        }
        return mName;
    }

    /**
     * Maps an image id to the stored resource id; unknown ids give 0, so source 2 needs an id from
     * 1 to 6.
     */
    private int getBubbleResId(int id) {
        int mId = 0;
        switch (id) {
            case 1:
                mId = this.bubbleComeRes;
                break;
            case 2:
                mId = bubbleComeDefaultRes;
                break;
            case 3:
                mId = bubbleComePressedRes;
                break;
            case 4:
                mId = bubbleGoRes;
                break;
            case 5:
                mId = bubbleGoDefaultRes;
                break;
            case 6:
                mId = bubbleGoPressedRes;
                break;
        }
        return mId;
    }

    /**
     * Builds <cbts dir>/<mName>/<key>.9.png, so mName "blue" with id 4 ends in
     * "/blue/bubble_go.9.png"; an unknown id returns an empty string.
     */
    private String getBubblePath(int id) {
        String mPath = "";
        String mRoot = StoragePaths.getAppCbtsDir(MmsApp.getContext()) + "/" + mName + "/";
        switch (id) {
            case 1:
                mPath = mRoot + "bubble_come.9.png";
                break;
            case 2:
                mPath = mRoot + "bubble_come_default.9.png";
                break;
            case 3:
                mPath = mRoot + "bubble_come_pressed.9.png";
                break;
            case 4:
                mPath = mRoot + "bubble_go.9.png";
                break;
            case 5:
                mPath = mRoot + "bubble_go_default.9.png";
                break;
            case 6:
                mPath = mRoot + "bubble_go_pressed.9.png";
                break;
        }
        return mPath;
    }

    /**
     * Dispatches on sourceType: 1 asks the skin by key name, 2 loads an app resource, 3 decodes a
     * nine-patch file; any other sourceType returns null.
     */
    public Drawable getBubbleDrawable(int id) {
        Drawable tmpRet = null;
        switch (sourceType) {
            case 1:
                tmpRet = SenderUtils.getSkinDrawable(getBubbleName(id));
                break;
            case 2:
                tmpRet = MmsApp.getContext().getResources().getDrawable(getBubbleResId(id));
                break;

            case 3:
                // A missing or undecodable file is caught here and the method returns null.
                try {
                    tmpRet = NinePatchLoader.createDrawable(MmsApp.getContext(), getBubblePath(id));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        return tmpRet;
    }

    /**
     * One label:value pair per line; colors print as signed decimal ints, so opaque white shows as
     * -1.
     */
    @Override
    public String toString() {
        StringBuilder buf = new StringBuilder();
        buf.append("name:" + mName).append("\n");
        buf.append("BubbleStyle:" + bubbleStyle).append("\n");
        buf.append("RecFontColor:" + recFontColor).append("\n");
        buf.append("mSendFontColor:" + sendFontColor).append("\n");
        buf.append("mHeadGravity:" + headGravity).append("\n");
        buf.append("mRecStartColor:" + recStartColor).append("\n");
        buf.append("mRecEndColor:" + recEndColor).append("\n");
        buf.append("mRecStartColor:" + recStartColor).append("\n");
        buf.append("mSendStartColor:" + sendStartColor).append("\n");
        buf.append("mSendEndColor:" + sendEndColor).append("\n");
        return buf.toString();
    }

}
