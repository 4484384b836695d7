package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.Contacts;
import android.telephony.PhoneNumberUtils;
import android.text.Annotation;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.util.NameNormalizer;

/**
 * A simple cursor adapter which converts a contacts cursor into a string for
 * use by an AutoCompleteTextView.
 */
public class RecipientsAdapter extends ResourceCursorAdapter {
	public static final int TYPE_PROVIDER = 2;
	public static final int CONTACT_METHODS_DATA_COLUMN_INDEX = 3;
	public static final int CONTACT_METHODS_LABEL_COLUMN_INDEX = 4;
	public static final int CONTACT_METHODS_NAME_COLUMN_INDEX = 5;

	public static final int TYPE_LEGACY = 1;

	private static final String LEGACY_SORT_ORDER = "name, type";

	private static final String SORT_ORDER = "display_name, data2";
	
	private static final String[] LEGACY_PROJECTION = new String[] {
	    "_id",
	    "person",
		"type",
		"number",
		"label",
		"name"
	};
	
	private static final String[] PROJECTION = new String[] {
	    "_id",
	    "contact_id",
		"data2",
		"data1",
		"data3",
		"display_name"
	};

	private final Context mContext;
	private final ContentResolver mContentResolver;
	private static int phoneApiMode = -1;
	private Uri phonesUri = Uri.parse("content://com.android.contacts/data/phones");

	public RecipientsAdapter(Context context) {
		super(context, R.layout.recipient_filter_item, null);
		mContext = context;
		mContentResolver = context.getContentResolver();
		if(phoneApiMode < 0){
			 if(AppUtils.hasContactsProvider())
				 phoneApiMode = TYPE_PROVIDER;
			 else
				 phoneApiMode = TYPE_LEGACY;
		 }
		
	}

	@Override
	public Object getItem(int position) {
		Object mitem=super.getItem(position);
		return mitem;
	}

