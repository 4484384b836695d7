/*
 * Callback delivering a result code, a result text and a result count.
 */
package com.velrodex.nextsms.views;

public interface ResultListener {
	void onResult(int resultCode,String resultText,int resultCount);
	
}
