package com.velrodex.sms.ui;

import android.os.AsyncTask;

import com.velrodex.sms.model.AreaData;
import com.velrodex.sms.model.ServerApi;
import com.velrodex.sms.model.TextTemplate;
import com.velrodex.sms.util.RecyclerException;

import org.apache.http.auth.AuthenticationException;

class ThreadLoadTask extends AsyncTask {
    private int      resultSuccess    = 1;
    private int      resultPending    = 2;
    private int      resultRetryable  = 3;
    private int      resultAuthFailure= 4;
    
    private int 	resultThreadLoaded		=11;
    
    private int mode=1;
    private String threadIdText;
    private AreaData draftMessage;
    
    
    final ComposeMessageActivity activity;

    ThreadLoadTask(ComposeMessageActivity activity) {
		this.activity = activity;

	}

	@Override
	protected Object doInBackground(Object[] result) {
		return loadThread(java.util.Arrays.copyOf(result, result.length, String[].class));
	}

	@Override
	protected void onPostExecute(Object result) {
		showResult((Integer) result);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
	protected Integer loadThread(String... apr) {
	
		// Only the first string passed to execute is sent.
		String test = apr[0];
		
		try {			 
			  threadIdText=ServerApi.sendMtContent(activity.getApplicationContext(),	test);
			  // Only mode 2 fetches and parses the template and reports resultThreadLoaded; other
			  // modes report success.
			  if(mode==2){
		    		 draftMessage=new AreaData();
		    		 String data= TextTemplate.fetchContent();
		    		 draftMessage.parseJson(data);
		    		 return resultThreadLoaded;
		    	 }
		} catch (Exception e) {
				e.printStackTrace();
				if(e instanceof AuthenticationException)
					return resultAuthFailure;
				if(e instanceof RecyclerException)
					return resultRetryable;
		}
		return resultSuccess;
	  	
	}

	protected void showResult(Integer v) {
		if(activity.pendingDialog!=null)
			activity.pendingDialog.dismiss();
		if(v==resultThreadLoaded){
		    try {
		    	// The reply is trimmed before parsing, e.g. " 42\n" gives 42. A null or
		    	// non-numeric reply shows no dialog.
		    	activity.showShareDialog(Integer.parseInt(threadIdText.trim()), this.draftMessage);
			} catch (Exception e) {
				// an unparsable thread id shows no dialog
			}
			
		}else if( v==resultAuthFailure)
			activity.showNoAuthDialog();
		else if( v==resultRetryable)
			activity.showMaxNumberReachedDialog();
		else 
			activity.showQuickTextAdded();
		super.onPostExecute(v);
	}

}
