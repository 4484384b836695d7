/*
 * Declares a callback that takes request code, result code and Intent, and returns a boolean.
 */
package com.velrodex.nextsms.preference;

import android.content.Intent;

public interface ActivityResultListener {

	public boolean onActivityResult(int requestCode, int resultCode, Intent data); 
	
}
