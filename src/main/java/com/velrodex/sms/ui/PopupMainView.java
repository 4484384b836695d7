/*
 * Reacts to its own size changes when compact popups are supported. It switches the current
 * HcPopupView of the pullDownShortcut ViewSwitcher into or out of compact mode after a 100 ms
 * delay. The switcher's tag records the chosen mode, and popupView carries the target view over to
 * the handler.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.ViewSwitcher;

import com.velrodex.nextsms.R;
import com.velrodex.sender.AppUtils;

public class PopupMainView extends LinearLayout {
	private int lastWidth = 0;
	private ViewSwitcher viewSwitcher = null;
	HcPopupView popupView = null;

	public PopupMainView(Context context) {
		super(context);
	}

	public PopupMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
		if (AppUtils.isCompactPopupSupported()) {
			 // The first height seen is kept; any other height switches the popup to compact mode
			 if (lastWidth <= 0) {
				 lastWidth = h;
				 viewSwitcher = (ViewSwitcher) getRootView().findViewById(R.id.pullDownShortcut);
			 }
			 if (viewSwitcher != null) {
				 popupView  = (HcPopupView)viewSwitcher.getCurrentView();
				 if(lastWidth != h){
					 viewSwitcher.setTag(true);
					 handler.sendEmptyMessageDelayed(0, 100);
				 }else{
					 viewSwitcher.setTag(false);
					 handler.sendEmptyMessageDelayed(1, 100);
				 }
			 }
		}
        super.onSizeChanged(w, h, oldw, oldh);  
    }  
    
    private Handler handler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		// popupView is the view captured at the last size change, used here 100 ms later.
    		switch (msg.what) {
			case 0:
				 popupView.setCompactMode(true);
				break;

			case 1:
				 popupView.setCompactMode(false);
				break;
				
			default:
				break;
			}
    		super.handleMessage(msg);
    	}
    };
    
}
