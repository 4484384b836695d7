package com.velrodex.nextsms.views;

import android.net.Uri;

/**
 * Recipient information: contact ID, display name, phone number, type.
 */
public class Recipient {
    private final String displayName;
    private final String address;
    private final int type;
    private final int labelType;
    private final String label;
    private final long contactId;
    private final long dataId;
    private final Uri avatarUri;
    private byte[] avatarBytes;
    private final boolean isPlaceholder;

    /**
     * Every public factory sets this true; only UNKNOWN leaves it false.
     */
    private boolean contact;

    /**
     * Shared placeholder: type 1, no name or address, ids -1.
     */
    public static final Recipient UNKNOWN = new Recipient(1);

    /**
     * -1 marks a raw address (ofAddress) and -2 a named address (ofNamedAddress); both count as
     * unresolved.
     */
    public static boolean isSpecialId(long id) {
        return id == -1 || id == -2;
    }

    private Recipient(int type) {
        this.type = type;
        displayName = null;
        address = null;
        labelType = -1;
        label = null;
        contactId = -1;
        dataId = -1;
        avatarUri = null;
        avatarBytes = null;
        isPlaceholder = true;
    }

    private Recipient(int type, String displayName, String address, int labelType, String label,
            long contactId, long dataId, Uri avatar, boolean contact) {
        this.type = type;
        this.contact = contact;
        this.displayName = displayName;
        this.address = address;
        this.labelType = labelType;
        this.label = label;
        this.contactId = contactId;
        this.dataId = dataId;
        this.avatarUri = avatar;
        this.avatarBytes = null;
        isPlaceholder = false;
    }

    /**
     * Creates a basic recipient based solely upon receiving a raw, un-resolved
     * recipient value. No attempts to resolve the recipient are made.
     *
     * @param contact The raw String representing the contact, could be a phone number,
     *                name and phone number, etc.
     */
    public static Recipient ofAddress(String contact) {
        // The raw string serves as both name and address, with contact and data ids -1.
        return new Recipient(0, contact, contact, -1, null, -1, -1,
                null, true);
    }

    /**
     * Creates a recipient object containing the name and address. Use this when the name and
     * address of the contact are known but not the contact id or id of the data record for
     * the contact.
     */
    public static Recipient ofNamedAddress(String name, String address) {
        // Name and address are known, but both ids are -2.
        return new Recipient(0, name, address, -1, null,
                -2, -2, null, true);
    }

    /**
     * Ids come from the caller, so passing -1 or -2 makes the result count as unresolved.
     */
    public static Recipient create(String displayName, String address, int labelType, String label,
            long contactId, long dataID, Uri avatar) {
        return new Recipient(0, displayName, address, labelType, label, contactId,
                dataID, avatar, true);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAddress() {
        return address;
    }

    public String getLabel() {
        return label;
    }

    public long getContactId() {
        return contactId;
    }

    public long getDataId() {
        return dataId;
    }

    public Uri getAvatarUri() {
        return avatarUri;
    }

    /**
     * Getter and setter share the instance lock, so a reader on another thread sees the latest
     * bytes. The array is stored and returned without copying.
     */
    public synchronized void setAvatarBytes(byte[] data) {
        this.avatarBytes = data;
    }

    public synchronized byte[] getAvatarBytes() {
        return avatarBytes;
    }

}
