/*
 * Shows URIs as text rows. Each row is prefixed with the icon of the activity that would view the
 * URI, and its text goes through the contact cache's recipient formatting. For tel: entries, the
 * prefix is stripped and the number is formatted before that step.
 */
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

class ComposeMessageActivity$UriListAdapter extends ArrayAdapter<String>
{
  final ComposeMessageActivity activity;

  ComposeMessageActivity$UriListAdapter(ComposeMessageActivity activity, Context context, int resource, List objects)
  {
    super(context, resource, objects);
    this.activity = activity;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent)
  {
    ContactCache contactCache = ContactCache.getInstance();
    View view = super.getView(position, convertView, parent);
    try
    {
      String uri = getItem(position).toString();
      TextView textView = (TextView)view;
      // getActivityIcon throws NameNotFoundException when no activity matches. The catch then
      // leaves the row with the adapter's default text and no icon.
      Drawable icon = this.activity.getPackageManager().getActivityIcon(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
      if (icon != null)
      {
        // The icon is squared to its intrinsic height on both axes, so a 48-pixel-high icon gets
        // bounds 0, 0, 48, 48.
        icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon.getIntrinsicHeight());
        textView.setCompoundDrawablePadding(10);
        textView.setCompoundDrawables(icon, null, null, null);
      }
      // For a tel: entry, the prefix is dropped and the remaining digits are formatted with the
      // platform's phone number formatting.
      if (uri.startsWith("tel:"))
        uri = PhoneNumberUtils.formatNumber(uri.substring("tel:".length()));
      textView.setText(contactCache.formatRecipients(this.activity, uri));
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return view;
  }
}
