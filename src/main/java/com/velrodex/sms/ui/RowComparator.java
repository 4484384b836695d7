/*
 * On equal dates IM rows sort before sms rows, and rows of one source put the larger id first;
 * with different dates the later date comes first.
 */
package com.velrodex.sms.ui;

import java.util.Comparator;

// Orders rows newest first.
class RowComparator
  implements Comparator
{
  final ConversationCursor owner;

  RowComparator(ConversationCursor cursor)
  {
    this.owner = cursor;
  }

  public int compare(Object first, Object second)
  {
    // Stays -1, placing first before second, unless a branch below sets 1.
    int result = -1;

    CursorRow row1 = (CursorRow)first;
    CursorRow row2 = (CursorRow)second;
    if (row1.date == row2.date)
    {
      if (row1.source == row2.source)
      {
        if (row1.source == 1)
        {
          if (row1.smsId <= row2.smsId)
            result = 1;
        }
        else if (row1.imId <= row2.imId)
          result = 1;
      }
      else if (row1.source <= row2.source)
        result = 1;
    }
    else if (row1.date <= row2.date)
      result = 1;
    return result;
  }
}
