package com.velrodex.sms.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.velrodex.sms.util.ContactCache;

import java.util.List;

/**
 * Shows each URI string with the icon of the activity that would handle a VIEW intent for it.
 */
class ComposeMessageActivity$UriListAdapter extends ArrayAdapter<String>
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$UriListAdapter(ComposeMessageActivity paramComposeMessageActivity, Context paramContext, int paramInt, List paramList)
  {
    super(paramContext, paramInt, paramList);
    this.activity = paramComposeMessageActivity;
  }

  @Override
  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ContactCache localContactCache = ContactCache.getInstance();
    View localView = super.getView(paramInt, paramView, paramViewGroup);
    try
    {
      String str = getItem(paramInt).toString();
      // The cast assumes the row resource is a plain TextView.
      TextView localTextView = (TextView)localView;
      // Throws NameNotFoundException when no activity matches. The catch then leaves the row as
      // the unmodified super view.
      Drawable localDrawable = this.activity.getPackageManager().getActivityIcon(new Intent("android.intent.action.VIEW", Uri.parse(str)));
      if (localDrawable != null)
      {
        // The bounds are square and sized by the intrinsic height, so a 32 wide by 48 tall icon is
        // drawn at 48x48.
        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicHeight(), localDrawable.getIntrinsicHeight());
        localTextView.setCompoundDrawablePadding(10);
        localTextView.setCompoundDrawables(localDrawable, null, null, null);
      }
      // For tel: items the prefix is stripped and the rest formatted, so tel:5551234 is passed on
      // as the formatted 5551234.
      if (str.startsWith("tel:"))
        str = PhoneNumberUtils.formatNumber(str.substring("tel:".length()));
      localTextView.setText(localContactCache.formatRecipients(this.activity, str));
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return localView;
  }
}
