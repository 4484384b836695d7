/*
 * Hosts a MainServiceGroup as the whole fragment view and reacts to its events and to XMPP login
 * broadcasts. onCreateView builds the group, skins it, and registers a listener that shows a
 * one-time hand-animation guide when the group's anchor is ready; whether the guide has been shown
 * is remembered in the "KEY_VELRODEX_SERVICE" preference. The host activity receives the group's
 * experience-model changes as a PrefChangeListener. onResume and a logout broadcast reset the
 * group's selected model. A login-success broadcast re-selects the current model when it is not
 * the default.
 */
package com.velrodex.nextsms.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.velrodex.common.AppLogger;
import com.velrodex.im.event.SpeedXMPPConMsgArgs;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.common.SkinFragmentActivity;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class ServiceFragment2 extends BaseFragment {

	private MainServiceGroup serviceGroup;
	protected Dialog notifyDialog;
	
	protected boolean started=false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// serviceGroup must exist before setViewSkin below, which dereferences it.
		serviceGroup = new MainServiceGroup(getHostActivity());
		serviceGroup.setmNotifyListener(new GridLayoutListener() {
			
			@Override
			public void onAnchorReady() {
				// The flag is written only after the guide is shown, so the guide appears at most
				// once per preferences store, on the first anchor-ready event.
				if (!SenderUtils.getPreferences(getHostActivity()).getBoolean("KEY_VELRODEX_SERVICE", false)) {
					showNotifyGuide();
					SenderUtils.getPreferences(getHostActivity()).edit().putBoolean("KEY_VELRODEX_SERVICE", true).commit();
				}
				
			}
		});
		// The host activity must implement PrefChangeListener, or this cast throws ClassCastException.
		serviceGroup.setExperienceModelLst((PrefChangeListener) getHostActivity());
		setViewSkin();
		return serviceGroup;
	}

	@Override
	public void onResume() {
		super.onResume();
	    // The reset is skipped while the host is in selection mode; the cast requires the host to
	    // be a SkinFragmentActivity.
	    if(!((SkinFragmentActivity) getHostActivity()).isSelectionMode())
		{
			serviceGroup.resetWhichModel();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	
	}

	@Override
	public List<View> buildGroupViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public List<View> buildFooterViews(ViewGroup rootView, Context context) {
		return null;
	}

	@Override
	public void resetSelection(Context context) {

	}

	@Override
	public void clear2() {

	}

	@Override
	public boolean handleKeyEvent(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public List<View> buildViews(Context context, View rootView) {
		return null;
	}

	@Override
	protected void setViewSkin() {
		// Applies the background, then skins the group, sets up its items and shows it, in that
		// order.
		applySkinBackground();
		serviceGroup.setViewSkin();
		serviceGroup.setUpServiceItem();
		serviceGroup.show2();

	}




	/**
	 * Opens a full-screen dialog holding the guide layout. The first two values of
	 * serviceGroup.getGroupCounts() are used as the X and Y end offsets of the hand's slide from
	 * (0,0).
	 */
	final void showNotifyGuide(){
		serviceGroup.getGroupCounts();
		View view = LayoutInflater.from(getHostActivity()).inflate(R.layout.handservice_notify, null);

		// create dialog
		notifyDialog = new Dialog(getHostActivity(),R.style.dialog_full);
		// The dialog reference is kept in notifyDialog so the click listener below can dismiss it;
		// a later call replaces it.
		notifyDialog.setContentView(view);
		notifyDialog.show();

		View rl_notifyhand = view.findViewById(R.id.rl_notifyhand);

		Animation translateAnimation = new TranslateAnimation(0, serviceGroup.getGroupCounts()[0],0 ,serviceGroup.getGroupCounts()[1]);
		rl_notifyhand.setAnimation(translateAnimation);
		// Keeps the hand at its end offset after the slide finishes, instead of snapping back.
		translateAnimation.setFillAfter(true);
		translateAnimation.startNow();

		ImageView iv_small = (ImageView) view.findViewById(R.id.iv_small);
		Animation smalllAnimation = AnimationUtils.loadAnimation(getHostActivity(), R.anim.alpha_never_down);
		iv_small.setAnimation(smalllAnimation);
		smalllAnimation.start();

		// a click anywhere closes the guide
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notifyDialog.dismiss();
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only logs; no request code is handled here.
		AppLogger.logError("onActivityResult","resultCode");
	}

	@Override
	public void handleIntent(Intent intent) {
		if(	intent != null ){
			String action = intent.getAction();
			// Only the XMPP connect action with a non-null args extra is acted on; other intents,
			// and a null intent, are ignored.
			if(	!TextUtils.isEmpty(action) && action.equals(SpeedXMPPConMsgArgs.ACTION_XMPP_CONNECT)){
				SpeedXMPPConMsgArgs connectReulst = intent.getParcelableExtra(SpeedXMPPConMsgArgs.EXTRA_ARGS_KEY); 
				if(	connectReulst != null ){
					XmppConnectStatus status = connectReulst.getStatus(); 
					switch (status){
					// After login, a non-default model is selected again so the group reflects it.
					// Statuses other than these two cases fall through with no effect.
					case LOGINSUCESS:
						if(	!serviceGroup.isDefaultModel() ){
							serviceGroup.onServiceSelected(serviceGroup.getWhichModel());
						}
						break;
					case LOGINOUT:
						serviceGroup.resetWhichModel();
						break;
					}
				}
			}
		}
	}

}
