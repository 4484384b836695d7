/*
 * Mutable record of one message: type, sent and received times, status and an extra string, each
 * with a getter and a setter. The id can be set, but no getter reads it back.
 */
package com.velrodex.sms.model;

public class MessageRecord {
    private int id;
    private String type;
    private long sentTime;
    private long receivedTime;
    private int status;
    private String extra;

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getSentTime() {
        return sentTime;
    }

    public void setSentTime(long sentTime) {
        this.sentTime = sentTime;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }
}
