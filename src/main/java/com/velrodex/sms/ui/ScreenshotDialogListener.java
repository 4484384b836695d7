package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

 class ScreenshotDialogListener
        implements DialogInterface.OnClickListener{
	   final ComposeMessageActivity activity;

    ScreenshotDialogListener(ComposeMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Positive attaches the screenshot to this message. Neutral saves it and opens a new
		// compose screen with it. Other buttons do nothing.
		if(which==DialogInterface.BUTTON_POSITIVE)
		{
			
			// Switches to MMS only when nothing is attached yet.
			if(!activity.hasAttachmentCount())
				activity.setMmsMode(true);
			Bitmap bmp=SenderUtils.takeScreenshot(activity, activity.messageList, R.id.main_topbar);
			
			activity.attachBitmap(bmp);
			// The bitmap is recycled right after attachBitmap returns, so it must not be used
			// after this point.
			if (bmp != null && !bmp.isRecycled()) {
	            bmp.recycle();
	        }
			
		}else if(which==DialogInterface.BUTTON_NEUTRAL)
		{
			Bitmap bmp=SenderUtils.takeScreenshot(activity, activity.messageList, R.id.main_topbar);
			Uri uri=SenderUtils.saveBitmap(bmp, SenderUtils.getStoragePath()+hcautz.getInstance().a1("71FF399CEF97FC60CB31E0E33D23EF08F1876629DF34DF01DCCA532A9D2144BD8257556BDD632864"));
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setClass(activity, ComposeMessageActivity.class);
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.setType("image/jpeg");
			// The intent carries the saved file's uri, so the bitmap can be recycled before the
			// activity starts.
			if (bmp != null && !bmp.isRecycled()) {
	            bmp.recycle();
	        }
			activity.startActivity(intent);
		}
	}
	
}
