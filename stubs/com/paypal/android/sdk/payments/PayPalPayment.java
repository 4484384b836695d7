// Stand-in for a PayPal payment request (payment SDK, not rebuilt).
package com.paypal.android.sdk.payments;

import java.math.BigDecimal;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalPayment implements Parcelable {

	private final BigDecimal amount;
	private final String currency;
	private final String item;
	private final String intent;

	public PayPalPayment(BigDecimal amount, String currency, String item, String intent) {
		this.amount = amount;
		this.currency = currency;
		this.item = item;
		this.intent = intent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(amount.toPlainString());
		dest.writeString(currency);
		dest.writeString(item);
		dest.writeString(intent);
	}

	public static final Parcelable.Creator<PayPalPayment> CREATOR = new Parcelable.Creator<PayPalPayment>() {
		@Override
		public PayPalPayment createFromParcel(Parcel in) {
			return new PayPalPayment(new BigDecimal(in.readString()), in.readString(), in.readString(), in.readString());
		}

		@Override
		public PayPalPayment[] newArray(int size) {
			return new PayPalPayment[size];
		}
	};
}
