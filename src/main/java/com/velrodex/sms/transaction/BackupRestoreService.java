/*
 * Backs up the device's settings, SMS and MMS to a server and restores them, as an abstract
 * foreground service whose subclasses display the progress. runTask picks one routine by mode
 * code. Backup routines copy Telephony provider rows into a staging SQLite database from DbHelper,
 * compress that file and post it with HttpHelper; restoreSms and restoreMms download and
 * decompress it and write its rows back through the content resolver. The routines report through
 * the abstract setOperation, setState, setTotalCount and setCurrentIndex callbacks and through
 * static fields such as backupState, cancelled, running and mErrorMessage. Cancelling is
 * cooperative: cancel() sets a static flag and closes the HTTP client, and each row loop and phase
 * boundary polls that flag, mostly through checkNotCancelled.
 */
package com.velrodex.sms.transaction;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Telephony;
import android.text.TextUtils;

import com.android.internal.util.XmlUtils;
import com.google.android.mms.pdu.PduPart;
import com.google.android.mms.pdu.PduPersister;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.common.PlainText;
import com.velrodex.contact.ContactGroupRepository;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.DbHelper;
import com.velrodex.sender.MyServeSync;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.telephony.SimSupport;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.BackgroundManager;
import com.velrodex.sms.util.ForbiddenException;
import com.velrodex.sms.util.FractionProgressListener;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lombok.SneakyThrows;

import org.apache.http.auth.AuthenticationException;

/**
 * The service passes itself as the FractionProgressListener to the CloudBackup and HttpHelper
 * transfers, so their progress callbacks land in onProgress or onFraction. Those store a
 * percentage in the progress field and re-report backupState, so a subclass sees the current phase
 * together with the updated percentage on every tick.
 */
