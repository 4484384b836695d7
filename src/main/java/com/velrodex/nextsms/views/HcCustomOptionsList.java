/*
 * A ListView of HcCustomOption rows for three customization menus: the conversation screen, the
 * conversation list and the popup. Each bind method stores the HcViewAnimator, builds the matching
 * item list, wraps that same list in a TitleListAdapter and chooses the matching click listener.
 * Each listener looks up the tapped option in items by position and dispatches on its kind to an
 * animator call. Editor-style kinds then show the editor with setEditorVisible(1,true), while
 * kinds that open a dialog or confirmation clear enb and skip it. currentClickListener remembers
 * the chosen listener so clicks can be switched off and back on.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.BubbleStyle;
import com.velrodex.sms.ui.BubbleStyles;

import java.util.ArrayList;
import java.util.List;

public class HcCustomOptionsList extends ListView {

    /**
     * Listener for the conversation menu built by setMenuList. Its position must index the same
     * list the adapter shows, so items and the adapter are replaced together in bindMenu.
     */
    private OnItemClickListener defaultClickListener = new OnItemClickListener(){

			public void onItemClick(AdapterView<?> l, View v, int position, long id) 
	    	{
	    	  // Starts true; each branch that opens a dialog or confirmation clears it. Kinds 1, 2
	    	  // and 7, and any kind with no branch, leave it true, so the editor opens.
	    	  boolean enb=true;
	    	  	HcCustomOption opt=items.get(position);
	    	  if(opt.isKind2()){
	    		  animator.addBackgroundView("",1);
	    	  }
	    	  else if(opt.isKind1()){
	    		  // Passes the option's preference key and its current value, boxed with
	    		  // Integer.valueOf, to the color picker.
	    		  animator.addColorPicker(opt.getKey(), Integer.valueOf(opt.getValue()));
	    	  }
	    	  else if(opt.isKind3()){
	    		  animator.showConversationStyleDialog();
	    		  // From here on, each dialog or confirmation branch clears enb so the editor
	    		  // stays hidden behind it.
	    		  enb=false;
	    	  }
	    	  
	    	  else if (opt.isKind100()) {
	    		  animator.showEnableDisableDialog();
	    		  enb=false;
	    	  }
	    	  else if (opt.isKind101()) {
	    		  animator.showEditorLaunchDialog();
	    		  enb=false;
	    	  }
	    	  
	    	  else if (opt.isKind102()) {
	    		  animator.showMessageCounterStyleDialog();
	    		  enb=false;
	    	  }	    	  
	    	  else if (opt.isKind103()) {
	    		  animator.showTextCounterDialog();
	    		  enb=false;
	    	  }
	    	  else if (opt.isKind105()) {
	    		  animator.showNumbersConfirm();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind4()){
	    		  // Kind 4 is the last row setMenuList adds; it triggers a refresh instead of an
	    		  // editor.
	    		  animator.refreshConversation();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind6()){
	    		  animator.showResetConfirm();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind7()){
	    		  animator.addFontView(opt.getKey());
	    	  }else if(opt.isKind10()){
	    		  animator.showSmileysConfirm();
	                enb = false;
	    	  }else if(opt.isKind11()){
	    		  animator.showSplitlineConfirm();
	                enb = false;
	    	  }
	    	  else if(opt.isKind9()){
	    		  animator.showDisplayPicChoice();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind91()){
	    		  // This menu passes 2 to the theme chooser, while the conversation-list listener
	    		  // passes 1.
	    		  animator.showThemeChooser(2);
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind19()){
	    		  animator.showProgressIconDialog();
	    		  enb=false;
	    	  }  
	    	  else if(opt.isKind106()){
	    		  animator.showColorfulBubbleMenu();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind107()){
	    		  animator.showDisplayHeadConfirm();
	    		  enb=false;
	    	  }
	    	  if(enb){
	    		  animator.setEditorVisible(1,true);
	    	  }
	    	}};
	    
	   /**
	    * Listener for the conversation-list menu from setConvListMenu. Kind 9 here opens
	    * showDisplayPicDialog, not showDisplayPicChoice, and kinds 5 and 8 open confirmations.
	    */
	   private android.widget.AdapterView.OnItemClickListener convListClickListener=new OnItemClickListener(){

	    	public void onItemClick(AdapterView<?> l, View v, int position, long id) 
	    	{
	    	  boolean enb=true;
	    	  HcCustomOption opt=items.get(position);
	    	  if(opt.isKind2()){
	    		  // Background rows here go to addConvListBackground rather than
	    		  // addBackgroundView.
	    		  animator.addConvListBackground();
	    	  }
	    	  else if(opt.isKind1()){
	    		  animator.addColorPicker(opt.getKey(), Integer.valueOf(opt.getValue()));
	    	  }
	    	  else if(opt.isKind5()){
	    		  enb=false;
	    		  animator.showToggleConfirm();
	    		  
	    	  }
	    	  else if(opt.isKind6()){
	    		  animator.showResetConfirm();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind7()){
	    		  animator.addFontView(opt.getKey());
	    	  }else if(opt.isKind8()){
	    		  enb=false;
	    		  animator.showMessagesCounterConfirm();
	    		  
	    	  }else if(opt.isKind9()){
	    		  enb=false;
	    		  animator.showDisplayPicDialog();
	    	  }
	    	  else if(opt.isKind91()){
	    		  animator.showThemeChooser(1);
	    		  enb=false;
	    	  }
	    	 if(enb){
	    		 animator.setEditorVisible(1,true);
	    	 }
	    	 
	    	}};
	     
	    
	    
	    /**
	     * Listener for the popup menu from setPopupMenu. It handles kinds 1, 6, 7 and 2; any other
	     * kind does nothing but still leaves enb true and shows the editor.
	     */
	    private OnItemClickListener popupClickListener= new OnItemClickListener(){

			public void onItemClick(AdapterView<?> l, View v, int position, long id) 
	    	{
	    	  boolean enb=true;
	    	  HcCustomOption opt=items.get(position);
	    	  if(opt.isKind1()){
	    		  animator.addColorPicker(opt.getKey(), Integer.valueOf(opt.getValue()));
	    	  }
	    	  else if(opt.isKind6()){
	    		  animator.showResetConfirm();
	    		  enb=false;
	    	  }
	    	  else if(opt.isKind7()){
	    		  animator.addFontView(opt.getKey());
	    	  }
	    	  else{
	    		  if(opt.isKind2()){
		    		  // Popup background rows use addPopupBackgroundView.
		    		  animator.addPopupBackgroundView("",1);
		    	  }
	    	  }
	    	  if(enb){
	    		  animator.setEditorVisible(1,true);
	    	  }
	    	  
	    	}};
	
	 /**
	  * Set by each bind method before its menu is built; setMenuList reads the conversation key
	  * from it, so it must be set first.
	  */
	 HcViewAnimator animator;
	 
    public HcCustomOptionsList(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
       
    }

  
    public HcCustomOptionsList(Context context, AttributeSet attrs) {
        super(context, attrs);
       
    }
    
    
    public HcCustomOptionsList(Context context) {
        super(context);
    }

    /**
     * Read by position in every click listener; each set*Menu method replaces it with a new list
     * rather than clearing it.
     */
    List<HcCustomOption> items;
    private TitleListAdapter adapter;
    /**
     * Last listener chosen by a bind method. enableItemClicks reattaches it after
     * disableItemClicks; before any bind it is null.
     */
    private OnItemClickListener currentClickListener;
    
    /**
     * Builds 13 rows in a fixed order: reset, themes, display picture, then color (kind 1) and
     * font (kind 7) rows, with the messages-counter toggle last. The initial capacity of 12 only
     * means the list grows once. Color rows read their current values from SenderConfig or theme
     * colors; the divider row uses SenderConfig.DEFAULT_DIVIDER_COLOR.
     */
    public void setConvListMenu(){
    	 items=new ArrayList<HcCustomOption>(12);
    	 	  items.add(new HcCustomOption(this,6,getContext().getString(R.string.reset_title)));	  
	    	  items.add(new HcCustomOption(this,91,getContext().getString(R.string.themes_restore_title)));
	    	  items.add(new HcCustomOption(this,9,getContext().getString(R.string.pref_app_dispimg_title)));
	    		items.add(new HcCustomOption(this,1,getContext().getString(R.string.custom_option_unread_indicator_color),SenderConfig.PREF_UNREAD_INDICATOR_COLOR,SenderConfig.getUnreadIndicatorColor(getContext())));
	    	  items.add(new HcCustomOption(this,2,getContext().getString(R.string.background_custom_setting_title)));
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.pref_custom_contact_font),"pref_contact_font",SenderConfig.getConvListContactFont(getContext(),null)));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.contact_font_color_title),SenderConfig.PREF_CONV_LIST_CONTACT_COLOR,SenderUtils.getThemeColor("conversation_list_contact_text_color")));
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.pref_custom_subject_font),"pref_subject_font",SenderConfig.getConvListSubjectFont(getContext(), null)));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.message_text_font_color_title),SenderConfig.PREF_CONV_LIST_SUBJECT_COLOR,SenderUtils.getThemeColor("conversation_list_subject_text_color")));
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.pref_custom_date_font),"pref_date_font",SenderConfig.getConvListDateFont(getContext(), null)));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.date_font_color_title),SenderConfig.PREF_CONV_LIST_DATE_COLOR,SenderUtils.getThemeColor("conversation_list_date_text_color")));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.divider_color_title),SenderConfig.PREF_CONV_LIST_DIVIDER_COLOR,SenderConfig.DEFAULT_DIVIDER_COLOR));
	    	  // The kind 8 title offers the opposite of the current state: "hide" while the
	    	  // counter is displayed, "show" otherwise.
	    	  if(SenderConfig.isDisplayMessageCounter(getContext())){
	    		  items.add(new HcCustomOption(this,8,getContext().getString(R.string.hide_messages_counter_setting_title)));
	    	  }else{
	    		  items.add(new HcCustomOption(this,8,getContext().getString(R.string.show_messages_counter_setting_title)));
	    	  }
    }
    
    /**
     * Builds the conversation menu. Color keys get the conversation suffix, but font keys do not.
     * With conversation key "42", the incoming font color key is "pkey_rec_font_color_42", while
     * the incoming font key stays "pref_incoming_font". A null or empty key leaves the suffix
     * empty.
     */
    public void setMenuList(){
    	items = new ArrayList<HcCustomOption>(15);
    	// per-conversation preference keys carry the conversation key as suffix
    	String key="";
    	String convKey=animator.getConversationKey();
    	if(convKey!=null&&!"".equals(convKey)){
    		key="_"+convKey;
    	}
    	 items.add(new HcCustomOption(this,6,getContext().getString(R.string.reset_title)));	  
    	 items.add(new HcCustomOption(this,91,getContext().getString(R.string.themes_restore_title)));	
    			  
         items.add(new HcCustomOption(this,3,getContext().getString(R.string.pref_app_conversationstyle_title)));
         // The display-picture row is left out when SenderConfig reports the option as hidden.
         if(!SenderConfig.isDisplayPicOptionHidden()){
        	 items.add(new HcCustomOption(this,9,getContext().getString(R.string.pref_app_dispimg_title)));
         }
         
		 items.add(new HcCustomOption(this, 2,
			      getContext().getString(R.string.background_custom_setting_title)));
		 // The stored style picks a block, compared case-insensitively: "bubble" adds bubble
		 // colors and fonts, "list" adds list colors and fonts, and any other value adds neither.
		 String style = SenderConfig.getStringSettingP(getContext(),animator.getConversationKey());
		 if("bubble".equalsIgnoreCase(style)){
			 
			 
			 // Its color fields are passed as the last argument to several SenderConfig color
			 // getters below.
			 BubbleStyle bs= BubbleStyles.getStyle(getContext(), animator.getConversationKey());
			 
			 // Gradient bubbles get a start and an end color for each side, 10 rows in all. The
			 // flat branch adds 8 rows, or 6 when the bubble color is fixed.
			 if(bs.isGradient()){
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.incoming_background_start_color_title),
					      "pkey_rec_start_color"+key,
					      SenderConfig.getRecStartColor(getContext(), null,bs.recStartColor)));
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.incoming_background_end_color_title),
					      "pkey_rec_end_color"+key,		    		  
					      SenderConfig.getRecEndColor(getContext(), null,bs.recEndColor)));
				 items.add(new HcCustomOption(this, 7,
					      getContext().getString(R.string.pref_incoming_font),
					      "pref_incoming_font",
					      SenderConfig.getIncomingFont(getContext(), null)));
				 
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.incoming_font_color_title),
					      "pkey_rec_font_color"+key,
					      SenderConfig.getRecFontColor(getContext(), null,bs.recFontColor)));
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.outgoing_background_start_color_title),
					      "pkey_send_start_color"+key,
					      SenderConfig.getSendStartColor(getContext(), null,bs.sendStartColor)));
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.outgoing_background_end_color_title),
					      "pkey_send_end_color"+key,
					      SenderConfig.getSendEndColor(getContext(), null,bs.sendEndColor)));
				 items.add(new HcCustomOption(this, 7,
					      getContext().getString(R.string.pref_outgoing_font),
					      "pref_outgoing_font",
					      SenderConfig.getOutgoingFont(getContext(), null)));
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.outgoing_font_color_title),
					      "pkey_send_font_color"+key,
					      SenderConfig.getSendFontColor(getContext(), null,bs.sendFontColor)));
				 
				 items.add(new HcCustomOption(this, 7,
						 getContext().getString(R.string.pref_custom_date_font),
							 "pref_conversation_date_font",
							 SenderConfig.getConversationDateFont(getContext(), null)));
				 items.add(new HcCustomOption(this, 1,
						 getContext().getString(R.string.pref_datefont_color_title),
							 "pkey_datetime_font_color"+key,
							 SenderConfig.getDateTimeFontColor(getContext(), null)));
			 }
			 else{
				 // When the bubble color is fixed, only the background color rows are dropped;
				 // font and font color rows are still added.
				 if(!SenderConfig.isBubbleColorFixed()){
					 items.add(new HcCustomOption(this, 1,
						      getContext().getString(R.string.incoming_background_color_title),
						      "pkey_rec_bubble_color"+key,
						      SenderConfig.getRecBubbleColor(getContext(), null)));
				 }
				
				 items.add(new HcCustomOption(this, 7,
					      getContext().getString(R.string.pref_incoming_font),
					      "pref_incoming_font",
					      SenderConfig.getIncomingFont(getContext(), null)));
				 
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.incoming_font_color_title),
					      "pkey_rec_font_color"+key,
					      SenderConfig.getRecFontColor(getContext(), null,bs.recFontColor))); 
				 if(!SenderConfig.isBubbleColorFixed()){
					 items.add(new HcCustomOption(this, 1,
						      getContext().getString(R.string.outgoing_background_color_title),
						      "pkey_send_bubble_color"+key,
						      SenderConfig.getSendBubbleColor(getContext(), null)));
				 }
				  
				 items.add(new HcCustomOption(this, 7,
					      getContext().getString(R.string.pref_outgoing_font),
					      "pref_outgoing_font",
					      SenderConfig.getOutgoingFont(getContext(), null)));
				 items.add(new HcCustomOption(this, 1,
					      getContext().getString(R.string.outgoing_font_color_title),
					      "pkey_send_font_color"+key,
					      SenderConfig.getSendFontColor(getContext(), null,bs.sendFontColor)));
				 
				 items.add(new HcCustomOption(this, 7,
						 getContext().getString(R.string.pref_custom_date_font),
							 "pref_conversation_date_font",
							 SenderConfig.getConversationDateFont(getContext(), null)));
				 items.add(new HcCustomOption(this, 1,
						 getContext().getString(R.string.pref_datefont_color_title),
							 "pkey_datetime_font_color"+key,
							 SenderConfig.getDateTimeFontColor(getContext(), null)));
				 
			 }
				 
		 }
		 else if("list".equalsIgnoreCase(style)){
			 
			 // List style adds 8 rows whose color keys use the pkey_android_ prefix, separate from
			 // the bubble keys.
			 items.add(new HcCustomOption(this, 1,
				      getContext().getString(R.string.incoming_background_color_title),
				      "pkey_android_rec_background_color"+key,
				      SenderConfig.getAndroidRecBackgroundColor(getContext(), null)));
			 items.add(new HcCustomOption(this, 7,
				      getContext().getString(R.string.pref_incoming_font),
				      "pref_incoming_font",
				      SenderConfig.getIncomingFont(getContext(), null)));
			 
			 items.add(new HcCustomOption(this, 1,
				      getContext().getString(R.string.incoming_font_color_title),
				      "pkey_android_rec_font_color"+key,
				      SenderConfig.getAndroidRecFontColor(getContext(), null)));	 
			 
			 items.add(new HcCustomOption(this, 1,
				      getContext().getString(R.string.outgoing_background_color_title),
				      "pkey_android_send_background_color"+key,
				      SenderConfig.getAndroidSendBackgroundColor(getContext(), null)));
			 
			 items.add(new HcCustomOption(this, 7,
				      getContext().getString(R.string.pref_outgoing_font),
				      "pref_outgoing_font",
				      SenderConfig.getOutgoingFont(getContext(), null)));
			 items.add(new HcCustomOption(this, 1,
				      getContext().getString(R.string.outgoing_font_color_title),
				      "pkey_android_send_font_color"+key,
				      SenderConfig.getAndroidSendFontColor(getContext(), null))); 	 
			 
			 
			 items.add(new HcCustomOption(this, 7,
					 getContext().getString(R.string.pref_custom_date_font),
						 "pref_conversation_date_font",
						 SenderConfig.getConversationDateFont(getContext(), null)));
			 items.add(new HcCustomOption(this, 1,
					 getContext().getString(R.string.pref_datefont_color_title),
						 "pkey_android_datetime_font_color"+key,
						 SenderConfig.getAndroidDateTimeFontColor(getContext(), null))); 
			 
			  
		 }
      // The kind 107 title reflects the current per-conversation setting: it offers disable when
      // on, enable when off.
      if(SenderConfig.isDisplayHeadInTitle(getContext(),animator.getConversationKey())){
    	  items.add(new HcCustomOption(this, 107,
				      getContext().getString(R.string.pref_disable_display_head_in_title)));
      }else{
    	  items.add(new HcCustomOption(this, 107,
			      getContext().getString(R.string.pref_enable_display_head_in_title)));
      }
      // The smiley toggle appears only in the global menu (null or empty conversation key), and it
      // reads the global setting by passing null.
      if(animator.getConversationKey()==null||animator.getConversationKey().equals("")){
    	  if (SenderConfig.isSmileyEnabled(getContext(), null)) {
    		  items.add(new HcCustomOption(this, 10,
    				  getContext().getString(R.string.pref_key_disable_smiley_title)));
    	  } else {
    		  items.add(new HcCustomOption(this, 10,
    				  getContext().getString(R.string.pref_key_enable_smiley_title)));
    	  }
      }

      
      
      // From here on the rows are added whatever the style: link colors, edit box, contact,
      // progress icon, full editor, numbers and the final kind 4 row.
      items.add(new HcCustomOption(this, 1,
    			  getContext().getString(R.string.pref_incoming_textlinkcolor_title),
    			  "pkey_incoming_textlink_color"+key,
    			  SenderConfig.getIncomingTextLinkColor(getContext(), null)));
      items.add(new HcCustomOption(this, 1,
    			  getContext().getString(R.string.pref_outgoing_textlinkcolor_title),
    			  "pkey_outgoing_textlink_color"+key,
    			  SenderConfig.getOutgoingTextLinkColor(getContext(), null)));
      items.add(new HcCustomOption(this, 7,
			      getContext().getString(R.string.edit_box_font),
			      "pref_editbox_font",
			      SenderConfig.getEditBoxFont(getContext(), null)));
      items.add(new HcCustomOption(this, 1,
			      getContext().getString(R.string.edit_box_font_color),
			      "pkey_editbox_font_color"+key,
			      SenderConfig.getEditBoxFontColor(getContext(), null)));
      
    	  items.add(new HcCustomOption(this, 7,
			      getContext().getString(R.string.pref_custom_contact_font),
			      "pref_conversation_contactfont",
			      SenderConfig.getConversationContactFont(getContext(), null)));
	      items.add(new HcCustomOption(this, 1,
			      getContext().getString(R.string.contact_font_color_title),
			      "pref_conversation_contact_font_color"+key,
			      SenderConfig.getConversationContactFontColor(getContext(), null)));
      
      items.add(new HcCustomOption(this, 19,
    			  getContext().getString(R.string.pref_sending_progress_icon)));
       
      items.add(new HcCustomOption(this, 7,
			      getContext().getString(R.string.pref_full_editor_font),
			      "pkey_full_editor_font",
			      SenderConfig.getFullEditorFont(getContext(), null)));
      items.add(new HcCustomOption(this, 1,
			      getContext().getString(R.string.pref_full_editor_font_color),
			      "pkey_full_editor_font_color"+key,
			      SenderConfig.getFullEditorFontColor(getContext(), null)));
      
      // Same toggle pattern as kind 107: the kind 105 title offers the opposite of the current
      // numbers setting for this conversation.
      if(SenderConfig.isShowNumbers(getContext(),animator.getConversationKey())){
    	  items.add(new HcCustomOption(this, 105,
				      getContext().getString(R.string.pref_disable_numbers)));
      }else{
    	  items.add(new HcCustomOption(this, 105,
			      getContext().getString(R.string.pref_enable_numbers)));
      }

      
      items.add(new HcCustomOption(this, 7,
					 getContext().getString(R.string.pref_custom_numbers_font),
						 "pref_conversation_numbersfont",
						 SenderConfig.getConversationNumbersFont(getContext(), null)));
      items.add(new HcCustomOption(this, 1,
							 getContext().getString(R.string.numbers_color_title),
								 "pref_conversation_numbers_font_color"+key,
								 SenderConfig.getConversationNumbersFontColor(getContext(), null)));
      
      
      
      items.add(new HcCustomOption(this,4,getContext().getString(R.string.others_setting_title)));
      
      
      
    }
    

    /**
     * The animator must be assigned before setMenuList, which reads it. The empty list created
     * here is replaced by setMenuList, and the adapter then wraps that final list.
     */
    public void bindMenu(HcViewAnimator animator){
    	this.animator=animator;
    	items = new ArrayList<HcCustomOption>(4);
    	setMenuList();
    	adapter=new TitleListAdapter(getContext(),R.layout.hc_custom_options_list_item,items);
    	
    	setAdapter(adapter);
    	currentClickListener=defaultClickListener;
    	enableItemClicks();
    }
    
    /**
     * Reattaches whichever listener the last bind method chose.
     */
    public void enableItemClicks(){
    	setOnItemClickListener(currentClickListener);
    }
    
    /**
     * Removes the listener only; currentClickListener is kept for enableItemClicks.
     */
    public void disableItemClicks(){
    	setOnItemClickListener(null);
    }
    
    /**
     * Same sequence as bindMenu, but with the conversation-list rows and listener.
     */
    public void bindConvListMenu(HcViewAnimator animator){
    	this.animator=animator;
    	items = new ArrayList<HcCustomOption>(4);
    	setConvListMenu();
    	adapter=new TitleListAdapter(getContext(),R.layout.hc_custom_options_list_item,items);
    	setAdapter(adapter);
    	currentClickListener=convListClickListener;
    	enableItemClicks();
    	
    	
    }
    
    /**
     * Same sequence as bindMenu, but with the popup rows and listener.
     */
    public void bindPopupMenu(HcViewAnimator animator){
    	this.animator=animator;
    	items = new ArrayList<HcCustomOption>(4);
    	setPopupMenu();
    	
    	adapter=new TitleListAdapter(getContext(),R.layout.hc_custom_options_list_item,items);
    	setAdapter(adapter);
    	currentClickListener=popupClickListener;
    	enableItemClicks();
    }
    
    /**
     * Builds 12 rows. None of the popup keys carry a conversation suffix, and several colors are
     * fixed Color.WHITE or Color.BLACK rather than values read from SenderConfig. The contact and
     * message font rows both read SenderConfig.getPopupFont.
     */
    public void setPopupMenu(){
   	 items=new ArrayList<HcCustomOption>(12);
   	 	  items.add(new HcCustomOption(this,6,getContext().getString(R.string.reset_title)));
   	 	  items.add(new HcCustomOption(this,2,getContext().getString(R.string.background_custom_setting_title)));	  
	    	
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.pref_custom_contact_font),"pref_popup_contact_font",SenderConfig.getPopupFont(getContext())));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.contact_font_color_title),"pref_popup_contact_color",Color.WHITE));
	    	  
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.popup_message_font_title),"pref_popup_content_font",SenderConfig.getPopupFont(getContext())));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.popup_message_font_color_title),"pref_popup_content_color",Color.WHITE));
	    	  
	    	  
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.pref_custom_date_font),"pref_popup_datetime_font",SenderConfig.getPopupDateFont(getContext())));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.date_font_color_title),"pref_popup_datetime_color",Color.WHITE));
	    	
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.popup_indicator_font_color_title),"pref_popup_indicator_color",Color.WHITE));
	    	  items.add(new HcCustomOption(this,7,getContext().getString(R.string.popup_reply_font_title),"pref_popup_reply_font",SenderConfig.getPopupReplyFont(getContext())));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.popup_reply_font_color_title),"pref_popup_reply_color",Color.BLACK));
	    	  items.add(new HcCustomOption(this,1,getContext().getString(R.string.pref_popup_message_textlinkcolor_title),"pref_popup_textlink_color",SenderConfig.getPopupTextLinkColor(getContext())));
	}
}
