/*
 * Holds a price quote for a commodity: price, integrate, expected begin and expire times,
 * conversion values and a status. countPrice asks the service endpoint for such a quote as a raw
 * string, using the same commodity parameters that Commodity.orderSerive sends when ordering.
 */
package com.velrodex.member.service;

import android.content.Context;
import android.text.TextUtils;

import com.velrodex.common.annotation.KeepName;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.Serializable;
import java.util.HashMap;

@KeepName
public class CountPrice implements Serializable {
    public static final int EMAIL_UNBIND = -7;
    public static final int INTEGRATE_NOT_ENOUGH = -11;
    public static final int OK = 1;
    public static final int PHONE_UNBIND = -6;
    public static final int TAKE_OFF = -1;
    /**
     * Integer rather than int, so these fields can be null, unlike the primitive ones, which
     * default to zero.
     */
    private Integer convertDay;
    private float convertSurplus;
    private long expectBeginTimeL;
    private long expectExpireTimeL;
    private Integer integrate;
    private float price;
    private Integer status;

    public float getPrice() {
        return this.price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public Integer getIntegrate() {
        return this.integrate;
    }

    public void setIntegrate(Integer integrate) {
        this.integrate = integrate;
    }

    public long getExpectBeginTimeL() {
        return this.expectBeginTimeL;
    }

    public void setExpectBeginTimeL(long expectBeginTimeL) {
        this.expectBeginTimeL = expectBeginTimeL;
    }

    public long getExpectExpireTimeL() {
        return this.expectExpireTimeL;
    }

    public void setExpectExpireTimeL(long expectExpireTimeL) {
        this.expectExpireTimeL = expectExpireTimeL;
    }

    public Integer getConvertDay() {
        return this.convertDay;
    }

    public void setConvertDay(Integer convertDay) {
        this.convertDay = convertDay;
    }

    public float getConvertSurplus() {
        return this.convertSurplus;
    }

    public void setConvertSurplus(float convertSurplus) {
        this.convertSurplus = convertSurplus;
    }

    public Integer getStatus() {
        return this.status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * For example, commodity id 8 with disId 0 and userBuyType 2 posts commodityId "8", discountId
     * "0" and buyWay "2". A null or empty userName is left out, and a failed post returns null.
     */
    public static String countPrice(Context context, Commodity commodity, String userName) {
        String url = HttpHelper.chatDomainB + "/myserve";
        HashMap params = new HashMap();
        params.put("methodId", "31");
        params.put("areaZone", "" + SenderUtils.getAreaZone(context));
        // Uses the discount's business type when one is set, so quote and order agree.
        params.put("businessTypeId", "" + commodity.pushBusinessTypeId());
        params.put("buyWay", "" + commodity.getUserBuyType());
        params.put("discountId", "" + commodity.getDisId());
        params.put("commodityId", "" + commodity.getId());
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

}
