// Stand-in for the PayPal service (payment SDK, not rebuilt): it connects to nothing.
package com.paypal.android.sdk.payments;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class PayPalService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