	@Override
	public final CharSequence convertToString(Cursor cursor) {

		final String name = cursor.getString(CONTACT_METHODS_NAME_COLUMN_INDEX);
		// column 2 holds the phone type
		final int type = cursor.getInt(2);
		final String data = cursor
				.getString(CONTACT_METHODS_DATA_COLUMN_INDEX);

		String number = data;
		if (number == null) {
			return "";
		}
		number = number.trim();

		final String label = cursor.getString(CONTACT_METHODS_LABEL_COLUMN_INDEX);
		final CharSequence displayLabel = Contacts.Phones.getDisplayLabel(
				mContext, type, label);

		if (number.length() == 0) {
			return number;
		}

		final String displayString = name == null ? "" : name;
		final SpannableString out = new SpannableString(displayString + "<"
				+ number + ">");
		int len = out.length();
		// Fall back to the number as the name when there is no contact name.

		if(!TextUtils.isEmpty(name))
		{
			out.setSpan(new Annotation("name", name), 0, len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		else
		{
			out.setSpan(new Annotation("name", number), 0, len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
		}
		// column 1 holds the person / contact id
		String id = cursor.getString(1);
		out.setSpan(new Annotation("person_id", id), 0, len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		out.setSpan(new Annotation("label", displayLabel.toString()), 0, len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		out.setSpan(new Annotation("number", number), 0, len,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return out;
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		((TextView) view.findViewById(R.id.name)).setText(cursor
				.getString(CONTACT_METHODS_NAME_COLUMN_INDEX));
		TextView numberView = ((TextView) view.findViewById(R.id.label));
		int type = cursor.getInt(2);
		numberView.setText(Contacts.Phones.getDisplayLabel(mContext, type,
				cursor.getString(CONTACT_METHODS_LABEL_COLUMN_INDEX)));

		((TextView) view.findViewById(R.id.number)).setText("("
				+ cursor.getString(CONTACT_METHODS_DATA_COLUMN_INDEX) + ")");
	}

	/*
	 * Run the query on a helper thread. Beware that this code does not run on
	 * the main UI thread!
	 */
	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor c = queryPhones(constraint, false);
		// with the contacts provider, retry with a plain LIKE search when the name lookup finds nothing
		if(phoneApiMode == RecipientsAdapter.TYPE_PROVIDER)
			if(c == null || c.getCount() == 0)
				c = queryPhones(constraint, true);
		return c;
	}
	
	/**
	 * Run the query on a helper thread. Beware that this code does not run on
	 * the main UI thread!
	 */
	private Cursor queryPhones(CharSequence constraint, boolean oupport2){
		 String where = null;
		
		 if( constraint != null )
		 {				
		 
		     final String filter = constraint.toString();
		  
		     if( isDialable(filter) ) 
		     {
		         String dialableFilter = PhoneNumberUtils.convertKeypadLettersToDigits(filter);
		  
		         if( !dialableFilter.equals( filter ) )
		         {
		        	 dialableFilter = dialableFilter.trim();
		         }      
		     }
		 
		     final String filterParam = DatabaseUtils.sqlEscapeString( filter + '%' );				
		     final String filterWordParam = DatabaseUtils.sqlEscapeString( "% " + filter + "%");
		     
		     boolean hideDualSim = AppUtils.getPreferences(mContext).getBoolean("pref_only_show_mobile", false);
		     final StringBuilder buf = new StringBuilder();
		     if (phoneApiMode == RecipientsAdapter.TYPE_PROVIDER) {		        		
		    	 	if( NameNormalizer.getInstance() != null && !oupport2)
		    	 	{
		    	 		String normalized = NameNormalizer.getInstance().normalize( filter );
		    	 		if (normalized != null) {
		    	 			normalized = normalized.replace("'", "''");
		    	 		}
		    	 		buf.append(String.format("(raw_contact_id IN (SELECT raw_contact_id FROM name_lookup WHERE normalized_name GLOB '%s*'",
				                     normalized ));
		    	 		
		    	 		buf.append("))");
		    	 	}
		    	 	else
		    	 	{
	    	 		  buf.append("((display_name LIKE ");
	    	 		  buf.append(filterParam);
	    	 		  
	    	 		  buf.append(") OR (display_name LIKE ");
	    	 		  buf.append(filterWordParam);
	
	    	 		  buf.append(") OR (REPLACE(REPLACE(REPLACE(REPLACE(data1, ' ', ''), '(', ''), ')', ''), '-', '') LIKE ");					        		
	
	    	 		  buf.append(filterParam);
	    	 		  buf.append("))");
		    	 	}
		        	
		        	// only mobile, work mobile and MMS numbers
	        		if(hideDualSim){
	        			buf.append(" AND (data2=2 or data2=17 or data2=20)");
	        		}
		        	
	        		if(!AccountInfo.useRawDataQuery(mContext))		        		
	        		{
			        	if(AppUtils.isAccountFilterEnabled(mContext))
			        	{
				        		buf.append(" AND (account_type like '%google%' or account_type is null or account_type like'%pcsc%' or account_type like '%sim%')");
			        	}
	        		}
	        		
		        	where = buf.toString();
		      	} else{
		      		buf.append("((name LIKE ");
		      		buf.append(filterParam);
		      		
		      		buf.append(") OR (name LIKE ");
		      		buf.append(filterWordParam);
	
		      		buf.append(") OR (REPLACE(REPLACE(REPLACE(REPLACE(number, ' ', ''), '(', ''), ')', ''), '-', '') LIKE ");
		      		buf.append(filterParam);
		      		buf.append("))");			        		
		        	
	        		if(hideDualSim){
	        			buf.append(" AND (type = 2 or type=17 or type=20)");
	        		}
	        		
		        	where = buf.toString();
		     	 }
				AppLog.d("", "where phone="+where);
	         
		 }
		 
	     Cursor cc = null;
	     if(phoneApiMode == TYPE_PROVIDER){
		     if(AccountInfo.useRawDataQuery(mContext)){
		    	// closes the provider's selection and unions a direct query on view_data
		    	String thirdSQL = "SELECT _id, contact_id, data2, data1, data3, display_name FROM view_data data WHERE mimetype = 'vnd.android.cursor.item/phone_v2' AND ("+where+") ORDER BY display_name, data2--";
	            cc = SqliteWrapper.query(mContext, mContentResolver,
	                    phonesUri, PROJECTION, "1=0) union "+thirdSQL, null, SORT_ORDER);		    	 
		     } else {	    	 
		    	         cc = SqliteWrapper.query(mContext, mContentResolver,
		                        phonesUri, PROJECTION,
		                        where, null, SORT_ORDER); 
		    	 AppLog.d("", "Log2");
		     }
	     }else{ 
	          cc = SqliteWrapper.query(mContext, mContentResolver,
	                    Contacts.Phones.CONTENT_URI, LEGACY_PROJECTION,
	                    where, null, LEGACY_SORT_ORDER);
	          AppLog.d("", "Log3");
	     }
		 AppLog.d("", "cursCount"+String.valueOf(cc.getCount()));
	
	     return cc;
	}
	
	private boolean isDialable(CharSequence text) {
	    final int len = text.length();
	    for (int i = 0; i < len; i++) {
	        final char c = text.charAt(i);
		if (c == ' ' || c == '-' || c == '(' || c == ')' || c == '.'
				|| (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')
				|| (c >= '0' && c <= '9')) {

	        }else {
	            return false;
	        }
	    }
	    return true;
	}	
	
	
}
