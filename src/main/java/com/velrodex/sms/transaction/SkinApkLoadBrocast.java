package com.velrodex.sms.transaction;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SkinApkLoadBrocast extends BroadcastReceiver {
private final int packageAddedCmd=0x33;
private final int packageRemovedCmd=0x34;
	public SkinApkLoadBrocast() {

	}

	public void onReceive(Context context, Intent intent) {
		if(Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())){
			Intent skinIntent=new Intent(context,SkinLoadService.class);
			String packageNmae=intent.getData().toString();
			skinIntent.putExtra("cmd", packageAddedCmd);
			skinIntent.putExtra("packagename", packageNmae);
			context.startService(skinIntent);
		}else if(Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())){
			String packageNmae=intent.getData().toString();
			Intent skinIntent=new Intent(context,SkinLoadService.class);
			skinIntent.putExtra("cmd", packageRemovedCmd);
			skinIntent.putExtra("packagename", packageNmae);
			context.startService(skinIntent);
		}else if(Intent.ACTION_PACKAGE_REPLACED.equals(intent.getAction())){
			
		}
	}
}
