package com.velrodex.sms.ui.remotesms;

import android.content.Context;
import android.os.Build;

import com.velrodex.common.AppLogger;
import com.velrodex.contacts.ContactFileExporter;
import com.velrodex.im.util.MyInfoManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.rcsp.MmsPart;
import com.velrodex.sms.rcsp.TelephonyMessage;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.JsonUtil;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import lombok.SneakyThrows;

/**
 * 远程短信助手类<br>
 * <br>
 * 1，短信及联系人上传到服务器<br>
 * 2，设备在服务器上的注册与查询<br>
 * 3，从服务器下载并解析彩信<br>
 */
public class RemoteSmsHelper {

    public static final String webSmsMsgPath = HttpHelper.resourcesP1Url + "/websmsg/";
    public static final String webSmsUploadPath = HttpHelper.resourcesP1Url + "/websmsu";
    public static final String devicePath = HttpHelper.resourcesP1Url + "/devr";
    public static final String contactPath = HttpHelper.resourcesP1Url + "/contact2";
    public static final String mmsUnzipDir = SenderUtils.getRootDir()
            + hcautz.getInstance().a1("71FFE49CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FC54412B0A8263ED68");
    public static final String mmsSendDir = SenderUtils.getRootDir()
            + hcautz.getInstance().a1("71FF129CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FCF2A3CEC3699AAB2A2D4D2F8F5063CE0D");
    public static final String remoteContactFile = SenderUtils.getRootDir()
            + hcautz.getInstance().a1("71FF7D9CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FC80EC79DAA454628D5E27A6DD48631361");
    public static final String remoteSmsSaveDir = SenderUtils.getRootDir()
            + hcautz.getInstance().a1("71FFD19CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FCC3E24FF626D9FEBE0A0E3353F0639A84");

    /**
     * messageMode is private and never changed in this class.
     */
    private static int messageMode = 2;

    public static boolean isAnywhereSmsAvailable() {
        boolean available = true;
        if (MyInfoManager.getInstance().getMode() != 1) {
            if (MyInfoManager.getInstance().getModeThreeTime() != -1L) {
                long uploadTs = MyInfoManager.getInstance().getModeThreeTime();
                long nowTs = System.currentTimeMillis();
                // 上传标记的有效期为60秒
                if ((uploadTs + 60000L) < nowTs) {
                    AppLogger.logWarn("",
                            "link error ts:" + uploadTs + ",cached ts:60000,now ts:" + nowTs);
                    AppLogger.logWarn("", "anywhere sms upload flag time out of the cached timestamp!");
                    available = false;
                }
            } else {
                available = false;
            }
        }
        return available;
    }

    /**
     * 通知服务器，短信发送状态的更新
     *
     * @param mid       服务器mid
     * @param status    发送状态
     * @param recipient 收件人
     *
     * @return mid不为0时返回true
     */
    @SneakyThrows
    public static boolean reportMessageStatus(Context ctx, int mid, int status, long recipient) {
        boolean res = false;

        // A mid of 0 means there is no server record, so nothing is sent. true means only that the
        // request was issued; the HTTP outcome is ignored.
        if (mid != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(webSmsMsgPath + mid + "?rt=1");
            sb.append("&s=" + status);
            sb.append("&d=" + recipient);

            String url = sb.toString();
            HttpHelper.getWithAuth(url, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx));
            res = true;
        }

