package com.velrodex.sms.transaction;

import android.content.Context;

/**
 * Refreshes all four notification kinds: messages, privacy, failed and delivery.
 */
final class ConversationIntents$1
  implements Runnable
{
  final Context context;

  ConversationIntents$1(Context context)
  {
    this.context = context;
  }

  @Override
  public void run()
  {
    ConversationIntents.refreshNotification(this.context);
    ConversationIntents.refreshPrivacyNotification(this.context);
    ConversationIntents.refreshFailedNotification(this.context);
    ConversationIntents.refreshDeliveryNotification(this.context);
  }
}
