// Stand-in for the PayPal payment confirmation (payment SDK, not rebuilt): the proof of one payment.
// The PaymentActivity stand-in never hands one back; only a test's own call may.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentConfirmation implements Serializable {
	private final String paymentId;

	public PaymentConfirmation(String paymentId) {
		this.paymentId = paymentId;
	}

	public JSONObject toJSONObject() throws JSONException {
		return new JSONObject().put("response", new JSONObject().put("id", paymentId));
	}
}
