/*
 * Shows list choices with icons in a single-choice dialog, and shows the current icon in the bound
 * row. When mode is 1, icons and the pre-checked index come from SenderConfig's style-icon
 * lookups; any other mode uses the per-suffix icon lookups. Tapping an item records its index and
 * routes through the positive-button click, so onDialogClosed commits the value before the dialog
 * is dismissed.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.ui.IconItem;
import com.velrodex.sms.ui.IconListAdapter;

import java.util.ArrayList;
import java.util.List;

public class IconListPreference extends ListPreference {
	private ImageView imageView;
	/**
	 * Index of the tapped item; it stays -1 until a tap, and while it is -1 onDialogClosed commits
	 * nothing.
	 */
	int selectedIndex = -1;
	private String suffix=null;
	private int mode=0;
	/**
	 * While this is -1, labels come from the entries themselves instead of a separate string
	 * array.
	 */
	private int iconArrayResId=-1;

	public IconListPreference(Context context) {
		super(context);
	}
	public IconListPreference(Context context,int mode) {
		super(context);
		this.mode=mode;
	}

	public IconListPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSuffix(String suffix)
	{
		this.suffix=suffix;
	}
	
	@Override
	protected void onPrepareDialogBuilder(AlertDialogBuilder builder) {
		CharSequence[] entryValues = getEntryValues();
		CharSequence[] entries = getEntries();
		
		if (entryValues != null && entries != null) {
			for(int i =0;i<entries.length;i++)
			{
			}
			List<IconItem> data = new ArrayList(3);

			for (int i = 0; i < entries.length; i++) {
				
				
				int iconResId;
				if(mode==1)
					iconResId = SenderConfig.getStyleIconResId(entryValues[i].toString());
				else
					iconResId = SenderConfig.getIconResId(entryValues[i].toString());
		
				data.add(new IconItem(getEntryLabel(i,entries), iconResId));
				
				
			}

			int index = 0;
			// In mode 1 the stored style value is parsed as the checked index, so it must be a
			// numeric string or parseInt throws.
			if(mode==1)
				index=Integer.parseInt(SenderConfig.getStyleIconValue(this.getContext()));
			else
				index = SenderConfig.getIconIndex(this.getContext(),suffix);
			
		    IconListAdapter adapter = new IconListAdapter(getContext(), index,data);
			builder.setSingleChoiceItems(adapter, index,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							selectedIndex = which;
							// Reporting BUTTON_POSITIVE makes the close count as positive, so the
							// entry at selectedIndex is stored.
							IconListPreference.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
							dialog.dismiss();
						}
						
					});
		}
		// Clears the positive button's text and listener, because a tap on an item already commits
		// the choice.
		builder.setPositiveButton((CharSequence) null, (DialogInterface.OnClickListener) null);	
	}
	
	@Override
	public void setEntryLabelsResId(int resId){
		iconArrayResId = resId;
	    
	}
	
	/**
	 * Falls back to the entry text when no label array is set or the array is too short; for
	 * example, with 3 labels, index 4 returns entries[4].
	 */
	private String getEntryLabel(int index,CharSequence[] entries){
		if(iconArrayResId==-1)
			return entries[index].toString();
		   String[] values = this.getContext().getResources().getStringArray(iconArrayResId);
		   int len = values==null?0:values.length;
		   if(index<len)
			   return values[index];
		   else
		        return entries[index].toString(); 
	    
	}

	private void updateImage() {
		if (imageView != null){
			if(mode==1)
				imageView.setImageResource(SenderConfig.getStyleIconResId(Integer.toString(selectedIndex)));
			else
				imageView.setImageResource(SenderConfig.getIconResIdByIndex(selectedIndex));
		}
	}

	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		imageView = (ImageView) view.findViewById(R.id.current_img);
		if(mode==1)
			imageView.setImageResource(SenderConfig.getStyleIconResId(SenderConfig.getStyleIconValue(this.getContext())));
		else
			imageView.setImageResource(SenderConfig.getIconResId(SenderConfig.getIconValue(this.getContext(),suffix)));
	}
	
	

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// Commits only after a tap on a positive close, and only if the change listener accepts
		// the new value.
		if (positiveResult && selectedIndex >= 0) {
			String value = getEntryValues()[selectedIndex].toString();
			
			if (callChangeListener(value)) {
				setValue(value);
				updateImage();
			}
		}
	}
}
