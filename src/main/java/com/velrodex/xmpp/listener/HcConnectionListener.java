package com.velrodex.xmpp.listener;

import com.velrodex.common.AppLogger;
import com.velrodex.im.event.XmppConnectStatus;
import com.velrodex.im.util.ImDataHelper;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.rcsp.ST;
import com.velrodex.sms.ui.remotesms.RemoteSmsHelper;
import com.velrodex.xmpp.manager.HcP2PManager;
import com.velrodex.xmpp.util.XMPPUtils;

import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.XMPPConnection;

/**
 * Keeps the MyInfoManager status in step with the connection: 4 after authentication and 0 on any
 * close.
 */
public class HcConnectionListener implements ConnectionListener {
	@Override
	public void connected(XMPPConnection xmppConnection) {
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection connected!");
	}

	@Override
	public void authenticated(XMPPConnection xmppConnection) {
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection authenticated!");
		MyInfoManager.getInstance().setStatus(4);
		ImDataHelper.broadcastEvent(XmppConnectStatus.RESUCCESSFUL);

		// The contact list is requested again on every authentication.
		ImServiceActions.requestContactList(MmsApp.getContext());
	}

	@Override
	public void connectionClosed() {
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection closed!");
		MyInfoManager.getInstance().setStatus(0);

		// XMPPUtils.onConnectionClosed() is skipped while ST reports an active connection, which
		// the log calls mms in use.
		if (ST.isConnectionActive()) {
			AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "in mms using,not clear xmpp task");
		} else {
			AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "not in mms using,clear xmpp task");
			XMPPUtils.onConnectionClosed();
		}

	}

	@Override
	public void connectionClosedOnError(Exception e) {
		String status = null;
		if (e != null) {
			status = e.getLocalizedMessage();
		}
		if (status != null && status.indexOf("stream:error (system-shutdown)") > -1) {
		}

		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection closed and error!");
		MyInfoManager.getInstance().setStatus(0);
		// Only a close on error runs handleDisconnect; a normal close does not.
		handleDisconnect();

	}

	@Override
	public void reconnectingIn(int i) {
		// i is the number of seconds until the next attempt, as the log text states.
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection reconnecting ofter " + i + " seconds!");
	}

	@Override
	public void reconnectionSuccessful() {
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection reconnect ok!");
	}

	@Override
	public void reconnectionFailed(Exception e) {
		AppLogger.logWarn(HcConnectionListener.class.getSimpleName(), "connection reconnect failed!");
	}

	/**
	 * Reached only from connectionClosedOnError. It clears HcP2PManager, passes the current time
	 * to setModeThree and calls XMPPUtils.notifyLinkState with "unlink".
	 */
	private void handleDisconnect() {
		HcP2PManager.clear();
		MyInfoManager.getInstance().setModeThree(System.currentTimeMillis());
		XMPPUtils.notifyLinkState("unlink");
		AppLogger.logWarn("", "anywhere upload flag:" + RemoteSmsHelper.isAnywhereSmsAvailable());
	}
}
