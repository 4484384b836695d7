package com.velrodex.sms.transaction;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velrodex.common.AppLogger;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.MessageSendHelper;
import com.velrodex.sms.rcsp.TelephonyMessage;
import com.velrodex.sms.ui.remotesms.RemoteSmsHelper;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.xmpp.extension.sms.HcSmsChange;
import com.velrodex.xmpp.extension.sms.HcSmsPush;
import com.velrodex.xmpp.extension.sms.Item;
import com.velrodex.xmpp.util.XMPPUtils;

import java.util.Map;

public class RemoteSmsService extends IntentService {
    private Context context;

    public RemoteSmsService() {
        super("RemoteSmsService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            super.onStart(intent, startId);
            context = this;
        }
    }

    private TelephonyMessage createMessage(Context context, final String number, int type) {

        return new TelephonyMessage(context, number, Integer.valueOf(type));
    }

    private void updateMsgStatus(Context context, String type, String msgID, int rstCode, long date, String packetID) {
        String msgStatus = "";
        if (rstCode == 64) {
            msgStatus = "sending";
        } else if (rstCode == 0) {
            msgStatus = "completed";
        } else {
            msgStatus = "error";
        }

        XMPPUtils.log(" [" + type + "]:request to server for updating Msg Status to " + msgStatus);
        boolean result = RemoteSmsHelper.reportMessageStatus(SenderUtils.getContext(), Integer.valueOf(msgID), rstCode, date);
        if (result) {
            XMPPUtils.log(" [" + type + "]:updated msg status at server which status is " + msgStatus);
            XMPPUtils.log(" [" + type + "]:send notice xmpp to control,mid=" + msgID);
            switch (rstCode) {
                case 0:
                    result = ImServiceActions.sendSmsPacket(context, packetID, HcSmsChange.Change.sc.name(), msgID, date);
                    if (result) {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp ok,msg id=" + msgID + ",packetID=" + packetID);
                    } else {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp failed,msg id=" + msgID + ",packetID=" + packetID);
                    }
                    break;
                case 64:
                    result = ImServiceActions.sendSmsPacket(context, packetID, HcSmsChange.Change.sending.name(), msgID, date);
                    if (result) {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp ok,msg id=" + msgID + ",packetID=" + packetID);
                    } else {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp failed,msg id=" + msgID + ",packetID=" + packetID);
                    }
                    break;
                case 128:
                    result = ImServiceActions.sendSmsPacket(context, packetID, HcSmsChange.Change.error.name(), msgID, date);
                    if (result) {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp ok,msg id=" + msgID + ",packetID=" + packetID);
                    } else {
                        XMPPUtils.log(" [" + type + "]:send notice xmpp failed,msg id=" + msgID + ",packetID=" + packetID);
                    }
                    break;
                default:
                    break;
            }
        } else {
            XMPPUtils.log(" [" + type + "]:update msg status error");
        }

    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String action = intent.getAction();
            if ("com.velrodex.smspush".equals(action)) {//Receive remote device pushed msg

                int mode = MyInfoManager.getInstance().getMode();
                if (mode == 2) {
                    XMPPUtils.log(" [Push]:xmpp do not link!");
                    return;
                }

                HcSmsPush smsPush = intent.getParcelableExtra("com.velrodex.smspush");
                String packetID = intent.getStringExtra("com.velrodex.packetid");
                Item item = smsPush.getItem();
                String id = item.getId();
                String to = item.getTo();
                String body = item.getBody();

                if (item.getMode() == HcSmsPush.Mode.call) {//for remote call,just use remote telephony

                    boolean result = SenderUtils.canPlaceCall();
                    if (!result) {
                        return;
                    }

                    Intent callIntent = new Intent();
                    callIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    callIntent.setAction(Intent.ACTION_CALL);
                    callIntent.setData(Uri.parse("tel:" + to));
                    context.startActivity(callIntent);
                }
                String attachmentPath = "";


                TelephonyMessage message;
                if (item.getMode() == HcSmsPush.Mode.sms) {//sms msg
                    XMPPUtils.log(" [Push]:receive remote sms:msg id=" + id + ",to=" + to + ",body=" + body);
                    message = new TelephonyMessage();
                    message.setMessageType(0);
                    message.setSendMode(SenderConfig.DEFAULT_SEND_MODE);
                    message.setText(to);
                    message.setData(body);
                    message.setId(Integer.valueOf(id));
                    XMPPUtils.log(" [Push]:msg id=" + id + ",sending...");
                } else {//mms msg
                    XMPPUtils.log(" [Push]:mms msg,request to download the mms msg from server by http");
                    int mid = Integer.valueOf(item.getId());
                    XMPPUtils.log(" [Push]:getting mms from server db by mid");
                    attachmentPath = RemoteSmsHelper.downloadMmsZip(context, mid);
                    message = RemoteSmsHelper.loadMmsFromZip(attachmentPath);
                    if (message == null) {
                        XMPPUtils.log(" [Push]:this mms is not exist at server db,mid=" + mid);
                        return;
                    }
                    XMPPUtils.log(" [Push]:msg id=" + id + ",sending...");
                }

                Bundle bundle = MessageSendHelper.send(SenderUtils.getContext(), message);

                String timestamp = bundle.getString(MessageSendHelper.EXTRA_TIMESTAMP);
                if (StringUtils2.isEmpty(timestamp)) {
                    XMPPUtils.log(" [Push]:ts is null!");
                    return;
                }

                long ts = Long.parseLong(timestamp);
                int resultCode = bundle.getInt(MessageSendHelper.EXTRA_RESULT_CODE);
                int msgStatus = 64;
                if (resultCode == 0) {
                    XMPPUtils.log(" [Push]:insert msg to local db ok,date=" + ts + ",id=" + id);
                    RemoteSmsHelper.deleteMmsFiles(attachmentPath);
                } else if (resultCode == 1) {
                    XMPPUtils.log(" [Push]:insert msg to local db error,date=" + ts + ",id=" + id);
                    msgStatus = 128;
                }

                updateMsgStatus(context, "Push", id, msgStatus, ts, packetID);

            } else if (MessageSendHelper.ACTION_SEND_MESSAGE.equals(action)) {

                int resultCode;
                int msgStatus = 0;
                String received = intent.getStringExtra(MessageSendHelper.EXTRA_BODY);
                XMPPUtils.log(" [BD_ACTION] :bd action event:" + received);
                if (MessageSendHelper.EXTRA_MESSAGE_KEY.equals(received) || MessageSendHelper.EXTRA_THREAD_ID.equals(received)) {
                    // send result
                    resultCode = intent.getIntExtra(MessageSendHelper.EXTRA_RESULT_CODE, 1);
                    String msgID = intent.getStringExtra(MessageSendHelper.EXTRA_ADDRESSES);
                    if (resultCode == 0) {
                        XMPPUtils.log(" [Send]:send msg to carry ok,msg id=" + msgID);
                    } else if (resultCode == 1) {
                        XMPPUtils.log(" [Send]:send msg to carry error,msg id=" + msgID);
                        msgStatus = 128;
                    }

                    updateMsgStatus(context, "Send", msgID, msgStatus, 0, "");

                } else if (MessageSendHelper.EXTRA_SIM_ID.equals(received) || MessageSendHelper.EXTRA_RETRY_COUNT.equals(received)) {//receive

                    boolean isLinked = RemoteSmsHelper.isAnywhereSmsAvailable();
                    if (!isLinked && !RemoteSmsHelper.isSpecialDeviceMode()) {
                        XMPPUtils.log(" [Receive]:link off or link error!");
                        return;
                    }
                    String uri = intent.getStringExtra(MessageSendHelper.EXTRA_ADDRESSES);
                    int msgType = intent.getIntExtra(MessageSendHelper.EXTRA_MESSAGE_TYPE, 0);
                    XMPPUtils.log(" [Receive]:received msg,uri=" + uri + ",type=" + msgType);
                    TelephonyMessage message = createMessage(context, uri, msgType);
                    if (message == null) {
                        XMPPUtils.log(" [Receive]:get msg from local db is null");
                        return;
                    }

                    AppLogger.logWarn("Receive", "request upload msg to server db");
                    Map<String, Integer> param = RemoteSmsHelper.uploadMessageToServer(context, message);

                    if (param != null && param.containsKey("mid")) {
                        int mid = param.get("mid");
                        XMPPUtils.log(" [Receive]:send xmpp notice control the msg had uploaded,msg id=" + mid);
                        boolean result = ImServiceActions.sendSmsPacket(context, "", HcSmsChange.Change.add.name(), mid + "", 0);
                        if (result)
                            AppLogger.logWarn("Receive", "send notice xmpp ok,msg id=" + mid);
                    } else {
                        XMPPUtils.log(" [Receive]:upload msg error!");
                    }

                }

            }
        } catch (Exception e) {
            e.printStackTrace();

            XMPPUtils.log(" [Exception]:" + e.getMessage());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLogger.logWarn("", "remote service destory");
    }
}
