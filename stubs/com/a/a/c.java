// Stand-in for the social sign-in SDK's sign-in listener (sign-in service, not rebuilt).
package com.a.a;

import android.os.Bundle;

public interface c {
	void i(Bundle values);

	void a(d error);

	void a(a error);

	void onCancel();
}
