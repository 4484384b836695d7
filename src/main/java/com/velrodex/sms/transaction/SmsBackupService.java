/*
 * Runs long message jobs in a service: restoring SMS and MMS from a downloaded, compressed backup
 * database, deleting messages in bulk, and backing messages and settings up to a cloud account.
 * Backups copy Telephony provider rows into a local DbHelper database, check it, compress it and
 * upload it. Restores go the other way: they download, decompress, then replay rows from that
 * database into the provider. Progress, state and the cancel flag live in static fields, so the
 * static getters and one SyncStateListener can follow a job from anywhere. onStart dispatches only
 * restore and delete types, one job at a time, each on its own worker thread.
 */
package com.velrodex.sms.transaction;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.RemoteViews;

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
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.SmsMmsHelper;
import com.velrodex.sms.model.BlockedNumbers;
import com.velrodex.sms.model.CloudBackup;
import com.velrodex.sms.ui.HcWidgetActionsActivity;
import com.velrodex.sms.ui.ComposeLauncher;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ZipHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.auth.AuthenticationException;
import lombok.SneakyThrows;

public class SmsBackupService extends CompatForegroundService {

	/**
	 * Set by cancel() only while a job is running, and reset to false by each job as it starts, so
	 * a cancel that arrives before a job begins is lost. Loops poll it once per row and stop at
	 * the next row boundary.
	 */
	static boolean cancelRequested;
	/**
	 * Only one listener is held. setState calls it on the thread that changes state, which for
	 * jobs started by onStart is the worker thread, not the main thread.
	 */
	private static SyncStateListener stateListener;
	/**
	 * Each phase overwrites totalItems and processedItems. In backupMms, for example, totalItems
	 * is first the message count and then the part count, so the reported progress starts again
	 * from zero in the second phase.
	 */
	private static int totalItems;
	private static int processedItems;
	private static SyncState currentState = SyncState.IDLE;
	/**
	 * Set inside the class-level lock in onStart and cleared in the worker's finally block. While
	 * it is true, onStart drops new requests and startDeleteService refuses them.
	 */
	static boolean running = false;

	/**
	 * Maps each message id from the backup database to the id the provider assigns on insert.
	 * restoreMms fills it in its message pass and reads it in its part pass to attach each part to
	 * the new message. It is static, so restoreMms clears it at the start of every run.
	 */
	private static HashMap<String, String> mmsIdMap = new HashMap<String, String>();

	/**
	 * Target URI for every SMS insert in the replay phase of restoreSms.
	 */
	public static final Uri smsInsertUri = Uri.parse(hcautz
			.getInstance().a1(
					"BCD3034F2E015E1CF586EA6B77B3D9F8"));

	/**
	 * Holds the localized message of the most recent caught exception, for readers that see
	 * GENERAL_ERROR. checkDatabase also sets it when its query fails.
	 */
	static String mErrorMessage = "";

	/**
	 * Created lazily by acquireWakeLock and reused by later jobs on the same service instance.
	 */
	protected PowerManager.WakeLock wakeLock;

	/**
	 * The service is only started, never bound, so binding yields no interface.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Starts one background job per request, chosen by the integer type extra. A null intent or
	 * type 0 does nothing. While a job is running, new requests are dropped, not queued. Types 41
	 * and 42 restore SMS, and 111 and 112 restore MMS. Types 7, 8 and 9 are startDeleteService's
	 * deletes: all messages, the given threads' messages, and messages by id and table.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		// A restarted service can be handed a null intent. It is rejected before super.onStart so
		// that nothing is dispatched.
		if (intent == null) {
			return;
		}
		super.onStart(intent, startId);
		// The type extra defaults to 0 when absent, which the check below treats as no job.
		final int type = intent.getIntExtra(hcautz.getInstance()
				.a1("FA39C5A65E9506D3D8EB1AF2E63BA9ED"), 0);
		if (type != 0) {
			// Every extra is read up front into final locals so the anonymous Runnable can capture
			// them. Each job uses only its own: restoreSms takes dSms, restoreMms takes dMms and
			// uid, and the deletes take ids, types and keepFlag.
			final String uid = intent.getStringExtra(hcautz.getInstance()
					.a1("7E6C8F9D20A64F28"));
			final String uSync = intent.getStringExtra(hcautz.getInstance()
					.a1("781BF55F58FD3D1C"));
			final String dSms = intent.getStringExtra(hcautz.getInstance()
					.a1("62011AD4768BF267"));
			final String dMms = intent.getStringExtra(hcautz.getInstance()
					.a1("9D7807D3A1F8949949BC091F14B425A7"));
			final long[] ids = intent.getLongArrayExtra(hcautz
					.getInstance().a1("04B8A74A540B9671"));
			final String[] types = intent.getStringArrayExtra(hcautz
					.getInstance().a1("67504C3EABCC78AD5F092ACF7306453B"));
			final boolean keepFlag = intent.getBooleanExtra(hcautz.getInstance().a1("1CD67081A9AA7400EA68B161625045B812276805162E6943"), false);
			// Locking on the class object makes the check and set of running one step across
			// concurrent onStart calls. The lock covers only that step and not the job, which runs
			// after the lock is released.
			synchronized (getClass()) {
				if (!running) {
					// The partial wake lock is taken before the thread starts so the CPU stays
					// awake for the whole job. The worker's finally block releases it, even when
					// the type matches no case.
					acquireWakeLock();
					running = true;

					// The job runs on a new thread, so onStart returns at once. A nonzero type
					// that matches no case still sets running and takes and releases the wake
					// lock, but does no work.
					new Thread(new Runnable() {
						public void run() {
							try {
								switch (type) {
								case 41:
								case 42:
									restoreSms(dSms, type);
									break;
								case 111:
								case 112:
									restoreMms(dMms, uid, type);
									break;
								case 7:
									deleteAll(keepFlag);
									break;
								case 8:
									deleteMatchingMessages(ids, keepFlag);
									break;
								case 9:
									deleteMessagesByIds(ids, types, keepFlag);
									break;
								}
							} catch (Exception e) {
								// Restore and delete errors end here as GENERAL_ERROR, with the
								// message kept in mErrorMessage. running and the wake lock are
								// cleared in every case.
								mErrorMessage = e.getLocalizedMessage();
								setState(SyncState.GENERAL_ERROR);
							} finally {
								running = false;
								releaseWakeLock();
							}
						}
					}).start();
				}
			}
		}
	}

	/**
	 * Brackets the CloudBackup call with START and DONE states. There is no cancel check, and any
	 * exception goes to the caller.
	 */
	final void deleteSettingsBackup(String uid) {
		setState(SyncState.START_SETTING_DELETE);
		CloudBackup.deleteBackupFile(this.getApplicationContext(), uid);
		setState(SyncState.DONE_SETTING_DELETE);
	}

	/**
	 * Reads a preference map from an XML file in the backup directory and writes it into the app
	 * preferences in one commit. Only Integer, Long, Float, Boolean and CharSequence values are
	 * stored; values of any other type, and null values, are skipped. If the file is missing or
	 * unreadable, the method throws FileNotFoundException and leaves preferences unchanged.
	 */
	private void restoreSettingsFromFile() throws Exception {
		File fileData = new File(SenderUtils.getBackupDirectory() + hcautz.getInstance().a1("71FF339CEF97FC604D7CFBFDBC39B67A60F6C7677F6318D9935C822AFE63C8A8"));
		if (fileData.exists() && fileData.canRead()) {
			FileInputStream fis = new FileInputStream(fileData);
			Map<String, ?> map = XmlUtils.readMapXml(fis);
			// The stream is closed as soon as the map is parsed, before any preference is written.
			fis.close();
			if (map != null) {
				SharedPreferences.Editor ed = SenderUtils.getPreferences(getApplicationContext()).edit();

				for (String key : map.keySet()) {
					Object val = map.get(key);
					if (val == null) {
						continue;
					}
					// The contact-group entry is checked before the skip list below. A non-empty
					// value is handed to ContactGroupRepository instead of being stored as a
					// preference, and an empty value is dropped.
					if ("pref_hc_groups".equals(key)) {
						if (val instanceof CharSequence) {
							String selector = val.toString();
							if (!TextUtils.isEmpty(selector)) {
								ContactGroupRepository.importGroupsWithBackup(getApplicationContext(), selector);
							}
						}
						continue;
					}
					// these keys are never restored from the backup
					if (hcautz.getInstance().a1("8ADC1BCDB722C47A").equals(key) ||
							hcautz.getInstance().a1("8F532AC228C42B3F76F633CD162AB194").equals(key) ||
							hcautz.getInstance().a1("8DD28303D9090593CD88FD3033A4DE19").equals(key) ||
							hcautz.getInstance().a1("F888DF5E383C10B6B02E8D86E47582E198DA4B050E86EAF5").equals(key) ||
							hcautz.getInstance().a1("6DEF07CBB01D638C").equals(key)) {
						continue;
					}
					if (val instanceof Integer) {
						ed.putInt(key, ((Integer) val).intValue());
					} else if (val instanceof Long) {
						ed.putLong(key, ((Long) val).longValue());
					} else if (val instanceof Float) {
						ed.putFloat(key, ((Float) val).floatValue());
					} else if (val instanceof Boolean) {
						ed.putBoolean(key, ((Boolean) val).booleanValue());
					} else if (val instanceof CharSequence) {
						ed.putString(key, val.toString());
					}
				}
				// commit writes the whole batch at once, on the calling thread.
				ed.commit();
			}
		} else {
			throw new FileNotFoundException("restore file no found");
		}
	}

