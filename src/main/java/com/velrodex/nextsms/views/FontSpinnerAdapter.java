/*
 * Spinner adapter over NameValuePair items, where the key is the label shown and the value names a
 * style. The dropdown rows render each label in black, in the style named by its value. The closed
 * spinner shows only the plain label.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodex.common.NameValuePair;

import java.util.List;

class FontSpinnerAdapter extends ArrayAdapter<NameValuePair> {
  public FontSpinnerAdapter(CustomFontView view, Context context, int resource, List list) {
    super(context, resource, list);
    this.fontView = view;
  }
  
  @Override
  public View getDropDownView(int position, View convertView, ViewGroup parent) {
	  NameValuePair nvp = getItem(position);
	  View view = convertView;
	  // A recycled convertView is reused, and a fresh one is inflated from the platform's simple
	  // list item only when none is given.
	  if (view == null)
	      view = LayoutInflater.from(getContext()).inflate(
				android.R.layout.simple_list_item_1, parent, false);
	  ((TextView)view).setText(nvp.getKey());
    // The style is matched case-insensitively: "bold", "Italic" and "bold italic" map to BOLD,
    // ITALIC and BOLD_ITALIC. Any other value leaves the typeface untouched.
    if ("Bold".equalsIgnoreCase(nvp.getValue())) {
      ((TextView)view).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
    }else if("ITALIC".equalsIgnoreCase(nvp.getValue())){
  	  ((TextView)view).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);	
    }else if("BOLD ITALIC".equalsIgnoreCase(nvp.getValue())){
  	  ((TextView)view).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);		
    }
    ((TextView)view).setTextColor(Color.BLACK);
    return view; 
  }
  
  
  /**
   * The closed spinner row gets the key only, with no style or color set.
   */
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
	    NameValuePair nvp = getItem(position);
	    View view = convertView;
	    if (view == null)
	        view = LayoutInflater.from(getContext()).inflate(
					android.R.layout.simple_spinner_item, parent, false); 
	    ((TextView)view).setText(nvp.getKey());
	    return view; 
  }
  final CustomFontView fontView;
}