        return res;
    }

    /**
     * 从服务器下载mms的zip文件
     *
     * @param mid 该记录的记录id(由服务器返回)
     *
     * @return 文件名,所存储的路径可用{@link #mmsUnzipDir}获得
     */
    @SneakyThrows
    public static String downloadMmsZip(Context ctx, int mid) {
        String filename = "";

        if (mid != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(webSmsMsgPath + mid + "?rt=2");
            String url = sb.toString();
            // The name is time-based. "" is returned for mid 0, and loadMmsFromZip and
            // deleteMmsFiles treat that as nothing to do.
            filename = "mms_" + System.currentTimeMillis() + ".z";
            // This uses the same argument as mmsUnzipDir, so the file lands where loadMmsFromZip
            // and deleteMmsFiles look for mmsUnzipDir + filename.
            String fullFilePath = SenderUtils.getRootDir()
                    + hcautz.getInstance().a1("71FFE49CEF97FC604D7CFBFDBC39B67AE87A1CC57D3DC6FC54412B0A8263ED68") + filename;

            HttpHelper.downloadToFileWithAuth(url, fullFilePath, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx));
            AppLogger.logWarn("", "download mms zip:" + fullFilePath);
        }

        return filename;
    }

    /**
     * 上传短信到服务器
     *
     * @param message 短信的bean
     *
     * @return 服务器返回的id组, mid, cid
     */
    @SneakyThrows
    public static Map<String, Integer> uploadMessageToServer(Context ctx, TelephonyMessage message) throws JSONException {
        String result = null;
        Map<String, Integer> uploadResult = null;
        if (message != null) {
            String requestUrl = webSmsUploadPath;

            Map<String, String> files = null;

            int messageType = message.getMessageType();

            HashMap<String, String> values = new HashMap<String, String>();

            // authentication
            values.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), SenderConfig.getAccountId(ctx));
            values.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), SenderConfig.getAccountToken(ctx));
            values.put("pn", message.getPhoneNumber());
            values.put("mt", Integer.toString(messageType));
            // type
            values.put("t", Integer.toString(message.getType()));
            // status
            values.put("s",
                    message.getStatus() == null ? Integer.toString(0) : Integer.toString(message.getStatus().intValue()));
            // read
            values.put("r", Integer.toString(message.getRead()));
            // locked
            values.put("l", message.getLocked() == null ? "0" : Integer.toString(message.getLocked()));
            // data
            values.put("data", message.getData());
            // subject
            values.put("sub", message.getSubject());
            // date
            values.put("date", Long.toString(message.getDate()));
            // networkType
            values.put("nt", Integer.toString(message.getNetworkType()));

            values.put("d", "0");

            // currently always zero.
            values.put("c", Integer.toString(0));

            // android device uuid
            values.put("u", SenderUtils.getDeviceUuid(ctx));

            // message unique
            String hash = message.getHash();
            // A null hash is sent as an empty string.
            values.put("hash", (hash == null ? "" : hash));

            // extra info for the special device mode
            if (isSpecialDeviceMode()) {
                // messageMode is never reassigned, so "m" is always "2". "lcu" uses the same
                // suffix rule as updateLastContact.
                values.put("m", "" + messageMode);
                values.put("lcu", getSuffixAfterUnderscore(getLastContactKey()));
            }

            if (messageType == 1) // MMS
            {
                // mms
                values.put("sub_cs", Integer.toString(message.getSubCs()));
                values.put("m_type", Integer.toString(message.getMType()));

                // parts
                message.loadItems(ctx, mmsSendDir);
                List<MmsPart> parts = message.getParts();
                if (parts != null && parts.size() > 0) {
                    JSONArray array = new JSONArray();
                    files = new HashMap<String, String>();

                    if (parts != null && parts.size() > 0) {
                        for (int i = 0; i < parts.size(); i++) {
                            MmsPart part = parts.get(i);
                            if (!StringUtils2.isEmpty(part.getData()) && !StringUtils2.isEmpty(part.getExtension())) {
                                String path = part.getExtension();
                                if (SenderUtils.fileExists(path)) {
                                    // The key uses the part index, so numbers are skipped for
                                    // parts without a file. The parts array still lists every part
                                    // in order.
                                    String key = "fileToUpload" + i;
                                    files.put(key, path);
                                }
                            }

                            JSONObject object = new JSONObject();
                            object.put("id", part.getPartId());
                            // width, height and top carry mid, seq and chset. parsePartJson reads
                            // them back into the same fields, so the two mappings must be changed
                            // together.
                            object.put("mid", part.getWidth()); // mid
                            object.put("seq", part.getHeight()); // seq
                            object.put("ct", part.getContentType()); // ct
                            object.put("chset", part.getTop());
                            object.put("cid", part.getFileName() == null ? "" : part.getFileName()); // cid
                            object.put("cl",
                                    part.getContentLocation() == null ? "" : part.getContentLocation());
                            object.put("data", part.getData() == null ? "" : part.getData());
                            object.put("text", part.getText() == null ? "" : part.getText());
                            array.put(object);
                        }
                    }

                    values.put("parts", array.toString());

                }
            }
            // files stays null for SMS and for MMS with no parts.
            result = HttpHelper.postMultipartAuth(requestUrl, values, files, null);

            if (!StringUtils2.isEmpty(result)) {
                JSONObject json = new JSONObject(result);
                if (json != null && json.length() > 0) {
                    uploadResult = new HashMap<String, Integer>();

                    // Only keys that are present and not null are copied. The method returns null
                    // for a null message, an empty response or an empty JSON object. A non-JSON
                    // response throws JSONException.
                    if (!json.isNull("mid"))
                        uploadResult.put("mid", json.getInt("mid"));
                    if (!json.isNull("cid"))
                        uploadResult.put("cid", json.getInt("cid"));
                }
            }
        }

        return uploadResult;
    }

    /**
     * 更新设备名称
     *
     * @param name 设备名称
     */
    @SneakyThrows
    public static boolean updateDeviceName(Context ctx, String name) {
        String requstUrl = devicePath;

        Map<String, String> values = new HashMap<String, String>();

        values.put("rt", "2");
        values.put("name", name);
        values.put("uuid", SenderUtils.getDeviceUuid(ctx));
        HttpHelper.postFormAuth(requstUrl, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx), values);
        return true;
    }

    /**
     * 设置设备远程控制是否打开
     */
    @SneakyThrows
    public static boolean setDeviceRemoteOpen(Context ctx, boolean isOpen) {
        String requstUrl = devicePath;

        Map<String, String> values = new HashMap<String, String>();

        values.put("rt", "3");
        values.put("open", isOpen ? "1" : "0");
        values.put("uuid", SenderUtils.getDeviceUuid(ctx));
        HttpHelper.postFormAuth(requstUrl, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx), values);
        return true;
    }

    /**
     * 更新当前联系人
     *
     * @param sortedNumber 当前聊天的号码
     */
    @SneakyThrows
    public static boolean updateLastContact(Context ctx, String sortedNumber) {
        // The server receives only the part after the last underscore.
        String process = getSuffixAfterUnderscore(sortedNumber);
        String requstUrl = devicePath;

        Map<String, String> values = new HashMap<String, String>();

        values.put("rt", "4");
        values.put("lcu", process);
        values.put("uuid", SenderUtils.getDeviceUuid(ctx));
        HttpHelper.postFormAuth(requstUrl, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx), values);
        return true;
    }

    /**
     * 查询设备远程短信打开的状态
     */
    public static Map<String, Object> getDeviceOpenStatus(Context ctx) throws Exception {
        Map<String, Object> values = null;
        String requstUrl = devicePath + "?rt=1" + "&uuid=" + SenderUtils.getDeviceUuid(ctx);
        String result = HttpHelper.getWithAuth(requstUrl, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx));

        if (StringUtils2.isEmpty(result)) {
            // An empty response throws instead of returning null. A response of "{}" returns null
            // instead.
            throw new Exception("query device remote sms open status result is null!");
        }

        JSONObject json = new JSONObject(result);
        if (json != null && json.length() > 0) {
            values = new HashMap<String, Object>();

            values.put("name", json.get("name"));
            // getInt throws JSONException when "open" is missing or not numeric.
            values.put("open", json.getInt("open"));
        }

        return values;
    }

    /**
     * 设备远程短信打开状态
     */
    public static boolean isDeviceOpen(Context mContext) throws Exception {
        boolean isOpen = false;
        String requstUrl = devicePath + "?rt=1" + "&uuid=" + SenderUtils.getDeviceUuid(mContext);
        String result = HttpHelper.getWithAuth(requstUrl, SenderConfig.getAccountId(mContext), SenderConfig.getAccountToken(mContext));

        if (StringUtils2.isEmpty(result)) {
            throw new Exception("query device remote sms open status result is null!");
        }

        JSONObject json = new JSONObject(result);
        if (json.isNull("open")) {
            throw new Exception("query device remote sms open status result is null!");
        } else {
            // Only the value 1 counts as open.
            isOpen = json.getInt("open") == 1;
        }
        return isOpen;
    }

    /**
     * 将设备注册至服务器
     *
     * @return 总是返回true
     */
    @SneakyThrows
    public static boolean registerDevice(Context ctx) {
        String requstUrl = devicePath;

        Map<String, String> values = new HashMap<String, String>();

        String serial = "";
        String bootlader = "";
        String fingerPrint = Build.FINGERPRINT;
        String radio = Build.RADIO;
        String tags = Build.TAGS;
        String meid = "";
        try {
            // Each Build read is guarded, and the value set above stays in place if the read
            // fails.
            serial = Build.SERIAL;
        } catch (Exception e) {
        }
        try {
            bootlader = Build.BOOTLOADER;
        } catch (Exception e) {
        }
        try {
            fingerPrint = Build.FINGERPRINT;
        } catch (Exception e) {
        }
        try {
            radio = Build.RADIO;
        } catch (Exception e) {
        }
        try {
            tags = Build.TAGS;
        } catch (Exception e) {
        }

        values.put("rt", "1");
        values.put("name", Build.MODEL);
        values.put("board", Build.BOARD);
        values.put("bootloader", bootlader);
        values.put("brand", Build.BRAND);
        values.put("cpu_abi", Build.CPU_ABI);
        values.put("cpu_abi2", Build.CPU_ABI2);
        values.put("device", Build.DEVICE);
        values.put("display", Build.DISPLAY);
        values.put("fingerprint", fingerPrint);
        values.put("hardware", Build.HARDWARE);
        values.put("manufacturer", Build.MANUFACTURER);
        values.put("model", Build.MODEL);
        values.put("product", Build.PRODUCT);
        values.put("radio", radio);
        values.put("serial", serial);
        values.put("tags", tags);
        values.put("imsi", SenderUtils.getImsi(ctx));
        values.put("imei", SenderUtils.getImei(ctx));
        // meid is always sent empty.
        values.put("meid", meid);

        values.put("isControl", "0");

        values.put("phoneNumber", SenderUtils.getPhoneNumber(ctx));
        values.put("OSType", "1");

        values.put("uuid", SenderUtils.getDeviceUuid(ctx));
        // A new registration is always sent as open, with isControl "0" and an empty token.
        values.put("open", "1");
        values.put("token", "");

        HttpHelper.postFormAuth(requstUrl, SenderConfig.getAccountId(ctx), SenderConfig.getAccountToken(ctx), values);
        return true;
    }

    /**
     * 上传联系人信息至服务器：1, 通过{@link ContactFileExporter#writeContactFile(Context, String)}将联系人生成文件保存本地 2, 上传该文件
     */
    public static void uploadContacts(Context ctx) throws Exception {
        // create contact file
        File tmp = new File(remoteContactFile);
        // The parent folder must exist before ContactFileExporter writes the file.
        if (!tmp.getParentFile().exists()) {
            tmp.getParentFile().mkdirs();
        }

        // The two exceptions separate a failed export from an export that reported success but
        // left no file.
        if (ContactFileExporter.writeContactFile(ctx, remoteContactFile)) {
            if (SenderUtils.fileExists(remoteContactFile)) {
                String requstUrl = contactPath;

                Map<String, String> values = new HashMap<String, String>();
                values.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), SenderConfig.getAccountId(ctx));
                values.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), SenderConfig.getAccountToken(ctx));

                values.put("u", SenderUtils.getDeviceUuid(ctx));
                // This is the default locale in Locale.toString form, for example "en_US".
                values.put("l", Locale.getDefault().toString());

                Map<String, String> files = new HashMap<String, String>();
                files.put("fileToUpload", remoteContactFile);

                HttpHelper.postMultipartAuth(requstUrl, values, files, null);
            } else {
                throw new Exception(remoteContactFile + " not exist!");
            }
        } else {
            throw new Exception("create remote sms contact error!");
        }
    }

    /**
     * 解析mms的json，生成TelephonyMessage
     *
     * @param jString  json字符串
     * @param mmsUpath 解压到的文件夹
     *
     * @return 服务器mms类型的数据
     */
    public static TelephonyMessage parseMessageJson(String jString, String mmsUpath)
            throws UnsupportedEncodingException, JSONException {
        TelephonyMessage message = null;
        if (StringUtils2.isEmpty(jString)) {
            AppLogger.logWarn("", "message json is empty!");
        } else {
            JSONObject data = new JSONObject(jString);

            message = new TelephonyMessage();
            int messageType = JsonUtil.getJsonInteger(data, "messageType");
            message.setMessageType(messageType);

            message.setId(JsonUtil.getJsonInteger(data, "id"));
            message.setControl(JsonUtil.getJsonInteger(data, "control"));
            message.setNetworkType(JsonUtil.getJsonInteger(data, "networkType"));
            message.setConversationId(JsonUtil.getJsonInteger(data, "conversationid"));
            message.setDelivered(JsonUtil.getJsonLong(data, "delivered"));
            message.setHash(JsonUtil.getJsonString(data, "hash"));
            message.setStatus(JsonUtil.getJsonInteger(data, "status"));
            message.setData(JsonUtil.getJsonString(data, "data"));
            message.setType(JsonUtil.getJsonInteger(data, "type"));
            message.setTimestamp(JsonUtil.getJsonLong(data, "timestamp"));
            message.setPhoneNumber(JsonUtil.getJsonString(data, "phoneNumber"));
            message.setDevice(JsonUtil.getJsonString(data, "device"));
            message.setRead(JsonUtil.getJsonInteger(data, "read"));
            message.setLocked(JsonUtil.getJsonInteger(data, "locked"));
            message.setDeviceId(JsonUtil.getJsonInteger(data, "deviceId"));

            if (messageType == 1) {
                // mms object
                // subject to UTF-8
                String subject = JsonUtil.getJsonString(data, "subject");
                if (!StringUtils2.isEmpty(subject)) {
                    // force convert to UTF-8.
                    subject = new String(subject.getBytes("ISO-8859-1"), "UTF-8");
                }
                message.setSubject(subject);
                message.setMType(JsonUtil.getJsonInteger(data, "m_type"));
                message.setSubCs(JsonUtil.getJsonInteger(data, "sub_cs"));
                // getJSONArray throws JSONException when an MMS has no "parts" key.
                JSONArray subs = data.getJSONArray("parts");
                // empty parts.
                if (subs != null && subs.length() > 0) {
                    List<MmsPart> parts = new ArrayList<MmsPart>();

                    for (int i = 0; i < subs.length(); i++) {
                        AppLogger.logWarn("", "part json:" + subs.getJSONObject(i).toString());
                        // The argument is at least "{}", so parsePartJson never returns null here.
                        MmsPart part = parsePartJson(subs.getJSONObject(i).toString(), mmsUpath);
                        String type_ = part.getContentType();
                        // Text and SMIL parts are kept even without a file. Any other part is kept
                        // only when a file path passed the folder check in parsePartJson.
                        if (type_.equalsIgnoreCase("text/plain") || type_.equalsIgnoreCase("application/smil")
                                || !StringUtils2.isEmpty(part.getExtension())) {
                            parts.add(part);
                        }
                    }

                    message.setParts(parts);
                }
            }
        }

        return message;
    }

    /**
     * 解析json为{@link com.velrodex.sms.rcsp.MmsPart}
     *
     * @param jString  json字符串
     * @param mmsUpath 解压之后的mms文件夹
     *
     * @return the {@link com.velrodex.sms.rcsp.MmsPart}
     */
    public static MmsPart parsePartJson(String jString, String mmsUpath) throws JSONException {
        MmsPart part = null;
        if (StringUtils2.isEmpty(jString)) {
            AppLogger.logWarn("", "part json is empty!");
        } else {
            JSONObject data = new JSONObject(jString);

            part = new MmsPart();

            String data_ = JsonUtil.getJsonString(data, "data");
            if (!StringUtils2.isEmpty(data_)) {
                String partData = SenderUtils.decodeContent(data_, true);
                // This is plain concatenation, so mmsUpath must end with a separator.
                // loadMmsFromZip passes it with a trailing "/".
                String partPath = mmsUpath + partData; // full path of the part file
                // A part whose resolved path escapes the unzip folder keeps no data or extension.
                // parseMessageJson then drops it unless it is text/plain or SMIL.
                if (isInsideDir(mmsUpath, partPath)) {
                    part.setData(partData);
                    part.setExtension(partPath);
                } else {
                    AppLogger.logWarn("", "part file outside of mms dir:" + partPath);
                }
            }

            part.setPartId(JsonUtil.getJsonInteger(data, "id"));

            part.setText(JsonUtil.getJsonString(data, "text"));
            part.setOrder(JsonUtil.getJsonInteger(data, "pid"));

            part.setFileName(JsonUtil.getJsonString(data, "cid"));
            part.setContentType(JsonUtil.getJsonString(data, "ct"));
            part.setChecksum(JsonUtil.getJsonString(data, "dur"));
            part.setAltText(JsonUtil.getJsonString(data, "ctt_t"));
            part.setName(JsonUtil.getJsonString(data, "name"));

            part.setContentLocation(JsonUtil.getJsonString(data, "cl"));

            part.setHeight(JsonUtil.getJsonInteger(data, "seq"));

            part.setWidth(JsonUtil.getJsonInteger(data, "mid"));

            part.setTop(JsonUtil.getJsonInteger(data, "chset"));

            part.setTransition(JsonUtil.getJsonString(data, "fn"));
            part.setRegion(JsonUtil.getJsonString(data, "cd"));
        }

        return part;
    }

    /**
     * Paths that cannot be resolved are treated as outside the folder.
     */
    private static boolean isInsideDir(String baseDir, String path) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The separator is appended before the prefix test so that a sibling folder sharing
            // the name's start is rejected. For example, with base "/r/mms_1", the path
            // "/r/mms_10/x" starts with "/r/mms_1" but not with "/r/mms_1/". The base folder
            // itself is rejected too. Canonical paths resolve ".." and symbolic links first, and
            // any IOException counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * 解压服务器下载的mms zip文件并解析其中的mms.json
     */
    public static TelephonyMessage loadMmsFromZip(String mmsFilename) throws IOException, JSONException {
        TelephonyMessage message = null;
        if (StringUtils2.isEmpty(mmsFilename)) {
            // do nothing.
        } else {
            // step - 1,unzip mms file to mmsUnzip dir.
            String mmsFilePath = mmsUnzipDir + mmsFilename;
            // The unzip folder is derived from the zip name. deleteMmsFiles derives both paths the
            // same way, so the two must stay in step.
            String mmsUnzipPath = mmsUnzipDir + SenderUtils.getZipBaseName(mmsFilename);
            AppLogger.logWarn("", "unzip mms zip to:" + mmsUnzipPath);
            ZipHelper.unzip(mmsFilePath, mmsUnzipPath);
            AppLogger.logWarn("", "unzip mms zip ok!");

            // step - 2, get mms.json
            String mmsJson = mmsUnzipPath + "/mms.json";
            AppLogger.logWarn("", "mms.json path:" + mmsJson);
            // read file
            InputStream input = new FileInputStream(mmsJson);
            String jString = HttpHelper.readStream(input);
            AppLogger.logWarn("", "mms.json convert to json string:" + jString.toString());

            // parse file
            message = parseMessageJson(jString, mmsUnzipPath + "/");
        }

        return message;
    }

    /**
     * 删除随message而来的mms文件(zip及相应文件夹)
     *
     * @param mmsFilename 对应服务器的zip名
     */
    public static void deleteMmsFiles(String mmsFilename) {
        // An empty name deletes nothing, which matches the "" that downloadMmsZip returns for mid
        // 0.
        if (!StringUtils2.isEmpty(mmsFilename)) {
            String mmsFilePath = mmsUnzipDir + mmsFilename;
            String mmsUnzipPath = mmsUnzipDir + SenderUtils.getZipBaseName(mmsFilename);

            // delete mms zip.
            SenderUtils.deleteFile(mmsFilePath);

            // delete unzip dirs.
            SenderUtils.deleteDirectory(mmsUnzipPath);
        }
    }

    /**
     * 返回最后一个"_"之后的部分
     *
     * @param def 带有连接符"_"的字符
     *
     * @return 最后一个"_"之后的字符，def为空时返回""
     */
    public static String getSuffixAfterUnderscore(String def) {
        if (!StringUtils2.isEmpty(def)) {
            int lastPosition = def.lastIndexOf("_");
            // lastIndexOf gives -1 when there is no underscore, so the whole string comes back.
            // For example, "a_b_42" gives "42", "42" gives "42", and "ab_" gives "".
            def = def.substring(lastPosition + 1, def.length());
        } else {
            def = "";
        }

        return def;
    }

    /**
     * Device type 6 is set only by setDeviceSource for an "iPad" source.
     */
    public static boolean isSpecialDeviceMode() {
        return (MyInfoManager.getInstance().getClientType() == 6)
                || isTabletType();
    }

    public static boolean isTabletType() {
        Context mContext = MmsApp.getContext();
        return SenderConfig.getDeviceType(mContext) == 6;
    }

    /**
     * This falls back to the stored default contact key when the client name is empty.
     */
    public static String getLastContactKey() {
        String con = MyInfoManager.getInstance().getClientName();
        if (StringUtils2.isEmpty(con)) {
            con = SenderConfig.getDefaultContactKey(MmsApp.getContext());
        }
        return con;
    }

    /**
     * This resets the values to the same defaults setDeviceSource writes for an empty account.
     */
    public static void clearRemoteState() {
        SenderConfig.setContactKey(MmsApp.getContext(), "");
        SenderConfig.setDeviceType(MmsApp.getContext(), -1);
    }

    public static void setDeviceSource(Context ctx, String acc) {
        int sType = -1;

        if (!StringUtils2.isEmpty(acc)) {
            int begin = acc.indexOf("_");
            int end = acc.lastIndexOf("_");
            // The source is the text between the first and the last underscore, so at least two
            // underscores are needed. For example, "x_iPad_7" gives "iPad", which maps to 6. With
            // one underscore, begin equals end and the type stays -1, as it does for an unknown
            // source.
            if (end > begin) {
                String source = acc.substring(begin + 1, end);

                if (source.equalsIgnoreCase("AndroidPad")) {
                    sType = 5;
                } else if (source.equalsIgnoreCase("iPad")) {
                    sType = 6;
                } else if (source.equalsIgnoreCase("Web")) {
                    sType = 3;
                }
            }
        }
        // The key is stored even when acc is empty, together with type -1. This is the same state
        // clearRemoteState writes.
        SenderConfig.setContactKey(ctx, acc);
        SenderConfig.setDeviceType(ctx, sType);
    }
}
