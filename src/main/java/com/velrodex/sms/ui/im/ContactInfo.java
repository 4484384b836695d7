/*
 * Holds one contact's jid, numeric id, avatar URI, signature and nickname, linked to the
 * ContactInfoList that owns it.
 */
package com.velrodex.sms.ui.im;

public class ContactInfo {
    public String jid;
    public long id;
    public String headUri;
    public String signature;
    public String nickName;

    final ContactInfoList outer;

    public ContactInfo(ContactInfoList contactInfoList) {
        outer = contactInfoList;
    }
}
