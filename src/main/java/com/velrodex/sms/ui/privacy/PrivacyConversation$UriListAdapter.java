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

/**
 * Each item is a URI string. It is shown with the icon of the activity that handles VIEW for it
 * and a formatted recipient.
 */
class PrivacyConversation$UriListAdapter extends ArrayAdapter<String>
{
  final PrivacyConversation conversation;

  PrivacyConversation$UriListAdapter(PrivacyConversation paramPrivacyConversation, Context paramContext, int paramInt, List paramList)
  {
    super(paramContext, paramInt, paramList);
    this.conversation = paramPrivacyConversation;
  }

  public View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    ContactCache localContactCache = ContactCache.getInstance();
    View localView = super.getView(paramInt, paramView, paramViewGroup);
    try
    {
      String str1 = getItem(paramInt).toString();
      TextView localTextView = (TextView)localView;
      // Throws NameNotFoundException when no activity matches. The row then keeps the plain text
      // from super.getView.
      Drawable localDrawable = this.conversation.getPackageManager().getActivityIcon(new Intent("android.intent.action.VIEW", Uri.parse(str1)));
      if (localDrawable != null)
      {
        // Square bounds: the intrinsic height is used as both the width and the height.
        localDrawable.setBounds(0, 0, localDrawable.getIntrinsicHeight(), localDrawable.getIntrinsicHeight());
        localTextView.setCompoundDrawablePadding(10);
        localTextView.setCompoundDrawables(localDrawable, null, null, null);
      }
      // For tel: URIs, only the part after the four-character scheme is formatted.
      if (str1.startsWith("tel:"))
        str1 = PhoneNumberUtils.formatNumber(str1.substring("tel:".length()));
      localTextView.setText(localContactCache.formatRecipients(this.conversation, str1));
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
    }
    return localView;
  }
}
