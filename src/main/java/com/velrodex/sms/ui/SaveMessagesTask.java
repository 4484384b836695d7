package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.sms.model.CloudSmsRecord;
import com.velrodex.sms.util.RecyclerException;

import java.util.ArrayList;

import org.apache.http.auth.AuthenticationException;

/**
 * Saves cloud records on a background thread; the outcome is shown on the UI thread.
 */
class SaveMessagesTask extends AsyncTask {
	 private int   resultSuccess    		=1;
	 private int   resultPending   		=2;
	 private int   resultRetryable    	=3;
	 private int   resultAuthFailure    	=4;
	 private int   resultGeneralFailure    	=5;
	 final ComposeMessageActivity activity;

		SaveMessagesTask(ComposeMessageActivity activity){
			this.activity=activity;
		
	 }

		@Override
		protected Object doInBackground(Object[] ms) {
			// Only the first list passed to execute is used.
			return saveMessages((ArrayList<CloudSmsRecord>)ms[0]);
		}


	 @Override
	protected void onPostExecute(Object result){
		showResult((Integer)result);
	}
	 

	protected Integer saveMessages(ArrayList<CloudSmsRecord>... apr){

		ArrayList<CloudSmsRecord> mes=apr[0];
		
		try {
			// A null list counts as success with nothing saved.
			if (mes != null) {

				// Records saved before a failure stay saved; the loop stops at the first
				// exception.
				for (CloudSmsRecord row : mes) {

					CloudSmsRecord.addRecord(activity.getApplicationContext(),
							row.getMsgType(), row.getPhoneNumber(),
							row.getContactName(), row.getContent(), row.getTimestamp());
				
				}

			}
			
		} catch (Exception e) {
				e.printStackTrace();
				// Authentication errors map to 4, RecyclerException maps to 3, and anything else
				// maps to 5.
				if(e instanceof AuthenticationException)
					return resultAuthFailure;
				if(e instanceof RecyclerException)
					return resultRetryable;
				return resultGeneralFailure;
		}
		return resultSuccess;
	  	
	}

	protected void showResult(Integer v){
		if(activity.pendingDialog!=null)
			activity.pendingDialog.dismiss();
		// Codes not matched, including success, show the "added" message.
		if( v==resultAuthFailure)
		{
			activity.showNoAuthDialog();
		}else if( v==resultRetryable)
			activity.showMaxNumberReachedDialog();
		else if( v==resultGeneralFailure)
			activity.showBoxMessageAddError();
		else 
    		activity.showBoxMessageAdded();
		
		super.onPostExecute(v);
	}
	
	
}
