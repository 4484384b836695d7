/*
 * Wraps an untyped list of ContactEntry objects, giving typed access and lookup by type id.
 */
package com.velrodex.sms.model;

import java.util.ArrayList;

public class ContactEntryList {
    private ArrayList items = new ArrayList();

    public void addItem(ContactEntry e) {
        items.add(e);
    }

    public ContactEntry getItem(int index) {
        return (ContactEntry) items.get(index);
    }

    /**
     * Returns the first entry whose type id matches, or null when none does.
     */
    public ContactEntry findByTypeId(int id) {
        for (int i = 0; i < items.size(); i++) {
            if (id == ((ContactEntry) items.get(i)).getTypeId()) {
                return (ContactEntry) items.get(i);
            }
        }

        return null;
    }

    public int size() {
        return items.size();
    }
}
