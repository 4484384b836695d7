package com.velrodex.sms.ui.privacy;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.google.android.mms.pdu.PduHeaders;
import com.google.android.mms.util.SqliteWrapper;
import com.velrodex.common.AppLogger;
import com.velrodex.common.CompatForegroundService;
import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.providers.PrivacyColumns;
import com.velrodex.providers.PrivacyDatabase;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.providers.PrivacyPartColumns;
import com.velrodex.providers.PrivacyProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sender.StoragePaths;
import com.velrodex.sms.model.CloudContact;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.ExtendedException;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.PrivacyHelper;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.sms.util.ZipHelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.auth.AuthenticationException;
import org.json.JSONException;

public class PrivacySyncService extends CompatForegroundService {

	static boolean running=false;
	static public boolean canceled=false;
	private boolean synced=false;
	static public String debugMessage="";
	
	Context context;
	private int uploadTotal=0;
	private int uploadOffset=0;
	
	public static String progressMessage = "";
	
	public static boolean error = false;
	public static SyncState state=SyncState.IDLE;
	@Override
	public void onCreate() {
		super.onCreate();
		
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		context = this;
		synchronized (getClass()) {
			if (!running) {
				running=true;
				canceled=false;
				error=false;
				new Thread() {
					public void run() {

						try {
							if(!SenderUtils.isNetworkAvailable(getApplicationContext())){
								progressMessage = getString(R.string.no_internet_alert_message);
								error=true;
								updateState(SyncState.NO_INTERNET, null);
								return;
							}
							boolean contactsValid = PrivacyHelper.getContactCount(context) > 0 || PrivacyHelper.getServerContactCount(context, 0) > 0;
                            boolean needSync = contactsValid;
							if (!needSync) {
								progressMessage = getString(R.string.privacy_sync_no_msg_need_sync);
								updateState(SyncState.SYNCED, progressMessage);
								SenderConfig.setNeedSync(context, false);
								return;
							}

							// 1.sync contacts
							AppLogger.logWarn("", "get privacy contacts");
						
							List<CloudContact> localContacts = PrivacyHelper.getContacts(context);
							AppLogger.logWarn("", "sync: contact");
							progressMessage = getString(R.string.privacy_sync_contacts_local_count).replaceAll("%l","" + (localContacts == null ? 0:localContacts.size()));
							updateState(SyncState.CONTACT_SYNCING, "local " + (localContacts == null ? 0:localContacts.size()) + " contacts");
							
							List<CloudContact> downloadContacts = PrivacyHelper.uploadContacts(context,  localContacts);

							AppLogger.logWarn("", "sync:download contact");
							
							progressMessage = getString(R.string.privacy_sync_contacts_syncing).replaceAll("%l","" + (localContacts == null ? 0:localContacts.size())).replace("%d", "" +(downloadContacts == null ? 0:downloadContacts.size()));
							updateState(SyncState.CONTACT_DOWNLOADING, "downloaded " + (downloadContacts == null ? 0:downloadContacts.size()) + " contacts");
							
							PrivacyHelper.insertContacts(context,downloadContacts);
							
							// 2.sync message
							AppLogger.logWarn("", "sync: msg");
							progressMessage = getString(R.string.privacy_sync_msg_syncing);
							updateState(SyncState.MSG_SYNCING, null);
							

							Map<String, String> retMap = loadMessageHashes(context);
							if(!checkNotCanceled())return;

							if(retMap==null||retMap.isEmpty()){
								PrivacyHelper.markContactsUnsynced(context);
								progressMessage = getString(R.string.privacy_sync_no_msg_need_sync);
								updateState(SyncState.SYNCED, progressMessage);
								SenderConfig.setNeedSync(context, false);
								return;
							}
							int act=0;
							if(retMap.containsKey("s")){
								act=Integer.parseInt(retMap.get("s"));
							}
							if(act==1){//need send all msg to server
								AppLogger.logWarn("", "sync: create upload msg zip file");
								updateState(SyncState.MSG_UPLOADING, "create upload zip file");
								
								String uploadZip = createUploadZip(context, null);
								if(!checkNotCanceled())return;
								
								if (StringUtils2.isEmpty(uploadZip)) {
									AppLogger.logWarn("", "sync: create upload msg zip error");
									return;
								} else {
									AppLogger.logWarn("", "sync: request to upload");
									updateState(SyncState.MSG_UPLOADING, "upload all msg of client");

									int ret = PrivacyHelper.sendFile(context, uploadZip);
									if (ret != 0) {
										AppLogger.logWarn("", "sync: msg upload error");
										progressMessage = getString(R.string.privacy_sync_msg_upload_error);
										updateState(SyncState.MSG_UPLOAD_ERROR, null);
										return;
									}
								}
							}else if(act==2){
								if(retMap.containsKey("d")){//download a file to client
									String downloadPath = retMap.get("d");
									if(StringUtils2.isEmpty(downloadPath)){
										AppLogger.logWarn("", "sync: not exist download file at the sync result");
									}else{
										AppLogger.logWarn("", "sync: downloading msg");
										progressMessage = getString(R.string.privacy_sync_msg_downloading);
										updateState(SyncState.MSG_DOWNLOADING, null);
										
								        if(!checkNotCanceled())return;

								        String downloadMsgsPath=PrivacyHelper.downloadAndExtract(context, downloadPath);
								        
								        updateState(SyncState.MSG_DOWNLOADING, "downloaded file path:"+downloadMsgsPath);
										
										if(StringUtils2.isEmpty(downloadMsgsPath)){
											AppLogger.logWarn("", "sync: download msg error");
											progressMessage = getString(R.string.privacy_sync_msg_download_error);
											updateState(SyncState.MSG_DOWNLOAD_ERROR, null);
											return;
										}else{
											updateState(SyncState.MSG_DOWNLOADING, "start insert msg to privacy from the download file");
											//导入数据 import
											AppLogger.logWarn("", "sync: insert msg into privacy from download");
											if(!checkNotCanceled())return;
											
											Cursor cr = SqliteWrapper.query(context,
													context.getContentResolver(),
													PrivacyProvider.CONTENT_URI,
													new String[] { PrivacyColumns._ID},null,
													null, "_id");
											
											Cursor crPart = SqliteWrapper.query(context,
													context.getContentResolver(),
													PrivacyProvider.PART_CONTENT_URI,
													new String[] { PrivacyPartColumns._ID},null,
													null, "_id");
											
											if(cr!=null&&cr.getCount()>0&&crPart!=null&&crPart.getCount()>0){
												importDownloadedDatabase(context, downloadMsgsPath+"/privacy.db");
											}else{
												int ret = PrivacyHelper.exportPrivacyData(downloadMsgsPath, context);
												if (ret!= 0) {
													progressMessage = getString(R.string.privacy_sync_msg_download_error);
													updateState(SyncState.MSG_DOWNLOAD_ERROR, null);
													return;
												}else{
													progressMessage = getString(R.string.privacy_sync_msg_downloaded);
													updateState(SyncState.MSG_DOWNLOADING, null);
												}
											}
										}
									}
								}
								
								if(retMap.containsKey("ut")){
									List<String> msgList=null;
									//process upload
									int ut=Integer.parseInt(retMap.get("ut"));
									if(ut==2){
										String userFileName= retMap.get("fn");
										updateState(SyncState.MSG_UPLOADING, "download:" + userFileName);
										msgList=PrivacyHelper.downloadFileLines(context, userFileName);
									}else if(ut==1){
										String strIds=retMap.get("ids");
										updateState(SyncState.MSG_UPLOADING, "get need upload from json");
										if(!StringUtils2.isEmpty(strIds)&&strIds.split(",")!=null&&strIds.split(",").length>0){
											msgList=new ArrayList<String>();
											for(int ids=0;ids<strIds.split(",").length;ids++){
												msgList.add(strIds.split(",")[ids]);
											}
										}
									}

									if(!checkNotCanceled())return;
									AppLogger.logWarn("", "sync: create upload msg zip file");
									updateState(SyncState.MSG_UPLOADING, "create msgs which need to upload");
									String uploadPath=createUploadZip(context, msgList);
									if(StringUtils2.isEmpty(uploadPath)){
										AppLogger.logWarn("", "sync: create upload msg zip error");
										progressMessage = getString(R.string.privacy_sync_msg_upload_error);
										updateState(SyncState.MSG_UPLOAD_ERROR, "create msgs which need to upload path is null");
										return;
									}else{
										if(!checkNotCanceled())return;
										
										AppLogger.logWarn("", "sync: request to upload");

										int ret = PrivacyHelper.sendFile(context, uploadPath);
										if (ret != 0) {
											AppLogger.logWarn("", "sync: msg upload error");
											progressMessage = "msgs upload error";
											updateState(SyncState.MSG_UPLOAD_ERROR, null);
											return;
										}
									}
								}
							}
							
							if(!checkNotCanceled())return;
							
							PrivacyHelper.markContactsUnsynced(context);
							SenderConfig.setNeedSync(context, false);
							progressMessage = getString(R.string.privacy_sync_msg_synced);
							updateState(SyncState.SYNCED, progressMessage);

						} catch (Exception e) {
							progressMessage = getString(R.string.toast_request_failed);
							error=true;
							if(e instanceof AuthenticationException){
								updateState(SyncState.AUTH_FAILED, "auth request error");
							} else if(e instanceof ExtendedException){
								updateState(SyncState.SERVICE_EXPIRED, "service_expired");
							} else if(e instanceof SocketException){
								updateState(SyncState.TIMEOUT, "timeout");
							} else if(e instanceof AccountNotActivatedException){
								updateState(SyncState.ACCOUNT_NOTACTIVED, "account not activied");
							}else if(e instanceof IllegalStateException){
								updateState(SyncState.UPLOAD_NOT_COMPLETED, null);
							}else {
								progressMessage = e.getLocalizedMessage();
								updateState(SyncState.GENERAL_ERROR, null);
							}
						}finally{
							PrivacySyncService.this.stopSelf();
							running=false;
							state=SyncState.IDLE;
							PrivacyHelper.clearCache();
						}
					}
				}.start();
			} else {
				AppLogger.logWarn("", "privacy sync service is running");
				updateState(SyncState.SERVICE_RUNNING, null);
			}
		}

	}
	
