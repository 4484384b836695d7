package com.velrodex.nextsms.fragment;

import android.text.TextUtils;
import android.widget.AdapterView;

import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.ConversationCursor;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.PasswordDialog;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.PrivacyHelper;

/**
 * Thread-row context menu. Items are built for one of three row kinds: IM-only, combined, or plain
 * SMS/MMS. Clicks on them are dispatched here.
 */
class ThreadListFragment$ThreadContextMenuCallback
  implements ContextMenuCallback
{
  final ThreadListFragment owner;
  
  ThreadListFragment$ThreadContextMenuCallback(ThreadListFragment paramThreadListFragment)
  {
    this.owner = paramThreadListFragment;
  }
  
  @Override
  public void buildMenu(MenuModel paramMenuModel, AdapterView<?> paramAdapterView, ListItemContextInfo paramListItemContextInfo)
  {
    // Search mode gets an empty menu.
    if (this.owner.searchFlag) {
      return;
    }
    // The cursor must sit on the pressed row and be a ConversationCursor. For IM-only rows, column
    // 2 is the IM address passed to RosterCache.
    if (((ConversationCursor)this.owner.cursor).isCurrentImOnly())
    {
      String str = this.owner.cursor.getString(2);
      paramMenuModel.setHeaderTitle(RosterCache.getInstance().getDisplayName(str));
      paramMenuModel.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new ThreadListFragment$ThreadContextMenuCallback$1(this, str));
      paramMenuModel.add(0, 1, 0, this.owner.getString(R.string.menu_view));
      // IM-only rows use delete id 21 and combined rows use 22, so onMenuItemClick picks the
      // matching delete path.
      paramMenuModel.add(0, 21, 0, this.owner.getString(R.string.menu_delete));
      return;
    }
    if (((ConversationCursor)this.owner.cursor).isCurrentCombined())
    {
      String str = ((ConversationCursor)this.owner.cursor).getImRecipient();
      paramMenuModel.setHeaderTitle(RosterCache.getInstance().getDisplayName(str));
      paramMenuModel.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new ThreadListFragment$ThreadContextMenuCallback$2(this, str));
      paramMenuModel.add(0, 1, 0, this.owner.getString(R.string.menu_view));
      paramMenuModel.add(0, 22, 0, this.owner.getString(R.string.menu_delete));
      return;
    }
    // Column 2 goes through getCachedRecipientNames. The result drives the header title and the
    // contact lookup, and it is handed to the contact actions.
    String address = ComposeLauncher.getCachedRecipientNames(this.owner.activity, this.owner.cursor.getString(2));
    paramMenuModel.setHeaderTitle(ContactCache.getInstance().formatRecipients(this.owner.activity, address));
    ContactInfo localContactInfo = ContactCache.getInstance().findContactInfo(this.owner.activity, address);
    // A contact with a pid above 0 gets View contact. Otherwise Add to contacts is offered, with a
    // handler chosen by contacts editability and whether a contacts app exists.
    if ((localContactInfo != null) && (localContactInfo.pid > 0L)) {
      paramMenuModel.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new ThreadListFragment$ThreadContextMenuCallback$3(this, address));
    } else if (!SenderUtils.isContactsEditable()) {
      paramMenuModel.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new ThreadListFragment$ThreadContextMenuCallback$4(this, address));
    } else if (SenderUtils.isContactsAppAvailable()) {
      paramMenuModel.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new ThreadListFragment$ThreadContextMenuCallback$5(this, address));
    } else {
      paramMenuModel.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new ThreadListFragment$ThreadContextMenuCallback$6(this, address));
    }
    paramMenuModel.add(0, 1, 0, this.owner.getString(R.string.menu_view));
    // Column 0 is used as the thread id for delete, force delete, the message count and the
    // blocked check.
    long l = this.owner.cursor.getLong(0);
    paramMenuModel.add(0, 0, 0, this.owner.getString(R.string.menu_delete)).setListener(new ThreadListFragment$ThreadContextMenuCallback$7(this, l));
    paramMenuModel.add(0, 9, 0, this.owner.getString(R.string.menu_force_delete)).setListener(new ThreadListFragment$ThreadContextMenuCallback$8(this, l));
    // Column 2 is read here without name resolution. A value such as "5 7" splits into two parts
    // and gets no privacy or blacklist items.
    String recipients = this.owner.cursor.getString(2);
    // Privacy and blacklist entries are offered only for single-recipient threads
    if ((recipients != null) && (!recipients.equalsIgnoreCase("")) && (recipients.split(" ").length == 1))
    {
      // Move-to-privacy appears when the address is not yet private, or when it is private but
      // this thread still holds messages.
      if ((!PrivacyHelper.containsAddress(this.owner.getApplicationContext(), address)) || (ComposeLauncher.getMessageCount(this.owner.getApplicationContext(), l) > 0)) {
        paramMenuModel.add(0, 8, 0, this.owner.getString(R.string.moveto_privacy_menu_title));
      }
      // Exactly one of blacklist or unblacklist is added, depending on whether this thread id is
      // blocked.
      if (BlockedNumbers.getInstance(this.owner.getApplicationContext()).containsThread(l)) {
        paramMenuModel.add(0, 3, 0, this.owner.getString(R.string.menu_unblacklist));
      } else {
        paramMenuModel.add(0, 2, 0, this.owner.getString(R.string.menu_blacklist));
      }
    }
  }
  
  @Override
  public boolean onMenuItemClick(MenuItemData paramMenuItemData)
  {
    // Column 0 of the current row is read as the thread id. Cases 21 and 22 take their ids from
    // ConversationCursor getters instead.
    long l = this.owner.cursor.getLong(0);
    switch (paramMenuItemData.getItemId())
    {
    case 1: 
    {
      // In conversation mode the row opens by kind. IM-only rows pass no recipient names and
      // combined rows pass both. SMS/MMS rows pass IM id 0 and no IM recipient. All pass -1.
      if (this.owner.threadAdapter.isConversationMode())
      {
        if (((ConversationCursor)this.owner.cursor).isCurrentImOnly())
        {
          this.owner.openConversation(((ConversationCursor)this.owner.cursor).getRowType(), ((ConversationCursor)this.owner.cursor).getRowSource(), ((ConversationCursor)this.owner.cursor).getThreadId(), ((ConversationCursor)this.owner.cursor).getImId(), null, ((ConversationCursor)this.owner.cursor).getImRecipient(), -1L, null);
          break;
        }
        if (((ConversationCursor)this.owner.cursor).isCurrentCombined())
        {
          this.owner.openConversation(((ConversationCursor)this.owner.cursor).getRowType(), ((ConversationCursor)this.owner.cursor).getRowSource(), ((ConversationCursor)this.owner.cursor).getThreadId(), ((ConversationCursor)this.owner.cursor).getImId(), ((ConversationCursor)this.owner.cursor).getRecipientNames(), ((ConversationCursor)this.owner.cursor).getImRecipient(), -1L, null);
          break;
        }
        this.owner.openConversation(((ConversationCursor)this.owner.cursor).getRowType(), ((ConversationCursor)this.owner.cursor).getRowSource(), ((ConversationCursor)this.owner.cursor).getThreadId(), 0L, ((ConversationCursor)this.owner.cursor).getRecipientNames(), null, -1L, null);
        break;
      }
      String str;
      if (this.owner.cursor.getString(0).equals("sms")) {
        str = this.owner.cursor.getString(3);
      } else {
        str = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), l);
      }
      this.owner.openConversation(l, str);
      break;
    }
    case 2: 
    {
      String str = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), l);
      // Nothing happens when the thread has no recipients.
      if (!TextUtils.isEmpty(str))
      {
        // When auth is required, confirmation goes through a PasswordDialog in attention mode,
        // with "%s" in the text replaced by the recipients. Both paths carry the list position and
        // thread id.
        if (SenderConfig.isAuthRequired(this.owner.getApplicationContext()))
        {
          PasswordDialog localPasswordDialog = new PasswordDialog(this.owner.activity, null);
          localPasswordDialog.setMode(PasswordDialog.MODE_AUTH_CONFIRM);
          localPasswordDialog.setAttentionText(this.owner.getString(R.string.dialog_blacklist_content).replace("%s", str));
          localPasswordDialog.setOnConfirmListener(new BlacklistConfirmListener(this.owner, paramMenuItemData.getInfo().getPosition(), l));
          localPasswordDialog.show();
          break;
        }
        ComposeLauncher.showBlacklistDialog(this.owner.activity, new BlacklistConfirmListener(this.owner, paramMenuItemData.getInfo().getPosition(), l), str);
      }
      break;
    }
    case 3: 
    {
      String str = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), l);
      BlockedNumbers.getInstance(this.owner.getApplicationContext()).removeBlocked(str, l);
      // Without inline blacklist the whole list reloads. Otherwise only the row's marker is
      // cleared; the child index is position minus first visible, so 12 minus 10 gives child 2.
      // That row must be on screen.
      if (!SenderConfig.isInlineBlacklistEnabled(this.owner.getApplicationContext()))
      {
        this.owner.buildThreadQuery();
        ThreadListFragment.refreshThreads();
        this.owner.reloadThreads();
      }
      else
      {
        ((ConversationHeaderView)this.owner.getListView().getChildAt(paramMenuItemData.getInfo().getPosition() - this.owner.getListView().getFirstVisiblePosition())).setBlackListShow(false);
      }
      // The widget is refreshed in both branches.
      HcAppWidgetService.updateService(this.owner.getApplicationContext());
      break;
    }
    case 8: 
    {
      String str = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), l);
      this.owner.verifyPrivacy(str);
      break;
    }
    case 21: 
    {
      // IM-only delete always goes through deleteThread, even with a password set, unlike combined
      // rows.
      long l1 = ((ConversationCursor)this.owner.cursor).getImId();
      ThreadDeleteListener localThreadDeleteListener = new ThreadDeleteListener(this.owner, 1, l1);
      this.owner.deleteThread(localThreadDeleteListener, false);
      break;
    }
    case 22: 
    {
      // Combined delete passes both the thread id and the IM id. A set password sends it straight
      // to the background delete.
      long l1 = ((ConversationCursor)this.owner.cursor).getThreadId();
      long l2 = ((ConversationCursor)this.owner.cursor).getImId();
      ThreadDeleteListener localThreadDeleteListener = new ThreadDeleteListener(this.owner, l1, l2);
      if (SenderUtils.isPasswordSet())
      {
        ThreadListFragment.deleteInBackground(l1, l2, this.owner.deleteCallback);
        break;
      }
      this.owner.deleteThread(localThreadDeleteListener, false);
      break;
    }
    default: 
      break;
    }
    // Every id reports the click as handled, including unknown ones.
    return true;
  }
}