	/**
	 * Lists the cloud backup files for dSms and sends each to a local directory chosen by its
	 * name. A name ending in .hc goes to unzipPath and is then applied by restoreSettingsFromFile.
	 * Names with one of four prefixes go to the four SenderConfig setting directories and are not
	 * applied. Any other name is skipped. A null listing goes straight to DONE_SETTING_RESTORE.
	 */
	final void restoreSettings(String dSms) throws Exception {
		cancelRequested = false;
		String unzipPath = SenderUtils.getBackupDirectory() + hcautz.getInstance().a1("71FF339CEF97FC604D7CFBFDBC39B67A60F6C7677F6318D9935C822AFE63C8A8");
		setState(SyncState.INIT_SETTING_RESTORE);
		if (isNotCancelled()) {
			List<HashMap<String, Object>> maps = CloudBackup.listBackupFiles(this.getApplicationContext(), dSms);
			if (maps != null) {
				String f;
				String storageDirectory;
				boolean needResore;
				for (HashMap<String, Object> map : maps) {
					f = (String) map.get("fn");
					// The suffix test comes first, so a name that ends in .hc and also starts with
					// one of the prefixes goes to unzipPath.
					if (f.endsWith(".hc")) {
						needResore = true;
						// unzipPath is a file path, and ensureDirectory creates only its parent,
						// which is the directory the file will sit in.
						ensureDirectory(unzipPath);
						storageDirectory = unzipPath;
					} else if (f.startsWith(hcautz.getInstance().a1("E96F5BE6A5496AD7356DF893F86A4E08F3DACB8AFB7E0886"))) {
						storageDirectory = SenderConfig.primarySettingDir;
						needResore = false;
					} else if (f.startsWith(hcautz.getInstance().a1("6A9CA7661ABC0BA59FE56B42E0D17A145134C9BDCB6FA6A16E32BA0751591A24"))) {
						storageDirectory = SenderConfig.secondarySettingDir;
						needResore = false;
					} else if (f.startsWith(hcautz.getInstance().a1("6A9CAF661ABC0BA59FE56B42E0D17A1449709D88DC59D1DB"))) {
						storageDirectory = SenderConfig.tertiarySettingDir;
						needResore = false;
					} else if (f.startsWith(hcautz.getInstance().a1("E96F7AE6A5496AD7BA08A0B5A57ED8B0"))) {
						storageDirectory = SenderConfig.quaternarySettingDir;
						needResore = false;
					} else {
						continue;
					}
					setState(SyncState.DOWNLOAD_SETTING_RESTORE);

					// Cancellation is checked once per file. A cancel returns with CANCELED as the
					// final state, set inside isNotCancelled, and DONE_SETTING_RESTORE is never
					// reached.
					if (isNotCancelled()) {
						CloudBackup.uploadBackupFile(this.getApplicationContext(), dSms,
								f, storageDirectory);
						if (needResore) {
							restoreSettingsFromFile();
						}
					} else {
						return;
					}
				}
			}
			setState(SyncState.DONE_SETTING_RESTORE);
		}
	}

	/**
	 * SneakyThrows lets checked exceptions from the calls below escape without a throws clause.
	 * The groups are exported into SenderConfig before the upload, so the settings sent include
	 * the current groups, and finishSettingsBackup runs only after the upload returns. The cancel
	 * flag is reset, but the method never checks it.
	 */
	@SneakyThrows
	final void backupSettings(String uid, String uUser) {
		cancelRequested = false;

		setState(SyncState.INIT_SETTING_BACKUP);

		setState(SyncState.START_SETTING_BACKUP);
		SenderConfig.saveContactGroups(getApplicationContext(), ContactGroupRepository.exportGroups(getApplicationContext()));
		CloudBackup.uploadBackupSettings(getApplicationContext(), uid, uUser);

		SenderConfig.finishSettingsBackup(getApplicationContext());
		setState(SyncState.DONE_SETTING_BACKUP);

	}

