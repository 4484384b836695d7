/*
 * Shows IconItem entries as checkable rows with an icon and checks the row at checkedPosition.
 * With displayMode 1 the icon is a plain image. Any other mode treats the icon view as a
 * RotateView, loads the item's resource or the theme's loading drawable, and starts rotating it.
 * The nested IconListItem is a separate title and icon holder with an extra int value.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.RotateView;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class IconListAdapter extends ArrayAdapter<IconItem> {
   private int displayMode = 1;

  private int itemLayoutId = R.layout.hc_icon_list_item;

  private int checkedPosition = 0;

  protected LayoutInflater inflater;

  /**
   * Lets the caller choose the display mode, row layout and checked position.
   */
  public IconListAdapter(Context context,
      int display,int layoutId,
	  int position,
		List<IconItem> objects) {
    super(context, R.layout.hc_icon_list_item, objects);
    displayMode=display;
    itemLayoutId=layoutId;
    checkedPosition=position;
    inflater = (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }
  /**
   * Keeps the defaults: display mode 1 and the hc_icon_list_item layout.
   */
  public IconListAdapter(Context context,
		  int position,
			List<IconItem> objects) {
	    super(context, R.layout.hc_icon_list_item, objects);
	    checkedPosition=position;
	    inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

	// A new row is inflated on every call; convertView is not reused.
	View view = inflater.inflate(itemLayoutId, parent, false);
     CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.hc_text);
      textView.setText(getItem(position).getTitle());
      textView.setTextColor(SenderUtils.getThemeColor("dialog_color_text"));
      if(checkedPosition==position)
          textView.setChecked(true);
      else
    	  textView.setChecked(false);
      // Whenever displayMode is not 1, the chosen layout's icon view must be a RotateView, or the
      // cast fails.
      if(displayMode==1)
      {
        ImageView iconView=(ImageView)view.findViewById(R.id.icon);
        iconView.setImageResource(getItem(position).getIconResId());
      }else
      {
        RotateView iconView=(RotateView)view.findViewById(R.id.icon);
        int resid=getItem(position).getIconResId();
        // 10999 marks the loading icon from the theme
        if(resid!=10999)
          iconView.setImageDrawable(getContext().getResources().
        		  getDrawable(resid));
         else
  		  iconView.setImageDrawable(SenderUtils.getThemeDrawable("ic_send_loading"));     
         iconView.startRotate();
      }
    return view;
  }

  public static class IconListItem {

    private final int iconResId;
    private final String mTitle;
    /**
     * Stays 0 when the two-argument constructor is used.
     */
    private int extraValue;


    public IconListItem(String title, int iconResId,
        int extraValue) {
      this.iconResId = iconResId;
      this.mTitle = title;
      this.extraValue = extraValue;
    }

    public IconListItem(String title, int iconResId) {
      this.iconResId = iconResId;
      mTitle = title;
    }

    public String getTitle() {
      return mTitle;
    }

    public int getIconResId() {
      return iconResId;
    }

    public int getExtraValue(){

      return extraValue;
    }

  }
}
