package com.velrodex.sms.transaction;

import android.content.Context;

/**
 * Rebuilds notifications, passing false as the second argument.
 */
final class ConversationIntents$2
  implements Runnable
{
  final Context context;

  ConversationIntents$2(Context context)
  {
    this.context = context;
  }

  @Override
  public void run()
  {
    ConversationIntents.updateNotifications(this.context, false);
  }
}
