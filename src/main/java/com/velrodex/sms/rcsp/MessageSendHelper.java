/*
 * Sends one message along one of three paths, chosen by the value of getDateReceived(), and
 * reports the outcome in a Bundle. Value 2 goes to the IM MessageSender. Value 0 goes to a privacy
 * or telephony SMS sender. Value 1 builds an MMS draft from a slideshow, persists it and hands it
 * to MmsSendTask. Every path starts from result code 1 and lowers it to 0 only when a sender
 * returns a non-null URI; the SMS and MMS paths then read that URI's date column into
 * EXTRA_TIMESTAMP.
 */
package com.velrodex.sms.rcsp;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Telephony;

import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.EncodedStringValue;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.pdu.SendReq;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.RegionModel;
import com.velrodex.sms.model.MediaLimits;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.ui.ImageResizer;
import com.velrodex.sms.ui.RecipientList;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;

import java.io.File;
import java.util.HashSet;
import java.util.List;

/**
 * 消息发送辅助类
 * 按消息类型发送消息，并以Bundle返回发送结果
 */
public class MessageSendHelper {
    
    // Intent Extras Keys
    public static final String EXTRA_MESSAGE_KEY = hcautz.getInstance().transformText("C446B032B0034E4E");
    /**
     * Each key is resolved once, at class load, through hcautz.transformText, and both buildIntent
     * and send read these constants, so a reader of the Intent or Bundle must use the same fields
     * rather than literal strings.
     */
    public static final String EXTRA_THREAD_ID = hcautz.getInstance().transformText("8423277DD1549CD0");
    public static final String EXTRA_SIM_ID = hcautz.getInstance().transformText("3EE518CCA8847626294C989D4E436C7B");
    public static final String EXTRA_RETRY_COUNT = hcautz.getInstance().transformText("02D818EC53217863294C989D4E4C6C7B");
    public static final String EXTRA_MESSAGE_TYPE = hcautz.getInstance().transformText("AE5F06F75705008C");
    public static final String EXTRA_ADDRESSES = hcautz.getInstance().transformText("6BB46D982A76B06B");
    public static final String EXTRA_BODY = hcautz.getInstance().transformText("9EAC919DBDCEFB2A");
    public static final String EXTRA_RESULT_CODE = hcautz.getInstance().transformText("F6EDEE506D01856D");
    public static final String EXTRA_TIMESTAMP = hcautz.getInstance().transformText("7F30A4D08D03E511CCABE0ACE5CED756");
    public static final String EXTRA_SUBJECT = hcautz.getInstance().transformText("5394489324C3A294");
    
    // Intent Action
    public static final String ACTION_SEND_MESSAGE = hcautz.getInstance().transformText("859B586F8500D03C");
    
