/*
 * Handles clicks on a contact's context menu inside ComposeMessageActivity, either opening the
 * contact's record or starting an add-to-contacts flow for the contact's address. Each listener is
 * bound to one activity and one ContactItem, and every resulting intent is launched through that
 * activity. The add flow chooses among a generic contact intent, a direct insert intent, or a
 * dialog offering insert versus edit, depending on what SenderUtils reports.
 */
package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.view.MenuItem;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

final class ContactMenuListener implements MenuItem.OnMenuItemClickListener {
    final ComposeMessageActivity activity;
    final ContactItem              contact;

    ContactMenuListener(ComposeMessageActivity activity, ContactItem contact) {
        this.activity = activity;
        this.contact = contact;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Stays false for any item id other than the two handled cases, so the click falls through
        // to other handlers.
        boolean consumed = false;

        switch (item.getItemId()) {

            // view the contact
            case 12:
                Uri contactUri;

                // The base URI depends on which contacts provider SenderUtils reports; in both
                // branches the ContactItem's contactId is appended as the row id.
                if (SenderUtils.useContactsContract()) {

                    contactUri = ContentUris.withAppendedId(SenderConfig.CONTACTS_URI, contact.contactId);
                } else {
                    contactUri = ContentUris.withAppendedId(Contacts.People.CONTENT_URI,
                            contact.contactId);
                }

                Intent viewContactIntent = new Intent(Intent.ACTION_VIEW, contactUri);
                activity.startActivity(viewContactIntent);
                consumed = true;
                break;
            // add the number to the contacts
            case 13:
                // Three paths: without insert-or-edit support the activity's generic contact
                // intent is used, with a preference for new contacts an insert intent goes out at
                // once, and otherwise a dialog lets the user pick.
                if (!SenderUtils.supportsContactInsertOrEdit()) {

                    activity.startActivity(ComposeMessageActivity.createContactIntent(contact.address));
                } else if (SenderUtils.preferInsertNewContact()) {
                    activity.startActivity(ComposeMessageActivity.createInsertIntent(contact.address));
                } else {
                    AlertDialogBuilder builder = new AlertDialogBuilder(activity);
                    // Cancelable, so backing out of the dialog launches nothing, yet the menu item
                    // is still reported as consumed.
                    builder.setCancelable(true);

                    // Let the user choose between adding a new contact and
                    // updating an existing one.
                    builder.setPositiveButton(R.string.add_to_new_contacts, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            activity.startActivity(ComposeMessageActivity.createInsertIntent(contact.address));
                        }
                    });

                    builder.setNegativeButton(R.string.update_to_exist_contact,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    activity.startActivity(ComposeMessageActivity
                                            .createEditContactIntent(contact.address));
                                }
                            });
                    builder.show();
                }
                consumed = true;
                break;
        }

        return consumed;
    }
}
