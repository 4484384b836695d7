/*
 * Runs a strip of five checkable tab icons (attach, voice, quick text, service, tools) inflated
 * from supertab1 and keeps at most one of them active in activeView, in the manner of a radio
 * group. Every check change passes through checkListener. Changes made in code wrap setChecked in
 * suppressCallback so the listener ignores them. setActiveTab records the active view and reports
 * its index, 0 to 4 or -1, to the OnImageCheckedListener. It reports both when a tab becomes
 * active and when that tab is closed, so the handler receives the same index for opening and
 * closing. Voice and quick text are reported but never stay checked.
 */
package com.velrodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.CheckableImageViewListener;
import com.velrodex.sender.SenderUtils;

public class SuperTabOne extends FrameLayout {
    private CheckableImageView attachTab;
    CheckableImageView voiceTab;
    CheckableImageView quickTextTab;
	private CheckableImageView serviceTab;
	private CheckableImageView toolsTab;
    /**
     * Set true only around setChecked calls made in code so checkListener returns early; it must
     * be reset to false afterwards or user taps are ignored.
     */
    boolean suppressCallback = false;
    CheckableImageView activeView = null;
	/**
	 * Read only in the constructor, where true would make attachTab active without checking it.
	 */
	private boolean activeOnStart = false;
    private OnImageCheckedListener itemClickListener;
    
    public SuperTabOne(Context context) {
		this(context,null);
	}
    
	public SuperTabOne(Context context, AttributeSet attrs) {
		super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.supertab1, this, true);
        attachTab = (CheckableImageView) findViewById(R.id.tab_attch);
        voiceTab=(CheckableImageView)findViewById(R.id.tab_voice);
        quickTextTab=(CheckableImageView)findViewById(R.id.tab_quicktext);
        serviceTab=(CheckableImageView)findViewById(R.id.tab_service);
        toolsTab=(CheckableImageView)findViewById(R.id.tab_tools);
		
		if(activeOnStart) {
			activeView = attachTab;
		}
		
