/*
 * Presents an sms conversation cursor and an IM thread cursor as one read-only cursor. The
 * constructor picks cursorType from which cursors are present. With a single source, reads move
 * that cursor to mPos and pass straight through. With both, rebuildRows fills rowList by merging
 * each IM thread into the sms thread of the same contact and sorting with RowComparator; getters
 * then use each CursorRow's source to pick the cursor, position and column-name array. requery and
 * the registered observer keep the list current, and close releases both cursors.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.database.AbstractCursor;
import android.database.ContentObserver;
import android.database.Cursor;
import android.text.TextUtils;

import com.velrodex.im.providers.MsgCountTable;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.RosterCache;
import com.velrodex.im.util.RosterContact;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ContactCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

public class ConversationCursor
  extends AbstractCursor
  implements Cursor
{
  /**
   * Column names for IM rows; getters index into this array whenever a row is read from the IM
   * cursor.
   */
  public static final String[] imColumns = new String[] { "_id", "count", "msgfrom", "timestamp", "unread", "msgcontent" };
  /**
   * Used instead of the conversation arrays when combinedFlag is set and viewMode is 1; index 2 is
   * thread_id and index 3 is address.
   */
  static final String[] messageColumns = { "transport_type", android.provider.BaseColumns._ID, "thread_id", "address", "body", "date", "read", "type", "sub", "sub_cs", "date", "read", "fn", "name" };
  static final String[] messageColumnsSortIndex = { "transport_type", android.provider.BaseColumns._ID, "thread_id", "address", "body","sort_index" , "read", "type", "sub", "sub_cs", "date", "read", "fn", "name" };


  static final String[] conversationColumnsAttachment = { android.provider.BaseColumns._ID, "message_count", "recipient_ids", "date", "read", "snippet", "snippet_cs", "error", "has_attachment", };
  public static final String[] conversationColumns = { android.provider.BaseColumns._ID, "message_count", "recipient_ids", "date", "read", "snippet", "snippet_cs", "error"  };
  public static final String[] conversationColumnsBand = { android.provider.BaseColumns._ID, "message_count", "recipient_ids", "date", "read", "snippet", "snippet_cs", "error" ,"band"};
  public static final String[] conversationColumnsMode = { android.provider.BaseColumns._ID, "message_count", "recipient_ids", "date", "read", "snippet", "snippet_cs", "error" ,"mode"};
  public static final String[] conversationColumnsSecondMode = { android.provider.BaseColumns._ID, "message_count", "recipient_ids", "date", "read", "snippet", "snippet_cs", "error" ,"mode"};
  public static final String[] conversationColumnsSortIndex = { android.provider.BaseColumns._ID, "message_count", "recipient_ids","sort_index", "read", "snippet", "snippet_cs", "error"  };
  
  private android.database.Cursor smsCursor;
  private android.database.Cursor imCursor;
  /**
   * Filled only when cursorType is 3; single-source cursors leave it empty and build rows on
   * demand.
   */
  private ArrayList rowList;
  private Context mContext;
  private android.net.Uri smsUri;
  private android.net.Uri imUri;
  private ContentObserver contentObserver;
  private int unusedCount;
  private int cursorType;
  /**
   * Together with viewMode equal to 1, switches to message columns and message-style rows.
   */
  private boolean combinedFlag;
  private int viewMode;
  private int unusedIndex;
  public Comparator sortComparator;

  /**
   * Message columns win in message mode; otherwise the optional columns SenderUtils reports are
   * tried in the order sort_index, band, second mode, mode, and the first present selects its
   * array.
   */
  public String[] pickColumns(Context context)
  {

	  if(combinedFlag && viewMode==1)
		return SenderUtils.hasSortIndexColumn() ? messageColumnsSortIndex:messageColumns;
	  return  SenderUtils.hasSortIndexColumn() ? conversationColumnsSortIndex:
		  SenderUtils.hasBandColumn() ? conversationColumnsBand
		  :SenderUtils.hasSecondModeColumn() ? conversationColumnsSecondMode:
		  SenderUtils.hasModeColumn() ? conversationColumnsMode
			: conversationColumns;
  }

  public ConversationCursor(android.database.Cursor stockCursor, android.database.Cursor imCursor, Context context, android.net.Uri stockUri, android.net.Uri imUri, boolean isCombinedCursor, int viewMode)
  {
    // Defaults are set before the arguments overwrite them, and the application context is kept
    // rather than the caller's context.
    this.contentObserver = null;
    this.unusedCount = 0;

    this.cursorType = 1;

    this.combinedFlag = false;

    this.viewMode = 0;

    this.unusedIndex = 0;

    this.sortComparator = new RowComparator(this);
    this.mContext = context.getApplicationContext();
    this.smsCursor = stockCursor;
    this.imCursor = imCursor;
    this.smsUri = stockUri;
    this.imUri = imUri;
    this.rowList = new ArrayList();
    this.combinedFlag = isCombinedCursor;
    this.viewMode = viewMode;
    // 1: sms only, 2: im only, 3: both merged, 4: none
    if ((this.imCursor == null) && (this.smsCursor != null))
      this.cursorType = 1;
    else if ((this.imCursor != null) && (this.smsCursor == null))
      this.cursorType = 2;
    else if ((this.imCursor == null) && (this.smsCursor == null))
      this.cursorType = 4;
    else
      this.cursorType = 3;
    // Only the merged type needs rowList built up front.
    if (this.cursorType == 3)
      rebuildRows(this.smsCursor, this.imCursor);
  }

  /**
   * Requeries each present cursor, then rebuilds rowList for the merged type so positions match
   * the fresh data; it returns true whatever the underlying requery calls report.
   */
  public boolean requery()
  {
    if (this.smsCursor != null)
      this.smsCursor.requery();
    if (this.imCursor != null)
      this.imCursor.requery();

    this.rowList.clear();
    if (this.cursorType == 3)
      rebuildRows(this.smsCursor, this.imCursor);
    return true;
  }

  /**
   * Types 1 and 2 ignore the row and move their single cursor to mPos; for merged rows source 1
   * selects the sms cursor at smsPosition and any other source the IM cursor at imPosition, so a
   * combined row reads from whichever side is newer.
   */
  private Cursor cursorFor(CursorRow row)
  {
    if (this.cursorType == 1)
    {
      this.smsCursor.moveToPosition(this.mPos);
      return this.smsCursor;
    }
    if (this.cursorType == 2)
    {
      this.imCursor.moveToPosition(this.mPos);
      return this.imCursor;
    }
    if (row.source == 1)
    {
      this.smsCursor.moveToPosition(row.smsPosition);
      return this.smsCursor;
    }
    this.imCursor.moveToPosition(row.imPosition);
    return this.imCursor;
  }

  private boolean isCombinedRow(CursorRow row)
  {
    return row.isCombined();
  }

  private boolean isImRow(CursorRow row)
  {
    return row.isImOnly();
  }

  /**
   * Types 1 and 2 never hold combined rows, so they answer without touching rowList.
   */
  public boolean isCurrentCombined()
  {
    if ((this.cursorType == 1) || (this.cursorType == 2))
      return false;

    CursorRow row = (CursorRow)this.rowList.get(this.mPos);
    return isCombinedRow(row);
  }

  public boolean isCurrentImOnly()
  {
    if (this.cursorType == 1)
      return false;
    if (this.cursorType == 2)
      return true;
    CursorRow row = (CursorRow)this.rowList.get(this.mPos);
    return isImRow(row);
  }

  /**
   * In message mode a type 1 row carries only its position, a count of 0 and a flag of 1;
   * conversation mode reads _id, message_count and read. A type 2 row passes sms date -1 and IM
   * date 0, so it gets source 2, while type 1 passes 0 and -1 and gets source 1.
   */
  private CursorRow getRow(int position)
  {
    CursorRow row;
    if (this.cursorType == 1) {
      this.smsCursor.moveToPosition(position);

      if (this.combinedFlag && this.viewMode == 1) {
         row = new CursorRow(this,position, -1, 0L, -1L, 0, -1L, -1L, 1);
      }
      else {
        int idColumn = this.smsCursor.getColumnIndexOrThrow("_id");
        long smsId = this.smsCursor.getLong(idColumn);
        int countColumn = this.smsCursor.getColumnIndexOrThrow("message_count");
        int count = this.smsCursor.getInt(countColumn);
        int readColumn = this.smsCursor.getColumnIndexOrThrow("read");
        int read = this.smsCursor.getInt(readColumn);
        row = new CursorRow(this, position, -1, 0L, -1L, count, smsId, -1L, read);
      }
    }else if (this.cursorType == 2) {
      this.imCursor.moveToPosition(position);
      int idColumn = this.imCursor.getColumnIndexOrThrow("_id");
      long imId = this.imCursor.getLong(idColumn);
      int countColumn = this.imCursor.getColumnIndexOrThrow("count");
      int count = this.imCursor.getInt(countColumn);
      int unreadColumn = this.imCursor.getColumnIndexOrThrow("unread");
      int unread = this.imCursor.getInt(unreadColumn);
      row = new CursorRow(this,-1, position, -1L, 0L, count, -1L, imId, unread);
    } else{
      row = (CursorRow)this.rowList.get(position);
    }
    return row;
  }

  /**
   * Unregisters the stored observer, then closes and nulls each present cursor, so a second close
   * finds nothing left to release.
   */
  public void close()
  {
    unregisterContentObserver(this.contentObserver);
    this.contentObserver = null;
    if (this.smsCursor != null)
    {
      this.smsCursor.close();
      this.smsCursor = null;
    }
    if (this.imCursor != null)
    {
      this.imCursor.close();
      this.imCursor = null;
    }
  }

  /**
   * Registers for smsUri when one was given and always for MsgCountTable.CONTENT_URI, both
   * including descendant URIs; only the last observer passed is remembered.
   */
  public void registerContentObserver(ContentObserver observer)
  {
    if (this.smsUri != null) {
      this.mContext.getContentResolver().registerContentObserver(this.smsUri, true, observer);
    }
    this.mContext.getContentResolver().registerContentObserver(MsgCountTable.CONTENT_URI, true, observer);
    this.contentObserver = observer;
  }

  /**
   * Unregisters the given observer only when this cursor has one stored, then clears the stored
   * reference.
   */
  public void unregisterContentObserver(ContentObserver observer)
  {
    if (this.contentObserver != null) {
      this.mContext.getContentResolver().unregisterContentObserver(observer);
    }

    this.contentObserver = null;
  }

  /**
   * Names always come from pickColumns, even on rows that getters resolve through imColumns.
   */
  public String[] getColumnNames()
  {
    return pickColumns(this.mContext);
  }

  /**
   * Type 3 counts rowList, which already holds merged rows, IM-only rows and leftover IM threads.
   */
  public int getCount()
  {
    int count = 0;
    if ((this.cursorType == 1) && (this.smsCursor != null))
      count = this.smsCursor.getCount();
    else if ((this.cursorType == 2) && (this.imCursor != null))
      count = this.imCursor.getCount();
    else if (this.cursorType == 4)
      count = 0;
    else
      count = this.rowList.size();
    return count;
  }

  /**
   * Returns 0.0 for any column and position; getFloat and getShort likewise return 0, and isNull
   * reports false for every column.
   */
  public double getDouble(int column)
  {
    return 0.0D;
  }

  public float getFloat(int column)
  {
    return 0.0F;
  }

  /**
   * The column argument is an index into the projection, mapped to a name and then to the
   * underlying cursor's own index. With conversationColumns, index 4 means read on an sms row but
   * unread on an IM row, since imColumns[4] is unread. Merged-cursor IM rows answer 0 for indexes
   * above 11 without reading.
   */
  public int getInt(int column)
  {
    CursorRow row = getRow(this.mPos);
    Cursor cursor = cursorFor(row);

    if (this.cursorType == 1) {
      column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
    } else {
      if (this.cursorType == 2) {
        column = cursor.getColumnIndexOrThrow(imColumns[column]);
      }
      else if (row.source == 2) {
        if (column > 11) {
          column = 0;
          return column;
        }
        column = cursor.getColumnIndexOrThrow(imColumns[column]);
      }
      else{
        column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
      }
    }
    int value = cursor.getInt(column);

    return value;
  }

  /**
   * Maps the column index as getInt does, without the early answer for large IM indexes.
   */
  public long getLong(int column)
  {
    CursorRow row = getRow(this.mPos);
    Cursor cursor = cursorFor(row);
    if (this.cursorType == 1)
    {
      column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
    }
    else if (this.cursorType == 2)
    {
      column = cursor.getColumnIndexOrThrow(imColumns[column]);
    }
    else if (row.source == 2)
    {
  
      column = cursor.getColumnIndexOrThrow(imColumns[column]);
    }
    else
    {
      column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
    }
    long l = cursor.getLong(column);
    return l;
  }

  public short getShort(int column)
  {
    return 0;
  }

  public String getString(int column)
  {
    CursorRow row = getRow(this.mPos);
    Cursor cursor = cursorFor(row);
    if (this.cursorType == 1)
    {
      column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
    }
    else if (this.cursorType == 2)
    {
      column = cursor.getColumnIndexOrThrow(imColumns[column]);
    }
    else if (row.source == 2)
    {
 
      column = cursor.getColumnIndexOrThrow(imColumns[column]);
    }
    else
    {
      column = cursor.getColumnIndexOrThrow(pickColumns(this.mContext)[column]);
    }
    return cursor.getString(column);
  }

  public boolean isNull(int column)
  {
    return false;
  }

  public int getMessageCount()
  {
    CursorRow row = getRow(this.mPos);
    return row.messageCount;
  }

  public int getRowSource()
  {
    CursorRow row = getRow(this.mPos);
    return row.source;
  }

  /**
   * For sms and merged rows this is the sms thread _id; IM-only rows carry 0 from rebuildRows, or
   * -1 when built for a type 2 cursor.
   */
  public long getThreadId()
  {
    CursorRow row = getRow(this.mPos);
    return row.smsId;
  }

  /**
   * For merged rows this is the IM _id, copied from the PendingThread's smsId field.
   */
  public long getImId()
  {
    CursorRow row = getRow(this.mPos);
    return row.imId;
  }

  public int getRowType()
  {
    CursorRow row = getRow(this.mPos);
    return row.getRowType();
  }

  /**
   * Always reads from the sms cursor at the row's smsPosition. Message mode shows the address and,
   * when it is empty, looks recipients up by thread_id; conversation mode resolves the
   * recipient_ids string through the cached name lookup.
   */
  public String getRecipientNames()
  {
    CursorRow row = getRow(this.mPos);
    this.smsCursor.moveToPosition(row.smsPosition);
    String names;
    if (this.combinedFlag && this.viewMode == 1){
      int  column = this.smsCursor.getColumnIndexOrThrow(pickColumns(this.mContext)[3]);
      names = this.smsCursor.getString(column);
      if (TextUtils.isEmpty(names)) {
        names = ComposeLauncher.getThreadRecipients(this.mContext, this.smsCursor.getLong(this.smsCursor.getColumnIndexOrThrow(pickColumns(this.mContext)[2])));
      }

    }else
	{
      int column = this.smsCursor.getColumnIndexOrThrow(pickColumns(this.mContext)[2]);
      names = ComposeLauncher.getCachedRecipientNames(this.mContext, this.smsCursor.getString(column));
    }

    return names;
  }

  public String getImRecipient()
  {
    CursorRow row = getRow(this.mPos);
    this.imCursor.moveToPosition(row.imPosition);
    int column = this.imCursor.getColumnIndexOrThrow(imColumns[2]);
    return this.imCursor.getString(column);
  }

  // Merges IM threads into the sms threads of the same contact; rows are only re-sorted when both sources have data.
  private void rebuildRows(Cursor smsCursor, Cursor imCursor) {
    // The IM pass makes an IM-only row at once for group JIDs, senders without a roster phone,
    // numbers unknown to ContactCache and numbers with no contact id. Every other IM thread waits
    // in pendingById under its contact id; when two share an id, the later replaces the earlier.
    this.rowList.clear();
    int sourceCount = 0;
    long date, imId;
    String imRecipient;
    HashMap pendingById = null;
    if ((imCursor != null) && (imCursor.getCount() > 0)) {
      pendingById = new HashMap(imCursor.getCount());
      if (imCursor.moveToFirst()) {
          do
          {
            date = imCursor.getLong(imCursor.getColumnIndexOrThrow("timestamp"));
            int messageCount = imCursor.getInt(imCursor.getColumnIndexOrThrow("count")); 
            imRecipient = imCursor.getString(imCursor.getColumnIndexOrThrow("msgfrom"));
            imId = imCursor.getLong(imCursor.getColumnIndexOrThrow("_id"));
            int unread = imCursor.getInt(imCursor.getColumnIndexOrThrow("unread"));
        	String number = null;
        	RosterContact contact = null;

            if (ImDataHelper.isGroupJid(imRecipient)) {
              this.rowList.add(new CursorRow(this,-1, imCursor.getPosition(), 0L, date, messageCount, 0L, imId, unread));
          	} else {

                  contact = RosterCache.getInstance().getContact(imRecipient);
                  if(contact==null)
                    number=null;
                  else
                    number=contact.getPhoneWithPlus();
                         
            	if (number == null) {
                  this.rowList.add(new CursorRow(this,-1, imCursor.getPosition(), 0L, date, messageCount, 0L, imId, unread));
                }	
                else{
                  if (!ContactCache.getInstance().hasContactInfo(number)) {
                    this.rowList.add(new CursorRow(this,-1, imCursor.getPosition(), 0L, date, messageCount, 0L, imId, unread));
                   } 
                  else {
                    String contactId=ContactCache.getInstance().findContactIdByName(number);
                    if (contactId == null) {
                      this.rowList.add(new CursorRow(this,-1, imCursor.getPosition(), 0L, date, messageCount, 0L, imId, unread));
                    } 
                    else {
                      pendingById.put(contactId, new PendingThread(this,imCursor.getPosition(), date, messageCount, imId, unread));
                    }
                  }    
                }
            }	             
          }
          while (imCursor.moveToNext());
          // Set only when the IM cursor yielded rows; the sms pass below adds one when it has
          // rows.
          sourceCount = 1;
      }
     }
    boolean read;
    String conv;
    if ((smsCursor != null) && (smsCursor.moveToFirst()))
    {
    	sourceCount++;
      do
      {
          // The sort key comes from sort_index when SenderUtils reports that column, otherwise
          // from date.
          long date2 = SenderUtils.hasSortIndexColumn()? smsCursor.getLong(smsCursor.getColumnIndexOrThrow("sort_index"))
              :smsCursor.getLong(smsCursor.getColumnIndexOrThrow("date"));
          int messageCount = smsCursor.getInt(smsCursor.getColumnIndexOrThrow("message_count"));
          String recipient = smsCursor.getString(smsCursor.getColumnIndexOrThrow("recipient_ids"));
          long threadId = smsCursor.getLong(smsCursor.getColumnIndexOrThrow(android.provider.BaseColumns._ID));
          // The long variable date is reused here to hold the sms read flag, which becomes the
          // row's flag.
          date = smsCursor.getInt(smsCursor.getColumnIndexOrThrow("read"));
          // An empty recipient_ids value, or one containing a space, is never merged and stays an
          // sms-only row.
          if (TextUtils.isEmpty(recipient) || (recipient.contains(" ")))
          {
            this.rowList.add(new CursorRow(this, smsCursor.getPosition(), -1, date2, 0L, messageCount, threadId, 0L, (int)date));
            continue;
          }
          
          conv=ContactCache.getInstance().getContactNameById(recipient);
          // A resolved name that is empty or contains a semicolon also blocks merging.
          if (TextUtils.isEmpty(conv) || (conv.contains(";")))
          {
            this.rowList.add(new CursorRow(this,smsCursor.getPosition(), -1, date2, 0L, messageCount, threadId, 0L, (int)date));
            continue;
          }
          
          PendingThread pending = null;
          // The sms recipient id is looked up among the contact id keys collected in the IM pass.
          if (pendingById != null)
            pending = (PendingThread)pendingById.get(recipient);
          if (pending == null)
          {
            this.rowList.add(new CursorRow(this, smsCursor.getPosition(), -1, date2, 0L,messageCount, threadId, 0L, (int)date));
            continue;
          }
          
          // The merged flag is a read flag like an sms row's: 1 only when the sms side is read and
          // the IM side has no unread message. For example, read 1 with unread 3 gives 0.
          read = (date != 0) && (pending.unread == 0);
          // The merged row sums both counts, so 5 sms and 3 IM messages give 8, and takes its date
          // and source from the newer side. Removing the entry keeps each IM thread in one row at
          // most and out of the leftovers.
          CursorRow row = new CursorRow(this, smsCursor.getPosition(), pending.position, date2, pending.date, messageCount + pending.messageCount, threadId, pending.smsId, read ? 1 : 0);
          this.rowList.add(row);
          pendingById.remove(recipient);
      }
      while (smsCursor.moveToNext());
    }

    // IM threads whose contact matched no sms thread are appended as IM-only rows, in the map's
    // unspecified iteration order.
    if ((pendingById != null) && (pendingById.size() > 0))
    {
      Iterator iterator = pendingById.values().iterator();
      while (iterator.hasNext())
      {
    	PendingThread pending = (PendingThread)iterator.next();
        this.rowList.add(new CursorRow(this,-1, pending.position, 0L, pending.date, pending.messageCount, 0L, pending.smsId, pending.unread));
      }
    }
    if (sourceCount > 1){
      Collections.sort(this.rowList, this.sortComparator);
    }
  }

  /**
   * Returns the live list, not a copy.
   */
  public ArrayList getRows(){
    return this.rowList; 
  }

  /**
   * Always false for types 1, 2 and 4. A null other counts as an empty list, so it matches only
   * when this list is empty too; otherwise rows are compared pairwise with CursorRow.sameAs and
   * the first difference stops the loop.
   */
  public boolean sameRowsAs(ConversationCursor other){
      boolean same = false;
      if ((this.cursorType == 2) || (this.cursorType == 1) || (this.cursorType == 4))
      return same;

    ArrayList otherList;
    
    if (other == null) {
      otherList = new ArrayList();
    } else {
      otherList = other.getRows();
    }
    
    if (this.rowList.size() == otherList.size()) {
        int i = 0;
        same = true;
        while (i < this.rowList.size()) {
            CursorRow row = (CursorRow)this.rowList.get(i);
            CursorRow otherRow = (CursorRow)otherList.get(i);
            if (!row.sameAs(otherRow))
            {
                same = false;
                break;
            }
            i += 1;
          }
      }
    
    return same;
  }

public boolean isCombinedMode(){
	return this.combinedFlag;
}  

public int getViewMode(){
    return this.viewMode;
}



}