	private void updateState(SyncState newState,String debug){
		state=newState;
		Intent intent = new Intent("android.intent.action.privacySyncReceiver");
		switch(newState){
			case CONTACT_SYNCING:
				debugMessage="contact syncing...";
				break;
			case CONTACT_DOWNLOADING:
				debugMessage="contact downloaning...";
				break;
			case MSG_SYNCING:
				debugMessage="message sysncing...";
				break;
			case MSG_DOWNLOADING:
				debugMessage="message downloading...";
				break;
			case MSG_UPLOADING:
				debugMessage="message uploading...";
				break;
			case SYNCED:
				debugMessage="message synced";
				synced=true;
				break;
			case SERVICE_RUNNING:
				debugMessage="service running...";
				break;
			case MSG_DOWNLOAD_ERROR:
				debugMessage="upload msg error...";
				error=true;
			case MSG_UPLOAD_ERROR:
				debugMessage="upload msg error...";
				error=true;
				break;
			case NO_INTERNET:
				debugMessage="NO_INTERNET...";
				break;
			case AUTH_FAILED:
				debugMessage="AUTH_FAILED...";
				break;
			case SERVICE_EXPIRED:
				debugMessage="SERVICE_EXPIRED...";
				break;
			case TIMEOUT:
				debugMessage="TIMEOUT...";
				break;
			case ACCOUNT_NOTACTIVED:
				debugMessage="ACCOUNT_NOTACTIVED";
				break;
			case UPLOAD_NOT_COMPLETED:
				debugMessage="UPLOAD_NOT_COMPLETED...";
				break;
			case CANCELED:
				debugMessage="user canceled!";
				break;
		}
		if(!StringUtils2.isEmpty(debug)){
			debugMessage+=debug;
		}
		intent.putExtra("msg", progressMessage);
		intent.putExtra("debug", debugMessage);
		intent.putExtra("done", synced);
		sendBroadcast(intent);
	}
	
