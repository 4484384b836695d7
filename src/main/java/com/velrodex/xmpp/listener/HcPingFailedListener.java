package com.velrodex.xmpp.listener;

import com.velrodex.im.util.MyInfoManager;
import com.velrodex.xmpp.util.XMPPUtils;

import org.jivesoftware.smack.HcReconnectManager;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smackx.ping.PingFailedListener;

/**
 * On a failed ping, sets the status to 0 and hands the connection given at construction to
 * HcReconnectManager.
 */
public class HcPingFailedListener  implements PingFailedListener{

	private XMPPConnection connection;
	
	
	public HcPingFailedListener(XMPPConnection connection) {
		super();
		this.connection = connection;
	}

	
	@Override
	public void pingFailed() {
		XMPPUtils.printInfoLog("ping failed listener");
		if(MyInfoManager.getInstance()
				.getStatus()!=0)
		{
			MyInfoManager.getInstance()
					.setStatus(0);
		}
		
		
		HcReconnectManager.getInstanceFor(this.connection).startReconnecting();
	}

}