    /**
     * 构建发送消息Intent
     * @param messageType 消息类型
     * @param addresses 收件人地址
     * @param body 消息内容
     * @param resultCode 结果码
     * @param subject 消息主题
     * @return Intent对象
     */
    public static Intent buildIntent(int messageType, String addresses, String body, int resultCode, String subject) {
        // The timestamp is stored as a decimal string of the current epoch milliseconds, not as a
        // long, which is the same form send uses for EXTRA_TIMESTAMP in its Bundle.
        Intent intent = new Intent(ACTION_SEND_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_TYPE, messageType);
        intent.putExtra(EXTRA_ADDRESSES, addresses);
        intent.putExtra(EXTRA_BODY, body);
        intent.putExtra(EXTRA_RESULT_CODE, resultCode);
        intent.putExtra(EXTRA_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        intent.putExtra(EXTRA_SUBJECT, subject);
        return intent;
    }

    /**
     * 发送消息
     * @param context 上下文
     * @param pMessage 消息对象
     * @return 发送结果Bundle，包含EXTRA_RESULT_CODE，成功时另含EXTRA_TIMESTAMP
     */
    public static Bundle send(Context context, MmsMessage pMessage) {
        Bundle bundle = new Bundle();
        // The result starts as failure (1), and each branch overwrites it with 0 only on success.
        // An unmatched type, a null URI or a caught exception all leave 1.
        bundle.putInt(EXTRA_RESULT_CODE, 1);
        
        // getDateReceived() must be non-null, because intValue() is called on it directly.
        if (pMessage.getDateReceived().intValue() == 2) {
            // getText() holds the recipients separated by semicolons, so "a;b" gives two entries;
            // only the first entry decides whether this is a group chat.
            String[] recipients = pMessage.getText().split(";");
            int simSlot = pMessage.getDateSent();
            boolean isImChat = com.velrodex.im.util.ImDataHelper.isGroupJid(recipients[0]);
            
            MessageUriProvider provider = new com.velrodex.im.transaction.MessageSender(
                context, recipients, pMessage.getData(), simSlot);
            
            try {
                // The result code is set to 0 once the send returns a message URI.
                Uri sent;
                if (!isImChat) {
                    // For a non-group recipient the SIM slot widened to long is the argument to
                    // getPartUri; for a group JID the cast to MessageSender reaches sendPlain
                    // instead.
                    sent = provider.getPartUri((long) simSlot);
                } else {
                    sent = ((com.velrodex.im.transaction.MessageSender) provider).sendPlain(simSlot);
                }
                // The IM path adds no timestamp to the Bundle, only the success code.
                if (sent != null) {
                    bundle.putInt(EXTRA_RESULT_CODE, 0);
                }
            } catch (MmsException e) {
                // A MmsException is only printed, and the result code stays 1.
                e.printStackTrace();
            }
            
        } else if (pMessage.getDateReceived().intValue() == 0) {
            String[] recipients = pMessage.getText().split(";");
            MessageUriProvider provider;
            
            // 判断是否使用隐私短信发送
            if (recipients.length == 1 && PrivacyHelper.containsAddress(context, recipients[0])) {
                provider = new PrivacyMessageSender(context, recipients, pMessage.getData(), 0L);
                // secondSlot is set only when the message class equals SenderConfig.SECOND_SLOT; a
                // null class keeps the sender's default slot.
                if (pMessage.getMessageClass() != null && 
                    pMessage.getMessageClass().intValue() == SenderConfig.SECOND_SLOT) {
                    ((PrivacyMessageSender) provider).secondSlot = true;
                }
            } else {
                provider = new TelephonySender(context, recipients, pMessage.getData(), 0L);
                if (pMessage.getMessageClass() != null && 
                    pMessage.getMessageClass().intValue() == SenderConfig.SECOND_SLOT) {
                    ((TelephonySender) provider).secondSlot = true;
                }
            }
            
            // Any exception from sending or from the date query is swallowed without logging,
            // leaving code 1.
            try {
                // Thread id 0 and the negated message id are passed, so id 42 becomes -42.
                Uri pUri = provider.getMessageUri(0L, -pMessage.getId());
                if (pUri != null) {
                    // timestamp stays -1 when the query finds no row, and that -1 is still
                    // reported alongside a success code.
                    long timestamp = -1;
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(
                            pUri, new String[]{"date"}, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            timestamp = cursor.getLong(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    bundle.putInt(EXTRA_RESULT_CODE, 0);
                    bundle.putString(EXTRA_TIMESTAMP, String.valueOf(timestamp));
                }
            } catch (Exception e) {
            }
            
        } else if (pMessage.getDateReceived().intValue() == 1) {
            try {
                PduPersister persister = PduPersister.getPduPersister(context);
                String[] recipients = pMessage.getText().split(";");
                // createDraft returns a slideshow whose slide 0 holds one empty text part; the
                // message text and every image below go onto that same slide.
                SlideshowModel slideshow = createDraft(context);
                int textType = 0;
                List<MmsPart> parts = pMessage.getParts();
                
                // 检查是否有文本部分
                if ("text/plain".equalsIgnoreCase(parts.get(0).getContentType()) 
                        && !StringUtils2.isEmpty(parts.get(0).getText())) {
                    // textType also serves as the start index of the attachment loop. When part 0
                    // is non-empty plain text it becomes the slide text and is skipped as an
                    // attachment. An empty parts list makes get(0) throw, which the outer catch
                    // turns into code 1.
                    textType = 1;
                    slideshow.getSlide(0).getTextPart().setText(parts.get(0).getText());
                }
                
                // 解析收件人
                SendReq sendReq = new SendReq();
                // The same recipient text is parsed again into To and Bcc lists.
                // toEncodedStringValues returns null for an empty list, so that header is left
                // unset.
                RecipientList recipientList = RecipientList.fromString(pMessage.getText(), context);
                EncodedStringValue[] encodedArray = toEncodedStringValues(recipientList.getToAddresses());
                if (encodedArray != null) {
                    sendReq.setTo(encodedArray);
                }
                encodedArray = toEncodedStringValues(recipientList.getBccAddresses());
                if (encodedArray != null) {
                    sendReq.setBcc(encodedArray);
                }
                
                // 设置主题
                if (!StringUtils2.isEmpty(pMessage.getSubject())) {
                    String subject = pMessage.getSubject();
                    sendReq.setSubject(new EncodedStringValue(subject));
                }
                // The MMS date field is in seconds, so 1234567 ms becomes 1234.
                sendReq.setDate(System.currentTimeMillis() / 1000l);
                
                // 更新PDU body
                PduBody pduBody = slideshow.toPduBody();
                sendReq.setBody(pduBody);
                // A first body is built and synced so the draft can be persisted before any image
                // parts exist; it is rebuilt after the images are added.
                slideshow.sync(pduBody);
                
                // 持久化到草稿箱
                Uri uri = SmsMmsHelper.persistPduReflect(persister, sendReq, Telephony.Mms.Draft.CONTENT_URI);
                
                // 处理附件
                for (int i = textType; i < parts.size(); i++) {
                    String contentType = parts.get(i).getContentType();
                    if ("text/plain".equalsIgnoreCase(contentType)) {
                    }
                    // Only JPEG, PNG and GIF parts are attached, and for them getExtension() is
                    // read as a file path. Other types, including later text/plain parts, add
                    // nothing.
                    if ("image/jpeg".equalsIgnoreCase(contentType) 
                            || "image/png".equalsIgnoreCase(contentType)
                            || "image/gif".equalsIgnoreCase(contentType)) {
                        Uri pImageUri = Uri.fromFile(new File(parts.get(i).getExtension()));
                        ImageResizer resizer = new ImageResizer(context, pImageUri);
                        resizer.setForceResize(true);
                        // Each image is force-resized within 8000x8000 and a size 5000 below
                        // MediaLimits.currentMaxSize(), then stored as a part of the draft whose
                        // id is parsed from the draft URI.
                        Uri newPartUri = SmsMmsHelper.persistPartReflect(persister, 
                            resizer.createPart(8000, 8000, MediaLimits.currentMaxSize() - 5000), 
                            ContentUris.parseId(uri));
                        // A second resizer opened on the stored part supplies the width and height
                        // used for the image region.
                        resizer = new ImageResizer(context, newPartUri);
                        resizer.getWidth();
                        resizer.getHeight();
                        slideshow.getSlide(0).add(new ImageModel(context, newPartUri, 
                            new RegionModel("Image", 0, 0, resizer.getWidth(), resizer.getHeight())));
                    }
                }
                // Once all images are on the slide, the slideshow is finalised and turned into a
                // fresh body, which is written over the draft's parts so the stored parts match
                // the slides.
                slideshow.finishEditing();
                slideshow.prepareForSend();
                pduBody = slideshow.toPduBody();
                SmsMmsHelper.updatePartsReflect(persister, uri, pduBody);
                slideshow.sync(pduBody);
                
                // 获取线程ID并发送
                HashSet recipientSet = new HashSet();
                recipientSet.addAll(java.util.Arrays.asList(pMessage.getText().split(";")));
                // The thread id is looked up from a set of the semicolon-separated recipients, so
                // a duplicated address counts once.
                long pThreadId = SmsMmsHelper.loadThreadIds(context, recipientSet);
                
                MessageUriProvider provider = new MmsSendTask(context, uri);
                // The SIM slot is passed to the task only for a positive message class; null or
                // non-positive keeps the task's default.
                if (pMessage.getMessageClass() != null && pMessage.getMessageClass().intValue() > 0) {
                    ((MmsSendTask) provider).setSimSlot(pMessage.getMessageClass());
                }
                
                Uri pUri = provider.getMessageUri(pThreadId, -pMessage.getId());
                if (pUri != null) {
                    long timestamp = -1;
                    Cursor cursor = null;
                    try {
                        cursor = context.getContentResolver().query(
                            pUri, new String[]{"date"}, null, null, null);
                        if (cursor != null && cursor.moveToNext()) {
                            timestamp = cursor.getLong(0);
                        }
                    } finally {
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                    // 彩信的date以秒为单位，转换为毫秒
                    bundle.putInt(EXTRA_RESULT_CODE, 0);
                    // A date of 1234 s is reported as 1234000 ms; a missing row gives -1 * 1000 =
                    // -1000.
                    bundle.putString(EXTRA_TIMESTAMP, String.valueOf(timestamp * 1000l));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        return bundle;
    }

    /**
     * Builds a new slideshow with one slide holding a plain-text part named text_0.txt, placed in
     * the layout's text region.
     */
    private static SlideshowModel createDraft(Context context) {
        SlideshowModel slideshow = SlideshowModel.createNew(context);
        Slide slide = new Slide(slideshow);
        slide.add(new MmsTextPart(context, "text/plain", "text_0.txt", 
            slideshow.getLayout().getTextRegion()));
        slideshow.addSlide(slide);
        return slideshow;
    }
    
    /**
     * Wraps each string in an EncodedStringValue in the same order. It returns null rather than an
     * empty array when the input has no entries, which lets callers skip setting that header.
     */
    private static EncodedStringValue[] toEncodedStringValues(String[] strings) {
        EncodedStringValue[] encodedArray = null;
        int size = strings.length;
        if (size > 0) {
            encodedArray = new EncodedStringValue[size];
            for (int i = 0; i < size; i++) {
                encodedArray[i] = new EncodedStringValue(strings[i]);
            }
        }
        return encodedArray;
    }
}