public abstract class BackupRestoreService extends CompatForegroundService
        implements FractionProgressListener {
    public final static String encodedKey = hcautz.getInstance().a1("62EF9B4DF64B6B9F8CB01FD815C924B7");

    /**
     * Static phase marker that onFraction re-sends through setState on every progress tick. Each
     * routine sets it to the matching upload or download phase just before starting a transfer, so
     * the ticks that transfer produces carry that phase and not the last per-row state.
     */
    public static SyncStatus backupState = SyncStatus.IDLE;

    protected double primaryWeight;
    protected double secondaryWeight;
    protected double tertiaryWeight;
    /**
     * Passed as the map argument to the upload variants used when the backup item's sync state is
     * non-zero. uploadFilesWithParams reads the "timingUuid" and "timingName" entries from it and
     * casts them to String; when the map is null those two form fields are left out.
     */
    protected Map<String, Object> extraParams;

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    /**
     * The weight comes from SmsMmsHelper.getPriorityWeight with type code 1 (settings), 2
     * (SMS) or 4 (MMS), the same codes that are passed to setBackupType.
     */
    protected double progressWeight = 1;
    /**
     * Percentage from 0 to 100 written by onFraction. With requiredSpace 2000 and a reported byte
     * count of 500, onProgress computes 500 / 2000 * 100 = 25.0 and stores it here before setState
     * is called.
     */
    protected double progress = 0;
    protected String title;
    protected String statusText;
    protected String notificationText;

    /**
     * Assigned only by restoreSettings, where it copies count, which is 5 at that point.
     */
    protected int initialCount;
    /**
     * updateStatusCounts adds each SMS restore's computed count to it rather than assigning it, so
     * on a reused instance it keeps growing across runs; nothing in this class resets it.
     */
    protected int totalCount;

    /**
     * Matches the five-step scale that restoreSettings, backupSettings and uploadMmsParts use,
     * where currentIndex moves to 5 on completion; getStepTotal returns the same number as a
     * literal.
     */
    protected final int stepTotal = 5;

    protected int getStepTotal() {
        return 5;
    }

    /**
     * Grown by the MMS overwrite and clone branches of updateStatusCounts in the same additive way
     * that totalCount is for SMS.
     */
    protected int totalMmsCount;

    /**
     * Created lazily by acquireWakeLock on its first call and reused afterwards; releaseWakeLock
     * dereferences it directly, so it must follow an acquireWakeLock call.
     */
    protected PowerManager.WakeLock wakeLock;
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates the
     * service. Every message that arrives there is forwarded unchanged to the abstract
     * handleMessage, so a subclass gets its messages on that thread.
     */
    protected Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            BackupRestoreService.this.handleMessage(msg);
        }

        ;
    };

    /**
     * Mode codes that runTask dispatches on. The restore families share a base: 4, 41 and 42 are
     * SMS merge, overwrite and clone, and 11, 111 and 112 are the MMS equivalents. restoreSms and
     * restoreMms only compare against the overwrite and clone codes, so merge is the remaining
     * case, which neither deletes device messages nor checks for duplicates.
     */
    public static final int MODE_BACKUP_SETTINGS = 1;
    public static final int MODE_BACKUP_SMS = 2;
    public static final int MODE_RESTORE_SETTINGS = 3;
    public static final int MODE_RESTORE_SMS_MERGE = 4;
    public static final int MODE_RESTORE_SMS_OVERWRITE = 41;
    public static final int MODE_RESTORE_SMS_CLONE = 42;
    public static final int MODE_BACKUP_MMS = 10;
    public static final int MODE_RESTORE_MMS_MERGE = 11;
    public static final int MODE_UPLOAD_MMS_PARTS = 101;
    public static final int MODE_RESTORE_MMS_OVERWRITE = 111;
    public static final int MODE_RESTORE_MMS_CLONE = 112;

    /**
     * runTask dispatches on its own mode parameter and never reads this field.
     */
    public static int mode = MODE_BACKUP_SETTINGS;

    /**
     * cancel() acts only while this is true. The only assignments in this class are in cancel()
     * and in runTask's default branch, and both set it to false.
     */
    public static boolean running = false;

    /**
     * Every routine except uploadMmsParts resets this to false when it starts, so a cancel()
     * issued before a run begins does not stop that run. Row loops test it once per row, and
     * checkNotCancelled turns it into a CANCELED state.
     */
    public static boolean cancelled = false;

    /**
     * Set by runTask before any routine runs. The routines read its id, sync state and
     * parts-upload flag, and they set its backup type to 1 for settings, 2 for SMS or 4 for MMS.
     */
    private com.velrodex.sms.model.CloudBackup backupItem = null;


    /**
     * Byte figure each routine takes before an upload, from SmsMmsHelper or the size of the parts
     * file. It feeds both the space check and the progress calculation: onProgress divides by it,
     * so with a value of 0 every computed fraction becomes NaN (0.0 / 0).
     */
    protected long requiredSpace = 0;

    /**
     * Account quota totals copied from getStorageInfo. When that returns null they keep their
     * previous values, which are 0 on a new instance.
     */
    protected long totalSpace = 0;
    protected long usedSpace = 0;

    /**
     * Holds the localized message of the last exception that a routine or checkDatabase caught. It
     * is overwritten on each failure and never cleared when a new run starts.
     */
    public static String mErrorMessage = "";

    /**
     * Maps a message id from the backup to the id of the row inserted on the device during
     * restoreMms. The part pass uses it to attach each part to its new message. It is static and
     * is cleared at the start of each restoreMms run.
     */
    private static HashMap<String, String> messageIdMap = new HashMap<String, String>();

    /**
     * The URI that restoreSms inserts the restored SMS rows into, parsed once when the class is
     * loaded.
     */
    public static final Uri mmsUri = Uri.parse(hcautz.getInstance().a1("BCD3034F2E015E1CF586EA6B77B3D9F8"));

    /**
     * Implemented by subclasses to show progress. A routine calls setOperation once at its start,
     * setTotalCount and setCurrentIndex for step or row progress, and setState for each phase
     * change and for each processed row.
     */
    public abstract void setOperation(OperationType opeType);

    public abstract void setState(SyncStatus state);

    public abstract void handleMessage(Message message);

    public abstract void setTotalCount(int count);

    public abstract void setCurrentIndex(int index);

    /**
     * Total handed to setTotalCount. restoreSettings and uploadMmsParts fix it at 5; restoreSms
     * and restoreMms start it at 1, and updateStatusCounts then replaces it for the overwrite and
     * clone modes.
     */
    private int count = 0;

    /**
     * Advanced once per processed row in the backup, restore and delete loops, and set to fixed
     * step numbers in the settings and parts routines.
     */
    private int currentIndex = 0;

    public void runTask(com.velrodex.sms.model.CloudBackup backupItem, int mode) throws IOException {

        // Runs first so that staging files left by an earlier interrupted run cannot be
        // compressed, uploaded or restored together with this run's data.
        cleanupFiles();
        this.backupItem = backupItem;
        String backupName = backupItem.getBackupName();
        String backupRemark = backupItem.getBackupRemark();
        // The backup's numeric id as a string. The restore routines use it to build download URLs
        // and to ask for the backup's file list.
        String uuid = String.valueOf(backupItem.getId());
        // File name or path stored on the backup item. restoreMms appends it to its parts
        // directory prefix when the parts were not uploaded separately, and uploadMmsParts appends
        // it to the same prefix to find the parts file.
        String zip = backupItem.getBackupFilePath();
        // setThreadPriority changes the priority of the thread that calls runTask, so runTask is
        // meant to be called from a worker thread rather than the main thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
        switch (mode) {
            case MODE_BACKUP_SETTINGS:
                backupSettings(backupName, backupRemark);
                break;
            case MODE_RESTORE_SETTINGS:
                restoreSettings(uuid);
                break;
            case MODE_BACKUP_SMS:
                backupSms(backupName, backupRemark);
                break;
            case MODE_RESTORE_SMS_CLONE:
            case MODE_RESTORE_SMS_MERGE:
            case MODE_RESTORE_SMS_OVERWRITE:
                restoreSms(uuid, mode);
                break;
            case MODE_BACKUP_MMS:
                backupMms(backupName, backupRemark);
                break;
            // These codes are accepted but do nothing: no operation is set, no state is reported
            // and running is left unchanged.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 12:
            case 99:
                break;
            case MODE_RESTORE_MMS_CLONE:
            case MODE_RESTORE_MMS_MERGE:
            case MODE_RESTORE_MMS_OVERWRITE:
                restoreMms(uuid, zip, mode);
                break;
            case MODE_UPLOAD_MMS_PARTS:
                uploadMmsParts(uuid, zip);
                break;
            // An unknown code reports a DETAIL operation and clears running without calling
            // setState.
            default:
                setOperation(OperationType.DETAIL);
                running = false;
                break;
        }
    }

    @SneakyThrows
    private void backupSettings(String backupName, String backupRemark) {
        this.progressWeight = SmsMmsHelper.getPriorityWeight(1);
        // title survives between runs on the same instance, so it is only filled with the default
        // string when it is still empty; a title set by a subclass or an earlier run is kept.
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.status_bar_setting_backup_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(1);
        }
        setOperation(OperationType.BACKUP);
        // Reset before any cancel check, so only a cancel() that arrives during this run can stop
        // it.
        cancelled = false;
        currentIndex = 1;
        this.setCurrentIndex(currentIndex);
        this.setState(SyncStatus.START_SETTING_BACKUP);

        // Expected upload size for settings. It is added to the used space in the quota check
        // below and is the divisor for progress during the upload.
        this.requiredSpace = SmsMmsHelper.getStatSumPrimary();

        // getStorageInfo returns null when the server reply is empty. The quota fields then keep
        // their old values: on a new instance total and used are both 0, so any positive
        // requirement fails the check below.
        HashMap<String, Long> sz = BackupRestoreService
                .getStorageInfo(getApplicationContext());
        if (sz != null) {
            this.totalSpace = sz.get("total");
            this.usedSpace = sz.get("used");
        }

        // Contact groups are stored into SenderConfig before the quota check, so this happens even
        // when the backup then stops with BACKUP_NO_SPACE.
        SenderConfig.storeContactGroups(getApplicationContext(),
                ContactGroupRepository.exportGroups(getApplicationContext()));

        // Quota check. With total 1000, used 900 and required 150, 150 + 900 = 1050 > 1000, so the
        // run reports BACKUP_NO_SPACE and uploads nothing; with required 100 the sum is 1000,
        // which is not greater, so the upload goes ahead.
        if (this.requiredSpace + this.usedSpace > this.totalSpace) {
            this.setState(SyncStatus.BACKUP_NO_SPACE);
        } else {
            backupState = SyncStatus.UPLOAD_SETTING_BACKUP;


            boolean success = false;

            // A sync state of 0 uses the plain upload. Any other value uses the timed variant,
            // which also receives extraParams.
            if (backupItem.getSyncState() == 0) {
                success = com.velrodex.sms.model.CloudBackup.uploadBackupIfFits(
                        "123456789abcdef",
                        this.getApplicationContext(),
                        backupName,
                        backupRemark,
                        this.totalSpace, this.usedSpace, this);
            } else {
                success = com.velrodex.sms.model.CloudBackup.uploadBackupIfFitsWithTiming(
                        "123456789abcdef",
                        this.getApplicationContext(),
                        backupName,
                        backupRemark,
                        this.totalSpace, this.usedSpace, extraParams, this);


            }

            // A false result from the upload is shown as SERVICE_EXPIRED and the step advances
            // from 1 to 2; success jumps straight to step 5.
            if (!success) {
                currentIndex++;
                this.setCurrentIndex(currentIndex);
                this.setState(SyncStatus.SERVICE_EXPIRED);
            } else {
                currentIndex = 5;
                this.setCurrentIndex(currentIndex);
                this.setState(SyncStatus.DONE_SETTING_BACKUP);
            }
        }
    }

    /**
     * Backs up SMS in two phases. First each matching provider row is copied into the staging
     * table, with the per-device network column turned into one common network type. Then the
     * staging database file is checked, compressed and uploaded, subject to a quota check. A
     * failure on any row closes the cursor and database, records mErrorMessage, reports
     * GENERAL_ERROR, deletes the staging files and returns, so no partial backup is uploaded. The
     * staging files are deleted on every exit.
     */
    private void backupSms(String backupName, String backupRemark) {
        this.progressWeight = SmsMmsHelper.getPriorityWeight(2);
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.new_sms_backup_button_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(2);
        }
        currentIndex = 0;
        this.setCurrentIndex(currentIndex);
        setOperation(OperationType.BACKUP);
        cancelled = false;
        this.setState(SyncStatus.INIT_SMS_BACKUP);
        ContentResolver resolver = this.getContentResolver();

        // Staging database in which each SMS row is collected before the file is compressed. It is
        // closed on every exit path of this method.
        SQLiteDatabase tempDb = DbHelper
                .getInstance(this.getApplicationContext())
                .getWritableDatabase();
        String selectionHead = hcautz.getInstance().a1("AE5F06F75705008C");
        String selectionTail = hcautz.getInstance().a1("131126878FC397A7");
        // The selection is built by concatenating two a1 results and the literal "3". The clone
        // branch of restoreSms builds the same query, so both read the same set of rows, in
        // ascending _id order.
        Cursor smsCursor = resolver.query(Telephony.Sms.CONTENT_URI, null,
                selectionHead + selectionTail + "3", null,
                Telephony.Sms._ID);
        // A null or empty cursor skips the copy loop entirely. The run still goes on to the
        // database check, compression and upload of whatever the staging table holds.
        if (smsCursor != null && smsCursor.moveToFirst()) {
            this.setCurrentIndex(currentIndex);

            do {
                try {

                    // Breaking out on cancel leaves the cursor open only until the post-loop close
                    // below; the checkNotCancelled call after the loop then reports CANCELED and
                    // deletes the staging files.
                    if (cancelled) {
                        break;
                    }
                    this.currentIndex++;
                    this.setCurrentIndex(currentIndex);

                    String smsBacbkAddress = smsCursor
                            .getString(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("1697DE4D82FEE071")));
                    // When useSortIndex is true the timestamp comes from a different column, but
                    // it is always stored under the same a1 key as the date column read in the
                    // else branch. Restore reads it back from that single key.
                    long smsBackupDate = SenderUtils
                            .useSortIndex() ? smsCursor.getLong(smsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("BC25949CE5DD1488040BF02A248CF771")))
                            : smsCursor.getLong(smsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("71AB2405B5188394")));
                    int smsBackupRead = smsCursor.getInt(smsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("51B093139722FA99")));
                    int smsBackupType = smsCursor.getInt(smsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("AE5F06F75705008C")));
                    String smsBackupBody = smsCursor.getString(smsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("58A555A50694090C")));
                    String smsBackupSubject = smsCursor
                            .getString(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("3D02E046433747DF")));
                    // Network type stored with each row, defaulting to 0. With dual SIM cards,
                    // detectSimType 1 or 2 selects one of two columns, both converted by
                    // dualSimToNetworkType. Otherwise the first column that exists among band,
                    // mode and alternative mode is used, each with its own converter; the mode and
                    // alternative mode branches read the same a1 column but convert it
                    // differently. Any other SIM type leaves 0.
                    int backupBand = 0;

                    if (SimSupport.getInstance(this).hasDualSimCards()) {
                        SimSupport.getInstance(this);
                        // The getInstance result on the previous line is not kept; detectSimType
                        // is called statically.
                        int type = SimSupport.detectSimType();
                        if (type == 1) {
                            int nt = smsCursor.getInt(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("749DE2E85E1113B0")));
                            backupBand = SenderConfig.dualSimToNetworkType(nt);

                        } else if (type == 2) {
                            int nt = smsCursor.getInt(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("B0A49A4D217C1A2D")));
                            backupBand = SenderConfig.dualSimToNetworkType(nt);

                        }
                    } else {
                        if (SenderUtils.hasBandColumn()) {
                            int ct = smsCursor.getInt(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("8604BAAC3F7FFB60")));
                            backupBand = SenderConfig.bandToNetworkType(ct);

                        } else if (SenderUtils.hasModeColumn()) {
                            int ct = smsCursor.getInt(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("07E970321A27AAE0")));
                            backupBand = SenderConfig.modeToNetworkType(ct);

                        } else if (SenderUtils.hasAltModeColumn()) {
                            int ct = smsCursor.getInt(smsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("07E970321A27AAE0")));
                            backupBand = SenderConfig.altModeToNetworkType(ct);
                        }
                    }



                    // The staging row uses the same a1 keys the values were read under, plus one
                    // extra key that holds the common network type. restoreSms reads back this
                    // same set of keys, including the extra one.
                    ContentValues values = new ContentValues(7);
                    values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), smsBacbkAddress);
                    values.put(hcautz.getInstance().a1("71AB2405B5188394"), smsBackupDate);
                    values.put(hcautz.getInstance().a1("51B093139722FA99"), smsBackupRead);
                    values.put(hcautz.getInstance().a1("AE5F06F75705008C"), smsBackupType);
                    values.put(hcautz.getInstance().a1("58A555A50694090C"), smsBackupBody);
                    values.put(hcautz.getInstance().a1("3D02E046433747DF"), smsBackupSubject);
                    values.put(hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C"), backupBand);

                    // The second argument to insert is SQLite's null-column hack, needed only when
                    // the values are empty; here they always hold seven entries, so it has no
                    // effect.
                    tempDb.insert(hcautz.getInstance().a1("296646023BE9A737"),
                            hcautz.getInstance().a1("58A555A50694090C"), values);
                    // BACKUP is reported once for each copied row, so the subclass gets a callback
                    // per message.
                    setState(SyncStatus.BACKUP);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (smsCursor != null) {
                        smsCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();
                    }

                    mErrorMessage = e.getLocalizedMessage();
                    setState(SyncStatus.GENERAL_ERROR);
                    cleanupFiles();
                    return;
                }
            } while (smsCursor.moveToNext());

            if (smsCursor != null) {
                smsCursor.close();
            }
            if (tempDb != null) {
                tempDb.close();
            }
        }
        // Reached after a normal loop end, a cancel break or an empty cursor. On cancel the cursor
        // and database are closed again and the staging files are removed.
        if (!checkNotCancelled()) {
            if (smsCursor != null) {
                smsCursor.close();
            }
            if (tempDb != null) {
                tempDb.close();
            }
            cleanupFiles();
            return;
        } else {
            // Confirms that the staging table can be queried before the file is compressed. On
            // failure checkDatabase has already recorded mErrorMessage, and the run ends with
            // GENERAL_ERROR.
            if (!checkDatabase(1)) {
                setState(SyncStatus.GENERAL_ERROR);
                cleanupFiles();
                return;
            }
            // The staging database file in the app's databases directory is the source. The
            // compressed target under the storage root uses the same a1 literal that uploadFiles
            // attaches as fileToUpload, which is how the upload finds this output. ensureParentDir
            // creates both parent directories first.
            String dbPath = StoragePaths.getDatabasesDir(this
                    .getApplicationContext())
                    + "/hcbackup";
            String dbCompressPath = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
            ensureParentDir(dbPath);
            ensureParentDir(dbCompressPath);
            // The staging file must already be closed at this point; the loop above closed it
            // before compression runs.
            hcautz.getInstance().compressFile(dbPath, dbCompressPath);

            if (!checkNotCancelled()) {
                if (smsCursor != null) {
                    smsCursor.close();
                }
                if (tempDb != null) {
                    tempDb.close();
                }
                cleanupFiles();
                return;
            } else {

                // Set just before the upload so that every progress tick from the transfer reports
                // UPLOAD_SMS_BACKUP.
                backupState = SyncStatus.UPLOAD_SMS_BACKUP;
                // The requirement is recomputed for SMS with getStatSumSecondary and the quota is
                // fetched again, because time has passed since the copy phase started.
                this.requiredSpace = SmsMmsHelper.getStatSumSecondary();

                HashMap<String, Long> sz = BackupRestoreService
                        .getStorageInfo(getApplicationContext());
                if (sz != null) {
                    this.totalSpace = sz.get("total");
                    this.usedSpace = sz.get("used");
                }

                // Same check as in backupSettings: the upload is skipped when required plus used
                // is greater than total.
                if (this.requiredSpace + this.usedSpace > this.totalSpace) {
                    this.setState(SyncStatus.BACKUP_NO_SPACE);
                } else {
                    try {
                        // The sync state picks the plain or the parameterized upload, both with
                        // the SMS flag, which makes uploadFiles post to PATH_QUOTA. The response
                        // string is ignored here; reaching the next line counts as success.
                        if (backupItem.getSyncState() == 0) {
                            uploadFiles(
                                    "123456789abcdef",
                                    this.getApplicationContext(),
                                    com.velrodex.sms.model.CloudBackup.FLAG_BIT_2,
                                    backupName, backupRemark, this);
                        } else {
                            uploadFilesWithParams(
                                    "123456789abcdef",
                                    this.getApplicationContext(),
                                    com.velrodex.sms.model.CloudBackup.FLAG_BIT_2,
                                    backupName, backupRemark, extraParams, this);
                        }
                        this.setCurrentIndex(currentIndex);
                        this.setState(SyncStatus.DONE_SMS_BACKUP);
                    } catch (Exception e) {

                        // Failures are mapped to states: ForbiddenException becomes
                        // BACKUP_NO_SPACE, IllegalStateException becomes CANCELED, and anything
                        // else becomes GENERAL_ERROR. A missing login surfaces here as the
                        // AuthenticationException from uploadFiles and so becomes GENERAL_ERROR.
                        if (e instanceof ForbiddenException) {
                            this.setState(SyncStatus.BACKUP_NO_SPACE);
                        } else if (e instanceof IllegalStateException) {
                            this.setState(SyncStatus.CANCELED);
                        } else {
                            this.setState(SyncStatus.GENERAL_ERROR);
                        }
                    }
                }
                if (smsCursor != null) {
                    smsCursor.close();
                }
                if (tempDb != null) {
                    tempDb.close();
                }
                // The staging and compressed files are deleted whether the upload succeeded,
                // failed or was skipped for lack of space.
                cleanupFiles();
            }
        }
    }

    /**
     * Restores settings from the files listed for a backup, on a fixed scale of five steps
     * starting at step 3. Each listed file is routed to a local path by its name, handed to
     * CloudBackup together with that path and, for the .hc file, loaded into shared preferences. A
     * cancel between files returns at once without a DONE state.
     */
    private void restoreSettings(String backupId) {
        this.progressWeight = SmsMmsHelper.getPriorityWeight(1);
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.status_bar_setting_restore_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(1);
        }
        setOperation(OperationType.RESTORE);
        cancelled = false;
        this.count = 5;
        this.initialCount = this.count;
        this.setTotalCount(this.count);
        String dbCompressedPath = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FF339CEF97FC604D7CFBFDBC39B67A60F6C7677F6318D9935C822AFE63C8A8");
        currentIndex = 3;
        this.setCurrentIndex(currentIndex);
        this.setState(SyncStatus.INIT_SETTING_RESTORE);


        // cancelled was reset just above, so this check fails only if cancel() runs on another
        // thread between the two lines.
        if (checkNotCancelled()) {

            List<HashMap<String, Object>> files = com.velrodex.sms.model.CloudBackup.queryBackupFiles("123456789abcdef",
                    getApplicationContext(), backupId);
            // When the listing is null, no file is processed and no cache is cleared, yet the
            // method still reaches step 5 and reports DONE_SETTING_RESTORE.
            if (files != null) {
                SenderConfig.settingsCache = null;
                BackgroundManager.getInstance().clearCache();

                for (HashMap<String, Object> fileInfo : files) {
                    // Each entry's "fn" value is the file name used for routing; an entry without
                    // it throws on the endsWith call below.
                    String name = (String) fileInfo.get("fn");

                    String path = null;
                    boolean needDecode = false;
                    // A name ending in ".hc" is written to the path that restorePreferences later
                    // reads, which is why that file alone sets needDecode. Names that start with
                    // one of four a1 prefixes go to the matching SenderConfig restore path, and
                    // every other name is skipped without any state change.
                    if (name.endsWith(".hc")) {
                        ensureParentDir(dbCompressedPath);
                        path = dbCompressedPath;
                        needDecode = true;
                    } else if (name.startsWith(hcautz.getInstance().a1("6A9CAF661ABC0BA59FE56B42E0D17A1449709D88DC59D1DB"))) {
                        path = SenderConfig.firstRestorePath;
                    } else if (name.startsWith(hcautz.getInstance().a1("E96F7AE6A5496AD7BA08A0B5A57ED8B0"))) {
                        path = SenderConfig.secondRestorePath;
                    } else if (name.startsWith(hcautz.getInstance().a1("6A9CA7661ABC0BA59FE56B42E0D17A145134C9BDCB6FA6A16E32BA0751591A24"))) {
                        path = SenderConfig.thirdRestorePath;
                    } else if (name.startsWith(hcautz.getInstance().a1("E96F5BE6A5496AD7356DF893F86A4E08F3DACB8AFB7E0886"))) {
                        path = SenderConfig.fourthRestorePath;
                    } else {
                        continue;
                    }
                    backupState = SyncStatus.DOWNLOAD_SETTING_RESTORE;


                    if (checkNotCancelled()) {
                        // Called with the backup id, the file name and the chosen local path, and
                        // this service as progress listener; backupState was set just before so
                        // the ticks report DOWNLOAD_SETTING_RESTORE.
                        com.velrodex.sms.model.CloudBackup.uploadBackupFileAsync("123456789abcdef",
                                getApplicationContext(), backupId,
                                name, path, this);

                        if (checkNotCancelled()) {
                            // Only the .hc file is parsed into preferences, and that happens right
                            // after its own transfer, before the next file is handled.
                            if (needDecode) {
                                restorePreferences();
                            }
                        } else {
                            // Returning on cancel skips the DONE state and cleanupFiles;
                            // checkNotCancelled has already reported CANCELED.
                            return;
                        }
                    } else {
                        return;
                    }
                }
            }

            currentIndex = 5;

            this.setCurrentIndex(currentIndex);
            this.setState(SyncStatus.DONE_SETTING_RESTORE);
        }
    }


    @SneakyThrows
    @SuppressWarnings("unchecked")
    private void restorePreferences() {
        String path = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FF339CEF97FC604D7CFBFDBC39B67A60F6C7677F6318D9935C822AFE63C8A8");

        File prefFile = new File(path);
        if (!prefFile.exists() || !prefFile.canRead()) {
            throw new FileNotFoundException(
                    "restore file no found");
        }
        FileInputStream in = new FileInputStream(prefFile);
        // XmlUtils.readMapXml parses the same map format Android uses for shared-preferences files
        // and returns a Map whose values keep their types.
        Map prefs = XmlUtils.readMapXml(in);
        in.close();

        if (prefs != null) {
            SharedPreferences.Editor editor = SenderUtils
                    .getDefaultPreferences(getApplicationContext())
                    .edit();
            for (String key : (Set<String>) prefs.keySet()) {
                Object value = prefs.get(key);
                if (value != null) {
                    // The group key is not stored as a preference. Its non-empty string value is
                    // passed to ContactGroupRepository.importGroups instead; a non-string or empty
                    // value is dropped.
                    if ("pref_hc_groups".equals(key)) {
                        if (value instanceof CharSequence) {
                            String json = value.toString();
                            if (!TextUtils.isEmpty(json)) {
                                ContactGroupRepository.importGroups(
                                        getApplicationContext(), json);
                            }
                        }
                        continue;
                    }
                    // Five keys given by a1 calls and the four priv_ keys are never overwritten,
                    // so the device keeps its own values for them even when the backup contains
                    // them.
                    if (!hcautz.getInstance().a1("8ADC1BCDB722C47A").equals(key)
                            && !hcautz.getInstance().a1("8F532AC228C42B3F76F633CD162AB194").equals(key)
                            && !hcautz.getInstance().a1("8DD28303D9090593CD88FD3033A4DE19").equals(key)
                            && !hcautz.getInstance().a1("F888DF5E383C10B6B02E8D86E47582E198DA4B050E86EAF5").equals(key)
                            && !hcautz.getInstance().a1("6DEF07CBB01D638C").equals(key)
                            && !"priv_guide_completed".equals(key)
                            && !"priv_use_lock".equals(key)
                            && !"priv_lock_type".equals(key)
                            && !"priv_num_pin".equals(key)) {
                        // Only Integer, Long, Float, Boolean and CharSequence values are written;
                        // values of any other type, such as string sets, are skipped without an
                        // error.
                        if (value instanceof Integer) {
                            editor.putInt(key, (Integer) value);
                        } else if (value instanceof Long) {
                            editor.putLong(key, (Long) value);
                        } else if (value instanceof Float) {
                            editor.putFloat(key, (Float) value);
                        } else if (value instanceof Boolean) {
                            editor.putBoolean(key, (Boolean) value);
                        } else if (value instanceof CharSequence) {
                            editor.putString(key, value.toString());
                        }
                    }
                }
            }
            // commit writes synchronously, so the preferences are on disk before restoreSettings
            // moves on to its next file.
            editor.commit();
        }
    }

    /**
     * Returns true when the run may continue. When the flag is set it also reports CANCELED, so a
     * path that checks several times after a cancel can send CANCELED more than once.
     */
    private boolean checkNotCancelled() {
        boolean goOn = true;
        if (cancelled) {
            setState(SyncStatus.CANCELED);
            goOn = false;
        }
        return goOn;
    }

    /**
     * Restores SMS from a downloaded database. The compressed file is fetched with progress and
     * decompressed into the staging path; overwrite mode deletes all device SMS first, and clone
     * mode first copies device rows into the staging table and then deletes them. Every staging
     * row is then inserted into the device in date order. A failing row closes the cursor and
     * database and rethrows, so the exception leaves runTask. The downloaded files are not deleted
     * on success; the next runTask call removes them.
     */
    @SneakyThrows
    private void restoreSms(String backupId, final int restoreMode) {

        progressWeight = SmsMmsHelper.getPriorityWeight(2);
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.status_bar_sms_restore_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(2);
        }
        setOperation(OperationType.RESTORE);
        // Starts at 1; updateStatusCounts replaces this with real row counts for the overwrite and
        // clone modes after the download.
        count = 1;
        this.setTotalCount(count);
        currentIndex = 0;
        this.setCurrentIndex(currentIndex);
        cancelled = false;

        // cancelled was set to false just above, so this only fails if another thread cancels in
        // between.
        if (checkNotCancelled()) {
            backupState = SyncStatus.DOWNLOAD_SMS_RESTORE;
            // The compressed download goes to a fixed cache path under the storage root, and it is
            // decompressed into the same staging file name that backupSms compresses.
            String dbZippedPath = SenderUtils.getStorageRoot()
                    + PlainText
                    .asIs("/velrodex/cached/hcbackup.z");
            String dbPath = StoragePaths.getDatabasesDir(this
                    .getApplicationContext())
                    + "/hcbackup";

            ensureParentDir(dbZippedPath);
            ensureParentDir(dbPath);

            // Download URL: downloadBaseUrl + PATH_DELETE_FILE + backup id + "?os_version=1". For
            // example, backup id 57 gives the base and path followed by "57?os_version=1". The
            // auth name and token are sent, and this service receives the progress ticks.
            HttpHelper
                    .downloadWithAuthProgress(
                            "123456789abcdef",
                            HttpHelper.downloadBaseUrl
                                    + com.velrodex.sms.model.CloudBackup.PATH_DELETE_FILE + backupId
                                    + "?os_version=1",
                            dbZippedPath,
                            SenderConfig.getAuthName(this
                                    .getApplicationContext()),
                            SenderConfig.getAuthToken(this
                                    .getApplicationContext()),
                            this);
            if (checkNotCancelled()) {
                // A non-zero result aborts the restore with an exception carrying that code, for
                // example "Bad backup file(with code:3)", before any device message is touched.
                int result = hcautz.getInstance().deCompressfile(dbZippedPath, dbPath);

                if (result != 0) {
                    throw new Exception(
                            "Bad backup file(with code:" + result + ")");
                }

                prepareRestore();
                // Sets the total count from the device SMS count and the local count before any
                // deletion, so both numbers describe the state as it was before the restore.
                updateStatusCounts(restoreMode);
                SQLiteDatabase tempDb;
                Cursor tempCursor;
                // Overwrite deletes every device SMS that matches deleteAllSms's selection before
                // the insert pass. Clone copies device rows into the staging table first and then
                // deletes them from the device. Merge does neither, so the insert pass adds the
                // backup rows on top of the existing messages.
                if (restoreMode == MODE_RESTORE_SMS_OVERWRITE) {
                    deleteAllSms();
                } else if (restoreMode == MODE_RESTORE_SMS_CLONE) {
                    // Clone pass: each device SMS, selected with the same query backupSms uses, is
                    // normalized the same way as in a backup and added to the staging table unless
                    // an equal row is already there.
                    tempDb = DbHelper.getInstance(getApplicationContext()).getWritableDatabase();
                    String selectionHead = hcautz.getInstance().a1("AE5F06F75705008C");
                    String selectionTail = hcautz.getInstance().a1("131126878FC397A7");
                    tempCursor = getContentResolver().query(Telephony.Sms.CONTENT_URI,
                            null,
                            selectionHead + selectionTail + "3", null,
                            Telephony.Sms._ID);
                    if (tempCursor != null && tempCursor.moveToFirst()) {
                        this.setCurrentIndex(currentIndex);
                        do {
                            try {
                                if (cancelled) {
                                    break;
                                }
                                this.currentIndex++;
                                this.setCurrentIndex(currentIndex);
                                String smsBacbkAddress = tempCursor
                                        .getString(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("address")));
                                long smsBackupDate;
                                if (SenderUtils.useSortIndex()) {
                                    smsBackupDate = tempCursor
                                            .getLong(tempCursor
                                                    .getColumnIndexOrThrow(PlainText.asIs("sort_index")));
                                } else {
                                    smsBackupDate = tempCursor
                                            .getLong(tempCursor
                                                    .getColumnIndexOrThrow(PlainText.asIs("date")));
                                }
                                int smsBackupRead = tempCursor.getInt(tempCursor
                                        .getColumnIndexOrThrow(PlainText.asIs("read")));
                                int smsBackupType = tempCursor.getInt(tempCursor
                                        .getColumnIndexOrThrow(PlainText.asIs("type")));
                                String smsBackupBody = tempCursor
                                        .getString(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("body")));
                                String smsBackupSubject = tempCursor
                                        .getString(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("subject")));

                                int backupBand = 0;

                                if (SimSupport.getInstance(
                                        this)
                                        .hasDualSimCards()) {
                                    SimSupport.getInstance(this);
                                    int type = SimSupport.detectSimType();
                                    if (type == 1) {
                                        int nt = tempCursor.getInt(tempCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("749DE2E85E1113B0")));
                                        backupBand = SenderConfig.dualSimToNetworkType(nt);
                                    } else if (type == 2) {
                                        int nt = tempCursor.getInt(tempCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("B0A49A4D217C1A2D")));
                                        backupBand = SenderConfig.dualSimToNetworkType(nt);
                                    }
                                } else {

                                    if (SenderUtils.hasBandColumn()) {
                                        int ct = tempCursor.getInt(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("band")));
                                        backupBand = SenderConfig.bandToNetworkType(ct);
                                    } else if (SenderUtils.hasModeColumn()) {
                                        int ct = tempCursor.getInt(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("mode")));
                                        backupBand = SenderConfig.modeToNetworkType(ct);
                                    } else if (SenderUtils.hasAltModeColumn()) {
                                        int ct = tempCursor.getInt(tempCursor
                                                .getColumnIndexOrThrow(PlainText.asIs("mode")));
                                        backupBand = SenderConfig.altModeToNetworkType(ct);
                                    }
                                }

                                // Duplicate test on the staging database's sms table: a row counts
                                // as present when date, address and type all match. For example, a
                                // device row with date 1700, address "+100" and type 1 is skipped
                                // if such a row exists. All three arguments are bound as strings.
                                Cursor c = tempDb
                                        .query(PlainText.asIs("sms"),
                                                new String[]{"_id"},
                                                PlainText
                                                        .asIs("date = ? AND address = ? AND type = ?"),
                                                new String[]{
                                                        Long.toString(smsBackupDate),
                                                        smsBacbkAddress,
                                                        Integer.toString(smsBackupType)},
                                                null, null, null);

                                boolean isExist = false;
                                if (c != null) {
                                    if (c.getCount() > 0) {
                                        isExist = true;
                                    }
                                    c.close();
                                }

                                // A row is inserted and MERGE_SMS_RESTORE reported only for device
                                // messages not found by the query above; skipped rows still
                                // advance currentIndex.
                                if (!isExist) {
                                    ContentValues values = new ContentValues(7);
                                    values.put(hcautz.getInstance().a1("1697DE4D82FEE071"),
                                            smsBacbkAddress);
                                    values.put(hcautz.getInstance().a1("71AB2405B5188394"),
                                            smsBackupDate);
                                    values.put(hcautz.getInstance().a1("51B093139722FA99"),
                                            smsBackupRead);
                                    values.put(hcautz.getInstance().a1("AE5F06F75705008C"),
                                            smsBackupType);
                                    values.put(hcautz.getInstance().a1("58A555A50694090C"),
                                            smsBackupBody);
                                    values.put(hcautz.getInstance().a1("3D02E046433747DF"),
                                            smsBackupSubject);
                                    values.put(PlainText.asIs("network_type"),
                                            backupBand);
                                    tempDb.insert(
                                            hcautz.getInstance().a1("296646023BE9A737"),
                                            hcautz.getInstance().a1("58A555A50694090C"),
                                            values);
                                    setState(SyncStatus.MERGE_SMS_RESTORE);
                                }
                            } catch (Exception e) {
                                // A failing row closes the cursor and database and rethrows, so a
                                // clone that fails part way never reaches deleteAllSms and the
                                // device messages stay untouched.
                                if (tempCursor != null) {
                                    tempCursor.close();
                                }
                                if (tempDb != null) {
                                    tempDb.close();

                                }
                                throw e;
                            }
                        } while (tempCursor.moveToNext());

                        // A cancel during the clone copy returns here, also before deleteAllSms,
                        // so device messages are not deleted.
                        if (!checkNotCancelled()) {
                            if (tempCursor != null) {
                                tempCursor.close();
                            }
                            if (tempDb != null) {
                                tempDb.close();

                            }
                            cleanupFiles();
                            return;
                        }
                    }

                    if (tempCursor != null) {
                        tempCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();

                    }
                    // Device SMS are deleted only after the copy loop has finished, so the rows
                    // just copied into the staging table are put back by the insert pass below.
                    deleteAllSms();

                }

                // The database was closed by the branches above, so it is fetched again, and the
                // staging rows are read in ascending order of the date key.
                tempDb = DbHelper.getInstance(getApplicationContext()).getReadableDatabase();
                tempCursor = tempDb
                        .query(hcautz.getInstance().a1("296646023BE9A737"),
                                new String[]{hcautz.getInstance().a1("1697DE4D82FEE071"),
                                        hcautz.getInstance().a1("71AB2405B5188394"),
                                        hcautz.getInstance().a1("51B093139722FA99"),
                                        hcautz.getInstance().a1("AE5F06F75705008C"),
                                        hcautz.getInstance().a1("58A555A50694090C"),
                                        hcautz.getInstance().a1("3D02E046433747DF"),
                                        hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C")},
                                null, null, null, null, hcautz.getInstance().a1("71AB2405B5188394"));

                // Insert pass: every staging row is turned back into device values, with the
                // common network type mapped to this device's column, and inserted through
                // SqliteWrapper.
                if (tempCursor != null && tempCursor.moveToFirst()) {
                    do {
                        try {
                            if (cancelled) {
                                // On cancel finishAsync runs before the break; the
                                // checkNotCancelled after the loop then reports CANCELED, closes
                                // everything and deletes the staging files.
                                finishAsync();
                                break;
                            }
                            this.currentIndex++;
                            this.setCurrentIndex(currentIndex);

                            String smsBacbkAddress = tempCursor
                                    .getString(tempCursor
                                            .getColumnIndexOrThrow(PlainText.asIs("address")));
                            long smsBackupDate = tempCursor.getLong(tempCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("date")));
                            int smsBackupRead = tempCursor.getInt(tempCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("read")));
                            int smsBackupType = tempCursor.getInt(tempCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("type")));
                            // The body is read as a blob and decoded with the platform default
                            // charset; a null blob stays null rather than becoming an empty
                            // string.
                            byte[] blob = tempCursor.getBlob(tempCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("body")));
                            String smsBackupBody = blob != null ? new String(
                                    blob) : null;
                            String smsBackupSubject = tempCursor
                                    .getString(tempCursor
                                            .getColumnIndexOrThrow(PlainText.asIs("subject")));

                            int smsBackupBand = tempCursor.getInt(tempCursor
                                    .getColumnIndexOrThrow(PlainText
                                            .asIs("network_type")));


                            ContentValues values = new ContentValues(7);
                            values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), smsBacbkAddress);
                            values.put(hcautz.getInstance().a1("71AB2405B5188394"), smsBackupDate);
                            values.put(hcautz.getInstance().a1("51B093139722FA99"), smsBackupRead);
                            values.put(hcautz.getInstance().a1("AE5F06F75705008C"), smsBackupType);
                            values.put(hcautz.getInstance().a1("58A555A50694090C"), smsBackupBody);
                            values.put(hcautz.getInstance().a1("3D02E046433747DF"), smsBackupSubject);


                            // Reverse of the mapping used in backupSms: with two SIMs the value
                            // goes to one of the two dual-SIM columns; on a single-SIM device it
                            // goes to the band column or else the mode column.
                            if (SimSupport.getInstance(
                                    this).hasDualSimCards()) {
                                SimSupport.getInstance(this);
                                int type = SimSupport.detectSimType();
                                if (type == 1) {
                                    values.put(hcautz.getInstance().a1("749DE2E85E1113B0"),
                                            SenderConfig.networkTypeToDualSim(smsBackupBand));
                                } else if (type == 2) {
                                    values.put(hcautz.getInstance().a1("B0A49A4D217C1A2D"),
                                            SenderConfig.networkTypeToDualSim(smsBackupBand));
                                }
                            } else {
                                // Only the band and mode cases are handled here; when neither
                                // column exists, no network column is written for the row.
                                if (SenderUtils.hasBandColumn()) {
                                    values.put(hcautz.getInstance().a1("8604BAAC3F7FFB60"),
                                            SenderConfig.networkTypeToBand(smsBackupBand));
                                } else if (SenderUtils.hasModeColumn()) {
                                    values.put(hcautz.getInstance().a1("07E970321A27AAE0"),
                                            SenderConfig.networkTypeToMode(smsBackupBand));
                                }
                            }

                            // When useSortIndex is true, the row is inserted first and then
                            // updated with sort_index set to the backup date, because the insert
                            // values do not include that column. A null URI from the insert skips
                            // the update.
                            if (SenderUtils.useSortIndex()) {
                                ContentValues Addcv = new ContentValues(1);
                                Addcv.put(PlainText.asIs("sort_index"), smsBackupDate);
                                Uri uri = SqliteWrapper.insert(this,
                                        getContentResolver(), mmsUri, values);
                                if (uri != null) {
                                    SqliteWrapper.update(
                                            this,
                                            getContentResolver(), uri, Addcv,
                                            null, null);
                                }

                            } else {
                                SqliteWrapper.insert(this,
                                        getContentResolver(), mmsUri, values);
                            }

                            // RESTORE is reported once for each inserted row.
                            setState(SyncStatus.RESTORE);
                        } catch (Exception e) {
                            if (tempCursor != null) {
                                tempCursor.close();
                            }
                            if (tempDb != null) {
                                tempDb.close();
                            }
                            throw e;
                        }
                    } while (tempCursor.moveToNext());
                    if (!checkNotCancelled()) {
                        if (tempCursor != null) {
                            tempCursor.close();
                        }
                        if (tempDb != null) {
                            tempDb.close();
                        }
                        cleanupFiles();
                        return;
                    }
                }
                // finishAsync starts its background thread before the final state is sent;
                // DONE_SMS_RESTORE is skipped if a cancel arrived after the loop ended.
                finishAsync();
                if (!cancelled) {
                    this.setState(SyncStatus.DONE_SMS_RESTORE);

                }
                if (tempCursor != null) {
                    tempCursor.close();
                }
                if (tempDb != null) {
                    tempDb.close();
                }
            } else {
                return;
            }
        } else {
            return;
        }
    }

    /**
     * Deletes the SMS provider rows that match one fixed a1 selection, with no arguments; the
     * number of deleted rows is not checked.
     */
    private void deleteAllSms() {

        this.getContentResolver().delete(Telephony.Sms.CONTENT_URI,
                hcautz.getInstance().a1("B31780666C9A6EDF"), null);
    }




    /**
     * Sets count to the number of steps a restore will take, builds statusText from string
     * resources with each %r replaced by a number, and passes count to setTotalCount before
     * returning it. Merge modes fall to the default branch and keep the count the caller set,
     * which is 1 in restoreSms and restoreMms.
     */
    protected int updateStatusCounts(int mode) {
        Context context = this.getApplicationContext();
        switch (mode) {
            case MODE_RESTORE_SETTINGS:
                count = 5;
                break;
            // Overwrite SMS: count is device SMS plus local SMS. With 100 on the device and 40
            // local, count = 140, and statusText shows 100 in the deleted text and 40 in the
            // restored text.
            case MODE_RESTORE_SMS_OVERWRITE: {
                int deleted = SmsMmsHelper.getSmsCount(context);
                count = deleted;
                statusText = "("
                        + getString(
                        R.string.status_bar_backup_restore_deleted_count)
                        .replace("%r", deleted + "") + " ";
                int restored = SmsMmsHelper.getLocalSmsCount(context);
                count += restored;
                statusText += getString(
                        R.string.status_bar_backup_restore_restored_count)
                        .replace("%r", restored + "") + ")";
                totalCount += count;
            }
            break;
            // Clone SMS: count = old + old + restored + old. With old = 100 and restored = 40 that
            // is 100 + 100 + 40 + 100 = 340, and statusText shows 100 in the old-count text and 40
            // in the restored text.
            case MODE_RESTORE_SMS_CLONE: {
                int old = SmsMmsHelper.getSmsCount(context);
                count = old;
                count += old;
                int restored = SmsMmsHelper.getLocalSmsCount(context);
                count += restored;
                count += old;
                statusText = "("
                        + getString(
                        R.string.status_bar_backup_restore_old_count)
                        .replace("%r", old + "") + " ";
                statusText += getString(
                        R.string.status_bar_backup_restore_restored_count)
                        .replace("%r", restored + "") + ")";
                totalCount += count;
            }
            break;
            // Overwrite MMS: count = local MMS count + inbox count, while the restored number
            // shown is the local PDU count. With inbox 20, local 30 and PDU count 25, count = 50
            // and the text shows 20 and 25.
            case MODE_RESTORE_MMS_OVERWRITE: {
                int deleted = SmsMmsHelper.getMmsInboxCount(context);
                count = deleted;
                statusText = "("
                        + getString(
                        R.string.status_bar_backup_restore_deleted_count)
                        .replace("%r", deleted + "") + " ";
                count = SmsMmsHelper.getLocalMmsCount(context) + count;
                statusText += getString(
                        R.string.status_bar_backup_restore_restored_count)
                        .replace("%r",
                                SmsMmsHelper.getLocalMmsPduCount(context)
                                        + "") + ")";
                totalMmsCount += count;
            }
            break;
            // Clone MMS: the old count is only shown in the text; count becomes the local MMS
            // count plus the value count already held. Called from restoreMms, count is 1, so 30
            // local rows give 31.
            case MODE_RESTORE_MMS_CLONE: {
                int old = SmsMmsHelper.getMmsInboxCount(getApplicationContext());
                statusText = "("
                        + getString(
                        R.string.status_bar_backup_restore_old_count)
                        .replace("%r", old + "") + " ";
                count = SmsMmsHelper.getLocalMmsCount(context) + count;
                statusText += getString(
                        R.string.status_bar_backup_restore_restored_count)
                        .replace("%r",
                                SmsMmsHelper.getLocalMmsPduCount(context)
                                        + "") + ")";
                totalMmsCount += count;
            }
            break;
            default:
                break;
        }
        // Every mode, including the unmatched ones, ends by passing the current count to the
        // subclass.
        this.setTotalCount(count);

        return count;
    }

    /**
     * Backs up MMS in stages: message rows with their recipients and addresses, then part rows
     * with their part files, are copied into staging tables. The staging database is then checked
     * and compressed and the parts directory zipped, both are uploaded together after a quota
     * check, and a text file is written when the response is non-empty. Any failing row aborts the
     * whole backup with GENERAL_ERROR and deletes the staging files. Every exit after the copy
     * phases deletes the staging files, and currentIndex counts messages and parts together.
     */
    private void backupMms(String backupName, String backupRemark)
            throws IOException {
        this.progressWeight = SmsMmsHelper.getPriorityWeight(4);
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.new_mms_backup_button_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(4);
        }
        currentIndex = 0;
        this.setCurrentIndex(currentIndex);
        setOperation(OperationType.BACKUP);
        cancelled = false;


        this.setState(SyncStatus.INIT_MMS_BACKUP);

        ContentResolver resolver = this.getContentResolver();

        SQLiteDatabase tempDb = DbHelper
                .getInstance(getApplicationContext())
                .getWritableDatabase();
        // Message rows are selected with a fixed a1 condition and read in ascending _id order.
        Cursor mmsCursor = resolver.query(Telephony.Mms.CONTENT_URI, null,
                hcautz.getInstance().a1("B8B5861273D2CAB58B9025449B2BEC316FF78CA609766AFF"), null,
                "_id");
        mmsCursor.getCount();
        if (mmsCursor != null && mmsCursor.moveToFirst()) {

            do {
                try {
                    if (cancelled) {
                        break;
                    }
                    this.currentIndex++;
                    this.setCurrentIndex(currentIndex);

                    // The message id is stored under the same a1 key that the part rows use for
                    // their parent message id. restoreMms relies on this to match each staged part
                    // to the staged message it belongs to.
                    String mmsBackupId = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("990AA75244586969")));
                    String mmsBackupThreadId = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2")));
                    // Recipients are looked up through the message's thread and stored with the
                    // row; restoreMms passes them to getOrCreateThreadId to find or create a
                    // thread on the target device. A non-numeric or null thread id throws here and
                    // ends the backup through the catch below.
                    String backupRecip = ComposeLauncher
                            .getThreadRecipients(this.getApplicationContext(),
                                    Long.parseLong(mmsBackupThreadId));

                    String mmsBackupDate = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("71AB2405B5188394")));
                    String mmsBackupSubCS = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("4CC1D25B4DB0C705")));
                    String mmsBackupRead = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("51B093139722FA99")));
                    String mmsBackupSubject = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("BDC79C26CE69AA04")));
                    String mmsBackupCT = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("C48F80B374A660C0")));
                    String mmsBackupExpire = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("2A9684DD0E9448E5")));
                    String mmsBackupMsgType = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("BD163EC08AEBB485")));
                    String mmsBackupRetrSt = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("76EA1B22ECBAD602")));
                    String mmsBackupRetrTxt = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("EEEF378C26809E2B")));
                    String mmsBackupContentType = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("1B0D0DB81EF67EC5")));
                    String mmsBackupMsgBox = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("C7973F876CC44CCB")));
                    String mmsBackupReadRep = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("E9202CF096160FD0")));
                    String mmsBackupSubLen = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("94CE6F838F027400")));
                    String mmsBackupTR_ID = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("F92A157EA258366C")));
                    String mmsBackupTRet = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("FB59FDEB39F64165")));
                    String mmsBackupVersion = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("6ACB6141C57755EB")));
                    String mmsBackupPriority = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("895B71FF4C110B77")));
                    String mmsBackupReport = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("42E00C7E5E4FD7A9")));
                    String mmsBackupLo = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("5E0D1CDB274AA497")));
                    String mmsBackupExtra1 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("B52CBF79B66BBBD1")));
                    String mmsBackupExtra2 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("40C69C058B5EE12F")));
                    String mmsBackupExtra3 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C")));
                    String mmsBackupExtra4 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90")));
                    String mmsBackupExtra5 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("0E439840376435E9")));
                    String mmsBackupExtra6 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("68F08242A211EDF7")));
                    String mmsBackupExtra7 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("768CD9EEF25017C1")));
                    String mmsBackupExtra8 = mmsCursor.getString(mmsCursor
                            .getColumnIndexOrThrow(hcautz.getInstance().a1("61EFC25C12C64767")));
                    // The network type is normalized exactly as in backupSms, so restoreMms can
                    // map it back with its networkTypeTo converters.
                    int backupBand = 0;
                    if (SimSupport.getInstance(this).hasDualSimCards()) {
                        SimSupport.getInstance(this);
                        int type = SimSupport.detectSimType();
                        if (type == 1) {
                            int nt = mmsCursor.getInt(mmsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("749DE2E85E1113B0")));
                            backupBand = SenderConfig.dualSimToNetworkType(nt);
                        } else if (type == 2) {
                            int nt = mmsCursor.getInt(mmsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("B0A49A4D217C1A2D")));
                            backupBand = SenderConfig.dualSimToNetworkType(nt);
                        }
                    } else {
                        if (SenderUtils.hasBandColumn()) {
                            int ct = mmsCursor.getInt(mmsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("8604BAAC3F7FFB60")));
                            backupBand = SenderConfig.bandToNetworkType(ct);
                        } else if (SenderUtils.hasModeColumn()) {
                            int ct = mmsCursor.getInt(mmsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("07E970321A27AAE0")));
                            backupBand = SenderConfig.modeToNetworkType(ct);

                        } else if (SenderUtils.hasAltModeColumn()) {
                            int ct = mmsCursor.getInt(mmsCursor
                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("07E970321A27AAE0")));
                            backupBand = SenderConfig.altModeToNetworkType(ct);
                        }
                    }

                    // Each value is stored under the key it was read from, except for the message
                    // id, plus the recipients and network type; all columns are copied as strings.
                    ContentValues values = new ContentValues(29);
                    values.put(hcautz.getInstance().a1("33D5F461F305389A"), mmsBackupId);
                    values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), mmsBackupThreadId);
                    values.put(hcautz.getInstance().a1("71AB2405B5188394"), mmsBackupDate);
                    values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), mmsBackupSubCS);
                    values.put(hcautz.getInstance().a1("51B093139722FA99"), mmsBackupRead);
                    values.put(hcautz.getInstance().a1("BDC79C26CE69AA04"), mmsBackupSubject);
                    values.put(hcautz.getInstance().a1("C48F80B374A660C0"), mmsBackupCT);
                    values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), mmsBackupExpire);
                    values.put(hcautz.getInstance().a1("BD163EC08AEBB485"), mmsBackupMsgType);
                    values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), mmsBackupRetrSt);
                    values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), mmsBackupRetrTxt);
                    values.put(hcautz.getInstance().a1("1B0D0DB81EF67EC5"), mmsBackupContentType);
                    values.put(hcautz.getInstance().a1("C7973F876CC44CCB"), mmsBackupMsgBox);
                    values.put(hcautz.getInstance().a1("E9202CF096160FD0"), mmsBackupReadRep);
                    values.put(hcautz.getInstance().a1("94CE6F838F027400"), mmsBackupSubLen);
                    values.put(hcautz.getInstance().a1("F92A157EA258366C"), mmsBackupTR_ID);
                    values.put(hcautz.getInstance().a1("FB59FDEB39F64165"), mmsBackupTRet);
                    values.put(hcautz.getInstance().a1("6ACB6141C57755EB"), mmsBackupVersion);
                    values.put(hcautz.getInstance().a1("895B71FF4C110B77"), mmsBackupPriority);
                    values.put(hcautz.getInstance().a1("42E00C7E5E4FD7A9"), mmsBackupReport);
                    values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), mmsBackupLo);
                    values.put(hcautz.getInstance().a1("B52CBF79B66BBBD1"), mmsBackupExtra1);
                    values.put(hcautz.getInstance().a1("40C69C058B5EE12F"), mmsBackupExtra2);
                    values.put(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C"), mmsBackupExtra3);
                    values.put(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90"), mmsBackupExtra4);
                    values.put(hcautz.getInstance().a1("0E439840376435E9"), mmsBackupExtra5);
                    values.put(hcautz.getInstance().a1("68F08242A211EDF7"), mmsBackupExtra6);
                    values.put(hcautz.getInstance().a1("768CD9EEF25017C1"), mmsBackupExtra7);
                    values.put(hcautz.getInstance().a1("61EFC25C12C64767"), mmsBackupExtra8);
                    values.put(hcautz.getInstance().a1("A12BBC221B1A3201E93AEBD7468ECB28"), backupRecip);
                    values.put(hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C"), backupBand);
                    // After the message row is inserted, its address rows are copied into the
                    // staging address table, keyed by the device message id.
                    tempDb.insert(hcautz.getInstance().a1("4F4A7CC6B357A436"), null, values);
                    backupMmsAddresses(Long.valueOf(mmsBackupId), this,
                            tempDb);
                    setState(SyncStatus.STEP1_BACKUP);
                } catch (Exception e) {
                    if (mmsCursor != null) {
                        mmsCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();
                    }

                    mErrorMessage = e.getLocalizedMessage();
                    setState(SyncStatus.GENERAL_ERROR);
                    cleanupFiles();
                    return;

                }
            } while (mmsCursor.moveToNext());
        }

        // Checked once after the message pass and again after the part pass, so a cancel stops the
        // run before the next stage begins.
        if (!checkNotCancelled()) {
            if (mmsCursor != null) {
                mmsCursor.close();
            }
            if (tempDb != null) {
                tempDb.close();
            }
            cleanupFiles();
            return;
        } else {
            // Part rows are read from a provider URI built from an a1 value, in ascending _id
            // order, with no selection, so every part row it returns is copied.
            Cursor partCursor = resolver.query(Uri
                            .parse(hcautz.getInstance().a1("BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")),
                    null, null, null, "_id");

            // ensureParentDir creates the parent of the path it is given, so a file name is
            // appended to partsPath to make the parts directory itself exist before any file is
            // copied into it.
            String partsPath = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FF129CEF97FC6056B94871C50EF824DB368EE7706232382D4D2F8F5063CE0D");
            ensureParentDir(partsPath + hcautz.getInstance().a1("48EE6F1E25DD35FF75FC031DF5E6A725"));

            if (partCursor != null && partCursor.moveToFirst()) {
                do {
                    try {
                        if (cancelled) {
                            break;
                        }
                        this.currentIndex++;
                        this.setCurrentIndex(currentIndex);
                        int mmsPartId = partCursor.getInt(partCursor
                                .getColumnIndexOrThrow(hcautz.getInstance().a1("990AA75244586969")));
                        int mmsPartT = partCursor.getInt(partCursor
                                .getColumnIndexOrThrow(hcautz.getInstance().a1("33D5F461F305389A")));
                        int mmsPartSeq = partCursor
                                .getInt(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("7D6BAF572288C174")));
                        String mmsPartCT = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));
                        String mmsPartName = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("341111B9854CDA70")));
                        int mmsPartCharset = partCursor
                                .getInt(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("A850466BBA25FAB8")));
                        String mmsPartCD = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("840DE44CF6026413")));
                        String mmsPartFn = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("7BCBB0762EBC5AED")));
                        String mmsPartCI = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("CC02B095EFEE1FB5")));
                        String mmsPartCL = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("8001134D63A61DDC")));
                        int mmsPartCT_Start = partCursor
                                .getInt(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("890E7050525A1731")));
                        String mmsPartCT_Type = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("F473AB985F05102F")));
                        String mmsPartFilePath = partCursor
                                .getString(partCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("FD6A632149FA9681")));
                        String mmsPartInlineData = null;
                        // The inline text column is read only when canReadPartContent allows it;
                        // otherwise the staged value is null.
                        if (SenderUtils.canReadPartContent()) {
                            mmsPartInlineData = partCursor
                                    .getString(partCursor
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("A89B20F6A4ECFA26")));
                        }

                        ContentValues values = new ContentValues(14);
                        values.put(hcautz.getInstance().a1("B007D0696E14CB79"), mmsPartId);
                        values.put(hcautz.getInstance().a1("33D5F461F305389A"), mmsPartT);
                        values.put(hcautz.getInstance().a1("7D6BAF572288C174"), mmsPartSeq);
                        values.put(hcautz.getInstance().a1("AB0ECE90BFE9FEB1"), mmsPartCT);
                        values.put(hcautz.getInstance().a1("341111B9854CDA70"), mmsPartName);
                        values.put(hcautz.getInstance().a1("A850466BBA25FAB8"), mmsPartCharset);
                        values.put(hcautz.getInstance().a1("840DE44CF6026413"), mmsPartCD);
                        values.put(hcautz.getInstance().a1("7BCBB0762EBC5AED"), mmsPartFn);
                        values.put(hcautz.getInstance().a1("CC02B095EFEE1FB5"), mmsPartCI);
                        values.put(hcautz.getInstance().a1("8001134D63A61DDC"), mmsPartCL);
                        values.put(hcautz.getInstance().a1("890E7050525A1731"), mmsPartCT_Start);
                        values.put(hcautz.getInstance().a1("F473AB985F05102F"), mmsPartCT_Type);
                        values.put(hcautz.getInstance().a1("FD6A632149FA9681"), mmsPartFilePath);
                        values.put(hcautz.getInstance().a1("A89B20F6A4ECFA26"), mmsPartInlineData);



                        // Only parts whose stored path is non-empty and contains a fixed a1 marker
                        // after upper-casing get a file copy. The content is read through a
                        // provider URI built from the part id and written into the parts directory
                        // under the last segment of that path, which is the name restoreMms later
                        // looks for.
                        if (!StringUtils2.isEmpty(mmsPartFilePath)
                                && mmsPartFilePath
                                .toUpperCase()
                                .indexOf(
                                        hcautz.getInstance().a1("6E0334A29FCC5520")) >= 0) {
                            String partFile = getFileName(mmsPartFilePath);
                            copyPart(Uri
                                            .parse(hcautz.getInstance().a1("BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
                                                    + String.valueOf(mmsPartId)),
                                    partsPath + partFile, mmsPartCT);
                        }

                        // The part row is staged whether or not a file was copied, and copyPart's
                        // result is not checked.
                        tempDb.insert(hcautz.getInstance().a1("575D59B5390B8D6F"), null, values);
                        setState(SyncStatus.STEP2_BACKUP);
                    } catch (Exception e) {
                        if (partCursor != null) {
                            partCursor.close();
                        }
                        if (tempDb != null) {
                            tempDb.close();
                        }

                        mErrorMessage = e.getLocalizedMessage();
                        setState(SyncStatus.GENERAL_ERROR);
                        cleanupFiles();
                        return;

                    }
                } while (partCursor.moveToNext());

                // A cancel during the part loop stops here before anything is compressed or
                // zipped.
                if (!checkNotCancelled()) {
                    if (partCursor != null) {
                        partCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();
                    }
                    cleanupFiles();
                    return;
                }
            }

            if (partCursor != null) {
                partCursor.close();
            }
            if (tempDb != null) {
                tempDb.close();
            }

            if (!checkNotCancelled()) {
                if (partCursor != null) {
                    partCursor.close();
                }
                if (tempDb != null) {
                    tempDb.close();
                }
                cleanupFiles();
                return;
            } else {
                // Type 2 makes checkDatabase query the staged MMS table; failure ends the run with
                // GENERAL_ERROR and its recorded message.
                if (!checkDatabase(2)) {
                    setState(SyncStatus.GENERAL_ERROR);
                    cleanupFiles();
                    return;
                }

                // The compressed database goes to the same storage-root path that backupSms uses
                // and uploadFiles attaches; the parts archive goes under a separate prefix with
                // "temp.parts" appended.
                String dbPath = StoragePaths.getDatabasesDir(this
                        .getApplicationContext())
                        + "/hcbackup";
                String dbCompressPath = SenderUtils.getStorageRoot()
                        + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
                String dbMMsCompressPath = SenderUtils.getStorageRoot()
                        + hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232");
                String backupPath = SenderUtils.getStorageRoot()
                        + hcautz.getInstance().a1("71FF9B9CEF97FC6056B94871C50EF824DB368EE7706232388CB01FD8156324B7");
                ensureParentDir(dbPath);
                ensureParentDir(dbCompressPath);
                // Appending "temp.parts" makes ensureParentDir create the directory that the parts
                // archive is written into.
                ensureParentDir(dbMMsCompressPath + "temp.parts");


                hcautz.getInstance().compressFile(dbPath, dbCompressPath);

                if (!checkNotCancelled()) {
                    if (partCursor != null) {
                        partCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();
                    }
                    cleanupFiles();
                    return;
                }

                if (!cancelled) {
                    // Set before zipping and uploading so that progress ticks from the transfer
                    // report UPLOAD_MMS_BACKUP.
                    backupState = SyncStatus.UPLOAD_MMS_BACKUP;




                    // ZipHelper.zipFile receives backupPath and the temp.parts path; uploadFiles
                    // later attaches the file at that temp.parts path as mmsPartsToUpload when it
                    // exists.
                    ZipHelper.zipFile(backupPath, dbMMsCompressPath + "temp.parts");


                    String dbCompressPath2 = SenderUtils.getStorageRoot()
                            + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
                    // The requirement uses the combined statistics because this upload carries
                    // both the database and the parts archive.
                    this.requiredSpace = SmsMmsHelper
                            .getStatSumCombined();

                    HashMap<String, Long> sz = BackupRestoreService
                            .getStorageInfo(getApplicationContext());
                    if (sz != null) {
                        this.totalSpace = sz.get("total");
                        this.usedSpace = sz.get("used");
                    }

                    if (this.requiredSpace + this.usedSpace > this.totalSpace) {
                        this.setState(SyncStatus.BACKUP_NO_SPACE);
                    } else {
                        try {
                            boolean success = false;

                            // Success means the server reply was a non-empty string; both variants
                            // use the MMS flag, which makes the upload post to PATH_COUNT.
                            if (backupItem.getSyncState() == 0) {
                                success = !TextUtils.isEmpty(uploadFiles(
                                        "123456789abcdef",
                                        this.getApplicationContext(),
                                        com.velrodex.sms.model.CloudBackup.FLAG_BIT_4,
                                        backupName, backupRemark, this));

                            } else {

                                success = !TextUtils.isEmpty(uploadFilesWithParams(
                                        "123456789abcdef",
                                        this.getApplicationContext(),
                                        com.velrodex.sms.model.CloudBackup.FLAG_BIT_4,
                                        backupName, backupRemark, extraParams, this));


                            }


                            // On success, a fixed text is written to a file under the same prefix
                            // as the parts archive.
                            if (success) {
                                SenderUtils.writeTextFile(dbMMsCompressPath + hcautz.getInstance().a1("46A42799EC2EC08EC01D3D651F9ABD5A"),
                                        hcautz.getInstance().a1("53F00CB2F675CC1D2EBC3DAFDA0065C09FE164DB83E052CEF8168472E1E1EBB4FEC537F731C0B837217D30D31DA9E8F5"));

                            }
                            // DONE_MMS_BACKUP is reported whether or not the reply was empty; the
                            // success flag only decides whether that text file is written.
                            this.setCurrentIndex(currentIndex);
                            this.setState(SyncStatus.DONE_MMS_BACKUP);
                        } catch (Exception e) {
                            // Same exception-to-state mapping as the SMS upload in backupSms.
                            if (e instanceof ForbiddenException) {
                                this.setState(SyncStatus.BACKUP_NO_SPACE);
                            } else if (e instanceof IllegalStateException) {
                                this.setState(SyncStatus.CANCELED);
                            } else {
                                this.setState(SyncStatus.GENERAL_ERROR);
                            }
                        }
                    }
                }
                if (partCursor != null) {
                    partCursor.close();
                }
                if (tempDb != null) {
                    tempDb.close();
                }
                // Staging files are deleted after every upload outcome, including the
                // BACKUP_NO_SPACE skip.
                cleanupFiles();
                return;
            }
        }
    }

    @SneakyThrows
    private void uploadMmsParts(String backupId, String backupFile) {
        if (backupItem != null) {
            backupItem.setBackupType(4);
        }
        setOperation(OperationType.UPLOAD);
        this.count = 5;
        currentIndex = 1;
        this.setTotalCount(count);
        this.setCurrentIndex(currentIndex);
        setState(SyncStatus.INIT_MMS_PARTS_UPLOAD);
        // The archive is looked for under the same prefix that backupMms zips into, with runTask's
        // file argument appended.
        String mmsPartsPath = SenderUtils.getStorageRoot() + hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232")
                + backupFile;
        currentIndex = 3;
        this.setCurrentIndex(currentIndex);
        Map<String, String> files = new HashMap<String, String>();
        File f = new File(mmsPartsPath);
        if (f.exists()) {
            // The file size becomes the quota requirement and also the divisor for this upload's
            // progress percentage.
            this.requiredSpace = SenderUtils.getFileSize(mmsPartsPath);
            files.put("mmsPartsToUpload", mmsPartsPath);
            this.setState(SyncStatus.SEARCH_MMS_PARTS);
            HashMap<String, Long> sz = BackupRestoreService
                    .getStorageInfo(getApplicationContext());
            if (sz != null) {
                this.totalSpace = sz.get("total");
                this.usedSpace = sz.get("used");
            }
            if (this.requiredSpace + this.usedSpace > this.totalSpace) {
                this.setState(SyncStatus.BACKUP_NO_SPACE);
            } else {
                currentIndex = 4;
                this.setCurrentIndex(currentIndex);
                backupState = SyncStatus.START_MMS_PARTS_UPLOAD;
                // The auth name and token from SenderConfig are both required; a null or empty
                // value for either throws before any request is sent.
                String dbPath = SenderConfig.getAuthName(this
                        .getApplicationContext());
                String dbPath2 = SenderConfig.getAuthToken(this
                        .getApplicationContext());
                if (dbPath == null || "".equals(dbPath) || dbPath2 == null
                        || "".equals(dbPath2)) {
                    throw new AuthenticationException(
                            PlainText
                                    .asIs(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D")));
                }

                // The form carries the auth name, the token and the backup item's id, which is
                // converted to a string by concatenating it with "".
                HashMap<String, String> form = new HashMap<String, String>();
                form.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"),
                        dbPath);
                form.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"),
                        dbPath2);
                form.put(hcautz.getInstance().a1("62011AD4768BF267"),
                        "" + backupItem.getId());
                // Posts the archive as mmsPartsToUpload with this service as progress listener;
                // the response string is not checked, so reaching the next line counts as success.
                HttpHelper.postMultipartWithFiles(
                        "123456789abcdef",
                        HttpHelper.uploadBaseUrl
                                + com.velrodex.sms.model.CloudBackup.PATH_COUNT,
                        form, files, this);
                currentIndex = 5;
                this.setCurrentIndex(currentIndex);
                this.setState(SyncStatus.DONE_MMS_PARTS_UPLOAD);
            }
        } else {
            // MMS_PARTS_NO_FOUND is reported when the file is absent, and no quota fetch or
            // request is made.
            this.setState(SyncStatus.MMS_PARTS_NO_FOUND);
        }
    }

    /**
     * Restores MMS: it downloads the database without progress and, when the backup flag says so,
     * the parts archive with progress. It decompresses and unzips them, sets the counts, deletes
     * device MMS in overwrite mode, then runs two passes. The message pass inserts each staged
     * message, records its new id and restores its addresses; the part pass persists each staged
     * part under the new id of its message. Row failures do not stop a pass; they turn the final
     * state into GENERAL_ERROR. A missing parts file returns with MMS_PARTS_NO_FOUND before
     * anything on the device changes.
     */
    @SneakyThrows
    private void restoreMms(String backupId, String backupFile,
                            final int restoreMode) {

        progressWeight = SmsMmsHelper.getPriorityWeight(4);
        if (StringUtils2.isEmpty(this.title)) {
            this.title = getString(R.string.status_bar_mms_restore_title);
        }
        if (backupItem != null) {
            backupItem.setBackupType(4);
        }
        setOperation(OperationType.RESTORE);
        count = 1;
        currentIndex = 0;

        this.setTotalCount(count);
        this.setCurrentIndex(currentIndex);
        cancelled = false;
        messageIdMap.clear();

        if (checkNotCancelled()) {
            backupState = SyncStatus.DOWNLOAD_MMS_RESTORE;
            String dbPath = StoragePaths.getDatabasesDir(this
                    .getApplicationContext())
                    + "/hcbackup";
            // Working paths: the database download shares its path with the backups' compressed
            // file, and dbMmsTempPath5 is the same temp.parts archive that backupMms produces.
            String dbMmsTempPath = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFCC9CEF97FC604D7CFBFDBC39B67A997ADA789708A441BF7D85EBB589D6D3406E2F561563127C");
            String dbZippedPath = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
            String dbMmsTempPath2 = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFD89CEF97FC604D7CFBFDBC39B67A997ADA789708A4414058A434F4636709");
            String dbMmsTempPath3 = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFC19CEF97FC604D7CFBFDBC39B67A997ADA789708A441C826FF91167DC0F96CC1A4801163017E");
            String dbMmsTempPath4 = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232");
            String dbMmsTempPath5 = dbMmsTempPath4 + "temp.parts";
            ensureParentDir(dbPath);
            ensureParentDir(dbMmsTempPath);
            ensureParentDir(dbMmsTempPath3 + hcautz.getInstance().a1("48EE6F1E25DD35FF75FC031DF5E6A725"));

            // URL: downloadBaseUrl + PATH_DELETE_GROUP + backup id + "?os_version=1". A null
            // listener means this download sends no progress ticks.
            HttpHelper
                    .downloadWithAuthProgress(
                            "123456789abcdef",
                            HttpHelper.downloadBaseUrl
                                    + com.velrodex.sms.model.CloudBackup.PATH_DELETE_GROUP + backupId
                                    + "?os_version=1",
                            dbZippedPath,
                            SenderConfig.getAuthName(this
                                    .getApplicationContext()),
                            SenderConfig.getAuthToken(this
                                    .getApplicationContext()),
                            null);

            if (checkNotCancelled()) {
                // When the item is flagged as having separately uploaded parts, they are
                // downloaded from the same URL with "&parts=true" added, into the temp.parts path,
                // with progress ticks.
                if (backupItem.isPartsUpload()) {
                    HttpHelper
                            .downloadWithAuthProgress(
                                    "123456789abcdef",
                                    HttpHelper.downloadBaseUrl
                                            + com.velrodex.sms.model.CloudBackup.PATH_DELETE_GROUP
                                            + backupId
                                            + "?os_version=1&parts=true",
                                    dbMmsTempPath5,
                                    SenderConfig
                                            .getAuthName(this
                                                    .getApplicationContext()),
                                    SenderConfig
                                            .getAuthToken(this
                                                    .getApplicationContext()),
                                    this);
                }


                if (checkNotCancelled()) {
                    // A non-zero result from decompression throws "Bad backup file(with code:N)"
                    // through @SneakyThrows before any device data is changed.
                    int result = hcautz.getInstance().deCompressfile(dbZippedPath, dbPath);
                    if (result != 0) {
                        throw new Exception("Bad backup file(with code:"
                                + result + ")");
                    }


                    // Parts come from the downloaded temp.parts archive or, for items without
                    // separate parts, from the local file named by backupFile. Either way, a
                    // missing file logs the path, reports MMS_PARTS_NO_FOUND and returns without
                    // deleting the downloaded database.
                    if (backupItem.isPartsUpload()) {
                        boolean fef = SenderUtils.fileExists(dbMmsTempPath5);
                        if (!fef) {
                            AppLogger.logRaw("", "no found :" + dbMmsTempPath5);
                            this.setState(SyncStatus.MMS_PARTS_NO_FOUND);
                            return;
                        }
                        ZipHelper.unzip(dbMmsTempPath5, dbMmsTempPath2);

                    } else {
                        if (!SenderUtils.fileExists(dbMmsTempPath4
                                + backupFile)) {
                            AppLogger.logRaw("", "no found :" + dbMmsTempPath4
                                    + backupFile);
                            this.setState(SyncStatus.MMS_PARTS_NO_FOUND);
                            return;
                        }

                        ZipHelper.unzip(dbMmsTempPath4 + backupFile, dbMmsTempPath2);
                    }

                    prepareRestore();
                    // Counts are taken after the download but before any deletion, so they
                    // describe the device as it was before the restore.
                    updateStatusCounts(restoreMode);

                    setState(SyncStatus.INIT_MMS_RESTORE);

                    // Only overwrite deletes existing device MMS. deleteMmsRecords reports and
                    // cleans up itself on a cancel, so this method just returns when it sees the
                    // flag.
                    if (restoreMode == MODE_RESTORE_MMS_OVERWRITE) {
                        if (StringUtils2.isEmpty(this.title)) {
                            this.title = getString(R.string.status_bar_mms_restore_delete_title);
                        }
                        deleteMmsRecords();
                        if (cancelled) {
                            return;
                        }

                    }

                    // A cancel that arrives after the deletion stops the run before any message is
                    // inserted, and the staged files are deleted.
                    if (!checkNotCancelled()) {
                        if (null != null) {
                            ((Cursor) null).close();
                        }
                        if (null != null) {
                            ((SQLiteDatabase) null).close();
                        }
                        cleanupFiles();
                        return;
                    }

                    // Set by any failing message or part row; failures are logged and the loop
                    // goes on, so one bad row does not stop the rest from being restored.
                    boolean rowFailed = false;
                    SQLiteDatabase tempDb = DbHelper.getInstance(getApplicationContext()).getReadableDatabase();
                    // Staged messages are read in ascending order of the backed-up message id.
                    Cursor mmsCursor = tempDb
                            .query(hcautz.getInstance().a1("4F4A7CC6B357A436"), null, null, null,
                                    null, null, hcautz.getInstance().a1("33D5F461F305389A"));
                    if (mmsCursor != null && mmsCursor.moveToFirst()) {
                        do {
                            try {
                                if (cancelled) {
                                    finishAsync();
                                    break;
                                }
                                this.currentIndex++;
                                this.setCurrentIndex(currentIndex);
                                String mmsBackupId = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("33D5F461F305389A")));
                                String mmsBackupRecipients = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("A12BBC221B1A3201E93AEBD7468ECB28")));

                                // The thread id returned here is not kept; the thread id used for
                                // insertion comes from the same call made again further down with
                                // the same recipients.
                                Telephony.Threads
                                        .getOrCreateThreadId(
                                                getApplicationContext(),
                                                mmsBackupRecipients);

                                String mmsBackupDate = mmsCursor.getString(mmsCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("71AB2405B5188394")));
                                String mmsBackupSubCS = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("4CC1D25B4DB0C705")));
                                String mmsBackupRead = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("51B093139722FA99")));
                                String mmsBackupSub = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("BDC79C26CE69AA04")));
                                String mmsBackupCT_T = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("C48F80B374A660C0")));
                                String mmsBackupExpire = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("2A9684DD0E9448E5")));
                                String mmsBackupMessageType = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("BD163EC08AEBB485")));
                                String mmsBackupRetrSt = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("76EA1B22ECBAD602")));
                                String mmsBackupRetrTxt = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("EEEF378C26809E2B")));
                                String mmsBackupContentTypeL = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("1B0D0DB81EF67EC5")));
                                String mmsBackupMessageBox = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("C7973F876CC44CCB")));
                                String mmsBackupReadReport = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("E9202CF096160FD0")));
                                String mmsBackupSubLen = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("94CE6F838F027400")));
                                String mmsTRId = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("F92A157EA258366C")));
                                String mmsBackupTRet = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("FB59FDEB39F64165")));
                                String mmsBackupVersion = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("6ACB6141C57755EB")));
                                String mmsBackupPriority = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("895B71FF4C110B77")));
                                String mmsBackupDeliveryReport = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("42E00C7E5E4FD7A9")));
                                String mmsBackupLo = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("5E0D1CDB274AA497")));
                                String mmsBackupExtra1 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("B52CBF79B66BBBD1")));
                                String mmsBackupExtra2 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("40C69C058B5EE12F")));
                                String mmsBackupExtra3 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C")));
                                String mmsBackupExtra4 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90")));
                                String mmsBackupExtra5 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("0E439840376435E9")));
                                String mmsBackupExtra6 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("68F08242A211EDF7")));
                                String mmsBackupExtra7 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("768CD9EEF25017C1")));
                                String mmsBackupExtra8 = mmsCursor
                                        .getString(mmsCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("61EFC25C12C64767")));

                                int mmsBackupNetworkType = mmsCursor.getInt(mmsCursor
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C")));

                                // The message is attached to a thread found or created on this
                                // device for the backed-up recipients, instead of the thread id
                                // stored in the backup.
                                long mmsThreadId = Telephony.Threads
                                        .getOrCreateThreadId(
                                                getApplicationContext(),
                                                mmsBackupRecipients);

                                // skip messages that already exist on the device
                                if (restoreMode == MODE_RESTORE_MMS_CLONE) {
                                    Cursor c = null;
                                    // Two duplicate queries exist: when the a1 column read into
                                    // mmsBackupLo is null, the match uses date and thread id;
                                    // otherwise that value is added as a third condition.
                                    if (mmsBackupLo == null) {
                                        c = getContentResolver()
                                                .query(Telephony.Mms.CONTENT_URI,
                                                        null,
                                                        hcautz.getInstance().a1("F9D73333E1AB3F9394EA48DC3F6EF18C9D73753EC3E980DD5BBF3805CE0B1AB6B3AE127E5B471ADEDC345B419FCB3FFB"),
                                                        new String[]{
                                                                String.valueOf(mmsBackupDate),
                                                                String.valueOf(mmsThreadId)},
                                                        "_id");

                                    } else {
                                        c = getContentResolver()
                                                .query(Telephony.Mms.CONTENT_URI,
                                                        null,
                                                        hcautz.getInstance().a1("23D33591B53AC1C47A71B45CE4C79D6C3FE70EBD8E7CFF6561FF7760F0E07F38DC6750E15D6E12E5"),
                                                        new String[]{
                                                                mmsBackupLo,
                                                                String.valueOf(mmsBackupDate),
                                                                String.valueOf(mmsThreadId)},
                                                        "_id");
                                    }

                                    boolean isExist = false;
                                    if (c != null) {
                                        if (c.getCount() > 0) {
                                            isExist = true;
                                        }
                                        c.close();
                                    }

                                    // continue inside a do-while jumps to the moveToNext
                                    // condition, so the cursor still advances. The skipped message
                                    // gets no entry in messageIdMap, which means its staged parts
                                    // are skipped in the part pass.
                                    if (isExist) {
                                        continue;
                                    }
                                }

                                // The values leave out the message id, so the provider assigns a
                                // new one, and use the new thread id instead of the one stored in
                                // the backup.
                                ContentValues values = new ContentValues(28);
                                values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), mmsThreadId);
                                values.put(hcautz.getInstance().a1("71AB2405B5188394"), mmsBackupDate);
                                values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), mmsBackupSubCS);
                                values.put(hcautz.getInstance().a1("51B093139722FA99"), mmsBackupRead);
                                values.put(hcautz.getInstance().a1("BDC79C26CE69AA04"), mmsBackupSub);
                                values.put(hcautz.getInstance().a1("C48F80B374A660C0"), mmsBackupCT_T);
                                values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), mmsBackupExpire);
                                values.put(hcautz.getInstance().a1("BD163EC08AEBB485"),
                                        mmsBackupMessageType);
                                values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), mmsBackupRetrSt);
                                values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), mmsBackupRetrTxt);
                                values.put(hcautz.getInstance().a1("1B0D0DB81EF67EC5"),
                                        mmsBackupContentTypeL);
                                values.put(hcautz.getInstance().a1("C7973F876CC44CCB"),
                                        mmsBackupMessageBox);
                                values.put(hcautz.getInstance().a1("E9202CF096160FD0"),
                                        mmsBackupReadReport);
                                values.put(hcautz.getInstance().a1("94CE6F838F027400"), mmsBackupSubLen);
                                values.put(hcautz.getInstance().a1("F92A157EA258366C"), mmsTRId);
                                values.put(hcautz.getInstance().a1("FB59FDEB39F64165"), mmsBackupTRet);
                                values.put(hcautz.getInstance().a1("6ACB6141C57755EB"),
                                        mmsBackupVersion);
                                values.put(hcautz.getInstance().a1("895B71FF4C110B77"),
                                        mmsBackupPriority);
                                values.put(hcautz.getInstance().a1("42E00C7E5E4FD7A9"),
                                        mmsBackupDeliveryReport);
                                values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), mmsBackupLo);
                                values.put(hcautz.getInstance().a1("B52CBF79B66BBBD1"), mmsBackupExtra1);
                                values.put(hcautz.getInstance().a1("40C69C058B5EE12F"), mmsBackupExtra2);
                                values.put(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C"),
                                        mmsBackupExtra3);
                                values.put(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90"),
                                        mmsBackupExtra4);
                                values.put(hcautz.getInstance().a1("0E439840376435E9"), mmsBackupExtra5);
                                values.put(hcautz.getInstance().a1("68F08242A211EDF7"), mmsBackupExtra6);
                                values.put(hcautz.getInstance().a1("768CD9EEF25017C1"), mmsBackupExtra7);
                                values.put(hcautz.getInstance().a1("61EFC25C12C64767"), mmsBackupExtra8);
                                // Maps the common network type back to this device's column;
                                // unlike restoreSms, the alternative-mode case is handled here
                                // too, using networkTypeToAltMode.
                                if (SimSupport.getInstance(
                                        this).hasDualSimCards()) {
                                    SimSupport.getInstance(this);
                                    int type = SimSupport.detectSimType();
                                    if (type == 1) {
                                        values.put(
                                                hcautz.getInstance().a1("749DE2E85E1113B0"),
                                                SenderConfig
                                                        .networkTypeToDualSim(mmsBackupNetworkType));
                                    } else if (type == 2) {
                                        values.put(
                                                hcautz.getInstance().a1("B0A49A4D217C1A2D"),
                                                SenderConfig
                                                        .networkTypeToDualSim(mmsBackupNetworkType));
                                    }
                                } else {
                                    if (SenderUtils.hasBandColumn()) {
                                        values.put(
                                                hcautz.getInstance().a1("8604BAAC3F7FFB60"),
                                                SenderConfig
                                                        .networkTypeToBand(mmsBackupNetworkType));
                                    } else if (SenderUtils.hasModeColumn()) {
                                        values.put(
                                                hcautz.getInstance().a1("07E970321A27AAE0"),
                                                SenderConfig
                                                        .networkTypeToMode(mmsBackupNetworkType));
                                    } else if (SenderUtils.hasAltModeColumn()) {
                                        values.put(
                                                hcautz.getInstance().a1("07E970321A27AAE0"),
                                                SenderConfig
                                                        .networkTypeToAltMode(mmsBackupNetworkType));
                                    }
                                }

                                // An insert that returns null or a non-numeric URI throws here.
                                // The exception ends only this row: the catch below records the error,
                                // so no id is mapped and this message's parts are skipped in the
                                // part pass.
                                int newId = getIdFromUri(SqliteWrapper.insert(this, getContentResolver(),
                                        Telephony.Mms.CONTENT_URI, values));
                                // The mapping is stored before the addresses are restored, so if
                                // restoreMmsAddresses throws, this message's parts are still
                                // attached in the part pass even though the row counts as failed.
                                messageIdMap.put(mmsBackupId.toString(),
                                        String.valueOf(newId));
                                restoreMmsAddresses(Long.valueOf(mmsBackupId), this,
                                        tempDb, newId);
                                setState(SyncStatus.STEP1_RESTORE);

                            } catch (Exception e) {
                                // A failed message is logged and recorded, and the loop moves on;
                                // it makes the final state GENERAL_ERROR but does not end the
                                // restore.
                                AppLogger.logErrorThrowable("", "MMS message restore failed", e);
                                mErrorMessage = e.getLocalizedMessage();
                                rowFailed = true;
                            }
                        } while (mmsCursor.moveToNext());
                    }
                    if (!checkNotCancelled()) {
                        if (mmsCursor != null) {
                            mmsCursor.close();
                        }
                        if (tempDb != null) {
                            tempDb.close();
                        }
                        cleanupFiles();
                        return;
                    }

                    // Every staged part row is read in no particular order; each is attached using
                    // the id map filled by the message pass, so the message pass must finish
                    // first.
                    Cursor partCursor = tempDb.query("mms_part", null,
                            null, null, null, null, null);

                    if (partCursor != null && partCursor.moveToFirst()) {
                        do {
                            try {
                                if (cancelled) {
                                    finishAsync();
                                    break;
                                }
                                this.currentIndex++;
                                this.setCurrentIndex(currentIndex);
                                String mmsPartMmsId = partCursor
                                        .getString(partCursor
                                                .getColumnIndexOrThrow(hcautz.getInstance().a1("33D5F461F305389A")));
                                // Parts whose parent message was skipped or failed to insert have
                                // no entry in the map and are passed over, though currentIndex and
                                // STEP2_RESTORE still advance for them.
                                String partId = messageIdMap.get(mmsPartMmsId);

                                if (!StringUtils2.isEmpty(partId)) {
                                    partCursor.getInt(partCursor
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("7D6BAF572288C174")));
                                    String mmsPartCT = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));
                                    String mmsPartName = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("341111B9854CDA70")));
                                    int mmsPartCharset = partCursor
                                            .getInt(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("A850466BBA25FAB8")));
                                    String mmsPartCD = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("840DE44CF6026413")));
                                    String mmsPartFn = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("7BCBB0762EBC5AED")));
                                    String mmsPartCI = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("CC02B095EFEE1FB5")));
                                    String mmsPartCL = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("8001134D63A61DDC")));
                                    partCursor.getInt(partCursor
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("890E7050525A1731")));
                                    partCursor.getString(partCursor
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("F473AB985F05102F")));
                                    String mmsPartFilePath = partCursor
                                            .getString(partCursor
                                                    .getColumnIndexOrThrow(hcautz.getInstance().a1("FD6A632149FA9681")));
                                    String mmsPartInlineData = null;
                                    // Inline content is read as a blob and decoded with the
                                    // platform default charset; a null blob leaves the inline data
                                    // null.
                                    byte[] blob = partCursor.getBlob(partCursor
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("A89B20F6A4ECFA26")));
                                    if (blob != null) {
                                        mmsPartInlineData = new String(blob);
                                    }

                                    // The part's headers are copied only when present, each
                                    // converted with getBytes, which gives one byte per character
                                    // in the range U+0000 to U+00FF.
                                    PduPart part = new PduPart();
                                    part.setCharset(mmsPartCharset);

                                    if (mmsPartCI != null) {
                                        part.setContentId(getBytes(mmsPartCI));
                                    }

                                    if (mmsPartCL != null) {
                                        part.setContentLocation(getBytes(mmsPartCL));
                                    }

                                    if (mmsPartCT != null) {
                                        part.setContentType(getBytes(mmsPartCT));
                                    }

                                    if (mmsPartName != null) {
                                        part.setName(getBytes(mmsPartName));
                                    }

                                    if (mmsPartFn != null) {
                                        part.setFilename(getBytes(mmsPartFn));
                                    }

                                    if (mmsPartCD != null) {
                                        part.setContentDisposition(getBytes(mmsPartCD));
                                    }

                                    // Data source in order of priority. A non-empty stored path
                                    // uses the extracted file of the same last segment, so
                                    // "a/b/p1" looks for dbMmsTempPath3 + "p1". If that file is
                                    // absent, the part gets empty data and the path is logged.
                                    // Otherwise non-empty inline text is used, and failing both,
                                    // empty data.
                                    if (!StringUtils2.isEmpty(mmsPartFilePath)) {
                                        String name = getFileName(mmsPartFilePath);
                                        if (new File(dbMmsTempPath3 + name).exists()) {
                                            part.setDataUri(Uri.fromFile(new File(dbMmsTempPath3 + name)));
                                        } else {
                                            AppLogger.logRaw("", "mms parts file not exist:"
                                                    + dbMmsTempPath3 + mmsPartFilePath);
                                            part.setData("".getBytes());
                                        }

                                    } else if (!StringUtils2.isEmpty(mmsPartInlineData)) {
                                        part.setData(mmsPartInlineData.getBytes());
                                    } else {
                                        part.setData("".getBytes());
                                    }

                                    // persistPartReflect receives the persister, the built part
                                    // and the new message id parsed as a long; it attaches the
                                    // part to the message inserted in the message pass.
                                    SmsMmsHelper.persistPartReflect(
                                            PduPersister
                                                    .getPduPersister(getApplicationContext()),
                                            part, Long.parseLong(partId));
                                }

                                setState(SyncStatus.STEP2_RESTORE);
                            } catch (Exception e) {
                                AppLogger.logErrorThrowable("", "MMS part restore failed", e);
                                mErrorMessage = e.getLocalizedMessage();
                                rowFailed = true;
                            }
                        } while (partCursor.moveToNext());
                    }

                    if (!checkNotCancelled()) {
                        if (partCursor != null) {
                            partCursor.close();
                        }
                        if (tempDb != null) {
                            tempDb.close();
                        }
                        cleanupFiles();
                        return;
                    }

                    // When no cancel arrived, the final state is GENERAL_ERROR if any message or
                    // part row failed and DONE_MMS_RESTORE otherwise; staged files are left on
                    // disk.
                    finishAsync();
                    if (!cancelled) {
                        this.setState(rowFailed ? SyncStatus.GENERAL_ERROR
                                : SyncStatus.DONE_MMS_RESTORE);
                    }
                    if (partCursor != null) {
                        partCursor.close();
                    }
                    if (tempDb != null) {
                        tempDb.close();
                    }
                }

            }
        }
    }

    /**
     * Deletes every device MMS in ascending _id order, in batches of three ids joined into an "_id
     * in (...)" clause, with a last shorter batch when the count is not a multiple of three. A
     * delete that removes no rows throws after closing the cursor, and the exception ends
     * restoreMms. On cancel, ids already gathered for an unfinished batch are not deleted, and the
     * method reports CANCELED and deletes the staging files.
     */
    private void deleteMmsRecords() throws Exception {

        Cursor mmsRowCursor = getContentResolver().query(Telephony.Mms.CONTENT_URI, null, null,
                null, "_id");
        int mmsRowCount = mmsRowCursor.getCount();
        if (mmsRowCursor != null && mmsRowCursor.moveToFirst()) {
            int i = 0;
            String values = "";
            do {
                try {
                    if (cancelled) {
                        break;
                    }
                    // Example with seven rows and ids 1 to 7: i = 1 and 2 only append "1," and
                    // "2,"; at i = 3 the clause is "1,2,3" and is deleted; 4, 5 and 6 go the same
                    // way; at i = 7, i equals the row count, so "7" is deleted alone.
                    i += 1;
                    this.currentIndex++;
                    this.setCurrentIndex(currentIndex);

                    values = values
                            + mmsRowCursor.getInt(mmsRowCursor
                            .getColumnIndexOrThrow("_id"));
                    setState(SyncStatus.DELETE_MMS_RESTORE);

                    // deletes in batches of three ids
                    if (i != mmsRowCount) {
                        if (i % 3 > 0) {
                            values += ",";
                            continue;
                        }
                    }

                    // The clause is built by concatenating integer ids, so it holds only digits
                    // and commas. A result of zero or less is treated as failure.
                    if (getContentResolver().delete(
                            Telephony.Mms.CONTENT_URI,
                            "_id in (" + values + ")", null) <= 0) {
                        throw new Exception(
                                hcautz.getInstance().a1("005E567B301C5094331350DD9773D0AADB8725A53A5B3F61"));
                    }
                    values = "";
                } catch (Exception e) {
                    // The cursor is closed before the exception is rethrown; the caller does not
                    // close it.
                    if (mmsRowCursor != null) {
                        mmsRowCursor.close();
                    }
                    throw e;
                }
            } while (mmsRowCursor.moveToNext());

            // Reports CANCELED and deletes the staging files here, which is why restoreMms only
            // checks the flag and returns after this method.
            if (!checkNotCancelled()) {
                if (mmsRowCursor != null) {
                    mmsRowCursor.close();
                }
                cleanupFiles();
                return;
            }
        }
        if (mmsRowCursor != null) {
            mmsRowCursor.close();
        }
    }

    /**
     * Copies the address rows of one device message into the staging address table. Five columns
     * are copied as strings; any failure closes the cursor and is rethrown, so the caller's row
     * handler aborts the backup.
     */
    private void backupMmsAddresses(long mmsBackupId, Context context,
                                    SQLiteDatabase tempDb) {
        Uri uri = Uri.parse(hcautz.getInstance().a1("BCD3964F2E015E1CD272EE4B00B3C85B") + String.valueOf(mmsBackupId)
                + hcautz.getInstance().a1("59A12585D7A9396B"));
        Cursor c = context.getContentResolver().query(uri, null, null, null,
                null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    do {

                        if (mmsBackupId == 154 || mmsBackupId == 155) {
                            System.out
                                    .println(c.getString(c
                                            .getColumnIndexOrThrow(hcautz.getInstance().a1("2C2DB0CE5EFF31B5"))));
                        }

                        // Each address row is stored under the same five a1 keys it was read from,
                        // with no link to the message id beyond the values the provider returns.
                        ContentValues values = new ContentValues(5);
                        values.put(
                                hcautz.getInstance().a1("2C2DB0CE5EFF31B5"),
                                c.getString(c
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("2C2DB0CE5EFF31B5"))));
                        values.put(
                                hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"),
                                c.getString(c
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"))));
                        values.put(
                                hcautz.getInstance().a1("1697DE4D82FEE071"),
                                c.getString(c
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("1697DE4D82FEE071"))));
                        values.put(
                                hcautz.getInstance().a1("AE5F06F75705008C"),
                                c.getString(c
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("AE5F06F75705008C"))));
                        values.put(
                                hcautz.getInstance().a1("DF27166727165B4F"),
                                c.getString(c
                                        .getColumnIndexOrThrow(hcautz.getInstance().a1("DF27166727165B4F"))));
                        tempDb.insert(hcautz.getInstance().a1("0132E53C7520D4A8"), null, values);
                    } while (c.moveToNext());
                }
            } catch (Throwable e) {
                // Rethrowing a Throwable compiles because the try block throws only unchecked
                // exceptions, so the method needs no throws clause.
                if (c != null)
                    c.close();
                throw e;
            }
        }
        if (c != null) {
            c.close();
        }
    }

    /**
     * Copies back the staged address rows whose selection matches the backed-up message id,
     * inserting each under the address path of the new message id. Four columns are written; the
     * first column that backupMmsAddresses stores is not copied back.
     */
    private void restoreMmsAddresses(long backuppedId, Context context,
                                     SQLiteDatabase tempDb, long nowId) {
        // The selection is an a1 value with the numeric id appended directly, so only a long is
        // ever concatenated into it.
        Cursor partCursor = tempDb.query(hcautz.getInstance().a1("0132E53C7520D4A8"), null,
                hcautz.getInstance().a1("B754EBBC685C5ACB")
                        + String.valueOf(backuppedId), null, null, null, null);
        if (partCursor != null) {
            if (partCursor.moveToFirst()) {
                do {
                    ContentValues values = new ContentValues(4);
                    values.put(
                            hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"),
                            partCursor.getString(partCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("contact_id"))));
                    values.put(
                            hcautz.getInstance().a1("1697DE4D82FEE071"),
                            partCursor.getString(partCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("address"))));
                    values.put(
                            hcautz.getInstance().a1("AE5F06F75705008C"),
                            partCursor.getString(partCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("type"))));
                    values.put(
                            hcautz.getInstance().a1("DF27166727165B4F"),
                            partCursor.getString(partCursor
                                    .getColumnIndexOrThrow(PlainText.asIs("charset"))));
                    SqliteWrapper.insert(context, context.getContentResolver(),
                            Uri.parse(PlainText.asIs("content://mms/") + String.valueOf(nowId)
                                    + PlainText.asIs("/addr")), values);
                } while (partCursor.moveToNext());
            }
            partCursor.close();
        }
    }

    /**
     * Copies one part's content to fileName. The copy only happens when the resolver returns a
     * FileInputStream; any other stream type returns true without writing anything. It returns
     * false when the parent directory cannot be created, when reading or opening fails, or when
     * closing either stream fails.
     */
    private boolean copyPart(Uri partUri, String fileName, String contentType) {
        InputStream input = null;
        FileOutputStream fout = null;
        try {
            input = getApplicationContext().getContentResolver()
                    .openInputStream(partUri);
            if (input instanceof FileInputStream) {
                FileInputStream fin = (FileInputStream) input;
                ensureParentDir(fileName);
                File file = new File(fileName);
                File parentDir = file.getParentFile();
                // ensureParentDir has usually created the directory already; this check logs and
                // returns false when it still does not exist after mkdirs.
                if (!parentDir.exists() && !parentDir.mkdirs()) {
                    AppLogger.logError("", "[MMS] copyPart: mkdirs for "
                            + parentDir.getPath() + " failed!");
                    return false;
                }
                fout = new FileOutputStream(file);
                // Data is copied in chunks of up to 8000 bytes until read returns -1.
                byte[] buffer = new byte[8000];
                int size = 0;
                while ((size = fin.read(buffer)) != -1) {
                    fout.write(buffer, 0, size);
                }
            }
            return true;
        } catch (IOException e) {
            AppLogger.logErrorThrowable("",
                    "IOException caught while opening or reading stream", e);
            return false;
        } finally {
            // A return in finally replaces any value already being returned, so a failed close
            // turns a true result into false.
            if (null != input) {
                try {
                    input.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
            if (null != fout) {
                try {
                    fout.close();
                } catch (IOException e) {
                    AppLogger.logErrorThrowable("",
                            "IOException caught while closing stream", e);
                    return false;
                }
            }
        }
    }

    /**
     * Returns everything after the last '/', so "a/b/c.jpg" gives "c.jpg". A string with no slash
     * comes back whole, because lastIndexOf returns -1 and the substring starts at 0.
     */
    public String getFileName(String pathandname) {
        return pathandname.substring(pathandname.lastIndexOf("/") + 1);
    }

    /**
     * Parses the last path segment of the URI as an int, so a URI ending in "/42" gives 42. A null
     * URI throws NullPointerException, and a non-numeric segment throws NumberFormatException.
     */
    public int getIdFromUri(Uri pathandname) {

        String Pdu = pathandname.toString();
        int start = Pdu.lastIndexOf("/");
        String id = Pdu.substring(start + 1);
        int ret = Integer.parseInt(id);
        return ret;

    }

    /**
     * Checks that the staging table for type 1 (SMS, six columns ordered by date) or any other
     * type (MMS, ordered by message id) can be queried. Any exception, such as a missing table,
     * sets mErrorMessage and returns false. It also closes the database it opened.
     */
    private boolean checkDatabase(int type) {
        boolean sucess = true;
        try {
            SQLiteDatabase tempDb = DbHelper
                    .getInstance(getApplicationContext())
                    .getReadableDatabase();
            Cursor tempCursor;

            if (type == 1) {
                tempCursor = tempDb
                        .query(hcautz.getInstance().a1("296646023BE9A737"),
                                new String[]{hcautz.getInstance().a1("1697DE4D82FEE071"),
                                        hcautz.getInstance().a1("71AB2405B5188394"),
                                        hcautz.getInstance().a1("51B093139722FA99"),
                                        hcautz.getInstance().a1("AE5F06F75705008C"),
                                        hcautz.getInstance().a1("58A555A50694090C"),
                                        hcautz.getInstance().a1("3D02E046433747DF")}, null, null, null,
                                null, hcautz.getInstance().a1("71AB2405B5188394"));
            } else {
                tempCursor = tempDb.query(hcautz.getInstance().a1("4F4A7CC6B357A436"), null, null,
                        null, null, null, hcautz.getInstance().a1("33D5F461F305389A"));
            }
            // getCount forces the query to run, so errors that would otherwise appear only when
            // rows are read appear inside this try block.
            tempCursor.getCount();
            if (tempCursor != null) {
                tempCursor.close();
            }
            if (tempDb != null) {
                tempDb.close();
            }
        } catch (Exception e) {
            mErrorMessage = e.getLocalizedMessage();
            sucess = false;
        }
        return sucess;
    }

    /**
     * Starts a new thread for each call to run prepareRestore and does not wait for it to finish;
     * a cancelled restore can start two of them, one in the loop and one at the end.
     */
    private void finishAsync() {
        new Thread() {

            @Override
            public void run() {
                prepareRestore();

            }
        }.start();
    }

    /**
     * Returns true when the parent directory exists or was created. The path must contain a
     * directory part, since getParentFile returns null for a bare file name and the next call
     * would then throw.
     */
    private boolean ensureParentDir(String filepath) {
        File parentFile = new File(filepath).getParentFile();
        return parentFile.exists() || parentFile.mkdirs();
    }

    private void prepareRestore() {
        Context context = this.getApplicationContext();

    }


    /**
     * Deletes the staging database file, the compressed database, the parts directory, the parts
     * extraction directory and one further file, all under fixed paths. It runs at the start of
     * runTask and on the error, cancel and backup-completion paths.
     */
    protected void cleanupFiles() {
        String dbPath = StoragePaths.getDatabasesDir(this
                .getApplicationContext())
                + "/hcbackup";
        String backupZip = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
        String partsDir = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FF129CEF97FC6056B94871C50EF824DB368EE7706232382D4D2F8F5063CE0D");
        String partsUnzipDir = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FFC19CEF97FC604D7CFBFDBC39B67A997ADA789708A441C826FF91167DC0F96CC1A4801163017E");
        String partsPath = SenderUtils.getStorageRoot()
                + hcautz.getInstance().a1("71FFCE9CEF97FC6056B94871C50EF82458E2CCC92CB600C44D43B13447634BEB");

        SenderUtils.deleteFile(dbPath);
        SenderUtils.deleteFile(backupZip);
        SenderUtils.deleteDirectory(partsDir);
        SenderUtils.deleteDirectory(partsUnzipDir);
        SenderUtils.deleteFile(partsPath);
    }

    public void warmUp() {
        Context context = this.getApplicationContext();
    }

    /**
     * Must follow acquireWakeLock. PowerManager wake locks are reference-counted by default, so
     * each acquire needs a matching release before the CPU may sleep again.
     */
    protected void releaseWakeLock() {
        this.wakeLock.release();
    }

    /**
     * A partial wake lock keeps the CPU running with the screen off. It is created once with a
     * fixed tag, and every call acquires it again without a timeout.
     */
    protected void acquireWakeLock() {
        if (this.wakeLock == null) {
            PowerManager pm = (PowerManager) this
                    .getSystemService(Context.POWER_SERVICE);
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    hcautz.getInstance().a1("D7F1095437A7CD011DDB9DE2D9FDB8759AF9450BCBC836B8"));
        }
        this.wakeLock.acquire();
    }

    @SneakyThrows
    private String uploadFiles(String BackupEncodedKey, Context context,
                               int operation, String name, String remark, FractionProgressListener listener) {
        String uri = null;
        String dbPath = SenderConfig.getAuthName(context);
        String dbPath2 = SenderConfig.getAuthToken(context);
        // Both the auth name and the token must be non-null and non-empty; the check runs before
        // any path or file is read.
        if (dbPath == null || "".equals(dbPath) || dbPath2 == null
                || "".equals(dbPath2)) {
            throw new AuthenticationException(
                    PlainText
                            .asIs(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D")));
        } else {
            uri = HttpHelper.uploadBaseUrl;
            // The flag picks the endpoint: FLAG_BIT_2 appends PATH_QUOTA, FLAG_BIT_4 appends
            // PATH_COUNT, and any other flag posts to the bare uploadBaseUrl.
            if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_2) {
                uri += com.velrodex.sms.model.CloudBackup.PATH_QUOTA;
            } else if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_4) {
                uri += com.velrodex.sms.model.CloudBackup.PATH_COUNT;
            }

            HashMap<String, String> form = new HashMap<String, String>();
            form.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), name);
            form.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"),
                    remark);
            form.put(hcautz.getInstance().a1("39ADA570B2D60BCEA6C6C10F6B0E5325"),
                    hcautz.getInstance().a1("E738918B770598A6C947ABCE9DF94E77"));
            form.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"),
                    dbPath);
            form.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"),
                    dbPath2);

            // The "fileToUpload" entry points at the same compressed path that backupSms and
            // backupMms write, so the upload must follow compression within the same run.
            Map<String, String> files = new HashMap<String, String>();
            files.put(
                    "fileToUpload",
                    SenderUtils.getStorageRoot()
                            + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC"));
            if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_4) {
                String dbMMsCompressPath = SenderUtils.getStorageRoot()
                        + hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232") + "temp.parts";
                File mmsPart = new File(dbMMsCompressPath);
                if (mmsPart.exists()) {
                    files.put("mmsPartsToUpload", dbMMsCompressPath);
                }
            }

            // Progress ticks from the post go to the listener given, which is this service in
            // every call here; backupMms treats an empty reply as failure.
            return HttpHelper.postMultipartWithFiles(
                    BackupEncodedKey, uri, form, files, listener);
        }
    }
    /**
     * Same upload as uploadFiles, with two extra fields set to "1" and, when the map is present,
     * its timing uuid and name. Missing map entries become null form values, and a non-String
     * value throws ClassCastException.
     */
    @SneakyThrows
    private String uploadFilesWithParams(String BackupEncodedKey, Context context,
                                         int operation, String name, String remark,
                                         Map<String, Object> map, FractionProgressListener listener) {
        String uri = null;
        String dbPath = SenderConfig.getAuthName(context);
        String dbPath2 = SenderConfig.getAuthToken(context);

        if (dbPath == null || "".equals(dbPath) || dbPath2 == null
                || "".equals(dbPath2)) {
            throw new AuthenticationException(
                    PlainText.asIs(hcautz.getInstance().a1("1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D")));
        }

        uri = HttpHelper.uploadBaseUrl;
        if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_2) {
            uri += com.velrodex.sms.model.CloudBackup.PATH_QUOTA;
        } else if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_4) {
            uri += com.velrodex.sms.model.CloudBackup.PATH_COUNT;
        }

        HashMap<String, String> form = new HashMap<String, String>();
        form.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), name);
        form.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"), remark);
        form.put(hcautz.getInstance().a1("39ADA570B2D60BCEA6C6C10F6B0E5325"),
                hcautz.getInstance().a1("E738918B770598A6C947ABCE9DF94E77"));
        form.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), dbPath);
        form.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), dbPath2);
        // Only these two map entries are read; any other keys in extraParams are ignored.
        if (map != null) {
            form.put(hcautz.getInstance().a1("5DFA6DEE53C471676BB476982AC7B06B"), (String) map.get("timingUuid"));
            form.put(hcautz.getInstance().a1("B1BA42D2A155545C00C40880C01B0941"), (String) map.get("timingName"));
        }
        form.put(hcautz.getInstance().a1("E598298F349A6ACD"), "1");
        form.put(hcautz.getInstance().a1("751FBA51800727BC"), "1");

        Map<String, String> files = new HashMap<String, String>();
        files.put("fileToUpload",
                SenderUtils.getStorageRoot()
                        + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC"));
        if (operation == com.velrodex.sms.model.CloudBackup.FLAG_BIT_4) {
            String dbMMsCompressPath = SenderUtils.getStorageRoot()
                    + hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232") + "temp.parts";
            File mmsPart = new File(dbMMsCompressPath);
            if (mmsPart.exists()) {
                files.put("mmsPartsToUpload", dbMMsCompressPath);
            }
        }

        return HttpHelper.postMultipartWithFiles(
                BackupEncodedKey, uri, form, files, listener);
    }


    /**
     * Turns the number of bytes transferred into a percentage of requiredSpace. A count beyond the
     * requirement is capped, so 5000 against 4000 gives 100.0, while 1000 against 4000 gives 25.0.
     * With requiredSpace 0 the result is NaN.
     */
    @Override
    public void onProgress(long progress) {
        double fraction;
        if (progress > this.requiredSpace) {
            progress = this.requiredSpace;
        }
        fraction = (double) progress / this.requiredSpace * 100;

        this.onFraction(fraction);
    }

    /**
     * Stores the fraction and re-reports the current backupState, so subclasses redraw progress
     * through the same setState path that they use for phase changes.
     */
    @Override
    public void onFraction(double fraction) {
        this.progress = fraction;
        this.setState(backupState);

    }

    /**
     * The text returned by fetchUserSpace is only tested for emptiness. On success the total and
     * used figures come from MyInfoManager's getQuotaTimeA and getQuotaTimeB, and an empty reply
     * returns null, which callers treat as "keep the old figures".
     */
    public static HashMap<String, Long> getStorageInfo(Context ctx) {
        String xml = MyServeSync.fetchUserSpace(ctx);
        if (TextUtils.isEmpty(xml) )
            return null;
        HashMap<String, Long> sz = new HashMap<String, Long>();
        sz.put("total", com.velrodex.im.util.MyInfoManager.getInstance().getQuotaTimeA());
        sz.put("used", com.velrodex.im.util.MyInfoManager.getInstance().getQuotaTimeB());
        return sz;
    }

    /**
     * Static, so any component can stop the current run. It does nothing unless running is true.
     * Otherwise it sets cancelled for the row loops to see, clears running, and closes the HTTP
     * client registered under the key string the transfers use, which ends a transfer in progress.
     */
    public static void cancel() {
        if (running) {
            cancelled = true;
            running = false;
            HttpHelper.closeClient("123456789abcdef");
        }
    }

    public static boolean isRunning() {
        return running;
    }

    /**
     * Encodes the text as ISO-8859-1, one byte per character, so "é" (U+00E9) becomes the single
     * byte 0xE9. Every Java platform must support that charset, so the empty-array fallback is not
     * expected to run. A null text throws, which is why restoreMms checks each header for null
     * before calling this.
     */
    public static byte[] getBytes(String text) {
        byte[] b = null;
        try {
            b = text.getBytes("iso-8859-1");
        } catch (UnsupportedEncodingException e) {
            AppLogger.logErrorThrowable(
                    "HcBackupBaseService",
                    "ISO_8859_1 must be supported!", e);

            b = new byte[0];
        }

        return b;
    }

}
