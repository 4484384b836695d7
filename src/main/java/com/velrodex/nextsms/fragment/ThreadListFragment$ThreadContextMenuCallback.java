package com.velrodex.nextsms.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.AdapterView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.RosterCache;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.menu.ContextMenuCallback;
import com.velrodex.nextsms.menu.ListItemContextInfo;
import com.velrodex.nextsms.menu.MenuItemData;
import com.velrodex.nextsms.menu.MenuItemListener;
import com.velrodex.nextsms.menu.MenuModel;
import com.velrodex.nextsms.views.ConversationHeaderView;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.ComposeMessageActivity;
import com.velrodex.sms.ui.ConversationCursor;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.ui.PasswordDialog;
import com.velrodex.sms.ui.im.ViewGroupInfo;
import com.velrodex.sms.util.ContactCache;
import com.velrodex.sms.util.ContactInfo;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.xmpp.util.XMPPStringUtils;

/**
 * Thread-row context menu. Items are built for one of three row kinds: IM-only, combined, or plain
 * SMS/MMS. Clicks on them are dispatched here.
 */
class ThreadListFragment$ThreadContextMenuCallback
  implements ContextMenuCallback
{
  final ThreadListFragment owner;
  
  ThreadListFragment$ThreadContextMenuCallback(ThreadListFragment owner)
  {
    this.owner = owner;
  }
  
  @Override
  public void buildMenu(MenuModel menu, AdapterView<?> parent, ListItemContextInfo info)
  {
    // Search mode gets an empty menu.
    if (this.owner.searchFlag) {
      return;
    }
    // The cursor must sit on the pressed row and be a ConversationCursor. For IM-only rows, column
    // 2 is the IM address passed to RosterCache.
    if (((ConversationCursor)this.owner.cursor).isCurrentImOnly())
    {
      String imAddress = this.owner.cursor.getString(2);
      menu.setHeaderTitle(RosterCache.getInstance().getDisplayName(imAddress));
      menu.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new ImProfileMenuListener(this, imAddress));
      menu.add(0, 1, 0, this.owner.getString(R.string.menu_view));
      // IM-only rows use delete id 21 and combined rows use 22, so onMenuItemClick picks the
      // matching delete path.
      menu.add(0, 21, 0, this.owner.getString(R.string.menu_delete));
      return;
    }
    if (((ConversationCursor)this.owner.cursor).isCurrentCombined())
    {
      String imRecipient = ((ConversationCursor)this.owner.cursor).getImRecipient();
      menu.setHeaderTitle(RosterCache.getInstance().getDisplayName(imRecipient));
      menu.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new CombinedProfileMenuListener(this, imRecipient));
      menu.add(0, 1, 0, this.owner.getString(R.string.menu_view));
      menu.add(0, 22, 0, this.owner.getString(R.string.menu_delete));
      return;
    }
    // Column 2 goes through getCachedRecipientNames. The result drives the header title and the
    // contact lookup, and it is handed to the contact actions.
    String address = ComposeLauncher.getCachedRecipientNames(this.owner.activity, this.owner.cursor.getString(2));
    menu.setHeaderTitle(ContactCache.getInstance().formatRecipients(this.owner.activity, address));
    ContactInfo contactInfo = ContactCache.getInstance().findContactInfo(this.owner.activity, address);
    // A contact with a pid above 0 gets View contact. Otherwise Add to contacts is offered, with a
    // handler chosen by contacts editability and whether a contacts app exists.
    if ((contactInfo != null) && (contactInfo.pid > 0L)) {
      menu.add(0, 5, 0, this.owner.getString(R.string.menu_view_contact)).setListener(new ViewContactMenuListener(this, address));
    } else if (!SenderUtils.isContactsEditable()) {
      menu.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new AddContactMenuListener(this, address));
    } else if (SenderUtils.isContactsAppAvailable()) {
      menu.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new InsertContactMenuListener(this, address));
    } else {
      menu.add(0, 4, 0, this.owner.getString(R.string.menu_add_to_contacts)).setListener(new AddOrUpdateContactMenuListener(this, address));
    }
    menu.add(0, 1, 0, this.owner.getString(R.string.menu_view));
    // Column 0 is used as the thread id for delete, force delete, the message count and the
    // blocked check.
    long threadId = this.owner.cursor.getLong(0);
    menu.add(0, 0, 0, this.owner.getString(R.string.menu_delete)).setListener(new DeleteThreadMenuListener(this, threadId));
    menu.add(0, 9, 0, this.owner.getString(R.string.menu_force_delete)).setListener(new ForceDeleteThreadMenuListener(this, threadId));
    // Column 2 is read here without name resolution. A value such as "5 7" splits into two parts
    // and gets no privacy or blacklist items.
    String recipients = this.owner.cursor.getString(2);
    // Privacy and blacklist entries are offered only for single-recipient threads
    if ((recipients != null) && (!recipients.equalsIgnoreCase("")) && (recipients.split(" ").length == 1))
    {
      // Move-to-privacy appears when the address is not yet private, or when it is private but
      // this thread still holds messages.
      if ((!PrivacyHelper.containsAddress(this.owner.getApplicationContext(), address)) || (ComposeLauncher.getMessageCount(this.owner.getApplicationContext(), threadId) > 0)) {
        menu.add(0, 8, 0, this.owner.getString(R.string.moveto_privacy_menu_title));
      }
      // Exactly one of blacklist or unblacklist is added, depending on whether this thread id is
      // blocked.
      if (BlockedNumbers.getInstance(this.owner.getApplicationContext()).containsThread(threadId)) {
        menu.add(0, 3, 0, this.owner.getString(R.string.menu_unblacklist));
      } else {
        menu.add(0, 2, 0, this.owner.getString(R.string.menu_blacklist));
      }
    }
  }
  
  @Override
  public boolean onMenuItemClick(MenuItemData itemData)
  {
    // Column 0 of the current row is read as the thread id. Cases 21 and 22 take their ids from
    // ConversationCursor getters instead.
    long threadId = this.owner.cursor.getLong(0);
    switch (itemData.getItemId())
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
      String recipients;
      if (this.owner.cursor.getString(0).equals("sms")) {
        recipients = this.owner.cursor.getString(3);
      } else {
        recipients = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), threadId);
      }
      this.owner.openConversation(threadId, recipients);
      break;
    }
    case 2: 
    {
      String recipients = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), threadId);
      // Nothing happens when the thread has no recipients.
      if (!TextUtils.isEmpty(recipients))
      {
        // When auth is required, confirmation goes through a PasswordDialog in attention mode,
        // with "%s" in the text replaced by the recipients. Both paths carry the list position and
        // thread id.
        if (SenderConfig.isAuthRequired(this.owner.getApplicationContext()))
        {
          PasswordDialog passwordDialog = new PasswordDialog(this.owner.activity, null);
          passwordDialog.setMode(PasswordDialog.MODE_AUTH_CONFIRM);
          passwordDialog.setAttentionText(this.owner.getString(R.string.dialog_blacklist_content).replace("%s", recipients));
          passwordDialog.setOnConfirmListener(new BlacklistConfirmListener(this.owner, itemData.getInfo().getPosition(), threadId));
          passwordDialog.show();
          break;
        }
        ComposeLauncher.showBlacklistDialog(this.owner.activity, new BlacklistConfirmListener(this.owner, itemData.getInfo().getPosition(), threadId), recipients);
      }
      break;
    }
    case 3: 
    {
      String recipients = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), threadId);
      BlockedNumbers.getInstance(this.owner.getApplicationContext()).removeBlocked(recipients, threadId);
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
        ((ConversationHeaderView)this.owner.getListView().getChildAt(itemData.getInfo().getPosition() - this.owner.getListView().getFirstVisiblePosition())).setBlackListShow(false);
      }
      // The widget is refreshed in both branches.
      HcAppWidgetService.updateService(this.owner.getApplicationContext());
      break;
    }
    case 8: 
    {
      String recipients = ComposeLauncher.getThreadRecipients(this.owner.getApplicationContext(), threadId);
      this.owner.verifyPrivacy(recipients);
      break;
    }
    case 21: 
    {
      // IM-only delete always goes through deleteThread, even with a password set, unlike combined
      // rows.
      long imId = ((ConversationCursor)this.owner.cursor).getImId();
      ThreadDeleteListener listener = new ThreadDeleteListener(this.owner, 1, imId);
      this.owner.deleteThread(listener, false);
      break;
    }
    case 22: 
    {
      // Combined delete passes both the thread id and the IM id. A set password sends it straight
      // to the background delete.
      long combinedThreadId = ((ConversationCursor)this.owner.cursor).getThreadId();
      long imId = ((ConversationCursor)this.owner.cursor).getImId();
      ThreadDeleteListener listener = new ThreadDeleteListener(this.owner, combinedThreadId, imId);
      if (SenderUtils.isPasswordSet())
      {
        ThreadListFragment.deleteInBackground(combinedThreadId, imId, this.owner.deleteCallback);
        break;
      }
      this.owner.deleteThread(listener, false);
      break;
    }
    default: 
      break;
    }
    // Every id reports the click as handled, including unknown ones.
    return true;
  }

  /**
   * Profile action for IM-only rows. Group JIDs open ViewGroupInfo with the cached room data, and
   * other addresses open the IM profile.
   */
  static class ImProfileMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    ImProfileMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      if (!XMPPStringUtils.isGroupJid(this.address))
      {
        ImServiceActions.openProfile(this.parent.owner.activity, this.address);
        // Both branches return false, whereas the delete actions in this menu return true.
        return false;
      }
      Intent intent = new Intent(this.parent.owner.activity, ViewGroupInfo.class);
      intent.putExtra("viewgroupcache", ImDataHelper.getRoomCache(this.parent.owner.activity, this.address));
      this.parent.owner.startActivity(intent);
      return false;
    }
  }

  /**
   * Profile action for combined rows. It opens the IM profile with no group-JID check and returns
   * false.
   */
  static class CombinedProfileMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    CombinedProfileMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      ImServiceActions.openProfile(this.parent.owner.activity, this.address);
      return false;
    }
  }

  static class ViewContactMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    ViewContactMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      Intent intent = ThreadListFragment.createViewContactIntent(this.address, this.parent.owner.activity);
      // Uses request code 555, the same code the add-contact and edit-contact actions in this menu
      // use.
      this.parent.owner.startActivityForResult(intent, 555);
      return false;
    }
  }

  /**
   * Add-to-contacts action used when contacts are not editable. It starts the contact intent for a
   * result under request code 555.
   */
  static class AddContactMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    AddContactMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      Intent intent = ComposeMessageActivity.createContactIntent(this.address);
      this.parent.owner.startActivityForResult(intent, 555);
      return false;
    }
  }

  /**
   * Add-to-contacts action used when contacts are editable and a contacts app exists. Unlike the
   * others, it starts the insert intent without requesting a result.
   */
  static class InsertContactMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    InsertContactMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      Intent intent = ComposeMessageActivity.createInsertIntent(this.address);
      this.parent.owner.startActivity(intent);
      return false;
    }
  }

  /**
   * Add-to-contacts action used when contacts are editable but no contacts app is available. It asks
   * whether to create a new contact or update an existing one.
   */
  static class AddOrUpdateContactMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final String address;
    
    AddOrUpdateContactMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, String address)
    {
      this.parent = parent;
      this.address = address;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      AlertDialogBuilder builder = new AlertDialogBuilder(this.parent.owner.activity);
      // Cancelable, so dismissing the dialog picks neither option.
      builder.setCancelable(true);
      builder.setPositiveButton(R.string.add_to_new_contacts, new NewContactClickListener(this));
      builder.setNegativeButton(R.string.update_to_exist_contact, new UpdateContactClickListener(this));
      builder.show();
      return false;
    }

    static class NewContactClickListener
      implements DialogInterface.OnClickListener
    {
      final AddOrUpdateContactMenuListener parent;
      
      NewContactClickListener(AddOrUpdateContactMenuListener parent)
      {
        this.parent = parent;
      }
      
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Positive button: inserts the address as a new contact, with the result reported under
        // request code 555.
        Intent intent = ComposeMessageActivity.createInsertIntent(this.parent.address);
        this.parent.parent.owner.startActivityForResult(intent, 555);
      }
    }

    static class UpdateContactClickListener
      implements DialogInterface.OnClickListener
    {
      final AddOrUpdateContactMenuListener parent;
      
      UpdateContactClickListener(AddOrUpdateContactMenuListener parent)
      {
        this.parent = parent;
      }
      
      @Override
      public void onClick(DialogInterface dialog, int which)
      {
        // Negative button: edits an existing contact with the address, with the result reported under
        // request code 555.
        Intent intent = ComposeMessageActivity.createEditContactIntent(this.parent.address);
        this.parent.parent.owner.startActivityForResult(intent, 555);
      }
    }
  }

  static class DeleteThreadMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final long threadId;
    
    DeleteThreadMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, long threadId)
    {
      this.parent = parent;
      this.threadId = threadId;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      ThreadDeleteListener listener = new ThreadDeleteListener(this.parent.owner, this.threadId);
      // With a password set, deletion runs in the background through the shared deleteCallback. The
      // listener built above is used only when no password is set.
      if (SenderUtils.isPasswordSet())
      {
        ThreadListFragment.deleteInBackground(this.threadId, 0L, this.parent.owner.deleteCallback);
        return true;
      }
      this.parent.owner.deleteThread(listener, false);
      return true;
    }
  }

  static class ForceDeleteThreadMenuListener
    implements MenuItemListener
  {
    final ThreadListFragment$ThreadContextMenuCallback parent;
    final long threadId;
    
    ForceDeleteThreadMenuListener(ThreadListFragment$ThreadContextMenuCallback parent, long threadId)
    {
      this.parent = parent;
      this.threadId = threadId;
    }
    
    @Override
    public boolean onMenuItemSelected(MenuItemData itemData)
    {
      ThreadDeleteListener listener = new ThreadDeleteListener(this.parent.owner, this.threadId);
      // The trim flag is on this listener only. The password path instead marks the shared
      // deleteCallback as forced.
      listener.setTrimOldMessages(true);
      if (SenderUtils.isPasswordSet())
      {
        this.parent.owner.deleteCallback.setForce(true);
        ThreadListFragment.deleteInBackground(this.threadId, 0L, this.parent.owner.deleteCallback);
        return true;
      }
      this.parent.owner.deleteThread(listener, false);
      return true;
    }
  }
}