	/**
	 * Has a side effect: when it returns false, it also moves the state to CANCELED. Each call
	 * after a cancel notifies the listener again.
	 */
	private boolean isNotCancelled() {
		if (cancelRequested == true) {
			setState(SyncState.CANCELED);
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Does nothing while no job runs, so a cancel cannot be queued for a later job.
	 */
	public static void cancel() {
		if (running == true) {
			cancelRequested = true;
		}
	}

	/**
	 * Replaces any earlier listener; only the most recent one is notified.
	 */
	public static void setListener(SyncStateListener listener) {
		stateListener = listener;
	}

	public static void removeListener() {
		stateListener = null;
	}

	public static SyncState getState() {
		return currentState;
	}

	/**
	 * Counts rows handled in the current phase only. Read it together with getTotal, since both
	 * reset when a phase changes.
	 */
	public static int getProgress() {
		return processedItems;
	}

	public static int getTotal() {
		return totalItems;
	}

	public static boolean isBackupRunning() {
		if (running == true) {
			return true;
		}
		else return false;
	}

	/**
	 * Always notifies, even when the new state equals the old one. Loops such as backupSms
	 * therefore report BACKUP once for every row.
	 */
	static void setState(SyncState state) {
		SyncState oldState = currentState;
		currentState = state;
		if (stateListener != null) {
			stateListener.onStateChanged(oldState, currentState);
		}
	}

	/**
	 * Takes a file path and creates only that file's parent directories. For example, a databases
	 * directory plus "/hcbackup" creates the databases directory. Callers that need a directory
	 * itself pass it with an extra trailing component. Returns the mkdirs result, or true when the
	 * parent already exists; the callers here ignore it.
	 */
	private boolean ensureDirectory(String filePath) {
		File file = new File(filePath);
		File dir = file.getParentFile();
		if (!dir.exists()) {
			return dir.mkdirs();
		}
		return true;
	}

	/**
	 * Downloads the SMS archive with the account credentials, decompresses it and stops the widget
	 * service. Type 41 then deletes every provider SMS and replays the backup rows. Type 42 first
	 * adds to the backup database each provider SMS it lacks, then deletes the provider rows and
	 * replays the merged set, so the provider ends with the union of both. Exceptions from the row
	 * loops are rethrown and reach onStart.
	 */
	final void restoreSms(String dSms, int type) throws Exception {
		cancelRequested = false;
		setState(SyncState.INIT_SMS_RESTORE);
		DbHelper dbHelper = null;
		Cursor cursor = null;
		if (isNotCancelled()) {

			setState(SyncState.DOWNLOAD_SMS_RESTORE);
			String mSmsBackuploc = SenderUtils.getBackupDirectory() + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");

			// The decompressed output is a file named hcbackup in the app's databases directory,
			// written before DbHelper is opened below.
			String mSmsBackuplocTmp = StoragePaths.getDatabasesDir(getApplicationContext()) + "/hcbackup";

			ensureDirectory(mSmsBackuploc);
			ensureDirectory(mSmsBackuplocTmp);
			HttpHelper.downloadWithAuth(HttpHelper.chatDomainB + CloudBackup.PATH_DELETE_FILE + dSms,
					mSmsBackuploc, SenderConfig.getAccountName(getApplicationContext()), SenderConfig.getAccountPassword(getApplicationContext()));
			// A nonzero result skips everything below and throws with the code, so the provider is
			// not touched when the archive is bad.
			int result = hcautz.getInstance().deCompressfile(mSmsBackuploc, mSmsBackuplocTmp);
			if (result == 0) {
				// The widget service is stopped before any provider row is deleted or inserted.
				stopWidgetService();
				if (type == 41) {
					deleteAllSms();
				} else if (type == 42) {
					dbHelper = DbHelper.getInstance(getApplicationContext());
					SQLiteDatabase sqliteBackup = dbHelper.getWritableDatabase();
					// The selection is a column fragment with the literal 3 appended, the same
					// filter backupSms uses, so the merge reads the same subset of provider rows a
					// backup would contain.
					cursor = getContentResolver().query(
							Telephony.Sms.CONTENT_URI,
							null,
							hcautz.getInstance().a1("AE5F06F75705008C")
							+ hcautz.getInstance().a1("131126878FC397A7") + 3, null, "_id");
					totalItems = cursor.getCount();
					if (cursor != null && cursor.moveToFirst()) {
						processedItems = 0;
						do {
							try {
								if (cancelRequested == true) {
									setState(SyncState.CANCELED);
									break;
								}
								// 记录处理过的记录
								processedItems++;

								String address = cursor
										.getString(cursor
												.getColumnIndexOrThrow(hcautz
														.getInstance().a1("1697DE4D82FEE071")));

								// Takes the sent-date column when the device supports it,
								// otherwise the date column. Either way, the value is stored under
								// the date key, as backupSms does.
								long udate = 0;
								if (SenderUtils.isSentDateSupported()) {
									udate = cursor
											.getLong(cursor
													.getColumnIndexOrThrow(hcautz
															.getInstance()
															.a1("BC25949CE5DD1488040BF02A248CF771")));
								} else {
									udate = cursor
											.getLong(cursor
													.getColumnIndexOrThrow(hcautz
															.getInstance()
															.a1("71AB2405B5188394")));
								}

								int read = cursor
										.getInt(cursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1("51B093139722FA99")));
								int msgType = cursor
										.getInt(cursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1("AE5F06F75705008C")));
								String subject = cursor
										.getString(cursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1("58A555A50694090C")));

								String body = cursor
										.getString(cursor
												.getColumnIndexOrThrow(hcautz
														.getInstance()
														.a1("3D02E046433747DF")));
								// Turns the device-specific SIM column (slot, SIM id or mapped SIM
								// id) into one subscription id, so the backup row does not depend
								// on the device kind. Devices of none of the three kinds store 0.
								int subId = 0;
								if (SenderUtils.isDualSimSlotDevice()) {
									subId = SenderConfig.slotToSubId(cursor
											.getInt(cursor
													.getColumnIndexOrThrow(hcautz
															.getInstance()
															.a1("8604BAAC3F7FFB60"))));
								} else if (SenderUtils.isDualSimIdDevice()) {
									subId = SenderConfig.simIdToSubId(cursor
											.getInt(cursor
													.getColumnIndexOrThrow(hcautz
															.getInstance()
															.a1("07E970321A27AAE0"))));
								} else if (SenderUtils.isDualSimMappedDevice()) {
									subId = SenderConfig.mappedSimIdToSubId(cursor
											.getInt(cursor
													.getColumnIndexOrThrow(hcautz
															.getInstance()
															.a1("07E970321A27AAE0"))));
								}

								// Looks the row up in the backup table by three bound arguments:
								// date, address and type. Only rows with no match are inserted, so
								// running the merge twice does not duplicate them.
								Cursor curPhone = sqliteBackup.query(hcautz
										.getInstance().a1("296646023BE9A737"),
										new String[] {"_id"},
										hcautz
												.getInstance()
												.a1("CE3D2C41CA6AC4DCDA85E901980FB1B1BB4106127816DC4B9E117AF2CDEDA617351F139B68113406"),
										new String[] { Long.toString(udate),
												address, Integer.toString(msgType) },
										null, null, null);

								boolean isExist = false;
								if (curPhone != null) {
									isExist = (curPhone.getCount() > 0);
									curPhone.close();
								}

								// Capacity 7 matches the seven values put below. The subject key
								// is passed to insert as the null-column hack.
								if (!isExist) {
									ContentValues values = new ContentValues(7);

									values.put(hcautz.getInstance()
											.a1("1697DE4D82FEE071"), address);
									values.put(hcautz.getInstance()
											.a1("71AB2405B5188394"), udate);
									values.put(hcautz.getInstance()
											.a1("51B093139722FA99"), read);
									values.put(hcautz.getInstance()
											.a1("AE5F06F75705008C"), msgType);
									values.put(hcautz.getInstance().a1("58A555A50694090C"), subject);
									values.put(hcautz.getInstance()
											.a1("3D02E046433747DF"), body);
									values.put(hcautz.getInstance()
											.a1("AC19067BA562B3A6AE5F05F7573F008C"), subId);
									sqliteBackup
											.insert(hcautz
													.getInstance().a1("296646023BE9A737"), hcautz.getInstance().a1("58A555A50694090C"),
													values);
									// MERGE_SMS_RESTORE is sent only for rows actually added,
									// while processedItems counts every row read.
									setState(SyncState.MERGE_SMS_RESTORE);
								}

							} catch (Exception e) {

								if (cursor != null) {
									cursor.close();
								}
								if (sqliteBackup != null) {
									sqliteBackup.close();
								}
								throw e;
							}
						} while (cursor.moveToNext());
					}

					if (cursor != null) {
						cursor.close();
					}
					if (sqliteBackup != null) {
						sqliteBackup.close();
					}
					// Reached only for type 42, after the merge; type 41 cleared the provider
					// before this branch. If a cancel broke the merge loop, deleteAllSms sees the
					// flag on its first row and deletes nothing, and the replay loop likewise
					// stops on its first row.
					deleteAllSms();
				}
				// The database is opened again because the merge branch closed it. Rows are
				// ordered by date, so the oldest are inserted first.
				dbHelper = DbHelper.getInstance(getApplicationContext());
				SQLiteDatabase sqliteBackup = dbHelper.getReadableDatabase();
				cursor = sqliteBackup.query(hcautz
						.getInstance().a1("296646023BE9A737"), new String[] {
								hcautz.getInstance().a1("1697DE4D82FEE071"),
								hcautz.getInstance().a1("71AB2405B5188394"),
								hcautz.getInstance().a1("51B093139722FA99"),
								hcautz.getInstance().a1("AE5F06F75705008C"),
								hcautz.getInstance().a1("58A555A50694090C"),
								hcautz.getInstance().a1("3D02E046433747DF"),
								hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C") }, null,
						null, null, null, hcautz.getInstance().a1("71AB2405B5188394"));
				totalItems = cursor.getCount();
				if (cursor != null && cursor.moveToFirst()) {
					processedItems = 0;
					do {
						try {
							if (cancelRequested == true) {
								setState(SyncState.CANCELED);
								runPostRestore();
								break;
							}
							// 记录处理过的记录
							processedItems++;

							String address = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
											.getInstance().a1("1697DE4D82FEE071")));
							long date = cursor.getLong(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"71AB2405B5188394")));
							int read = cursor.getInt(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"51B093139722FA99")));
							int msgType = cursor.getInt(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"AE5F06F75705008C")));
							String subject = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("58A555A50694090C")));
							String body = cursor
									.getString(cursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"3D02E046433747DF")));
							int subId = cursor
									.getInt(cursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"AC19067BA562B3A6AE5F05F7573F008C")));
							ContentValues values = new ContentValues(7);

							values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), address);
							values.put(hcautz.getInstance().a1("71AB2405B5188394"), date);
							values.put(hcautz.getInstance().a1("51B093139722FA99"), read);
							values.put(hcautz.getInstance().a1("AE5F06F75705008C"), msgType);
							values.put(hcautz.getInstance().a1("58A555A50694090C"), subject);
							values.put(hcautz.getInstance().a1("3D02E046433747DF"), body);
							// Converts the stored subscription id back to this device's SIM
							// column. Only slot and SIM-id devices get a SIM value; other devices
							// insert without one.
							if (SenderUtils.isDualSimSlotDevice()) {
								values.put(
										hcautz
												.getInstance()
												.a1(
														"8604BAAC3F7FFB60"),
										SenderConfig.subIdToSlot(subId));
							} else if (SenderUtils.isDualSimIdDevice()) {
								values.put(
										hcautz
												.getInstance()
												.a1(
														"07E970321A27AAE0"),
										SenderConfig.subIdToSimId(subId));
							}

							// The date is inserted first and then copied into the sent-date column
							// by an update on the returned row URI. A null URI skips the update.
							if (SenderUtils.isSentDateSupported()) {
								ContentValues sentValues = new ContentValues(1);
								sentValues.put(
										hcautz
												.getInstance()
												.a1(
														"BC25949CE5DD1488040BF02A248CF771"),
										date);
								Uri rt = SqliteWrapper.insert(this,
										getContentResolver(), smsInsertUri,
										values);
								if (rt != null) {
									SqliteWrapper
											.update(this, getContentResolver(),
													rt, sentValues, null, null);
								}

							} else {
								SqliteWrapper.insert(this, getContentResolver(),
										smsInsertUri, values);
							}
							setState(SyncState.RESTORE);
						} catch (Exception e) {
							if (cursor != null) {
								cursor.close();
							}
							if (sqliteBackup != null) {
								sqliteBackup.close();
							}
							throw e;
						}
					} while (cursor.moveToNext());
				}

				runPostRestore();
				setState(SyncState.DONE_SMS_RESTORE);

				if (cursor != null) {
					cursor.close();
				}
				if (sqliteBackup != null) {
					sqliteBackup.close();
				}

			} else {
				throw new Exception("Bad backup file(with code:" + result + ")");
			}
		}
	}

	/**
	 * Deletes provider SMS matching the selection in batches of ten ids, joined with commas into
	 * an "_id in (...)" clause. With 23 rows, deletes run at rows 10, 20 and 23, and the last
	 * batch holds 3 ids. A batch that deletes nothing throws, which aborts the restore before any
	 * row is reinserted. A cancel stops before the next row, and rows already batched but not yet
	 * deleted remain.
	 */
	private void deleteAllSms() throws Exception {
		Cursor cursor = getContentResolver().query(
				Telephony.Sms.CONTENT_URI, null, hcautz.getInstance().a1("B31780666C9A6EDF"), null, hcautz.getInstance().a1("990AA75244586969"));
		totalItems = cursor.getCount();
		int deletedCount = 0;
		int deleteId = 0;
		String ids = "";
		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested == true) {
						setState(SyncState.CANCELED);
						break;
					}
					// 记录处理过的记录
					processedItems++;
					deleteId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					ids += deleteId;

					setState(SyncState.DELETE_SMS_RESTORE);
					// delete in batches of ten ids
					if (processedItems == totalItems
							|| processedItems % 10 <= 0) {
						deletedCount = getContentResolver().delete(Telephony.Sms.CONTENT_URI,
								"_id in (" + ids + ")", null);
						if (deletedCount <= 0) {
							throw new Exception("Delete sms db error");
						}
						ids = "";
					} else {
						ids += ",";
					}

				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					throw e;
				}
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
	}

	private void runPostRestore() {

		new Thread(new Runnable() {

			@Override
			public void run() {
			}

		}).start();
	}

	/**
	 * Like deleteMmsBackup below, it only brackets a single CloudBackup call with START and DONE
	 * states. It has no cancel check and lets exceptions propagate.
	 */
	final void deleteSmsBackup(String uid) {
		setState(SyncState.START_SMS_DELETE);
		CloudBackup.removeBackupTask(this.getApplicationContext(), uid);
		setState(SyncState.DONE_SMS_DELETE);
	}

	final void deleteMmsBackup(String sessionId) {
		setState(SyncState.START_MMS_DELETE);
		CloudBackup.removeBackupData(this.getApplicationContext(), sessionId);
		setState(SyncState.DONE_MMS_DELETE);
	}

	/**
	 * Empties the local sms table and copies the filtered provider SMS into it, converting SIM
	 * columns to subscription ids. It then checks that the database can be read, compresses it
	 * into the backup directory and uploads it under FLAG_BIT_2. Row errors end the job with
	 * GENERAL_ERROR and a return instead of a throw, but an AuthenticationException from
	 * uploadBackup propagates. Every exit calls releaseWakeLockAndStop, which deletes the archive
	 * and temporary files, including after a successful upload.
	 */
	final void backupSms(String uid, String uUser) throws AuthenticationException {
		cancelRequested = false;

		setState(SyncState.INIT_SMS_BACKUP);
		ContentResolver resolver = getContentResolver();
		DbHelper sqliteInfo = null;
		Cursor cursor = null;

		sqliteInfo = DbHelper.getInstance(getApplicationContext());
		SQLiteDatabase sqliteBackup = sqliteInfo.getWritableDatabase();

		setState(SyncState.CLEAR_CACHE);

		// The table is cleared first, so the backup holds only the provider's current rows and
		// none from an earlier run.
		sqliteBackup.delete("sms", null, null);
		cursor = resolver.query(Telephony.Sms.CONTENT_URI, null, hcautz.getInstance().a1("AE5F06F75705008C") + hcautz.getInstance().a1("131126878FC397A7")
				+ 3, null, "_id");
		totalItems = cursor.getCount();

		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested == true) {
						setState(SyncState.CANCELED);
						break;
					}
					// 记录处理过的记录
					processedItems++;

					String address = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("1697DE4D82FEE071")));

					long udate = 0;
					if (SenderUtils.isSentDateSupported()) {
						udate = cursor
								.getLong(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"BC25949CE5DD1488040BF02A248CF771")));
					} else {
						udate = cursor.getLong(cursor
								.getColumnIndexOrThrow(hcautz
										.getInstance().a1(
												"71AB2405B5188394")));
					}

					int read = cursor.getInt(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("51B093139722FA99")));
					int type = cursor.getInt(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("AE5F06F75705008C")));
					String subject = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("58A555A50694090C")));

					String body = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("3D02E046433747DF")));
					int subId = 0;
					if (SenderUtils.isDualSimSlotDevice()) {
						subId = SenderConfig.slotToSubId(cursor
								.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"8604BAAC3F7FFB60"))));
					} else if (SenderUtils.isDualSimIdDevice()) {
						subId = SenderConfig.simIdToSubId(cursor
								.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"07E970321A27AAE0"))));
					} else if (SenderUtils.isDualSimMappedDevice()) {
						subId = SenderConfig
								.mappedSimIdToSubId(cursor.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"07E970321A27AAE0"))));
					}
					ContentValues values = new ContentValues(7);

					values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), address);
					values.put(hcautz.getInstance().a1("71AB2405B5188394"), udate);
					values.put(hcautz.getInstance().a1("51B093139722FA99"), read);
					values.put(hcautz.getInstance().a1("AE5F06F75705008C"), type);
					values.put(hcautz.getInstance().a1("58A555A50694090C"), subject);
					values.put(hcautz.getInstance().a1("3D02E046433747DF"), body);
					values.put(hcautz.getInstance().a1("AC19067BA562B3A6AE5F05F7573F008C"), subId);
					// The subject key is the null-column hack, as in the merge branch of
					// restoreSms.
					sqliteBackup.insert(hcautz.getInstance().a1("296646023BE9A737"),
							hcautz.getInstance().a1("58A555A50694090C"), values);
					setState(SyncState.BACKUP);
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					if (sqliteBackup != null) {
						sqliteBackup.close();
					}
					mErrorMessage = e.getLocalizedMessage();
					setState(SyncState.GENERAL_ERROR);
					releaseWakeLockAndStop();
					return;
				}
			} while (cursor.moveToNext());
			if (cursor != null) {
				cursor.close();
			}

			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
		}
		// The first cancel check comes after the copy loop. A cancel breaks that loop, and this
		// branch then closes the handles, cleans up and returns with CANCELED.
		if (isNotCancelled()) {
			// checkDatabase reopens and queries the table it just filled. A failure leaves its
			// exception text in mErrorMessage and ends the job with GENERAL_ERROR.
			if (!checkDatabase(1)) {
				setState(SyncState.GENERAL_ERROR);
				releaseWakeLockAndStop();
				return;
			}

			String mSmsBackuploc = SenderUtils.getBackupDirectory()
					+ hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
			String mSmsBackuplocTmp = StoragePaths.getDatabasesDir(getApplicationContext()) + "/hcbackup";

			// The first call creates the databases directory holding hcbackup, and the second
			// creates the parent of the archive path.
			ensureDirectory(mSmsBackuplocTmp);

			ensureDirectory(mSmsBackuploc);
			// Uses the same two paths as the deCompressfile call in restoreSms, in the opposite
			// order.
			hcautz.getInstance().compressFile(mSmsBackuplocTmp,
					mSmsBackuploc);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
			return;
		}

		// Cancellation is checked again just before the upload, so a cancel during compression
		// still skips the network call.
		if (isNotCancelled()) {
			setState(SyncState.UPLOAD_SMS_BACKUP);
			uploadBackup(this.getApplicationContext(),
					CloudBackup.FLAG_BIT_2, uid, uUser);

			setState(SyncState.DONE_SMS_BACKUP);
		} else {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
			return;
		}
		if (cursor != null) {
			cursor.close();
		}
		if (sqliteBackup != null) {
			sqliteBackup.close();
		}
		releaseWakeLockAndStop();
	}

	/**
	 * Reads the account name and password from SenderConfig. If either is null or empty, it throws
	 * AuthenticationException before any network use. The URL is chatDomainA plus a path chosen by
	 * bit: FLAG_BIT_2 adds PATH_RESTORE_FILES, FLAG_BIT_4 adds PATH_STATUS, and any other bit
	 * posts to the bare domain. It sends the archive file together with the form fields and
	 * returns the server's response text, which backupMms uses as part of a file name.
	 */
	private String uploadBackup(Context context, int bit, String uid, String uUser) throws AuthenticationException {
		String email = SenderConfig.getAccountName(context);
		String password = SenderConfig.getAccountPassword(context);
		if (email == null || "".equals(email) || password == null || "".equals(password)) {
			throw new AuthenticationException(PlainText.asIs(hcautz
					.getInstance().a1(
							"1D29FA3C816F69D6542AB40433C6DDF923B5C8FA9C90B7B59EC8277F257D314D")));

		}
		String url = HttpHelper.chatDomainA;

		if (bit == CloudBackup.FLAG_BIT_2) {
			url = url + CloudBackup.PATH_RESTORE_FILES;
		} else if (bit == CloudBackup.FLAG_BIT_4) {
			url = url + CloudBackup.PATH_STATUS;
		}

		HashMap<String, String> fields = new HashMap<String, String>();
		fields.put(hcautz.getInstance().a1("E8D942BE8F674D0300C40880C0B70941"), uid);
		fields.put(hcautz.getInstance().a1("F211135549DD179336DF060F442F17CC"), uUser);
		fields.put(hcautz.getInstance().a1("39ADA570B2D60BCEA6C6C10F6B0E5325"),
				hcautz.getInstance().a1("E738918B770598A6C947ABCE9DF94E77"));
		fields.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), email);
		fields.put(hcautz.getInstance().a1("A46F4163B979E4730EF1AFDDB1A998EF"), password);

		// The uploaded file is the same archive path that both backupSms and backupMms compress
		// into.
		String results = HttpHelper.uploadFile(
				url,
				SenderUtils.getBackupDirectory()
						+ hcautz
								.getInstance()
								.a1(
										"71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC"),
				hcautz.getInstance().a1("E738D38B770598A65D0A832334F9D073"),
				hcautz.getInstance().a1("4DB37C0C2D628F56E3E392D72213EDE3"), fields);
		return results;
	}

	/**
	 * Each id above -1 is passed to deleteSms and deleteMms, which append it to their selections.
	 * A negative entry is skipped, so -1 cannot widen this call into deleteAll. Each of those
	 * calls resets totalItems and processedItems, so the progress notification restarts for every
	 * id and message kind. With null ids nothing is deleted, but the notification is still
	 * cancelled and stale threads are purged.
	 */
	void deleteMatchingMessages(long[] ids, boolean keepFlag) {
		cancelRequested = false;
		if (ids != null) {
			for (int i = 0; i < ids.length; i++) {
				long id = ids[i];
				if (id > -1L) {
					deleteSms(id, keepFlag);
					deleteMms(id, keepFlag);
				}
			}
		}
		cancelDeletionNotification();
		BlockedNumbers.getInstance(getApplicationContext()).purgeStaleThreads();
	}

	/**
	 * ids and types are parallel arrays, and types needs an entry for each id. "sms" and "mms"
	 * pick the provider URI, and any other value is logged and skipped. Cancellation is checked
	 * before each id, and the progress notification advances once per id, whatever its outcome.
	 */
	void deleteMessagesByIds(long[] ids, String[] types, boolean keepFlag) {
		cancelRequested = false;
		if (ids != null && types != null) {
			totalItems = ids.length;
			processedItems = 0;
			for (int i = 0; i < ids.length && !cancelRequested; i++) {
				processedItems++;
				showDeletionProgress(totalItems, processedItems);
				String msgType = types[i];
				if ("sms".equals(msgType)) {
					getContentResolver().delete(Telephony.Sms.CONTENT_URI, "_id in (" + ids[i] + ")", null);
				} else if ("mms".equals(msgType)) {
					getContentResolver().delete(Telephony.Mms.CONTENT_URI, "_id in (" + ids[i] + ")", null);
				} else {
					AppLogger.logRaw("", "message type error:" + msgType + " with id=" + ids[i]);
				}
			}
		}
		cancelDeletionNotification();
		BlockedNumbers.getInstance(getApplicationContext()).purgeStaleThreads();
	}

	/**
	 * Starts from a base selection. When keepFlag is false, one more fragment is appended. When id
	 * is above -1, a further fragment followed by the id is appended; with -1, as deleteAll
	 * passes, the selection has no id filter. The return value is the count of rows matched, not
	 * rows deleted. A cancel stops the loop without changing state.
	 */
	private int deleteMms(long id, boolean keepFlag) {
		String selection = hcautz.getInstance()
				.a1("9464A761108B1E7B8268AF8C6F6FB6E963896D5D364EE47A9762BEBE43F9803E63896D5D364EE47A70F41CFCB0EC56B1");
		if (!keepFlag) {
			selection = selection + hcautz.getInstance().a1("FDAF239C4FAA1FC037DBE9827FB649FA");
		}
		if (id > -1L) {
			selection = selection + hcautz.getInstance().a1("446AABAC4D56BDB1C45CE58AE0CDA988F34E795493346C92") + id;
		}
		Cursor cursor = getContentResolver().query(Telephony.Mms.CONTENT_URI, null, selection, null, "_id");
		totalItems = cursor.getCount();
		String ids = "";
		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested) {
						break;
					}
					processedItems++;
					ids = ids + cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					showDeletionProgress(totalItems, processedItems);
					// Any count modulo 1 is 0, so each matched row is deleted on its own with a
					// single-id "_id in (n)" clause and the comma branch is never taken.
					if (processedItems == totalItems || processedItems % 1 <= 0) {
						getContentResolver().delete(Telephony.Mms.CONTENT_URI, "_id in (" + ids + ")", null);
						ids = "";
					} else {
						ids = ids + ",";
					}
				} catch (Exception e) {
					// a row that fails to delete is skipped
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return totalItems;
	}

	/**
	 * Same shape as deleteMms over the SMS provider, with its own base selection and the same
	 * keepFlag and id fragments.
	 */
	private int deleteSms(long id, boolean keepFlag) {
		String selection = hcautz.getInstance().a1("FC1E1954377CE57D");
		if (!keepFlag) {
			selection = selection + hcautz.getInstance().a1("FDAF239C4FAA1FC037DBE9827FB649FA");
		}
		if (id > -1L) {
			selection = selection + hcautz.getInstance().a1("446AABAC4D56BDB1C45CE58AE0CDA988F34E795493346C92") + id;
		}
		Cursor cursor = getContentResolver().query(Telephony.Sms.CONTENT_URI, null, selection, null, "_id");
		totalItems = cursor.getCount();
		String ids = "";
		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested) {
						break;
					}
					processedItems++;
					ids = ids + cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					showDeletionProgress(totalItems, processedItems);
					if (processedItems == totalItems || processedItems % 1 <= 0) {
						getContentResolver().delete(Telephony.Sms.CONTENT_URI, "_id in (" + ids + ")", null);
						ids = "";
					} else {
						ids = ids + ",";
					}
				} catch (Exception e) {
					// a row that fails to delete is skipped
				}
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
		return totalItems;
	}

	/**
	 * Passing -1 leaves the id fragment out, so each call deletes everything its selection
	 * matches, SMS first and then MMS.
	 */
	final void deleteAll(boolean keepFlag) {
		cancelRequested = false;
		deleteSms(-1L, keepFlag);
		deleteMms(-1L, keepFlag);
		cancelDeletionNotification();
		BlockedNumbers.getInstance(getApplicationContext()).purgeStaleThreads();
	}

	/**
	 * Builds a fresh notification on every call, with a custom progress bar showing progress out
	 * of max. The fixed id 90001 makes each call replace the last one, and
	 * cancelDeletionNotification removes it by the same id. Tapping it opens
	 * HcWidgetActionsActivity with show model 2.
	 */
	private void showDeletionProgress(int max, int progress) {
		Notification notification = new Notification(R.drawable.icon_blue, getString(R.string.hc_deletion_title),
				System.currentTimeMillis());
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.custom_notif);
		views.setTextViewText(R.id.status_label, getString(R.string.hc_deletion_message));
		views.setProgressBar(R.id.details_sync_progress, max, progress, false);
		notification.contentView = views;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(this, HcWidgetActionsActivity.class);
		intent.putExtra(HcWidgetActionsActivity.widgetShowModelKey, 2);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every call and
		// refreshes its extras.
		notification.contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		notificationManager.notify(90001, notification);
	}

	private void cancelDeletionNotification() {
		((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(90001);
	}

	/**
	 * Returns false without sending anything while a job is running. Otherwise it sends an intent
	 * with the extra keys onStart reads and returns true. True means only that the intent was
	 * sent: onStart can still drop it if another job starts first.
	 */
	public static boolean startDeleteService(Context context, int type, long[] ids, String[] types, boolean keepStarred) {
		boolean isAccept = true;
		if (SmsBackupService.isBackupRunning()) {
			isAccept = false;

		} else {
			Intent deleteIntent = new Intent(context, SmsBackupService.class);

			deleteIntent.putExtra(hcautz.getInstance().a1("FA39C5A65E9506D3D8EB1AF2E63BA9ED"), type);
			deleteIntent.putExtra(hcautz.getInstance().a1("04B8A74A540B9671"), ids);
			deleteIntent.putExtra(hcautz.getInstance().a1("67504C3EABCC78AD5F092ACF7306453B"), types);
			deleteIntent.putExtra(hcautz.getInstance().a1("1CD67081A9AA7400EA68B161625045B812276805162E6943"), keepStarred);
			context.startService(deleteIntent);
		}
		return isAccept;

	}

	/**
	 * The lock is created once per service instance. PowerManager wake locks are reference-counted
	 * by default, so each acquire must be matched by one release, which onStart's finally block
	 * supplies.
	 */
	protected void acquireWakeLock() {
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, hcautz
					.getInstance()
					.a1(
							"C8049CE2548DE12D08D7E32464A3B8164B37CD57350F395B"));
		}

		wakeLock.acquire();
	}

	/**
	 * Requires acquireWakeLock to have run first on this instance; otherwise wakeLock is still
	 * null.
	 */
	protected void releaseWakeLock() {

		wakeLock.release();
	}

	/**
	 * Restores call this before changing the provider. startWidgetService below restarts the
	 * service only when HcAppWidgetService reports that widgets exist.
	 */
	private void stopWidgetService() {
		Context context = this.getApplicationContext();
		Intent svcIntent = new Intent(context,
				HcAppWidgetService.class);
		context.stopService(svcIntent);
	}

	final void startWidgetService() {
		Context context = this.getApplicationContext();
		if (HcAppWidgetService.hasWidgets(context)) {
			Intent svcIntent = new Intent(context,
					HcAppWidgetService.class);
			context.startService(svcIntent);
		}
	}

	/**
	 * Returns the text after the last slash, or the whole string when there is none, because
	 * lastIndexOf returns -1 and -1 + 1 = 0. For example, "a/b/c.jpg" gives "c.jpg".
	 */
	public String getFileName(String fileName) {
		return fileName.substring(fileName.lastIndexOf("/") + 1);
	}

	/**
	 * Parses the last path segment as a long: ".../mms/57" gives 57. A null URI or a non-numeric
	 * segment throws, which restoreMms catches per row.
	 */
	public static long getIdFromUri(Uri uri) {
		String results = uri.toString();
		return Long.parseLong(results
				.substring(results.lastIndexOf("/") + 1));
	}

	/**
	 * Copies the part's data to fileLocation only when the resolver returns a FileInputStream. For
	 * any other stream type, nothing is written and true is still returned. Returns false when the
	 * parent directory cannot be made or on an IOException, including one raised while closing.
	 */
	private boolean copyMmsPart(Uri partUri, String fileLocation, String imageType) {
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			is = getApplicationContext().getContentResolver()
					.openInputStream(partUri);
			if (is instanceof FileInputStream) {
				FileInputStream fileIn = (FileInputStream) is;
				SenderUtils.prepareFile(fileLocation);
				File fileData = new File(fileLocation);
				File parentFile = fileData.getParentFile();
				if (!parentFile.exists()
						&& !parentFile.mkdirs()) {
					AppLogger.logError("",
							"[MMS] copyPart: mkdirs for "
									+ parentFile.getPath()
									+ " failed!");
					return false;
				}
				fos = new FileOutputStream(fileData);
				byte[] buf = new byte[8000];
				int count = 0;
				while ((count = fileIn.read(buf)) != -1) {
					fos.write(buf, 0, count);
				}
			}
		} catch (IOException e) {
			AppLogger.logErrorThrowable("", "IOException caught while opening or reading stream", e);
			return false;

		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					AppLogger.logErrorThrowable("", "IOException caught while closing stream", e);
					return false;

				}
			}
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					AppLogger.logErrorThrowable("", "IOException caught while closing stream", e);
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Runs in two phases. First, provider MMS rows go into one local table, along with the rows
	 * under each message's sub-URI. Then every provider part goes into another table, and part
	 * files whose text has a marker are copied into the part directory. After a database check,
	 * the database is compressed and uploaded under FLAG_BIT_4, with uSync as the user field. A
	 * non-empty response writes a fixed text file and zips storageDirectory into a file named with
	 * the response. Every exit calls releaseWakeLockAndStop.
	 */
	void backupMms(String uid, String uSync) throws IOException, AuthenticationException {
		cancelRequested = false;
		setState(SyncState.INIT_MMS_BACKUP);
		ContentResolver resolver = getContentResolver();
		DbHelper sqliteInfo = null;
		Cursor cursor = null;

		sqliteInfo = DbHelper.getInstance(getApplicationContext());
		SQLiteDatabase sqliteBackup = sqliteInfo.getWritableDatabase();
		setState(SyncState.MMS_CLEAR_CACHE);

		// Both local tables are emptied first, so messages and parts from an earlier run cannot
		// mix with this one.
		sqliteBackup.delete(hcautz.getInstance().a1("4F4A7CC6B357A436"), null,
				null);
		sqliteBackup.delete(hcautz.getInstance().a1("575D59B5390B8D6F"), null,
				null);
		ContentValues values = null;
		cursor = resolver.query(
				Telephony.Mms.CONTENT_URI,
				null,
				hcautz.getInstance().a1("B8B5861273D2CAB58B9025449B2BEC316FF78CA609766AFF"), null,
				"_id");
		totalItems = cursor.getCount();
		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;

			do {
				try {
					if (cancelRequested == true) {
						setState(SyncState.CANCELED);
						break;
					}

					processedItems++;
					String mmsId = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
							.getInstance().a1("990AA75244586969")));
					String threadId = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"B8B5771273D2CAB5AB5060D970762BE2")));
					// Thread ids belong to one device, so the recipients are stored with the row.
					// restoreMms passes them to getOrCreateThreadId to rebuild the thread.
					String recipients = ComposeLauncher.getThreadRecipients(
							getApplicationContext(), Long.parseLong(threadId));
					String date = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"71AB2405B5188394")));
					String msgBox = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"4CC1D25B4DB0C705")));
					String read = cursor.getString(cursor.getColumnIndexOrThrow(hcautz
									.getInstance().a1(
											"51B093139722FA99")));
					String deliveryReport = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"BDC79C26CE69AA04")));
					String readReport = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("C48F80B374A660C0")));
					String subject = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("2A9684DD0E9448E5")));
					String subjectCharset = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"BD163EC08AEBB485")));
					String contentLocation = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"76EA1B22ECBAD602")));
					String expiry = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("EEEF378C26809E2B")));
					String messageClass = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"1B0D0DB81EF67EC5")));
					String messageType = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("C7973F876CC44CCB")));
					String mmsVersion = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("E9202CF096160FD0")));
					String messageSize = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("94CE6F838F027400")));
					String priority = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("F92A157EA258366C")));
					String readStatus = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"FB59FDEB39F64165")));
					String retrieveStatus = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"6ACB6141C57755EB")));
					String retrieveText = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("895B71FF4C110B77")));
					String status = cursor.getString(cursor
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("42E00C7E5E4FD7A9")));
					String responseText = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("5E0D1CDB274AA497")));
					String deliveryTime = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("B52CBF79B66BBBD1")));
					String textOnly = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("40C69C058B5EE12F")));
					String contentClass = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance()
											.a1(
													"40C6D9058B9CE12F32B82C5B075EC42C")));
					String retrieveTime = cursor
							.getString(cursor
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"69D40186535235299D2528E10E84AC90")));
					String pduId = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("0E439840376435E9")));
					String dataPath = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("68F08242A211EDF7")));
					String attachmentFlag = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("768CD9EEF25017C1")));
					String transactionId = cursor.getString(cursor.getColumnIndexOrThrow(hcautz.getInstance().a1("61EFC25C12C64767")));
					int subId = 0;
					if (SenderUtils.isDualSimSlotDevice()) {
						subId = SenderConfig.slotToSubId(cursor
								.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"8604BAAC3F7FFB60"))));
					} else if (SenderUtils.isDualSimIdDevice()) {
						subId = SenderConfig.simIdToSubId(cursor
								.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"07E970321A27AAE0"))));
					} else if (SenderUtils.isDualSimMappedDevice()) {
						subId = SenderConfig
								.mappedSimIdToSubId(cursor.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"07E970321A27AAE0"))));
					}

					// The original provider id is stored under the key that restoreMms reads as
					// the old id and orders by. Part rows store their message id under the same
					// key, which is what links parts to messages.
					values = new ContentValues(29);
					values.put(hcautz.getInstance().a1("33D5F461F305389A"), mmsId);
					values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), threadId);
					values.put(hcautz.getInstance().a1("71AB2405B5188394"), date);
					values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), msgBox);
					values.put(hcautz.getInstance().a1("51B093139722FA99"), read);
					values.put(hcautz.getInstance().a1("BDC79C26CE69AA04"), deliveryReport);
					values.put(hcautz.getInstance().a1("C48F80B374A660C0"), readReport);
					values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), subject);
					values.put(hcautz.getInstance().a1("BD163EC08AEBB485"), subjectCharset);
					values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), contentLocation);
					values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), expiry);
					values.put(hcautz.getInstance().a1("1B0D0DB81EF67EC5"), messageClass);
					values.put(hcautz.getInstance().a1("C7973F876CC44CCB"), messageType);
					values.put(hcautz.getInstance().a1("E9202CF096160FD0"), mmsVersion);
					values.put(hcautz.getInstance().a1("94CE6F838F027400"), messageSize);
					values.put(hcautz.getInstance().a1("F92A157EA258366C"), priority);
					values.put(hcautz.getInstance().a1("FB59FDEB39F64165"), readStatus);
					values.put(hcautz.getInstance().a1("6ACB6141C57755EB"), retrieveStatus);
					values.put(hcautz.getInstance().a1("895B71FF4C110B77"), retrieveText);
					values.put(hcautz.getInstance().a1("42E00C7E5E4FD7A9"), status);
					values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), responseText);
					values.put(hcautz.getInstance().a1("B52CBF79B66BBBD1"), deliveryTime);
					values.put(hcautz.getInstance().a1("40C69C058B5EE12F"), textOnly);
					values.put(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C"), contentClass);
					values.put(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90"), retrieveTime);
					values.put(hcautz.getInstance().a1("0E439840376435E9"), pduId);
					values.put(hcautz.getInstance().a1("68F08242A211EDF7"), dataPath);
					values.put(hcautz.getInstance().a1("768CD9EEF25017C1"), attachmentFlag);
					values.put(hcautz.getInstance().a1("61EFC25C12C64767"), transactionId);
					values.put(hcautz.getInstance().a1("A12BBC221B1A3201E93AEBD7468ECB28"),
							recipients);
					values.put(hcautz
							.getInstance()
							.a1(
									"AC19067BA562B3A6AE5F05F7573F008C"),
							subId);
					sqliteBackup.insert(
							hcautz.getInstance().a1("4F4A7CC6B357A436"), null,
							values);

					// Copies the rows under this message's sub-URI into a third local table, which
					// restoreMmsParts later replays onto the new message.
					backupMmsParts(Long.valueOf(mmsId).longValue(), this,
							sqliteBackup);
					setState(SyncState.STEP1_BACKUP);
				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					if (sqliteBackup != null) {
						sqliteBackup.close();
					}
					mErrorMessage = e.getLocalizedMessage();
					setState(SyncState.GENERAL_ERROR);
					releaseWakeLockAndStop();
					return;
				}
			} while (cursor.moveToNext());
		}
		if (!isNotCancelled()) {
			if (cursor != null) {
				cursor.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
			return;
		}

		// The part query has no selection, so parts of messages excluded by the message filter are
		// stored too. restoreMms skips them because their ids are not in mmsIdMap.
		Cursor curpartdata = resolver.query(Uri
				.parse(hcautz.getInstance().a1(
						"BCD3604F2E015E1C7B3E5BFE6109E8AE78D840995AB33785")),
				null,
				null,
				null, "_id");
		totalItems = curpartdata.getCount();
		String partFileOtherLocation = getBackupDirectory()
				+ hcautz.getInstance().a1(
						"71FF129CEF97FC6056B94871C50EF824DB368EE7706232382D4D2F8F5063CE0D");

		// Because ensureDirectory creates only the parent of its argument, a trailing component is
		// appended here so the part-file directory itself is created.
		ensureDirectory(partFileOtherLocation + hcautz.getInstance().a1(
				"48EE6F1E25DD35FF75FC031DF5E6A725"));
		if (curpartdata != null && curpartdata.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested == true) {
						setState(SyncState.CANCELED);
						break;
					}
					processedItems++;
					int id = curpartdata.getInt(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("990AA75244586969")));
					int mid = curpartdata
							.getInt(curpartdata
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"33D5F461F305389A")));
					int seq = curpartdata.getInt(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("7D6BAF572288C174")));
					String ct = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("AB0ECE90BFE9FEB1")));
					String name = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("341111B9854CDA70")));
					int chset = curpartdata.getInt(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("A850466BBA25FAB8")));
					String cd = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("840DE44CF6026413")));
					String fn = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("7BCBB0762EBC5AED")));
					String ci = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("CC02B095EFEE1FB5")));
					String cl = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("8001134D63A61DDC")));
					int cids = curpartdata
							.getInt(curpartdata
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"890E7050525A1731")));
					String dathstag = curpartdata
							.getString(curpartdata
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"F473AB985F05102F")));
					String text = curpartdata.getString(curpartdata
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("FD6A632149FA9681")));
					String dathstag_uri = null;
					// Read only when the device supports the extra column. Otherwise null is
					// stored under that key.
					if (SenderUtils.supportsExtraPartColumn()) {

						dathstag_uri = curpartdata
								.getString(curpartdata
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"A89B20F6A4ECFA26")));

					}

					values = new ContentValues(14);
					values.put(hcautz.getInstance().a1("B007D0696E14CB79"), Integer.valueOf(id));
					values.put(hcautz.getInstance().a1("33D5F461F305389A"), Integer.valueOf(mid));
					values.put(hcautz.getInstance().a1("7D6BAF572288C174"), Integer.valueOf(seq));
					values.put(hcautz.getInstance().a1("AB0ECE90BFE9FEB1"), ct);
					values.put(hcautz.getInstance().a1("341111B9854CDA70"), name);
					values.put(hcautz.getInstance().a1("A850466BBA25FAB8"), Integer.valueOf(chset));
					values.put(hcautz.getInstance().a1("840DE44CF6026413"), cd);
					values.put(hcautz.getInstance().a1("7BCBB0762EBC5AED"), fn);
					values.put(hcautz.getInstance().a1("CC02B095EFEE1FB5"), ci);
					values.put(hcautz.getInstance().a1("8001134D63A61DDC"), cl);
					values.put(hcautz.getInstance().a1("890E7050525A1731"), Integer.valueOf(cids));
					values.put(hcautz.getInstance().a1("F473AB985F05102F"), dathstag);
					values.put(hcautz.getInstance().a1("FD6A632149FA9681"), text);
					values.put(hcautz.getInstance().a1("A89B20F6A4ECFA26"), dathstag_uri);

					// When the upper-cased text contains the marker, the part data is copied from
					// the part URI plus the part id to the part directory, named by the last
					// segment of text. The copy result is ignored, and the part row is inserted
					// either way.
					if (StringUtils2.isEmpty(text) == false
							&& text
									.toUpperCase()
									.indexOf(
											hcautz
													.getInstance()
													.a1(
															"6E0334A29FCC5520")) >= 0) {
						String fileName = getFileName(text);

						copyMmsPart(Uri.parse(hcautz
								.getInstance()
								.a1(
										"BCD3FF4F2E015E1C7B3E5BFE6109E8AEFB2B14874FB397AD")
								+ String.valueOf(id)),
								partFileOtherLocation + fileName, ct);

					}

					sqliteBackup.insert(
							hcautz.getInstance().a1("575D59B5390B8D6F"),
							null, values);
					setState(SyncState.STEP2_BACKUP);
				} catch (Exception e) {
					if (curpartdata != null) {
						curpartdata.close();
					}
					if (sqliteBackup != null) {
						sqliteBackup.close();
					}
					mErrorMessage = e.getLocalizedMessage();
					setState(SyncState.GENERAL_ERROR);
					releaseWakeLockAndStop();
					return;
				}
			} while (curpartdata.moveToNext());

		}
		if (curpartdata != null) {
			curpartdata.close();
		}
		if (sqliteBackup != null) {
			sqliteBackup.close();
		}

		// The handles were just closed, so a cancel here only cleans up and returns, leaving
		// CANCELED as set by isNotCancelled.
		if (!isNotCancelled()) {
			if (curpartdata != null) {
				curpartdata.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
			return;
		}
		// Reads the local MMS table back before compressing. A failure ends the job with
		// GENERAL_ERROR and the exception text in mErrorMessage.
		if (!checkDatabase(2)) {
			setState(SyncState.GENERAL_ERROR);
			releaseWakeLockAndStop();
			return;
		}

		String mSmsBackuploc = StoragePaths
				.getDatabasesDir(getApplicationContext()) + "/hcbackup";

		String folderName = SenderUtils.getBackupDirectory()
				+ hcautz
						.getInstance()
						.a1(
								"71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
		String hc_files_mmszip = getBackupDirectory()
				+ hcautz
						.getInstance()
						.a1(
								"71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232");
		String storageDirectory = getBackupDirectory()
				+ hcautz
						.getInstance()
						.a1(
								"71FF9B9CEF97FC6056B94871C50EF824DB368EE7706232388CB01FD8156324B7");

		ensureDirectory(mSmsBackuploc);

		ensureDirectory(folderName);
		// Compresses into the same archive path backupSms uses, so only one archive exists at a
		// time.
		hcautz.getInstance().compressFile(mSmsBackuploc, folderName);

		if (isNotCancelled()) {
			setState(SyncState.UPLOAD_MMS_BACKUP);
			// The server response becomes the suffix of the zip file name. An empty or null
			// response skips both the text file and the zip.
			String uploadParts = uploadBackup(this.getApplicationContext(),
					CloudBackup.FLAG_BIT_4, uid, uSync);
			if (TextUtils.isEmpty(uploadParts) == false) {
				SenderUtils.writeTextFile(hc_files_mmszip + hcautz.getInstance().a1("46A42799EC2EC08EC01D3D651F9ABD5A"),
						hcautz.getInstance().a1("53F00CB2F675CC1D2EBC3DAFDA0065C09FE164DB83E052CEF8168472E1E1EBB4FEC537F731C0B837217D30D31DA9E8F5"));
				ZipHelper.zipFile(storageDirectory,
						hc_files_mmszip + uploadParts);
			}

			setState(SyncState.DONE_MMS_BACKUP);
		} else {
			if (curpartdata != null) {
				curpartdata.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
			return;
		}

		if (curpartdata != null) {
			curpartdata.close();
		}
		if (sqliteBackup != null) {
			sqliteBackup.close();
		}
		releaseWakeLockAndStop();

	}

	/**
	 * Deletes every provider MMS in batches of three ids. With 7 rows, deletes run at rows 3, 6
	 * and 7. A batch that deletes nothing throws, aborting the restore before any row is
	 * reinserted.
	 */
	private void deleteAllMms() throws Exception {
		Cursor cursor = getContentResolver().query(Telephony.Mms.CONTENT_URI, null,
				null, null, "_id");
		totalItems = cursor.getCount();
		int deletedCount = 0;
		int deleteId = 0;
		String ids = "";
		if (cursor != null && cursor.moveToFirst()) {
			processedItems = 0;
			do {
				try {
					if (cancelRequested == true) {
						setState(SyncState.CANCELED);
						break;
					}
					// 记录处理过的记录
					processedItems++;
					deleteId = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					ids += deleteId;

					setState(SyncState.DELETE_MMS_RESTORE);
					// delete in batches of three ids
					if (processedItems == totalItems
							|| processedItems % 3 <= 0) {
						deletedCount = getContentResolver().delete(Telephony.Mms.CONTENT_URI,
								"_id in (" + ids + ")", null);
						if (deletedCount <= 0) {
							throw new Exception(hcautz
									.getInstance().a1("005E567B301C5094331350DD9773D0AADB8725A53A5B3F61"));
						}
						ids = "";
					} else {
						ids += ",";
					}

				} catch (Exception e) {
					if (cursor != null) {
						cursor.close();
					}
					throw e;
				}
			} while (cursor.moveToNext());

		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Downloads the archive named by dMms, decompresses it and throws on a nonzero code. It then
	 * unzips the part-file zip named by dMmss, checking the internal backup directory first and
	 * then the external one; if neither has it, the restore goes on without part files. Type 111
	 * clears provider MMS first, and type 112 skips messages already present. The first pass
	 * inserts messages and records new ids; the second attaches parts. A failed row is skipped and
	 * recorded, and the run ends in GENERAL_ERROR.
	 */
	final void restoreMms(String dMms, String dMmss, int type) throws Exception {
		cancelRequested = false;
		// The map is static, so ids from an earlier restore must not leak into this one.
		mmsIdMap.clear();
		boolean rowFailed = false;
		setState(SyncState.INIT_MMS_RESTORE);
		if (isNotCancelled()) {
			setState(SyncState.DOWNLOAD_MMS_RESTORE);

			String mSmsBackuploc = StoragePaths
					.getDatabasesDir(getApplicationContext()) + "/hcbackup";

			String folderName = SenderUtils.getBackupDirectory()
					+ hcautz
							.getInstance()
							.a1(
									"71FFCC9CEF97FC604D7CFBFDBC39B67A997ADA789708A441BF7D85EBB589D6D3406E2F561563127C");
			String hc_files_mmszip = SenderUtils.getBackupDirectory()
					+ hcautz
							.getInstance()
							.a1(
									"71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
			String storageDirectory = SenderUtils.getBackupDirectory()
					+ hcautz
							.getInstance()
							.a1(
									"71FFD89CEF97FC604D7CFBFDBC39B67A997ADA789708A4414058A434F4636709");

			String unziplocation = SenderUtils.getBackupDirectory()
					+ hcautz
					.getInstance().a1("71FFC19CEF97FC604D7CFBFDBC39B67A997ADA789708A441C826FF91167DC0F96CC1A4801163017E");
			String zipFullPath = SenderUtils.getBackupDirectory()
					+ hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232");

			ensureDirectory(mSmsBackuploc);
			ensureDirectory(folderName);
			// The trailing component makes ensureDirectory create the unzip directory itself.
			ensureDirectory(unziplocation + hcautz.getInstance().a1("48EE6F1E25DD35FF75FC031DF5E6A725"));

			HttpHelper.downloadWithAuth(HttpHelper.chatDomainB + CloudBackup.PATH_DELETE_GROUP + dMms, hc_files_mmszip,
					SenderConfig.getAccountName(getApplicationContext()), SenderConfig.getAccountPassword(getApplicationContext()));

			int result = hcautz.getInstance().deCompressfile(hc_files_mmszip, mSmsBackuploc);
			if (result != 0) {
				throw new Exception("Bad backup file(with code:" + result + ")");
			}
			if (SenderUtils.fileExists(zipFullPath + dMmss)) {
				ZipHelper.unzip(zipFullPath + dMmss, storageDirectory);
			} else {
				AppLogger.logRaw("", "no found in internal sdcard:" + zipFullPath + dMmss);
				String externalPath = SenderUtils.getExternalBackupDirectory();
				if (TextUtils.isEmpty(externalPath) == false) {
					externalPath += hcautz.getInstance().a1("71FFCF9CEF97FC6056B94871C50EF824ECD18EE0FB63B232");
					if (SenderUtils.fileExists(externalPath + dMmss)) {
						AppLogger.logRaw("", "found file at the external sdcard");
						ZipHelper.unzip(externalPath + dMmss, storageDirectory);
					}
				}
			}

			stopWidgetService();
			if (type == 111) {
				deleteAllMms();
			}

			// After the provider has possibly been cleared, a cancel returns before any insert,
			// leaving CANCELED as the state.
			if (!isNotCancelled()) {
				releaseWakeLockAndStop();
				return;
			}

			DbHelper sqliteInfo = DbHelper
					.getInstance(getApplicationContext());
			SQLiteDatabase sqliteBackup = sqliteInfo.getReadableDatabase();
			// Messages are replayed in order of their original provider id.
			Cursor cursor = sqliteBackup.query(hcautz.getInstance().a1("4F4A7CC6B357A436"), null, null, null, null, null, hcautz.getInstance().a1("33D5F461F305389A"));

			totalItems = cursor.getCount();

			if (cursor != null && cursor.moveToFirst()) {
				processedItems = 0;
				do {
					try {
						if (cancelRequested == true) {
							setState(SyncState.CANCELED);
							runPostRestore();
							break;
						}
						processedItems++;

						String id = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"33D5F461F305389A")));
						String recs = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"A12BBC221B1A3201E93AEBD7468ECB28")));
						Telephony.Threads.getOrCreateThreadId(getApplicationContext(), recs);
						String date = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"71AB2405B5188394")));

						String msgBox = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"4CC1D25B4DB0C705")));

						String read = cursor.getString(cursor
								.getColumnIndexOrThrow(hcautz
										.getInstance().a1(
												"51B093139722FA99")));
						String deliveryReport = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"BDC79C26CE69AA04")));
						String readReport = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"C48F80B374A660C0")));
						String subject = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"2A9684DD0E9448E5")));
						String subjectCharset = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"BD163EC08AEBB485")));
						String contentLocation = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"76EA1B22ECBAD602")));
						String expiry = cursor.getString(cursor
								.getColumnIndexOrThrow(hcautz
										.getInstance().a1(
												"EEEF378C26809E2B")));

						String messageClass = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"1B0D0DB81EF67EC5")));
						String messageType = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"C7973F876CC44CCB")));
						String mmsVersion = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"E9202CF096160FD0")));
						String messageSize = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"94CE6F838F027400")));
						String priority = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"F92A157EA258366C")));
						String readStatus = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"FB59FDEB39F64165")));
						String retrieveStatus = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"6ACB6141C57755EB")));
						String retrieveText = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"895B71FF4C110B77")));
						String status = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"42E00C7E5E4FD7A9")));
						String responseText = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"5E0D1CDB274AA497")));
						String deliveryTime = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"B52CBF79B66BBBD1")));
						String textOnly = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"40C69C058B5EE12F")));
						String contentClass = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"40C6D9058B9CE12F32B82C5B075EC42C")));

						String retrieveTime = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"69D40186535235299D2528E10E84AC90")));
						String pduId = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"0E439840376435E9")));

						String dataPath = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"68F08242A211EDF7")));
						String attachmentFlag = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"768CD9EEF25017C1")));
						String transactionId = cursor
								.getString(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance().a1(
														"61EFC25C12C64767")));
						int subId = cursor
								.getInt(cursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"AC19067BA562B3A6AE5F05F7573F008C")));
						// The thread id comes from the stored recipients, so the restored message
						// joins or creates the matching thread on this device.
						long tid = Telephony.Threads
								.getOrCreateThreadId(getApplicationContext(),
										recs);

						// when adding to existing messages, skip those already present
						if (type == 112) {
							Cursor curdb = null;
							if (responseText == null) {
								curdb = getContentResolver()
										.query(Telephony.Mms.CONTENT_URI,
												null,
												hcautz
														.getInstance()
														.a1(
																"F9D73333E1AB3F9394EA48DC3F6EF18C9D73753EC3E980DD5BBF3805CE0B1AB6B3AE127E5B471ADEDC345B419FCB3FFB"),
												new String[] {String.valueOf(date),
														String.valueOf(tid)},
												"_id");
							} else {
								curdb = getContentResolver()
										.query(Telephony.Mms.CONTENT_URI,
												null,
												hcautz
														.getInstance()
														.a1(
																"23D33591B53AC1C47A71B45CE4C79D6C3FE70EBD8E7CFF6561FF7760F0E07F38DC6750E15D6E12E5"),
												new String[] {responseText,
														String.valueOf(date),
														String.valueOf(tid)},
												"_id");
							}

							boolean bSdb = false;

							if (curdb != null) {
								bSdb = curdb.getCount() > 0;
								curdb.close();
							}
							if (bSdb) {
								continue;
							}
						}

						ContentValues values = new ContentValues(28);
						values.put(hcautz.getInstance().a1("B8B5771273D2CAB5AB5060D970762BE2"), tid);
						values.put(hcautz.getInstance().a1("71AB2405B5188394"), date);
						values.put(hcautz.getInstance().a1("4CC1D25B4DB0C705"), msgBox);
						values.put(hcautz.getInstance().a1("51B093139722FA99"), read);
						values.put(hcautz.getInstance().a1("BDC79C26CE69AA04"), deliveryReport);
						values.put(hcautz.getInstance().a1("C48F80B374A660C0"), readReport);
						values.put(hcautz.getInstance().a1("2A9684DD0E9448E5"), subject);
						values.put(hcautz.getInstance().a1("BD163EC08AEBB485"), subjectCharset);
						values.put(hcautz.getInstance().a1("76EA1B22ECBAD602"), contentLocation);
						values.put(hcautz.getInstance().a1("EEEF378C26809E2B"), expiry);
						values.put(hcautz.getInstance().a1("1B0D0DB81EF67EC5"), messageClass);
						values.put(hcautz.getInstance().a1("C7973F876CC44CCB"), messageType);
						values.put(hcautz.getInstance().a1("E9202CF096160FD0"), mmsVersion);
						values.put(hcautz.getInstance().a1("94CE6F838F027400"), messageSize);
						values.put(hcautz.getInstance().a1("F92A157EA258366C"), priority);
						values.put(hcautz.getInstance().a1("FB59FDEB39F64165"), readStatus);
						values.put(hcautz.getInstance().a1("6ACB6141C57755EB"), retrieveStatus);
						values.put(hcautz.getInstance().a1("895B71FF4C110B77"), retrieveText);
						values.put(hcautz.getInstance().a1("42E00C7E5E4FD7A9"), status);
						values.put(hcautz.getInstance().a1("5E0D1CDB274AA497"), responseText);
						values.put(hcautz.getInstance().a1("B52CBF79B66BBBD1"), deliveryTime);
						values.put(hcautz.getInstance().a1("40C69C058B5EE12F"), textOnly);
						values.put(hcautz.getInstance().a1("40C6D9058B9CE12F32B82C5B075EC42C"), contentClass);
						values.put(hcautz.getInstance().a1("69D40186535235299D2528E10E84AC90"), retrieveTime);
						values.put(hcautz.getInstance().a1("0E439840376435E9"), pduId);
						values.put(hcautz.getInstance().a1("68F08242A211EDF7"), dataPath);
						values.put(hcautz.getInstance().a1("768CD9EEF25017C1"), attachmentFlag);
						values.put(hcautz.getInstance().a1("61EFC25C12C64767"), transactionId);
						// Unlike the SMS replay, all three device kinds get their SIM column back,
						// including mapped-SIM devices.
						if (SenderUtils.isDualSimSlotDevice()) {
							values.put(
									hcautz
											.getInstance()
											.a1(
													"8604BAAC3F7FFB60"),
									SenderConfig.subIdToSlot(subId));
						} else if (SenderUtils.isDualSimIdDevice()) {
							values.put(
									hcautz
											.getInstance()
											.a1(
													"07E970321A27AAE0"),
									SenderConfig.subIdToSimId(subId));
						} else if (SenderUtils.isDualSimMappedDevice()) {
							values.put(
									hcautz
											.getInstance()
											.a1(
													"07E970321A27AAE0"),
									SenderConfig.subIdToMappedSimId(subId));
						}

						// A null result makes getIdFromUri throw, and the catch below then marks
						// the row as failed.
						Uri rt = SqliteWrapper.insert(this,
								getContentResolver(), Telephony.Mms.CONTENT_URI, values);

						long mmsId = getIdFromUri(rt);
						// Keyed by the old id as a string, matching the raw string the part pass
						// reads from its message-id column.
						mmsIdMap.put(id.toString(), String.valueOf(mmsId));
						// Replays this message's rows from the third local table onto the sub-URI
						// of the new id.
						restoreMmsParts(Long.valueOf(id).longValue(), this,
								sqliteBackup, mmsId);
						setState(SyncState.STEP1_RESTORE);
					} catch (Exception e) {
						// a message that fails to restore is skipped, and the run reports an error
						mErrorMessage = e.getLocalizedMessage();
						rowFailed = true;
					}
				} while (cursor.moveToNext());
			}
			// A cancel between the two passes keeps the messages already inserted, without parts,
			// and cleans up.
			if (!isNotCancelled()) {
				if (cursor != null) {
					cursor.close();
				}
				if (sqliteBackup != null) {
					sqliteBackup.close();
				}
				releaseWakeLockAndStop();
				return;
			}

			Cursor partCursor = sqliteBackup.query(
					"mms_part", null, null, null, null, null,
					null);

			totalItems = partCursor.getCount();
			if (partCursor != null && partCursor.moveToFirst()) {
				processedItems = 0;
				do {
					try {
						if (cancelRequested == true) {
							setState(SyncState.CANCELED);
							runPostRestore();
							break;
						}
						// 记录处理过的记录
						processedItems++;

						String mid = partCursor
								.getString(partCursor
										.getColumnIndexOrThrow(hcautz
												.getInstance()
												.a1(
														"33D5F461F305389A")));
						// Maps the old message id to the new one. A part whose message was never
						// inserted (a duplicate, a failure or a filtered message) finds no entry
						// and is skipped.
						mid = mmsIdMap.get(mid);
						if (StringUtils2.isEmpty(mid) == false) {
							partCursor
									.getInt(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"7D6BAF572288C174")));
							String ct = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"AB0ECE90BFE9FEB1")));
							String name = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"341111B9854CDA70")));
							int chset = partCursor
									.getInt(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"A850466BBA25FAB8")));
							String cd = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"840DE44CF6026413")));
							String fn = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"7BCBB0762EBC5AED")));
							String ci = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"CC02B095EFEE1FB5")));
							String cl = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"8001134D63A61DDC")));
							partCursor
									.getInt(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"890E7050525A1731")));
							partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"F473AB985F05102F")));
							String text = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"FD6A632149FA9681")));
							String dathstag_uri = partCursor
									.getString(partCursor
											.getColumnIndexOrThrow(hcautz
													.getInstance()
													.a1(
															"A89B20F6A4ECFA26")));

							// Each non-null text field is converted to bytes in the platform
							// default charset before it is set on the part.
							PduPart part = new PduPart();

							part.setCharset(chset);

							if (ci != null)
								part.setContentId(ci.getBytes());
							if (cl != null)
								part.setContentLocation(cl.getBytes());
							if (ct != null)
								part.setContentType(ct.getBytes());
							if (name != null)
								part.setName(name.getBytes());
							if (fn != null)
								part.setFilename(fn.getBytes());
							if (cd != null)
								part.setContentDisposition(cd.getBytes());

							// When the text contains the marker, the data URI points to the
							// unzipped file named by the text's last path segment. Otherwise the
							// part's data is the stored extra-column value, or empty bytes when
							// that is empty.
							if (StringUtils2.isEmpty(text) == false
									&& text
									.toUpperCase()
									.indexOf(
											hcautz
													.getInstance()
													.a1(
															"6E0334A29FCC5520")) >= 0) {
								String fileName = getFileName(text);

								part.setDataUri(Uri.fromFile(new File(
										unziplocation + fileName)));
							} else {
								if (StringUtils2
										.isEmpty(dathstag_uri) == false) {
									part.setData(dathstag_uri.getBytes());
								} else {
									part.setData("".getBytes());
								}

							}
							// Persists the part under the new message id.
							SmsMmsHelper.persistPartReflect(
									PduPersister
											.getPduPersister(getApplicationContext()),
									part, Long.parseLong(mid));
						}
						setState(SyncState.STEP2_RESTORE);
					} catch (Exception e) {
						// a part that fails to restore is skipped, and the run reports an error
						mErrorMessage = e.getLocalizedMessage();
						rowFailed = true;
					}
				} while (partCursor.moveToNext());
			}

			// The final state is set only when not cancelled. One failed row is enough to report
			// GENERAL_ERROR, with mErrorMessage holding the last failure's text.
			if (isNotCancelled()) {
				runPostRestore();
				setState(rowFailed ? SyncState.GENERAL_ERROR : SyncState.DONE_MMS_RESTORE);
			}

			if (partCursor != null) {
				partCursor.close();
			}
			if (sqliteBackup != null) {
				sqliteBackup.close();
			}
			releaseWakeLockAndStop();
		}
	}

	/**
	 * Builds a URI from a prefix, the message id and a suffix, then copies five columns of each
	 * row into the local table. The finally block closes the cursor even when an insert throws.
	 */
	private void backupMmsParts(long mid, Context context,
			SQLiteDatabase mSqliteBackupDatabase) {
		Uri rqUri = Uri.parse(hcautz.getInstance()
				.a1("BCD3964F2E015E1CD272EE4B00B3C85B")
				+ String.valueOf(mid)
				+ hcautz.getInstance().a1("59A12585D7A9396B"));

		Cursor c = context.getContentResolver().query(rqUri, null, null, null,
				null);
		try {
			if (c != null && c.moveToFirst()) {
				do {
					ContentValues values = new ContentValues(5);
					String type = c.getString(c.getColumnIndexOrThrow(hcautz
							.getInstance().a1("2C2DB0CE5EFF31B5")));
					String address = c
							.getString(c
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"07BD6D58B88DE84D6BB476982ACAB06B")));
					String valueAdress = c.getString(c
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("1697DE4D82FEE071")));
					String valueId = c.getString(c
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("AE5F06F75705008C")));
					String localid = c
							.getString(c
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"DF27166727165B4F")));
					values.put(hcautz.getInstance().a1("2C2DB0CE5EFF31B5"), type);
					values.put(hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"), address);
					values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), valueAdress);
					values.put(hcautz.getInstance().a1("AE5F06F75705008C"), valueId);
					values.put(hcautz.getInstance().a1("DF27166727165B4F"), localid);

					mSqliteBackupDatabase.insert(
							hcautz.getInstance().a1("0132E53C7520D4A8"), null, values);
				} while (c.moveToNext());
			}
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Selects stored rows by a fragment with the old id concatenated into it, then inserts each
	 * into the sub-URI of the new message id rt.
	 */
	private void restoreMmsParts(long id, Context context,
			SQLiteDatabase mSqliteBackupDatabase, long rt) {

		Cursor cs;
		String selections = hcautz.getInstance().a1("B754EBBC685C5ACB") + String.valueOf(id);

		cs = mSqliteBackupDatabase
				.query(hcautz.getInstance().a1("0132E53C7520D4A8"),
						null, selections, null, null, null, null);
		if (cs != null) {
			if (cs.moveToFirst()) {
				do {
					ContentValues values = new ContentValues(4);

					String address = cs
							.getString(cs
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"07BD6D58B88DE84D6BB476982ACAB06B")));
					String valueAdress = cs.getString(cs
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("1697DE4D82FEE071")));
					String valueId = cs.getString(cs
							.getColumnIndexOrThrow(hcautz.getInstance()
									.a1("AE5F06F75705008C")));
					String localid = cs
							.getString(cs
									.getColumnIndexOrThrow(hcautz
											.getInstance().a1(
													"DF27166727165B4F")));
					values.put(hcautz.getInstance().a1("07BD6D58B88DE84D6BB476982ACAB06B"), address);
					values.put(hcautz.getInstance().a1("1697DE4D82FEE071"), valueAdress);
					values.put(hcautz.getInstance().a1("AE5F06F75705008C"), valueId);
					values.put(hcautz.getInstance().a1("DF27166727165B4F"), localid);

					Uri rqUri = Uri.parse(hcautz.getInstance()
							.a1("BCD3964F2E015E1CD272EE4B00B3C85B")
							+ String.valueOf(rt)
							+ hcautz.getInstance().a1(
									"59A12585D7A9396B"));

					SqliteWrapper.insert(context,
							context.getContentResolver(), rqUri, values);
				} while (cs.moveToNext());
			}
			cs.close();
		}
	}

	/**
	 * Despite its name, it leaves the wake lock alone; onStart's worker releases that. It deletes
	 * the compressed archive, the hcbackup file in the databases directory and the two temporary
	 * part directories.
	 */
	private void releaseWakeLockAndStop() {
		String folderName = SenderUtils.getBackupDirectory() + hcautz.getInstance().a1("71FFDC9CEF97FC604D7CFBFDBC39B67A084C2D51F9C4DAC024CA10C76963A4CC");
		String unziplocation = StoragePaths
				.getDatabasesDir(getApplicationContext()) + "/hcbackup";
		String mmsUnziplocation = SenderUtils.getBackupDirectory()
				+ hcautz.getInstance().a1("71FF129CEF97FC6056B94871C50EF824DB368EE7706232382D4D2F8F5063CE0D");
		String partFileUnziplocation = SenderUtils.getBackupDirectory()
				+ hcautz.getInstance().a1("71FFC19CEF97FC604D7CFBFDBC39B67A997ADA789708A441C826FF91167DC0F96CC1A4801163017E");

		SenderUtils.deleteFile(unziplocation);
		SenderUtils.deleteFile(folderName);
		SenderUtils.deleteDirectory(mmsUnziplocation);
		SenderUtils.deleteDirectory(partFileUnziplocation);
	}

	/**
	 * Type 1 queries the SMS backup columns ordered by date; any other type queries the MMS table
	 * ordered by the original id. getCount forces the query to run, so a broken table throws here.
	 * The exception text goes to mErrorMessage and false is returned. The database is closed
	 * afterwards, so later users must reopen it.
	 */
	private boolean checkDatabase(int type) {
		DbHelper helper = null;
		Cursor cursor = null;
		try {

			helper = DbHelper.getInstance(getApplicationContext());
			SQLiteDatabase db = helper.getReadableDatabase();
			if (type == 1) {
				cursor = db.query(
						hcautz.getInstance().a1("296646023BE9A737"),
						new String[] {hcautz.getInstance().a1("1697DE4D82FEE071"), hcautz.getInstance().a1("71AB2405B5188394"),
								hcautz.getInstance().a1("51B093139722FA99"), hcautz.getInstance().a1("AE5F06F75705008C"),
								hcautz.getInstance().a1("58A555A50694090C"), hcautz.getInstance().a1("3D02E046433747DF") }, null, null,
						null, null, hcautz.getInstance().a1("71AB2405B5188394"));

			} else {
				cursor = db.query(hcautz.getInstance().a1("4F4A7CC6B357A436"), null, null, null, null, null, hcautz.getInstance().a1("33D5F461F305389A"));
			}
			cursor.getCount();

			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		} catch (Exception e) {
			mErrorMessage = e.getLocalizedMessage();
			return false;
		}
		return true;
	}

	/**
	 * Uses the external backup directory when it is non-empty and usable, and the internal one
	 * otherwise. backupMms writes its part files and zip here, which is why restoreMms checks the
	 * internal path first and the external one after.
	 */
	private String getBackupDirectory() {
		String backupPath = SenderUtils.getExternalBackupDirectory();
		if (TextUtils.isEmpty(backupPath)) {
			backupPath = SenderUtils.getBackupDirectory();
		} else if (!SenderUtils.isUsableDirectory(backupPath)) {
			backupPath = SenderUtils.getBackupDirectory();
		}
		return backupPath;
	}

}