		attachTab.setOnCheckedChangeListener(checkListener);
	    voiceTab.setOnCheckedChangeListener(checkListener);
	    quickTextTab.setOnCheckedChangeListener(checkListener);
	    serviceTab.setOnCheckedChangeListener(checkListener);
	    toolsTab.setOnCheckedChangeListener(checkListener);
	    setViewSkin();
	
	}
	
	public void setOnItemClickListener(OnImageCheckedListener handler){
		itemClickListener=handler;
	}
	
	/**
	 * Returns -1 when no tab is active.
	 */
	public int getActiveIndex(){
		return indexOf(activeView);
	}
	
	/**
	 * Only moves activeView, with no check change or callback; an index outside 0 to 4 clears it.
	 */
	public void setActiveViewState(int index){
		switch (index) {
		case 0:
			activeView = attachTab;
			break;
		case 1:
			activeView = voiceTab;
			break;
		case 2:
			activeView = quickTextTab;
			break;
		case 3:
            activeView = serviceTab;
            break;
		case 4:
			activeView = toolsTab;
			break;
		default:
			activeView = null;
			break;
		}
	}
	
	/**
	 * Quietly unchecks the current tab, then refreshActiveView checks and reports the new one.
	 */
	public void setActiveView(int index){
		suppressCallback = true;
		setViewChecked(activeView, false);
		suppressCallback = false;
		setActiveViewState(index);
		refreshActiveView();
	}
    
    private CheckableImageViewListener checkListener = new CheckableImageViewListener() {
        public void onImageCheckedChanged(CheckableImageView view, boolean isChecked) {
            if(suppressCallback) {
                return;
            }
            // A newly checked tab quietly unchecks the previous one before it is recorded and
            // reported.
            if(isChecked) {
                suppressCallback = true;
                setViewChecked(activeView, false);
                suppressCallback = false;
                setActiveTab(view);
                
                // These two are unchecked again and activeView is cleared, so they act as one-shot
                // buttons.
                if(view == voiceTab || view == quickTextTab) {
                    //语音和快速回复Tab不保持选中状态
                    suppressCallback = true;
                    setViewChecked(view, false);
                    suppressCallback = false;
                    activeView = null;
                }
            } else if(view == activeView) {
                //点击一个已选中的Tab，取消选中
                setActiveTab(view);
                activeView = null;
            }
        };
    };
    
	/**
	 * Does the same as the user tapping the active tab off: it unchecks quietly, reports the
	 * index, then clears it.
	 */
	public void onBack() {
		if (activeView != null) {
			suppressCallback = true;
			activeView.setChecked(false);
			suppressCallback = false;
			setActiveTab(activeView);
			activeView = null;
		}
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child that is already checked when added becomes the active tab and unchecks the
        // previous one; during inflation itemClickListener is still null, so only activeView is
        // set.
        if(child instanceof CheckableImageView) {
            CheckableImageView view = (CheckableImageView) child;
            if(view.isChecked()) {
                //CheckableImageView有初始化的可能
                suppressCallback = true;
                if(activeView != null) {
                    setViewChecked(activeView, false);
                }
                suppressCallback = false;
                setActiveTab(view);
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Accepts null, so callers can pass activeView when no tab is active.
     */
    final void setViewChecked(CheckableImageView view, boolean isChecked) {
        if(view != null) {
        	 
        	 view.setChecked(isChecked);
        }
    }

    /**
     * Both selecting and deselecting go through here, so the listener cannot tell them apart by
     * index alone.
     */
    final void setActiveTab(CheckableImageView view) {
        activeView = view;
        if(itemClickListener != null) {
        	itemClickListener.onImageChecked(indexOf(view), view);
        }
    }

	/**
	 * Needs the tab1_ll, tab_spe_1 to tab_spe_4 and tab_indicator_left views from supertab1; the
	 * drawables are looked up by skin name.
	 */
	protected void setViewSkin() {
		findViewById(R.id.tab1_ll).setBackgroundDrawable(
				SenderUtils.getSkinDrawable("stab_bg"));
		attachTab.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		attachTab.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_att"));
		findViewById(R.id.tab_spe_1).setBackgroundDrawable(
				SenderUtils.getSkinDrawable("stab_spe"));
		findViewById(R.id.tab_spe_2).setBackgroundDrawable(
				SenderUtils.getSkinDrawable("stab_spe"));
		findViewById(R.id.tab_spe_3).setBackgroundDrawable(
				SenderUtils.getSkinDrawable("stab_spe"));
		findViewById(R.id.tab_spe_4).setBackgroundDrawable(
				SenderUtils.getSkinDrawable("stab_spe"));
		voiceTab.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
		voiceTab.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_voice"));
		quickTextTab.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
        quickTextTab.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_full_screen"));
		serviceTab.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
 		serviceTab.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_service"));

		toolsTab.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
				toolsTab.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_tools"));
		((ImageView) findViewById(R.id.tab_indicator_left))
				.setImageDrawable(SenderUtils.getSkinDrawable("ic_stab_left"));

	}

	 /**
	  * The order matches setActiveViewState; any other view, including null, maps to -1.
	  */
	 private int indexOf(View view) {
	    	 	 return view == attachTab ? 0 : (view == voiceTab? 1 : (view == quickTextTab ? 2 
	    	 			: (view == serviceTab ? 3 : (view==toolsTab?4:-1))));
	    }

	/**
	 * Checks the active tab again and reports it, e.g. after setActiveViewState; does nothing when
	 * no tab is active.
	 */
	public void refreshActiveView() {
		if(activeView != null){
			suppressCallback=true;
			setViewChecked(activeView, true);
			suppressCallback=false;
			setActiveTab(activeView);
		}
		
	}

}
