package com.velrodex.sms.ui;

/**
 * Delivery state of a message. The values after INFO follow sending progress.
 */
public enum MessageStatus {
    NONE,
    INFO,
    //    @formatter:off
    FAILED,     //!< Sending failed
    PENDING,    //!< Sending and waitting
    RECEIVED,   //!< Delivered to the recipients
    READED,      //!< Recipients have read it
    DELETE_WITHOUT_READ;
//    @formatter:on
}
