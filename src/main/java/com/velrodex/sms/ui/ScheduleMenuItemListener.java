package com.velrodex.sms.ui;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.Contacts;
import android.view.MenuItem;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

final class ScheduleMenuItemListener implements MenuItem.OnMenuItemClickListener {
    final ContactItem contact;
    final ComposeScheduleMessage activity;

    ScheduleMenuItemListener(ComposeScheduleMessage ac, ContactItem contact) {
        super();
        activity = ac;
        this.contact = contact;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        boolean ret = false;
        // Item 12 views the contact and item 13 adds it. Any other id returns false, so normal
        // menu processing continues.
        switch (item.getItemId()) {
            case 12: {
                Uri personUri = null;
                // The id is appended to the URI of the contacts API in use, so contactId must
                // belong to that provider.
                if (SenderUtils.isNewContactsApi()) {
                    personUri = ContentUris.withAppendedId(
                            SenderConfig.CONTACTS_URI,
                            contact.contactId);
                } else {
                    personUri = ContentUris.withAppendedId(
                            Contacts.People.CONTENT_URI,
                            contact.contactId);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, personUri);
                activity.startActivity(intent);
                ret = true;
                break;
            }
            case 13:
                if (SenderUtils.canAddContact()) {
                    if (SenderUtils.isDirectContactInsert()) {
                        Intent intent = ComposeMessageActivity
                                .createInsertIntent(contact.address);
                        activity.startActivity(intent);
                    } else {
                        // The two buttons offer either creating a new contact or updating an
                        // existing one with this address.
                        AlertDialogBuilder b = new AlertDialogBuilder(
                                activity);
                        b.setCancelable(true);
                        b.setPositiveButton(R.string.add_to_new_contacts, new ScheduleContactAddListener(this));
                        b.setNegativeButton(R.string.update_to_exist_contact,new ScheduleContactUpdateListener(this));
                        b.show();
                    }
                }
                // Item 13 counts as handled even when contacts cannot be added.
                ret = true;
                break;
        }
        return ret;
    }

}
