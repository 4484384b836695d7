/*
 * Binds rows with SimpleAdapter, then restyles each row from the current skin. The layout must
 * contain ItemText, space_size and ItemImage.
 */
package com.velrodex.nextsms.fragment;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;
import java.util.Map;

class SpaceSizeAdapter extends SimpleAdapter {
    private Context mContext; 
    public SpaceSizeAdapter(Context context,
            List<? extends Map<String, ?>> data, int resource, String[] from,
            int[] to) {
        super(context, data, resource, from, to);
        mContext=context;
    }

    @Override 
    public View getView(int position, View convertView, ViewGroup parent) { 
    	  // Style is reapplied on every call because the superclass rebinds recycled rows from the
    	  // data, including the image.
    	  View v = super.getView(position, convertView, parent);
    	  SenderUtils.setBackgroundFromSkin(v, R.string.dr_xml_list_selector);
    	  TextView ItemText = (TextView) v.findViewById(R.id.ItemText);
          TextView SpaceSize = (TextView) v.findViewById(R.id.space_size);
          
          ImageView imageView = (ImageView)v.findViewById(R.id.ItemImage);
          // Moves the bound image into the view's background and clears the foreground, so the
          // picture is drawn once, as background.
          imageView.setBackgroundDrawable(imageView.getDrawable());
          imageView.setImageDrawable(null);
          // Sizes come from dimension resources in pixels, so COMPLEX_UNIT_PX stops them being
          // scaled a second time.
          ItemText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.space_size_title));
          SpaceSize.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimension(R.dimen.space_item_subject));
          ItemText.setTextColor(SenderUtils.getSkinColor("conversation_list_contact_text_color"));
          SpaceSize.setTextColor(SenderUtils.getSkinColor("conversation_list_subject_text_color"));
        return v; 
   } 
}
