// Stand-in for the PayPal payment settings (payment SDK, not rebuilt).
package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

public class PayPalConfiguration implements Parcelable {

	private String environment;
	private String clientId;

	public PayPalConfiguration() {
	}

	/** The environment. */
	public PayPalConfiguration kn(String environment) {
		this.environment = environment;
		return this;
	}

	/** The client id. */
	public PayPalConfiguration ko(String clientId) {
		this.clientId = clientId;
		return this;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(environment);
		dest.writeString(clientId);
	}

	public static final Parcelable.Creator<PayPalConfiguration> CREATOR = new Parcelable.Creator<PayPalConfiguration>() {
		@Override
		public PayPalConfiguration createFromParcel(Parcel in) {
			return new PayPalConfiguration().kn(in.readString()).ko(in.readString());
		}

		@Override
		public PayPalConfiguration[] newArray(int size) {
			return new PayPalConfiguration[size];
		}
	};
}
