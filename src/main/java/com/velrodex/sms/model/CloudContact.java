/*
 * Holds one contact's phone number and display name, plus an id, status and total that can be set
 * but have no getters here; it is Serializable so instances can go wherever Java serialization is
 * used.
 */
package com.velrodex.sms.model;

import java.io.Serializable;

public class CloudContact implements Serializable
{

    private int id;
    private String phoneNumber;
    private String displayName;
    private int status;
    private int total;

    public CloudContact()
    {
    }

    public void setId(int id)
    {
        this.id = id;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public String getPhoneNumber()
    {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        this.phoneNumber = phoneNumber;
    }

    public String getDisplayName()
    {
        return displayName;
    }

    public void setDisplayName(String displayName)
    {
        this.displayName = displayName;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    /**
     * Fills only the number and name, so id, status and total stay at 0.
     */
    public CloudContact(String number, String name)
    {
        phoneNumber = number;
        displayName = name;
    }
}
