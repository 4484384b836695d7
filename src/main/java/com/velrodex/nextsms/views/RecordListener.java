/*
 * Receives a kept recording's file path and its duration text.
 */
package com.velrodex.nextsms.views;

public interface RecordListener {

	void onRecordSaved(String filePath,String recordTime);
	
}
