/*
 * Holds one IM thread's position, date, message count, id and unread count while rebuildRows looks
 * for a matching sms thread.
 */
package com.velrodex.sms.ui;

class PendingThread
{
  final ConversationCursor owner;
  public int position;
  public long date;
  public int messageCount;
  /**
   * Receives the IM row's _id.
   */
  public long smsId;
  public int unread;

  public PendingThread(ConversationCursor cursor,int position, long date, int messageCount, long smsId, int unread)
  {
    owner=cursor;
     this.position = position;
     this.date = date;
     this.messageCount = messageCount;
     this.smsId = smsId;
     this.unread = unread;
  }
}
