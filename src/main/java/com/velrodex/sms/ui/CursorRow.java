/*
 * One entry of the merged conversation list: positions into the sms and IM cursors, with -1
 * marking an absent side, plus the values used for sorting and comparison. The constructor keeps
 * the newer of the two dates and records its side in source, with ties going to sms; sms 100 and
 * IM 200 give date 200 and source 2.
 */
package com.velrodex.sms.ui;

public class CursorRow
{
  final ConversationCursor owner;
  public int smsPosition;
  public int imPosition;
  public long date;
  public int messageCount;
  public int source;
  public long smsId;
  public long imId;
  /**
   * Holds the read flag for sms and merged rows, but the unread count for IM-only rows.
   */
  public int unread;

  CursorRow(ConversationCursor cursor,int smsPosition, int imPosition, long smsDate, long imDate, int messageCount, long smsId, long imId, int unread)
  {
    owner=cursor;
	this.smsPosition = -1;
    this.imPosition = -1;

    this.source = 1;

    this.smsPosition = smsPosition;
    this.imPosition = imPosition;
    if (smsDate >= imDate)
    {
      this.date = smsDate;
      this.source = 1;
    }
    else
    {
      this.date = imDate;
      this.source = 2;
    }
    this.messageCount = messageCount;
    this.smsId = smsId;
    this.imId = imId;
    this.unread = unread;
  }

  /**
   * Type 2 means both sides, 0 sms only, and 1 any row without an sms position.
   */
  public int getRowType()
  {
    int type;
    if ((this.smsPosition > -1) && (this.imPosition > -1))
      type = 2;
    else if (this.smsPosition == -1)
      type = 1;
    else
      type = 0;
    return type;
  }

  public boolean isCombined()
  {
    return (this.smsPosition > -1) && (this.imPosition > -1);
  }

  public boolean isImOnly()
  {
    return (this.smsPosition == -1) && (this.imPosition > -1);
  }

  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    if (this.smsPosition > -1)
    {
      builder.append("StockCursor");
      builder.append(" Position:");
      builder.append(this.smsPosition);
    }
    if (this.imPosition > -1)
    {
      builder.append("IMCursor");
      builder.append(" Position:");
      builder.append(this.imPosition);
    }
    return builder.toString();
  }
  
  /**
   * Compares every field except owner, so equal rows from two rebuilds count as the same.
   */
  public boolean sameAs(CursorRow other){
      return (this.smsPosition == other.smsPosition) && (this.imPosition == other.imPosition) && (this.date == other.date) && (this.messageCount == other.messageCount) && (this.source == other.source) && (this.smsId == other.smsId) && (this.imId == other.imId) && (this.unread == other.unread);
  }
}
