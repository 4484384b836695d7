/*
 * Connection and login states carried by SpeedXMPPConMsgArgs, parcelled by constant name.
 */
package com.velrodex.im.event;

public enum XmppConnectStatus {

	LOGINSUCESS, LOGINFAILED,GETMYINFO,IMACTIVED,IMFAILED,RESUCCESSFUL,REFAILED,RECONNECTIONG,CLOSEDONERROR,CLOSED,LOGINOUT

}