	final Map<String, String> loadMessageHashes(Context context)
			throws Exception {
		Map<String, String> ret = null;
		ContentResolver cr = context.getContentResolver();
		// 取得_id 和hash
		Cursor cur = cr
				.query(
						PrivacyProvider.CONTENT_URI,
						new String[] { PrivacyColumns._ID,
								PrivacyColumns.HASH},
						PrivacyColumns.HASH + " notnull", null, "_id");
		if (cur != null) {
			int count = cur.getCount();
			AppLogger.logWarn("", "msg hashs count="+count);
			if(count>5000){//file way
        		 String idHashFileName = SenderUtils.getStorageRoot() +hcautz.getInstance().a1("71FF459CEF97FC604D7CFBFDBC39B67A74B40FF75B059938E5BCB869725CAC126500D37631ADE5B2E9541B8876A89BC042EE3252517898A2FDC9C5B44F635A36");
        		 SenderUtils.ensurePath(idHashFileName);
        		 FileWriter fw = new FileWriter(idHashFileName);
        		 BufferedWriter bw = new BufferedWriter(fw);
        		 
                 if (cur.moveToFirst()) {
                     do {
        				if(canceled) {
        					return ret;
        				}
        				String _id=cur.getString(cur.getColumnIndexOrThrow(PrivacyColumns._ID));
        				String hash=cur.getString(cur.getColumnIndexOrThrow(PrivacyColumns.HASH));
        				String writeLine=_id+","+hash;
        				bw.write(writeLine);
        				bw.newLine();
        				AppLogger.logWarn("", "write id-hash newline:"+writeLine);
        			  } while (cur.moveToNext());
        			
        			bw.flush();
        			bw.close();
        			fw.close();
        			AppLogger.logWarn("", "write id-hash ok");
                 }
        		ret = PrivacyHelper.uploadFile(context, idHashFileName);
			}else{
				if (cur.moveToFirst()) {
					Map<String, String> idLists = new HashMap<String, String>();
					do {
						if(canceled){
							return ret;
						}
						String _id=cur.getString(cur.getColumnIndexOrThrow(PrivacyColumns._ID));
						String hash=cur.getString(cur.getColumnIndexOrThrow(PrivacyColumns.HASH));
						idLists.put(_id, hash);
					} while (cur.moveToNext());
					ret = idLists;
				}
				ret = PrivacyHelper.syncHashes(context, ret);
			}
			cur.close();
		} else {
			ret = PrivacyHelper.queryHashes(context, null);
		}
		return ret;
	}
	
