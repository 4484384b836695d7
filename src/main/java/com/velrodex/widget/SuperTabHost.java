/*
 * Shows a face panel, a file panel or neither inside a FrameLayout, selected by switchPanel codes
 * 1, 0 and any other value. A toggle passed to setCheckImageViewFace drives the switch: opening
 * the face panel hides the soft keyboard and closing it shows the keyboard again. IME visibility
 * changes and back presses go through the same switching. showPanel comes from SenderConfig at
 * construction and can be changed by setPanelShowControl; it decides whether code 0 really shows
 * the file panel. faceToggle stays null until setCheckImageViewFace runs, and the IME, back and
 * configuration handlers use it directly.
 */
package com.velrodex.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.CheckableImageViewListener;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class SuperTabHost  extends FrameLayout{
		private CheckableImageView faceToggle;
		private SuperTabFace faceTab;
		private ViewProvider childClickListener;
		private   boolean  showPanel=false;
		EditText editText;
		
		/**
		 * Both tabs get the listener; onConfigurationChanged1 passes it on again to the fileTab it
		 * recreates.
		 */
		public void setOnChildClickListener(ViewProvider  listener){
			childClickListener= listener;
			faceTab.setOnChildClickListener(childClickListener);
			fileTab.setOnChildClickListener(childClickListener);
		}
		
		SuperTabFile fileTab;
		
		public SuperTabHost(Context context) {
			this(context,null);
		
		}
		
		/**
		 * Re-switches only when the toggle exists and is unchecked, so an open face panel is left
		 * alone.
		 */
		public void setPanelShowControl(boolean _showPanel){
			showPanel=_showPanel;
			if (faceToggle!=null&&!faceToggle.isChecked()){
				if (showPanel){
					switchPanel(0);
				}else{
					switchPanel(2);
				}
				
			}
		}
		public SuperTabHost(Context context, AttributeSet attrs) {
			super(context, attrs);
			showPanel=SenderConfig.isPanelEnabled(getContext());
			faceTab=new SuperTabFace(context);
			fileTab=new SuperTabFile(context);
			// The file panel is visible at start only when the panel is enabled in config.
			switchPanel(0);
		}
		
		public void hideKeyboard(View v){
			
			v.requestFocus();
			
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
		
		public void showKeyboard(View v){
			v.requestFocus();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		}
		
		public void setCheckImageViewFace(CheckableImageView v,EditText editText){
			faceToggle=v;
			this.editText=editText;
			faceToggle.setOnCheckedChangeListener(new CheckableImageViewListener() {
				
				@Override
				public void onImageCheckedChanged(CheckableImageView view,
						boolean isChecked) {
					
					// Checking the toggle opens the face panel and hides the keyboard; unchecking
					// restores the file panel in super tab mode 2, otherwise hides both panels,
					// and then shows the keyboard.
					if (isChecked){				
						switchPanel(1);
						hideKeyboard(SuperTabHost.this.editText);
					}else{
						if (SenderUtils.getSuperTabMode(getContext())==2){
							switchPanel(0);
							fileTab.onBack();
						}else{
						  switchPanel(2);
						}
						showKeyboard(SuperTabHost.this.editText);
					}
					
				}
			});
			
		}
		

		/**
		 * Each case checks getParent before adding or removing, so repeated calls with the same
		 * code do nothing.
		 */
		public void switchPanel(int i){
			switch(i){
			case 1:
				if (fileTab.getParent()!=null){
					removeView(fileTab);
				}
				if (faceTab.getParent()==null){
					addView(faceTab);
				}
				break;
			case 0:
				if (faceTab.getParent()!=null){
					removeView(faceTab);
				}
				if (showPanel){
					if (fileTab.getParent()==null)
				        addView(fileTab);
				}
				break;
			default:
				if (faceTab.getParent()!=null){
					removeView(faceTab);
				}
				if (fileTab.getParent()!=null){
					removeView(fileTab);
				}
				break;
			}
			
		}
		
		/**
		 * An opening IME unchecks the toggle and hides both panels; a closing IME brings back the
		 * file panel only when nothing is shown, so an open face panel stays.
		 */
		public void onImeVisibilityChanged(boolean isOpen) {
			if (isOpen){
				if (faceToggle.isChecked()){
					faceToggle.setCheckedState(false);
				}
				switchPanel(2);
			}else{
				if (getChildCount()==0){
					switchPanel(0);
					fileTab.onBack();
				}
			}
		}
		
		/**
		 * Returns true when the press closed the face panel or stepped back within the file tab;
		 * false lets onKeyDown fall through to the default handling.
		 */
		public boolean  handleBackPressed() {
			boolean isHandle=false;
   			if (faceToggle.isChecked()) {
   				faceToggle.setCheckedState(false);
				switchPanel(0);
				isHandle=true;
			}else if (fileTab.isValidMode()){
				fileTab.onBack();
				isHandle=true;
			}
   			
   			return isHandle;
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
  				if (handleBackPressed()) {
					return  true;
				}
                                                        
            }
			return super.onKeyDown(keyCode, event);
		}

		/**
		 * The file tab is rebuilt with its old mode under the new configuration, while the face
		 * tab is kept and told of the change; removeAllViews first detaches the old fileTab.
		 */
		public void onConfigurationChanged1(Configuration newConfig) {
			
			removeAllViews();
			int mode=fileTab.getMode();
			fileTab = new SuperTabFile(getContext());
			fileTab.setOnChildClickListener(childClickListener);
			fileTab.applyConfiguration(mode, newConfig);
			faceTab.onConfigChanged(newConfig);
		
			if (faceToggle.isChecked()){
				switchPanel(1);
			}else{
				switchPanel(0);
			}
			
		}
	
		/**
		 * The tab index is set even when switchPanel(0) leaves the file panel hidden because
		 * showPanel is false.
		 */
		public void showFileAt(int mSmsDraftIndex) {
			switchPanel(0);
			fileTab.setActiveTab(mSmsDraftIndex);
		}
		

	
}
