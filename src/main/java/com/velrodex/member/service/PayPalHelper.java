/*
 * Static helpers that start the PayPal SDK service with one shared configuration, then open its
 * payment screen for a single US-dollar sale. startPayPalService hands the client id to the shared
 * configuration before starting the service. BuyHcServiceTask calls the two in that order.
 */
package com.velrodex.member.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.math.BigDecimal;

public class PayPalHelper {

    /**
     * One static instance shared by all calls; each startPayPalService call passes its client id
     * to this same object.
     */
    private static final PayPalConfiguration paypalConfig =
            new PayPalConfiguration().kn("live");


    private static PayPalPayment createPayment(String intent, float price, String itemName) {
        // The float goes through its string form, so 9.99f becomes BigDecimal 9.99 rather than the
        // float's exact binary value.
        PayPalPayment thingToBuy = new PayPalPayment(new BigDecimal(price + ""), "USD",
                itemName, intent);
        return thingToBuy;
    }

    public static void startPayPalService(Context context, String clientId) {
        paypalConfig.ko(clientId);
        Intent intent = new Intent(context, PayPalService.class);
        intent.putExtra("com.paypal.android.sdk.paypalConfiguration", paypalConfig);
        context.startService(intent);
    }

    public static void startPayment(Activity activity, float price, String itemName) {
        PayPalPayment payment = createPayment("sale", price, itemName);
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra("com.paypal.android.sdk.payment", payment);
        // Request code 1 marks the payment result when it comes back to the activity's
        // onActivityResult.
        activity.startActivityForResult(intent, 1);
    }
}