	private String createUploadZip(Context context,List<String> listUploadMsgIds){
		String uploadPath=SenderUtils.getStorageRoot()+PlainText.asIs("/velrodex/cached/priv/upload_"+System.currentTimeMillis());
		SenderUtils.ensurePath(uploadPath);
		try {
			if(listUploadMsgIds!=null&&listUploadMsgIds.size()>0){
				int msgIdsSize=listUploadMsgIds.size();
				uploadTotal=msgIdsSize;
				for(int idIndex=0;idIndex<msgIdsSize;idIndex+=1000){
					if(canceled) return null;						
					uploadOffset=idIndex;
					int endIndex=0;
					if((idIndex+1000)>msgIdsSize){
						endIndex=msgIdsSize;
					}else{
						endIndex=idIndex+1000;
					}

					insertMessagesToDb(context,listUploadMsgIds.subList(idIndex, endIndex),uploadPath);
					AppLogger.logWarn("createUploadMsgZip","create upload msg db: insert --start:"+idIndex+",end:"+endIndex);
				}
			}else{
				insertMessagesToDb(context,null,uploadPath);
				AppLogger.logWarn("createUploadMsgZip","create all upload msg completed!");
			}

			ZipHelper.zipFiles(uploadPath+"/", new String[] { "privacy.db", "parts" }, uploadPath+".z");
			SenderUtils.deletePath(uploadPath);
			uploadPath+=".z";
		}catch (Exception e) {
			e.printStackTrace();
		}
		return uploadPath;
	}
	private String insertMessagesToDb(Context context,List<String> listUploadIds,String toDbPath) {
		Cursor cr = null;
        SQLiteDatabase uploadDb = null;
        Cursor crParts=null;
		PrivacyDatabase saveHelper=null;

		try {
			int start=0;
			int total=0;
			if(listUploadIds!=null&&listUploadIds.size()>0){

				StringBuffer selectInIdsBuff=new StringBuffer();
				String[] selectInIdsArgs=new String[listUploadIds.size()];
				for(int id=0;id<listUploadIds.size();id++){
					String uploadId=listUploadIds.get(id);
					selectInIdsArgs[id]=uploadId;
					if(id==0){
						selectInIdsBuff.append("?");
					}else{
						selectInIdsBuff.append(",?");
					}
				}
				
				cr = context.getContentResolver().query(PrivacyProvider.CONTENT_URI, PrivacyConversation.messageProjection,
						PrivacyColumns._ID+ " in ("+selectInIdsBuff.toString()+")",selectInIdsArgs, "_id");
				
				start=uploadOffset;
				total=uploadTotal;
			}else{

				cr = context.getContentResolver().query(PrivacyProvider.CONTENT_URI, PrivacyConversation.messageProjection,
						null,null, "_id");
				
				if(cr!=null&&cr.getCount()>0){
					total=cr.getCount();
				}
			}

			if (cr != null&&cr.getCount()>0) {
                String toDbName = toDbPath+"/privacy.db";
                String toPartsPath=toDbPath+"/parts/";

                
                saveHelper = new PrivacyDatabase(context, toDbName);
                uploadDb = saveHelper.getWritableDatabase();
                
				if (cr.moveToFirst()) {
					do {
					  if(canceled){
						  return null;
					  }
					  start++;
					  
					  String _id=cr.getString(cr.getColumnIndexOrThrow("_id"));
					  int messageType=cr.getInt(cr.getColumnIndexOrThrow("messagetype"));
					  String phone_number=cr.getString(cr.getColumnIndexOrThrow("phonenumber"));
					  int type=cr.getInt(cr.getColumnIndexOrThrow("type"));
					  int status=cr.getInt(cr.getColumnIndexOrThrow("status"));
					  int read=cr.getInt(cr.getColumnIndexOrThrow("read"));
					  String subject=cr.getString(cr.getColumnIndexOrThrow("subject"));
					  String data=cr.getString(cr.getColumnIndexOrThrow("data"));
					  int network_type=cr.getInt(cr.getColumnIndexOrThrow("network_type"));
					  long timestamp=cr.getLong(cr.getColumnIndexOrThrow("timestamp"));
					  String hash=cr.getString(cr.getColumnIndexOrThrow("hash"));

					  ContentValues cv=new ContentValues();
					  cv.put(PrivacyColumns.MESSAGE_TYPE, messageType);
					  cv.put(PrivacyColumns.PHONE_NUMBER,phone_number);
					  cv.put(PrivacyColumns.TYPE, type);
					  cv.put(PrivacyColumns.STATUS, status);
					  cv.put(PrivacyColumns.READ, read);
					  cv.put(PrivacyColumns.SUBJECT, subject);
					  cv.put(PrivacyColumns.DATA, data);
					  cv.put(PrivacyColumns.NETWORK, network_type);
					  cv.put(PrivacyColumns.TIMESTAMP, timestamp);
					  cv.put(PrivacyColumns.HASH, hash);
					  
					  if(messageType==1){
						  int sub_cs=cr.getInt(cr.getColumnIndexOrThrow("sub_cs"));
						  if(sub_cs!=0){
							  cv.put("sub_cs", sub_cs);
						  }
						  cv.put("m_type", cr.getInt(cr.getColumnIndexOrThrow("m_type")));
					  }
					  long hasInsertMsgId=uploadDb.insert("pmessages", null, cv);
					  
					  //part and attach;
					  String cacheParts=context.getCacheDir().getParent()+"/app_parts/";
		                Uri uri = Uri.parse("content://com.velrodex.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}", "" + _id));
		                crParts = context.getContentResolver().query(uri, PrivacyHelper.mmsPartColumns, null, null, "_id");
					  
		                
					   if(crParts!=null&&crParts.getCount()>0)
					   {
						   if(crParts.moveToFirst()){
							   do{
								  if(!StringUtils2.isEmpty(_id)){

										int seq = crParts.getInt(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("7D6BAF572288C174")));
										String ct = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));
										String name = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("341111B9854CDA70")));
										int chset = crParts.getInt(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("A850466BBA25FAB8")));
										String cd = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("840DE44CF6026413")));
										String fn = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("7BCBB0762EBC5AED")));
										String cid = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("CC02B095EFEE1FB5")));
										String cl = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("8001134D63A61DDC")));
										String _data = crParts.getString(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("FD6A632149FA9681")));
										String text = "";
										
										byte[] textBt=crParts.getBlob(crParts.getColumnIndexOrThrow(hcautz.getInstance().a1("A89B20F6A4ECFA26")));
										if(textBt!=null){
											text=new String(textBt);
										}
										
										ContentValues values = new ContentValues();
										values.put("mid", hasInsertMsgId);
										values.put("seq", seq);
										values.put("ct", ct);
										values.put("name", name);
										values.put("chset", chset);
										values.put("cd", cd);
										values.put("fn", fn);
										values.put("cid", cid);
										values.put("cl", cl);
										values.put("_data", _data);
										values.put("text", text);

										uploadDb.insert("part", null, values);
										
										if(!StringUtils2.isEmpty(_data)&&_data.toUpperCase().indexOf("PART")>=0){
											String partName=_data.substring(_data.lastIndexOf("/")+1);
											SenderUtils.copyFile(cacheParts+partName, toPartsPath+partName);
										}
								  }
								}while(crParts.moveToNext());
						   }
					   }
					   progressMessage = getString(R.string.privacy_sync_msg_uploading_progress).replaceAll("%a", "" + total).replaceAll("%c", ""+start);
					   updateState(SyncState.MSG_UPLOADING, progressMessage);
					   if(crParts!=null){
						   crParts.close();
						   crParts=null;
					   }
					} while (cr.moveToNext());
				}
                uploadDb.close();
                saveHelper.close();
			} else {
				return null;
			}
		
		}catch (Exception e) {
			e.printStackTrace();
			return null;
		}finally{
			if (cr != null)
				cr.close();
			if (crParts != null)
				crParts.close();
			
			if(uploadDb!=null){
				uploadDb.close();
			}
			if(saveHelper!=null){
				saveHelper.close();
			}
		}
		return toDbPath;
	}
	
	final int importDownloadedDatabase(Context context,String downloadDbPath){
		if(SenderUtils.fileExists(downloadDbPath)){
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(downloadDbPath, null);
			Cursor cr = db.query("pmessages", PrivacyHelper.messageProjection, null, null, null,null, "_id");
			if(cr!=null&&cr.getCount()>0){
				int start=0;
				
				if(cr.moveToFirst()){
					Map<String, String> repIds=new HashMap<String, String>();
					do {
						if(canceled)return 1;
						start++;
						int messageType=cr.getInt(cr.getColumnIndexOrThrow("messagetype"));
						String phone_number=cr.getString(cr.getColumnIndexOrThrow("phonenumber"));
						int type=cr.getInt(cr.getColumnIndexOrThrow("type"));
						int status=cr.getInt(cr.getColumnIndexOrThrow("status"));
						int read=cr.getInt(cr.getColumnIndexOrThrow("read"));
						String subject=cr.getString(cr.getColumnIndexOrThrow("subject"));
						String data=cr.getString(cr.getColumnIndexOrThrow(hcautz.getInstance().a1("C2A8D86C4D864141")));
						int network_type=cr.getInt(cr.getColumnIndexOrThrow("network_type"));
						long timestamp=cr.getLong(cr.getColumnIndexOrThrow("timestamp"));
						String hash=cr.getString(cr.getColumnIndexOrThrow("hash"));
						
						ContentValues cv=new ContentValues();
						
						cv.put(PrivacyColumns.PHONE_NUMBER,phone_number);
						cv.put(PrivacyColumns.TYPE, type);
						cv.put(PrivacyColumns.STATUS, status);
						cv.put(PrivacyColumns.READ, read);
						cv.put(PrivacyColumns.SUBJECT, subject);
						cv.put(PrivacyColumns.DATA, data);
						cv.put(PrivacyColumns.NETWORK, network_type);
						cv.put(PrivacyColumns.TIMESTAMP, timestamp);
						cv.put(PrivacyColumns.HASH, hash);
						cv.put(PrivacyColumns.IMPORTED, 1);
						
						if(messageType==0){
							SqliteWrapper.insert(context, context.getContentResolver(), PrivacyProvider.CONTENT_URI, cv);
						}else{
							//query subcs
							cv.put("sub_cs",cr.getInt(cr.getColumnIndexOrThrow("sub_cs")));
							cv.put("m_type",cr.getInt(cr.getColumnIndexOrThrow("m_type")));
							Integer rep_id=cr.getInt(cr.getColumnIndexOrThrow(hcautz.getInstance().a1("990AA75244586969")));
							
							cv.put(PrivacyColumns.TIMESTAMP, timestamp/1000);
							long thread_id=PrivacyHelper.getOrCreateThreadId(context, phone_number);
							if(thread_id==0){
								//threadId error
								return 1;
							}
							cv.put(PrivacyColumns.THREAD_ID, thread_id);
							Uri resURI=SqliteWrapper.insert(context, context.getContentResolver(), PrivacyMmsProvider.CONTENT_URI, cv);
							int newId=Integer.parseInt(resURI.toString().substring((resURI.toString().lastIndexOf("/")+1)));
							repIds.put(rep_id.toString(), String.valueOf(newId));
							// 插入地址
							insertAddresses(context, db, newId, cv);
						}
						progressMessage = getString(R.string.privacy_sync_msg_downloading_progress).replaceAll("%a", "" + cr.getCount()).replaceAll("%c", ""+start);
						updateState(SyncState.MSG_DOWNLOADING, progressMessage);
					}while(cr.moveToNext());
					cr.close();
					Cursor partCr = db.query("part",PrivacyHelper.mmsPartColumns,
							null, null, null, null, "_id");
					if(partCr!=null&&partCr.getCount()>0){
						String partsDirStr =new File(downloadDbPath).getParent()+"/parts/";
						String appCachePartsDir =StoragePaths.getAppPartsDir(context)+"/";
						if(SenderUtils.fileExists(partsDirStr)){
							File[] partsArray=SenderUtils.listFiles(partsDirStr, null);
							if(partsArray!=null&&partsArray.length>0){
								for(File partFile:partsArray){
									String partName=partFile.getName();
									SenderUtils.copyFile(partsDirStr+partName, appCachePartsDir+partName);
								}
						   }
						}
						
						int partstart=0;
						if(partCr.moveToFirst())
							do {
								if(canceled)return 1;
								partstart++;
								String partRelMsgID=partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("33D5F461F305389A")));
								String realMsgId=repIds.get(partRelMsgID);
								if(!StringUtils2.isEmpty(realMsgId)){
									int seq = partCr.getInt(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("7D6BAF572288C174")));
									String ct = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("AB0ECE90BFE9FEB1")));
									String name = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("341111B9854CDA70")));
									int chset = partCr.getInt(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("A850466BBA25FAB8")));
									String cd = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("840DE44CF6026413")));
									String fn = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("7BCBB0762EBC5AED")));
									String cid = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("CC02B095EFEE1FB5")));
									String cl = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("8001134D63A61DDC")));
									String _data = partCr.getString(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("FD6A632149FA9681")));

									String text = "";
									
									byte[] textBt=partCr.getBlob(partCr.getColumnIndexOrThrow(hcautz.getInstance().a1("A89B20F6A4ECFA26")));
									if(textBt!=null){
										text=new String(textBt);
									}
									
									ContentValues values = new ContentValues();
									values.put("seq", seq);
									values.put("ct", ct);
									values.put("name", name);
									values.put("chset", chset);
									values.put("cd", cd);
									values.put("fn", fn);
									values.put("cid", cid);
									values.put("cl", cl);
									values.put("_data", _data);
									values.put("text", text);
									String partPath="content://com.velrodex.providers.PrivacyMmsProvider/{mid}/part?create_part=false";
									partPath=partPath.replace("{mid}", realMsgId);
									SqliteWrapper.insert(context, context.getContentResolver(), Uri.parse(partPath), values);
									progressMessage = "parts downloading...->all:"+partCr.getCount()+",now:"+partstart;
									updateState(SyncState.MSG_DOWNLOADING, progressMessage);
								}
							} while (partCr.moveToNext());
					}
					partCr.close();
				}
			}
		}
		return 1;
	}

    private static void insertAddresses(Context context, SQLiteDatabase db, long messageId,
            ContentValues values) {
        int addressType;
        Integer msgType = values.getAsInteger(PrivacyColumns.TYPE);
        String addressField = values.getAsString(PrivacyColumns.PHONE_NUMBER);
        Integer charset=values.getAsInteger("sub_cs");
        
        if (msgType == 1) {
            addressType = PduHeaders.FROM;
            ContentValues cv = new ContentValues();
            cv.put("msg_id", messageId);
            cv.put("charset", charset);
            cv.put("type", addressType);
            cv.put("address", addressField);
            SqliteWrapper.insert(context, context.getContentResolver(), Uri.parse("content://com.velrodex.providers.PrivacyMmsProvider/"+String.valueOf(messageId)+PlainText.asIs("/addr")), cv);
            
            addressType = PduHeaders.TO;
            cv = new ContentValues();
            cv.put("msg_id", messageId);
            cv.put("charset", charset);
            cv.put("type", addressType);
            cv.put("address", "self");
            SqliteWrapper.insert(context, context.getContentResolver(), Uri.parse("content://com.velrodex.providers.PrivacyMmsProvider/"+String.valueOf(messageId)+PlainText.asIs("/addr")), cv);
            
        } else {
        	addressType = PduHeaders.TO;
            ContentValues cv = new ContentValues();
            cv.put("msg_id", messageId);
            cv.put("charset", charset);
            cv.put("type", addressType);
            cv.put("address", addressField);
            SqliteWrapper.insert(context, context.getContentResolver(), Uri.parse("content://com.velrodex.providers.PrivacyMmsProvider/"+String.valueOf(messageId)+PlainText.asIs("/addr")), cv);
            
            addressType = PduHeaders.FROM;
            cv = new ContentValues();
            cv.put("msg_id", messageId);
            cv.put("charset", charset);
            cv.put("type", addressType);
            cv.put("address", "insert-address-token");
            SqliteWrapper.insert(context, context.getContentResolver(), Uri.parse("content://com.velrodex.providers.PrivacyMmsProvider/"+String.valueOf(messageId)+PlainText.asIs("/addr")), cv);
        }
    }
 
    final boolean checkNotCanceled(){
		if(canceled){
			progressMessage = getString(R.string.privacy_contact_unsync_title);
			updateState(SyncState.CANCELED, null);
			return false;
		}
		return true;
	}

	public static boolean isError(){
		return error;
	}
	
	public static boolean isRunning(){
		return running;
	}
	
	public static boolean isCanceled(){
		return canceled;
	}
	
	public static void cancel(){
		if(running){
			canceled=true;
			running = false;
			HttpHelper.closeClient("123456789abcdef");
		}
	}

}
