/*
 * Describes one purchasable product, with an optional discount, and holds the static calls the
 * purchase screens make to the store and service endpoints. GET helpers read a store URL through
 * HttpHelper.openStream. POST helpers send form parameters to the service endpoint with the saved
 * auth user and token, and return null when postForm throws. The goods-version helpers share two
 * per-user preference keys: updateGoodsVersion stores a newer server hash, isNewGoodsVersion
 * compares it with the last seen one, and lookGoodsVersion marks it as seen.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.velrodex.common.annotation.KeepName;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.InputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONObject;

@KeepName
public class Commodity implements Serializable {
    public static final int OK = 1;
    /**
     * These are the values userBuyType takes; judgeBuyLevel has no case for 3, so it returns null
     * for it, as it does for any value outside 0, 1, 2 and 4.
     */
    public static final int PACKAGE_BUYWAY_All = 3;
    public static final int PACKAGE_BUYWAY_BUY = 4;
    public static final int PACKAGE_BUYWAY_RENEW = 2;
    public static final int PACKAGE_BUYWAY_UPGRADE = 1;
    public static final int PACKAGE_BUYWAY_WITHOUT = 0;
    private static final String DEFAUT_GOODS_VERSION_VALUE = "110120119";
    /**
     * The key starts as "Commoditygoods_new_version", and getNewGoodsVersionSpKey appends "_" and
     * the user name.
     */
    private static final String GOODS_NEW_VERSION = (Commodity.class.getSimpleName() + "goods_new_version");
    private static final String GOODS_VERSION = (Commodity.class.getSimpleName() + "goods_old_version");
    public static int TRY_OUT = 1;
    private int businessTypeId;
    private String cname;
    /**
     * Zero means the discount sets no business type of its own; pushBusinessTypeId relies on that.
     */
    private int disBusinessTypeId;
    private String disCutScope;
    private String disDiscountScope;
    private int disId;
    private int disIntegrate;
    private String disName;
    private float disPrice;
    private String dname;
    private int id;
    private float integrate;
    private int isTryOut;
    private String mname;
    private String pname;
    private float price;
    /**
     * Sent unchanged as buyWay when pricing and ordering, and mapped to a label by judgeBuyLevel.
     */
    private int userBuyType;

    public String getPname() {
        return this.pname;
    }

    public void setPname(String pname) {
        this.pname = pname;
    }

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public float getIntegrate() {
        return this.integrate;
    }

    public void setIntegrate(float integrate) {
        this.integrate = integrate;
    }

    public int getBusinessTypeId() {
        return this.businessTypeId;
    }

    public void setBusinessTypeId(int businessTypeId) {
        this.businessTypeId = businessTypeId;
    }

    public String getCname() {
        return this.cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getDname() {
        return this.dname;
    }

    public void setDname(String dname) {
        this.dname = dname;
    }

    public String getMname() {
        return this.mname;
    }

    public void setMname(String mname) {
        this.mname = mname;
    }

    public String getDisName() {
        return this.disName;
    }

    public void setDisName(String disName) {
        this.disName = disName;
    }

    public float getDisPrice() {
        return this.disPrice;
    }

    public void setDisPrice(float disPrice) {
        this.disPrice = disPrice;
    }

    public int getDisIntegrate() {
        return this.disIntegrate;
    }

    public void setDisIntegrate(int disIntegrate) {
        this.disIntegrate = disIntegrate;
    }

    public int getDisBusinessTypeId() {
        return this.disBusinessTypeId;
    }

    public void setDisBusinessTypeId(int disBusinessTypeId) {
        this.disBusinessTypeId = disBusinessTypeId;
    }

    public int getUserBuyType() {
        return this.userBuyType;
    }

    public void setUserBuyType(int userBuyType) {
        this.userBuyType = userBuyType;
    }

    public int getIsTryOut() {
        return this.isTryOut;
    }

    public void setIsTryOut(int isTryOut) {
        this.isTryOut = isTryOut;
    }

    public int getDisId() {
        return this.disId;
    }

    public void setDisId(int disId) {
        this.disId = disId;
    }

    public String getDisDiscountScope() {
        return this.disDiscountScope;
    }

    public void setDisDiscountScope(String disDiscountScope) {
        this.disDiscountScope = disDiscountScope;
    }

    public String getDisCutScope() {
        return this.disCutScope;
    }

    public void setDisCutScope(String disCutScope) {
        this.disCutScope = disCutScope;
    }

    /**
     * The area zone comes from the app-wide context, not from a caller's context. The result is
     * null when the stream can't be opened.
     */
    private static String getGoods(String methodId) {
        String result = null;
        String url = HttpHelper.chatDomainA + "/store?methodId=" + methodId + "&areaZone=" + SenderUtils.getAreaZone(SenderUtils.getContext());
        InputStream stream = HttpHelper.openStream(url);
        if (stream != null) {
            result = HttpHelper.readStream(stream);
        }

        return result;
    }

    public static String getAllGoods() {
        return getGoods("1");
    }

    /**
     * Returns null when postForm throws; the exception is only printed.
     */
    public static String getMyGoods(Context context) {
        String url = HttpHelper.chatDomainB + "/myserve";
        HashMap params = new HashMap();
        params.put("methodId", "21");
        params.put("areaZone", "" + SenderUtils.getAreaZone(context));
        String result = null;

        try {
            result = HttpHelper.postForm(url, SenderConfig.getAuthUser(context), SenderConfig.getAuthToken(context), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Same request as getMyGoods under a different methodId, with userName added so the list is
     * for the named user.
     */
    public static String getUserGoods(Context context, String userName) {
        String url = HttpHelper.chatDomainB + "/myserve";
        HashMap params = new HashMap();
        params.put("methodId", "22");
        params.put("userName", userName);
        params.put("areaZone", "" + SenderUtils.getAreaZone(context));
        String result = null;

        try {
            result = HttpHelper.postForm(url, SenderConfig.getAuthUser(context), SenderConfig.getAuthToken(context), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Looks up the localized label through the app-wide context, so that context must be set
     * before this is called.
     */
    public String judgeBuyLevel() {
        String label = null;
        switch (this.userBuyType) {
            case PACKAGE_BUYWAY_WITHOUT:
                label = SenderUtils.getContext().getString(R.string.package_buyway_without);
                break;
            case PACKAGE_BUYWAY_UPGRADE:
                label = SenderUtils.getContext().getString(R.string.package_buyway_upgrade);
                break;
            case PACKAGE_BUYWAY_RENEW:
                label = SenderUtils.getContext().getString(R.string.package_buyway_renew);
                break;
            case PACKAGE_BUYWAY_BUY:
                label = SenderUtils.getContext().getString(R.string.package_buyway_buy);
                break;
        }
        return label;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int id) {
        this.id = id;
    }

    // The discount's business type wins when one is set
    public int pushBusinessTypeId() {
        // For example, disBusinessTypeId 0 with businessTypeId 5 gives 5, and disBusinessTypeId 7
        // gives 7 whatever businessTypeId is.
        return getDisBusinessTypeId() == 0 ? getBusinessTypeId() : getDisBusinessTypeId();
    }

    /**
     * Sends the same commodity parameters as CountPrice.countPrice, plus toInfo and
     * producePlatform. A null or empty userName leaves that parameter out, and a failed post
     * returns null.
     */
    public static String orderSerive(Context context, Commodity commodity, String userName, String toInfo) {
        String url = HttpHelper.chatDomainB + "/myserve";
        HashMap params = new HashMap();
        params.put("methodId", "32");
        params.put("areaZone", "" + SenderUtils.getAreaZone(context));
        params.put("businessTypeId", "" + commodity.pushBusinessTypeId());
        params.put("buyWay", "" + commodity.getUserBuyType());
        params.put("discountId", "" + commodity.getDisId());
        params.put("commodityId", "" + commodity.getId());
        params.put("toInfo", toInfo);
        params.put("producePlatform", "11");
        if (!TextUtils.isEmpty(userName)) {
            params.put("userName", userName);
        }

        String result = null;

        try {
            result = HttpHelper.postForm(url, SenderConfig.getAuthUser(context), SenderConfig.getAuthToken(context), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Sends the order and payment ids under methodId 33 and returns the raw response, or null when
     * the post throws.
     */
    public static String orderServiceOver(Context context, String orderId, String paymentId) {
        String url = HttpHelper.chatDomainB + "/myserve";
        HashMap params = new HashMap();
        params.put("methodId", "33");
        params.put("areaZone", "" + SenderUtils.getAreaZone(context));
        params.put("orderId", orderId);
        params.put("paymentId", paymentId);
        String result = null;

        try {
            result = HttpHelper.postForm(url, SenderConfig.getAuthUser(context), SenderConfig.getAuthToken(context), params);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }


    /**
     * Unlike getGoods, this takes its area zone from the caller's context.
     */
    public static String markClientId(Context context) {
        String result = null;
        String url = HttpHelper.chatDomainA + "/store?methodId=10&areaZone=" + SenderUtils.getAreaZone(context);
        InputStream stream = HttpHelper.openStream(url);
        if (stream != null) {
            result = HttpHelper.readStream(stream);
        }

        return result;
    }

    /**
     * Writes only to the "new" key and leaves the "seen" key alone. For example, seen "a" with
     * server "b" stores "b", while a server result of null or empty writes nothing. It returns
     * true whatever happens.
     */
    public static boolean updateGoodsVersion(Context context) {
        SharedPreferences preferences = SenderUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Null when nothing has been seen yet, so any nonempty server hash then counts as
        // different.
        String oldVersion = preferences.getString(getGoodsVersionSpKey(), (String) null);
        String serverVersion = getGoodsVersionFromServer(context);
        if (!TextUtils.equals(serverVersion, oldVersion) && !TextUtils.isEmpty(serverVersion)) {
            editor.putString(getNewGoodsVersionSpKey(), serverVersion).commit();
        }

        return true;
    }

    public static String getGoodsVersionFromServer(Context context) {
        String hash = null;
        // The variable first holds the request URL and is reset to null before the body is read.
        String response = HttpHelper.chatDomainA + "/store?methodId=2";
        InputStream stream = HttpHelper.openStream(response);
        response = null;
        if (stream != null) {
            response = HttpHelper.readStream(stream);
        }

        try {
            // A null body, bad JSON or a missing "hash" key all throw here, and the catch makes
            // the result null.
            hash = new JSONObject(response).getString("hash");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return hash;
    }

    /**
     * Copies the stored new version into the seen key, so isNewGoodsVersion reports false until
     * updateGoodsVersion stores a different hash.
     */
    public static void lookGoodsVersion(Context context) {
        SharedPreferences preferences = SenderUtils.getPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        String newVersion = preferences.getString(getNewGoodsVersionSpKey(), (String) null);
        editor.putString(getGoodsVersionSpKey(), newVersion).commit();
    }

    /**
     * True whenever the two stored values differ, including when only one of them exists; false
     * when both are absent.
     */
    public static boolean isNewGoodsVersion(Context context) {
        boolean isNew = true;
        String oldVersion = SenderUtils.getPreferences(context).getString(getGoodsVersionSpKey(), (String) null);
        String newVersion = SenderUtils.getPreferences(context).getString(getNewGoodsVersionSpKey(), (String) null);
        if (!TextUtils.equals(newVersion, oldVersion)) {
            isNew = true;
        } else {
            isNew = false;
        }

        return isNew;
    }

    /**
     * Both keys embed the current user name, so each account tracks its own versions, and the key
     * changes if the user name changes between calls.
     */
    public static String getGoodsVersionSpKey() {
        return GOODS_VERSION + "_" + MyInfoManager.getInstance().getUserName();
    }

    public static String getNewGoodsVersionSpKey() {
        return GOODS_NEW_VERSION + "_" + MyInfoManager.getInstance().getUserName();
    }
}
