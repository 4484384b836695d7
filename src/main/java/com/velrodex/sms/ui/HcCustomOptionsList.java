/*
 * Shows a list of appearance options, each a CustomOption with a numeric type, a title and an
 * optional preference key and value, and routes a tap to the HcViewAnimator according to that
 * type. One of the two init methods must run first. It stores the animator, fills options through
 * loadThemeOptions or loadDefaultOptions, wraps that same list in HcCustomOptionsListAdapter, and
 * picks the matching click listener. Theme rows go with mainClickListener and default rows with
 * secondaryClickListener, and each listener branches on the types its own list produces.
 * enableItemClick and disableItemClick attach or detach whichever listener the last init chose.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;

import java.util.ArrayList;
import java.util.List;

public class HcCustomOptionsList extends ListView {

	 /**
	  * Set by both init methods before anything else. The load methods and both listeners call it,
	  * so using them before an init throws on a null animator.
	  */
	 HcViewAnimator animator;
	
	/**
	 * Raw list of CustomOption entries. The adapter is built on this same list object and the
	 * listeners index it by the clicked position, so the two agree only while this field still
	 * refers to the list the adapter was given.
	 */
	List options;

	private HcCustomOptionsListAdapter adapter;
    
    /**
     * Handles taps in the theme list. Types 1, 2 and 7 leave animateIndex at 1, so
     * animateCurrentView(1, true) runs after their animator call. Types 3, 4, 6, 9, 10 and 91 set
     * it to 0 and make only their one animator call. A type with no branch here, such as 5 or 8,
     * still reaches animateCurrentView without any earlier animator call.
     */
    private OnItemClickListener mainClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			AppLog.d("", "onitemclick");
		// The cast holds because both load methods add only CustomOption entries.
		CustomOption option = (CustomOption) options.get(position);
		int animateIndex = 1;
        if(option.isDialogType())
		{
			animator.addBackgroundView("", 1);
		}
        else if(option.isKeyValueType()){
        	// Key-value rows hold their value as a decimal string that Integer.valueOf turns back
        	// into an int. A null or non-numeric value makes this call throw.
        	animator.addColorPicker(option.getKey()  ,Integer.valueOf(option.getValue()));
        }
        else if (option.isTypeThree()) {
			animator.buildFirstChoiceDialog();
			animateIndex = 0;
		} 
        else if (option.isTypeFour()) {
        	animator.refreshConversation();
			animateIndex = 0;
		}
        else if (option.isTypeSix()) {
        	animator.showConfirmReset();
			animateIndex = 0;
		} 
        else if (option.isFontType()) {
			// Font rows pass only their preference key; the current font kept in getValue is not
			// used here.
			animator.addFontView(option.getKey());
		}
        else if (option.isTypeTen()) {
        	animator.showTogglePrompt();
        	animateIndex = 0;
		}
        else if (option.isTypeNine()) {
        	animator.showThemeChoiceDialogForKey();
        	animateIndex = 0;
		}
        else if (option.isTypeNinetyOne()) {
        	// For the same row type, the theme list passes 2 here where secondaryClickListener
        	// passes 1.
        	animator.showThemeTypeDialog(2);
        	animateIndex = 0;
		}
		
		

		if (animateIndex == 1) {
			animator.animateCurrentView(1, true);
		}
		}};

 /**
  * Handles taps in the list from loadDefaultOptions, which holds types 1, 2, 6, 7, 8, 9 and 91.
  * Type 5 has a branch even though that list never adds it. Types 3, 4 and 10 have no branch here
  * and would fall straight through to animateCurrentView.
  */
 private OnItemClickListener secondaryClickListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			AppLog.d("", "onitemclick");
		CustomOption option = (CustomOption) options.get(position);
		int animateIndex = 1;
        if(option.isDialogType())
		{
			// Type 2 here calls addConvListBackgroundView instead of the addBackgroundView call
			// the theme list makes.
			animator.addConvListBackgroundView();
		}
        else if(option.isKeyValueType()){
        	
        	animator.addColorPicker(option.getKey(),Integer.valueOf( option.getValue()));
        }
        else if (option.isTypeFive()) {
			animator.showToggleDialog();
			animateIndex = 0;
		} 
        else if (option.isTypeSix()) {
        	animator.showConfirmReset();
			animateIndex = 0;
        }
        else if (option.isFontType()) {
			animator.addFontView(option.getKey());
		}
        else if (option.isTypeEight()) {
			// This row's title reflects isConvListOptionsShown as read when the list was loaded;
			// nothing here updates it.
			animator.showConfirmByState();
			animateIndex = 0;
		} 
        else if (option.isTypeNine()) {
        	animator.showThemeChoiceDialog();
        	animateIndex = 0;
		}
        else if (option.isTypeNinetyOne()) {
        	animator.showThemeTypeDialog(1);
        	animateIndex = 0;
		}
		
		

		if (animateIndex == 1) {
			animator.animateCurrentView(1, true);
		}
		}};
    

	/**
	 * The constructors only pass through to ListView. options, adapter and listener stay unset
	 * until an init method runs, so taps do nothing before then.
	 */
	public HcCustomOptionsList(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HcCustomOptionsList(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);

	}

	public HcCustomOptionsList(Context context) {
		super(context);
	}

	/**
	 * Listener chosen by the last init call, which enableItemClick reinstalls after
	 * disableItemClick cleared it. It is null before any init, so enableItemClick at that point
	 * leaves taps unhandled.
	 */
	private OnItemClickListener currentClickListener;
	
	/**
	 * Builds the conversation-list rows, always 12 of them, from AccountInfo values read at call
	 * time. The last row is a type-8 toggle whose title is the disable text while
	 * isConvListOptionsShown is true and the enable text otherwise. It does not touch the adapter,
	 * so a rebuilt list shows only once a new adapter wraps it.
	 */
	public void loadDefaultOptions() {
	    options = new ArrayList<CustomOption>(12);
	    options.add(new CustomOption(this,6, getContext().getString(R.string.conv_menu_default)));
	    options.add(new CustomOption(this,91, getContext().getString(R.string.preference_theme_title)));
	    options.add(new CustomOption(this,9, getContext().getString(R.string.conv_menu_background)));
	    options.add(new CustomOption(this,2, getContext().getString(R.string.conv_menu_received_text)));
	    // Font rows store a fixed preference key, and the font currently returned by AccountInfo
	    // as their value.
	    options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_contact_font_choice), "pref_contact_font", AccountInfo.getContactFont(getContext(), null)));
	    options.add(new CustomOption(this,1, getContext().getString(R.string.pref_contact_font_color),  AccountInfo.PKEY_CONTACT_FONT_COLOR,AccountInfo.DEFAULT_CONTACT_FONT_COLOR));
	    options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_subject_font_choice), "pref_subject_font", AccountInfo.getSubjectFont(getContext(), null)));
	    options.add(new CustomOption(this,1, getContext().getString(R.string.pref_subject_font_color),  AccountInfo.PKEY_SUBJECT_FONT_COLOR,AccountInfo.DEFAULT_SUBJECT_FONT_COLOR));
	    options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_conversation_list_date_font_choice), "pref_date_font", AccountInfo.getDateFont(getContext(), null)));
	    options.add(new CustomOption(this,1, getContext().getString(R.string.pref_conversation_date_font_color),  AccountInfo.PKEY_DATE_FONT_COLOR,AccountInfo.DEFAULT_DATE_FONT_COLOR));
	    options.add(new CustomOption(this,1, getContext().getString(R.string.pref_conv_list_separator_line_color), AccountInfo.PKEY_SEPARATOR_LINE_COLOR,AccountInfo.DEFAULT_SEPARATOR_LINE_COLOR));
	    if(AccountInfo.isConvListOptionsShown(getContext()))
	    {
	      options.add(new CustomOption(this,8, getContext().getString(R.string.pref_conv_list_show_options_disable_title)));
     
	    }
	    else{
	      options.add(new CustomOption(this,8, getContext().getString(R.string.pref_conv_list_show_options_enable_title)));
	    }
	      
	   
	}
	
	/**
	 * Builds the theme rows for the conversation named by animator.getConversationKey(), so
	 * animator must already be set. The middle block depends on the stored theme name: each of the
	 * three named themes adds 8 rows, and any other value adds 10.
	 */
	public void loadThemeOptions() {
        options = new ArrayList<CustomOption>(15);
        String conversationKey=animator.getConversationKey();
        String key="";
        // Colour keys get an underscore plus the conversation key as a suffix. For example, key
        // "42" turns "pkey_rec_font_color" into "pkey_rec_font_color_42". A null or empty key
        // leaves them unsuffixed, and font keys never get a suffix.
        if(conversationKey!=null&&!"".equals(conversationKey))
        {
        	key="_"+conversationKey;
        }
        options.add(new CustomOption(this,6, getContext().getString(R.string.conv_menu_default)));
        options.add(new CustomOption(this,91, getContext().getString(R.string.preference_theme_title)));
        options.add(new CustomOption(this,3, getContext().getString(R.string.menu_themetypetem)));
        options.add(new CustomOption(this,9, getContext().getString(R.string.conv_menu_background)));
        options.add(new CustomOption(this,2, getContext().getString(R.string.conv_menu_received_text)));
        // The theme lookup takes the raw conversation key, not the suffix. The comparisons below
        // ignore case, and a null theme falls through to the final else.
        String theme=AccountInfo.getConversationTheme(getContext(), animator.getConversationKey());
        if("velrodex".equalsIgnoreCase(theme))
        {
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_bubble),  "pkey_velrodex_rec_bubble_color"+key,AccountInfo.getVelrodexRecBubbleColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_received_message_font), "pref_incoming_font", AccountInfo.getIncomingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_font),  "pkey_rec_font_color"+key,AccountInfo.getRecFontColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_bubble),  "pkey_velrodex_send_bubble_color"+key,AccountInfo.getVelrodexSendBubbleColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_send_message_font), "pref_outgoing_font", AccountInfo.getOutgoingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_font),  "pkey_send_font_color"+key,AccountInfo.getSendFontColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_conversation_list_date_font_choice), "pref_conversation_date_font", AccountInfo.getConversationDateFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(2131230982),  "pkey_datetime_font_color"+key,AccountInfo.getDateTimeFontColor(getContext(), null)));
          
        }
        else if("iphone".equalsIgnoreCase(theme))
        {
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_bubble),  "pkey_iphone_rec_bubble_color"+key,AccountInfo.getIphoneRecBubbleColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_received_message_font), "pref_incoming_font", AccountInfo.getIncomingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_font),  "pkey_rec_font_color"+key,AccountInfo.getRecFontColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_bubble),  "pkey_iphone_send_bubble_color"+key,AccountInfo.getIphoneSendBubbleColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_send_message_font), "pref_outgoing_font", AccountInfo.getOutgoingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_font),  "pkey_send_font_color"+key,AccountInfo.getSendFontColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_conversation_list_date_font_choice), "pref_conversation_date_font", AccountInfo.getConversationDateFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(2131230982),  "pkey_datetime_font_color"+key,AccountInfo.getDateTimeFontColor(getContext(), null)));
         
        }
        else if("android".equalsIgnoreCase(theme))
        {
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_bubble),  "pkey_android_rec_background_color"+key,AccountInfo.getAndroidRecBackgroundColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_received_message_font), "pref_incoming_font", AccountInfo.getIncomingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_font),  "pkey_android_rec_font_color"+key,AccountInfo.getAndroidRecFontColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_bubble),  "pkey_android_send_background_color"+key,AccountInfo.getAndroidSendBackgroundColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_send_message_font), "pref_outgoing_font", AccountInfo.getOutgoingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_font),  "pkey_android_send_font_color"+key,AccountInfo.getAndroidSendFontColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_conversation_list_date_font_choice), "pref_conversation_date_font", AccountInfo.getConversationDateFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(2131230982),  "pkey_android_datetime_font_color"+key,AccountInfo.getAndroidDateTimeFontColor(getContext(), null)));
         
        }
        else {
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_rec_start_color),  "pkey_rec_start_color"+key,AccountInfo.getRecStartColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_rec_end_color),  "pkey_rec_end_color"+key,AccountInfo.getRecEndColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_received_message_font), "pref_incoming_font", AccountInfo.getIncomingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_received_font),  "pkey_rec_font_color"+key,AccountInfo.getRecFontColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_start_color),  "pkey_send_start_color"+key,AccountInfo.getSendStartColor(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_end_color),  "pkey_send_end_color"+key,AccountInfo.getSendEndColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_send_message_font), "pref_outgoing_font", AccountInfo.getOutgoingFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(R.string.conv_menu_send_font),  "pkey_send_font_color"+key,AccountInfo.getSendFontColor(getContext(), null)));
          options.add(new CustomOption(this, 7,getContext().getString(R.string.pref_conversation_list_date_font_choice), "pref_conversation_date_font", AccountInfo.getConversationDateFont(getContext(), null)));
          options.add(new CustomOption(this,1, getContext().getString(2131230982),  "pkey_datetime_font_color"+key,AccountInfo.getDateTimeFontColor(getContext(), null)));
         
        }
       
       
        
        // The type-10 date/time toggle is added only when no conversation key is set, and its
        // title follows the current isConvDateTimeShown value. A list with no key and an unnamed
        // theme therefore has 5 + 10 + 1 + 3 = 19 rows, while a per-conversation list with the
        // same theme has 18.
        if(animator.getConversationKey()==null||animator.getConversationKey().equals(""))
        {
          if(AccountInfo.isConvDateTimeShown(getContext(), null))
          {
            options.add(new CustomOption(this,10, getContext().getString(R.string.pref_conv_dateTime_shown)));
   
          }
          else
          {
            options.add(new CustomOption(this,10, getContext().getString(R.string.pref_conv_dateTime_hide)));
            
          }
        }
        options.add(new CustomOption(this,1, getContext().getString(R.string.pref_in_textlink_color),  "pkey_incoming_textlink_color"+key,AccountInfo.getIncomingTextLinkColor(getContext(), null)));
        options.add(new CustomOption(this,1, getContext().getString(R.string.pref_out_textlink_color),  "pkey_outgoing_textlink_color"+key,AccountInfo.getOutgoingTextLinkColor(getContext(), null)));
        // The type-4 row is always last; mainClickListener sends it to refreshConversation.
        options.add(new CustomOption(this,4, getContext().getString(R.string.conv_menu_refresh)));
	   
	}

	/**
	 * animator must be stored before loadThemeOptions reads its conversation key. The adapter is
	 * created after loading so that it wraps the list loadThemeOptions just assigned to options.
	 */
	public void initWithThemeOptions(HcViewAnimator animator) {
		this.animator = animator;
		this.options = new ArrayList<CustomOption>(4);
        loadThemeOptions();
		this.adapter = new HcCustomOptionsListAdapter(getContext(),
				R.layout.custom_ops_item, options );
		setAdapter(adapter);
		currentClickListener=mainClickListener;
		enableItemClick();
	}

	/**
	 * Reinstalls the listener picked by the last init. It pairs with disableItemClick, which
	 * detaches the listener by setting null.
	 */
	public void enableItemClick()
	{
		setOnItemClickListener(currentClickListener);
	}
	
	public void disableItemClick()
	{
		    setOnItemClickListener(null);
	}
	
	
	/**
	 * Same order as initWithThemeOptions, but pairs the default rows with secondaryClickListener.
	 * Calling it again rebuilds the list and the adapter and resets the listener.
	 */
	public void initWithDefaultOptions(HcViewAnimator animator) {
		this.animator = animator;
		this.options = new ArrayList<CustomOption>(4);
		loadDefaultOptions();
		
		this.adapter = new HcCustomOptionsListAdapter(getContext(),
				R.layout.custom_ops_item, options);
		setAdapter(adapter);
		currentClickListener=secondaryClickListener;
		enableItemClick();
		
	}

	/**
	 * One row, whose type picks both its click branch and which fields matter. Types 1 and 7 use
	 * key and value; the other types use only the title, and the three-argument constructor leaves
	 * key and value null.
	 */
	static class CustomOption {

		private int type;
		private String mTitle;
		private String key;
		private String value;
		final HcCustomOptionsList owner;

		public CustomOption(HcCustomOptionsList owner, int type, String title,
				String key, String value) {
			this.owner = owner;
			this.type = type;
			this.mTitle = title;
			this.key = key;
			this.value = value;

		}

		/**
		 * Stores the int as its decimal string, which the listeners' Integer.valueOf parses back;
		 * for example, 255 is stored as "255".
		 */
		public CustomOption(HcCustomOptionsList owner, int type, String title,
				String key, int value) {
			this(owner, type, title, key, String.valueOf(value));
		}

		public CustomOption(HcCustomOptionsList owner, int type, String title) {
			this.owner = owner;
			this.type = type;
			this.mTitle = title;
		}

		public boolean isKeyValueType() {
			return type == 1;
		}

		public boolean isDialogType() {
			return type == 2;
		}

		public boolean isTypeThree() {
			return type == 3;
		}

		public boolean isTypeFour() {
			return type == 4;
		}

		public boolean isTypeFive() {
			return type == 5;
		}
		public boolean isTypeSix() {
			return type == 6;
		}
		public boolean isFontType() {
			return type == 7;
		}
		public boolean isTypeEight() {
			return type == 8;
		}
		public boolean isTypeNine() {
			return type == 9;
		}
		public boolean isTypeTen() {
			return type == 10;
		}
		
		public boolean isTypeNinetyOne() {
			return type == 91;
		}
		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
		}

		public String getTitle() {
			return mTitle;
		}

		public void setTitle(String mTitle) {
			this.mTitle = mTitle;
		}

		public String getKey() {
			return key;
		}

		public void setKey(String key) {
			this.key = key;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}

	/**
	 * Shows each CustomOption's title in a row inflated from layoutResId. items is the caller's
	 * list itself, not a copy, so rows added to it appear after notifyDataSetChanged, and a null
	 * list gives zero rows.
	 */
	static class HcCustomOptionsListAdapter extends BaseAdapter {

		private final Context mContext;
		private final LayoutInflater mInflater;
		private List items;

		private final int layoutResId;

		public HcCustomOptionsListAdapter(Context context, int layoutResId,
				List items) {
			mContext = context;
			this.layoutResId = layoutResId;
			mInflater = LayoutInflater.from(context);
			this.items = items;

		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : (CustomOption) items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; the listeners work by position, not by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Reuses the recycled row ListView passes in, and inflates a new one only when there
			// is none.
			if (convertView == null) {
				view = mInflater.inflate(layoutResId, parent, false);
			} else {
				view = convertView;
			}

			final TextView v;

			// The title is set only when the inflated root is itself a TextView; any other root is
			// returned with no text.
			if ((view instanceof TextView)) {
				v = (TextView) view;
			} else {
				return view;
			}
			CustomOption item = (CustomOption) items.get(position);
			v.setText(item.getTitle());
			return view;
		}

	}

	public interface OnValueChangeListener{
		
		public void onValueChanged(String newValue);
	}
	
}
