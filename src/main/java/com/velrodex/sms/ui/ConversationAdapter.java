/*
 * Shows a list of outgoing SMS and MMS rows, each with its recipients, text, date and a status
 * icon. bindView reads the row's transport type from column 0 and hands the row to bindSmsView or
 * bindMmsView. It then picks a pending or failure icon from the row's status columns. MMS rows are
 * filled from the stored PDU, which is loaded through PduPersister by the row's id.
 * notifyDataSetChanged also moves the bound ListView to its end, so the newest rows stay in view
 * after each change.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Telephony;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.MultimediaMessagePdu;
import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.common.AppLogger;
import com.velrodex.common.PluginViewFactory;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.SmsStatusResolver;

public class ConversationAdapter extends CursorAdapter{
	private Context mContext;

    /**
     * The positions here match the fixed indexes bindView reads: 0 transport type, 1 id, 3
     * address, 4 body, 5 date, 8 status, 13 m_type and 15 err_type.
     */
    private static final String[] PROJECTION_COLUMNS = 
    {
        "transport_type", "_id", 
        "thread_id", "address",  "body",  "date", "read", "type", "status",
        "sub",  "sub_cs",  "date", "read", "m_type",
        "msg_box", "err_type",
    };
	
    private final LayoutInflater inflater;
    private final ListView listView;
    
	/**
	 * Passing true as the third argument asks CursorAdapter to requery automatically. The ListView
	 * is kept so that notifyDataSetChanged can scroll it.
	 */
	public ConversationAdapter(Context mContext, Cursor c,ListView listView) {
		super(mContext, c, true);
		this.mContext = mContext;
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.listView = listView;
	}

	

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	
		// The tag is the adapter's shared cursor object, not a row position, so it only points at
		// this row while the cursor is still on it.
		view.setTag(cursor);
		view.setPadding(10, 0, 10, 0);
		// Column 0 decides which binder runs. A row whose value is neither "mms" nor "sms" keeps
		// whatever text the recycled view had, but it still gets an icon below.
		String type = cursor.getString(0);
		int msgStatus = cursor.getInt(8);
		int mmsStatus = cursor.getInt(15);
		view.findViewById(R.id.leftLL).setVisibility(View.GONE);
		((TextView)view.findViewById(R.id.from)).setTextColor(SenderUtils.getThemeColor("listview_item_title_text_color"));
        ((TextView)view.findViewById(R.id.date)).setTextColor(SenderUtils.getThemeColor("listview_item_date_text_color"));
        ((TextView)view.findViewById(R.id.subject)).setTextColor(SenderUtils.getThemeColor("listview_item_summary_text_color"));

		if(type.equals("mms")){
			bindMmsView(view,context,cursor);
		}
		else if(type.equals("sms")){
			bindSmsView(view,context,cursor);
		}
		
		ImageView error = (ImageView)view.findViewById(R.id.error);
		// The pending icon shows only for an MMS row whose err_type is below 10, or for an SMS row
		// whose status equals the resolver's pending value. Every other row, including other
		// transport types, gets the failure icon. For example, an MMS row with err_type 0 is
		// pending, and one with err_type 10 is failed.
		if((type.equals("mms") && mmsStatus < 10) || (type.equals("sms") && msgStatus == SmsStatusResolver.getInstance().getPendingValue())){
			error.setImageResource(R.drawable.ic_send_pending);
		}
		else{
			error.setImageResource(R.drawable.ic_send_fail);
		}
		error.setVisibility(View.VISIBLE);

	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {

        // The view is not attached here; bindView fills it for each row.
        return inflater.inflate(R.layout.conversation_header, parent, false);
    }
    
	@Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // The count is one past the last index, so this aims the selection at the very end of the
        // list.
        listView.setSelection(listView.getCount());
    }
	
	private void bindSmsView(View view,Context context,Cursor cursor){
		// The raw address from column 3 is formatted through ContactCache and then prefixed with
		// the "to" label.
		String address = ContactCache.getInstance().formatRecipients(mContext, cursor.getString(3));
		String msgFrom = mContext.getString(R.string.to_label) + address;
		((TextView)view.findViewById(R.id.from)).setText(msgFrom);
		
		String msgBody = cursor.getString(4);
		TextView subject = (TextView)view.findViewById(R.id.subject);
		// Smiley spans are added only when a PluginViewFactory instance is available. Otherwise
		// the plain body is shown.
		if(PluginViewFactory.getInstance(mContext)!=null)
		{
			subject.setText(PluginViewFactory.getInstance(mContext).addSmileySpans(msgBody));
		}
		else
		{
			subject.setText(msgBody);
		}
		
		// The SMS date in column 5 goes to the formatter unchanged, unlike the MMS date below,
		// which is scaled from seconds.
		long msgDate = cursor.getLong(5);
		((TextView)view.findViewById(R.id.date)).setText(ComposeLauncher.getFormattedDate(context,msgDate));
	}
	
	private void bindMmsView(View view,Context context,Cursor cursor){
		// Only send-request MMS rows get their text filled in. Other message types leave the text
		// views empty.
		((TextView)view.findViewById(R.id.from)).setText("");
		((TextView)view.findViewById(R.id.subject)).setText("");
		((TextView)view.findViewById(R.id.date)).setText("");
		// Column 13 holds the MMS message type. Only send requests are loaded, which also keeps
		// the later cast to SendReq valid.
		if(cursor.getInt(13) == PduHeaders.MESSAGE_TYPE_SEND_REQ){
			MultimediaMessagePdu mms;
	        long msgId = cursor.getLong(1);
	        Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgId);
	        try {
	        	// The persister is released after loading. If loading fails, the error is logged
	        	// and the row's text stays empty.
	        	PduPersister p = PduPersister.getPduPersister(mContext);
	            // If the load throws, the method returns before mms is used, so the code below
	            // always has a loaded PDU.
	            mms = (MultimediaMessagePdu)p.load(uri);
	            if (p != null) 
	                p.release();

	        } catch (MmsException e) {
	        	AppLogger.logError("","Cannot load: " + uri);
	            return;
	        }
	        
	        TextView subject = (TextView)view.findViewById(R.id.subject);
	        EncodedStringValue enSub = mms.getSubject();
	        // A missing subject clears the subject view rather than leaving the old text of a
	        // recycled view.
	        String sub = enSub == null ? null : enSub.getString();
	        if(sub!=null)
	        {
	        	if(PluginViewFactory.getInstance(mContext)!=null)
				{
	        		subject.setText(PluginViewFactory.getInstance(mContext).addSmileySpans(sub));
				}
	        	else{
	        		subject.setText(sub);
	        	}
	        }
	        else
	        {
	        	subject.setText("");
	        }
	        
	        // The anonymous label is kept only when the PDU has no To list. Otherwise all To
	        // values are joined and then formatted through ContactCache.
	        String mmsAddress = context.getString(R.string.anonymous_recipient);
	        SendReq sendReq = (SendReq)mms;
	        if(sendReq.getTo()!=null)
	        {
	        	mmsAddress = ContactCache.getInstance().formatRecipients(mContext,
	        			EncodedStringValue.concat(sendReq.getTo()));
	        }
	        String mmsFrom = mContext.getString(R.string.to_label) + mmsAddress;
			((TextView)view.findViewById(R.id.from)).setText(mmsFrom);
			
			// PDU dates are in seconds, so a date of 1,700 becomes 1,700,000 ms before formatting.
			String mmsDate = ComposeLauncher.getFormattedDate(mContext,sendReq.getDate() * 1000L);
			((TextView)view.findViewById(R.id.date)).setText(mmsDate);
		}
	}

}
