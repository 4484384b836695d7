/*
 * Renders a list of URI strings. Each row shows the icon of the activity that would view that URI
 * and a display text resolved through ContactCache. The row layout given as resource must be a
 * TextView, since the view from ArrayAdapter is cast to one.
 */
package com.velrodex.sms.ui.privacy;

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

class PrivacyConversation$UriListAdapter extends ArrayAdapter<String>
{
  final PrivacyConversation conversation;

  PrivacyConversation$UriListAdapter(PrivacyConversation conversation, Context context, int resource, List objects)
  {
    super(context, resource, objects);
    this.conversation = conversation;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    ContactCache contactCache = ContactCache.getInstance();
    View view = super.getView(position, convertView, parent);
    try
    {
      String uri = getItem(position).toString();
      TextView textView = (TextView)view;
      // getActivityIcon throws NameNotFoundException when no activity handles the VIEW intent. The
      // catch then leaves the row with ArrayAdapter's default text and no icon.
      Drawable icon = this.conversation.getPackageManager().getActivityIcon(new Intent("android.intent.action.VIEW", Uri.parse(uri)));
      if (icon != null)
      {
        // Width and height both use the intrinsic height, which gives a square icon placed 10
        // pixels from the text.
        icon.setBounds(0, 0, icon.getIntrinsicHeight(), icon.getIntrinsicHeight());
        textView.setCompoundDrawablePadding(10);
        textView.setCompoundDrawables(icon, null, null, null);
      }
      // For tel: URIs the prefix is dropped and the rest is formatted as a phone number before
      // ContactCache formats it; other URIs go to ContactCache whole.
      if (uri.startsWith("tel:"))
        uri = PhoneNumberUtils.formatNumber(uri.substring("tel:".length()));
      textView.setText(contactCache.formatRecipients(this.conversation, uri));
    }
    catch (PackageManager.NameNotFoundException e)
    {
    }
    return view;
  }
}
