/*
 * Lists downloadable themes from the server and installs one by downloading its files to local
 * storage and copying its settings into the app's shared preferences. Both install methods call
 * getThemeFiles for the file list and map each file name to a destination path. They then download
 * each file with downloadThemeFile, and for .hc files they feed the downloaded XML to
 * restorePreferences, which writes each entry through a preferences editor. setSelectedTheme then
 * requests the theme URL. Download or restore failures are rethrown unchecked through sneakyThrow,
 * so an install stops at the first failing file.
 */
package com.velrodex.sms.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.internal.util.XmlUtils;
import com.velrodex.common.AppLog;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class HcTheme implements Serializable {
	public static String themePath = "/hctheme/";
	public static String themesPath = "/hcthemes";
	public static String themeCountPath = "/hcthemec"; 
	private int mId;
	private String mPath;
	private int mType= 0;
	
	
	
	/**
	 * @return the type
	 */
	public int getType() {
		return mType;
	}

	/**
	 * @param type the type to set
	 */
	public void setType(int type) {
		this.mType = type;
	}

	/**
	 * @return the path
	 */
	public String getPath() {
		return mPath;
	}

	/**
	 * @param path the path to set
	 */
	public void setPath(String path) {
		this.mPath = path;
	}

	/**
	 * @return the date
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date the date to set
	 */
	public void setDate(Date date) {
		this.date = date;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return the size
	 */
	public long getSize() {
		return size;
	}

	/**
	 * @param size the size to set
	 */
	public void setSize(long size) {
		this.size = size;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return mId;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(int id) {
		this.mId = id;
	}

	private Date date;
	private long size;
	private String name;	
	
	public HcTheme(){
		
	}
	
	public HcTheme(String name ,String path ,String type){
		
	}
	
	
	public static int getThemeCount(){
		String urlString = HttpHelper.chatDomainA+themeCountPath;		
		InputStream is = HttpHelper.openStream(urlString) ; 
		return HttpHelper.getIntFromStream(is,"count");		
	}
	
	/**
	 * start and end are sent unchanged, and the parsed list of maps is returned as is, without
	 * conversion to HcTheme objects.
	 */
	public static List getThemes(int start ,int end){
		String urlString = HttpHelper.chatDomainA+themesPath+"?start="+start+"&end="+end; 		
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List files =  HttpHelper.paraseToList(httpReturn);
			return files;
		}
		return null;	
	}
	
	/**
	 * Screen width, height and density from AppUtils are sent with the request, so the returned
	 * file list can depend on the device's display. The install methods read each returned map's
	 * "fn" value as the file name.
	 */
	public static List getThemeFiles(Context context,String tid){
		String urlString = HttpHelper.chatDomainA+themePath+tid
		+"?w="+AppUtils.getScreenWidth(true)
		+"&h="+AppUtils.getScreenHeight(true)
		+"&d="+AppUtils.getDensity(); 		
		AppLog.d("", "queryurl:"+urlString);		
		InputStream httpReturn = HttpHelper.openStream(urlString);
		if(httpReturn!=null){
			List files =  HttpHelper.paraseToList(httpReturn);
			return files;
		}
		return null;	
	}
	
	public static void  downloadThemeFile(Context context,String tid,String filename,String des) {
		// Any exception from downloadToFile, checked or not, propagates unchanged through
		// sneakyThrow, so a checked exception can reach callers even though this method declares
		// none.
		String urlString = HttpHelper.chatDomainA+themePath+tid+"?fn="+filename; 			
		try {
			HttpHelper.downloadToFile(urlString, des);
		} catch (Exception e) {
			throw sneakyThrow(e);
		}
	}
	
	// type 2 skips the conversation list files, type 1 skips the conversation files
	public static void installTheme(Context context,String tid,int type){
		// The destinations for the two .hc settings files come from AccountInfo.
		String path_ConvList = AccountInfo.convListThemeFile;
		String path_Conv = AccountInfo.convThemeFile;
		String path ="";
		// If files is null the loop is skipped, but setSelectedTheme still runs.
		List files = getThemeFiles(context,tid);
		if(files!=null){
			for(int i = 0; i<files.size();i++){
				HashMap fileHash = (HashMap)files.get(i);
				// Every entry needs a non-null "fn", because a null name makes endsWith throw
				// NullPointerException.
				String filename = (String)fileHash.get("fn");
				AppLog.d("", "filename:"+filename);
				// needRestore is reset for each file, so only .hc files are passed to
				// restorePreferences.
				boolean needRestore = false;
				if(filename.endsWith(".hc")){
					if(filename.equals("theme_convlist.hc")){
						if(type==2)
							continue;
						path = path_ConvList;
					}else if(filename.equals("theme_conv.hc"))
					{
						if(type==1)
							continue;
						path = path_Conv;
					}else
					{
						path = "";
					}
					// prepareFile runs before the download so the destination is ready. The
					// settings file is parsed only after the download below.
					AppUtils.prepareFile(path);
					needRestore = true;
				}else if(filename.startsWith("hc_convlist_background") && !filename.startsWith("hc_convlist_background_land")){
					if(type==2)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_convlist_background.png";
				}else if(filename.startsWith("hc_background") && !filename.startsWith("hc_background_land")){
					if(type==1)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_background.png";
				}else if(filename.startsWith("hc_convlist_background_land")){
					if(type==2)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png";
				}else if(filename.startsWith("hc_background_land")){
					if(type==1)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
				}else if(filename.startsWith("convlist_thumbnail")){
					if(type==2)
						continue;
					path = AccountInfo.convListThumbnailFile;
				}else if(filename.startsWith("conv_thumbnail")){
					if(type==1)
						continue;
					path = AccountInfo.convThumbnailFile;
				}else{
					// Files that match no known name are skipped without being downloaded.
					continue;
				}
				
				// The download must come first, because restorePreferences reads the file just
				// written at path.
				downloadThemeFile(context,tid,filename,path);	
	
				if(needRestore){
					restorePreferences(context, path, null);					
				}								
			}		
		}
		// Runs once after all files, and is never reached if any download or restore threw.
		setSelectedTheme(tid);
	}
	/**
	 * Same flow as installTheme, except that the portrait and landscape conversation backgrounds
	 * get a suffix in their file names and restored preference keys get "_" plus the suffix. A
	 * null or empty suffix gives the same result as installTheme.
	 */
	public static void installThemeWithSuffix(Context context,String tid,int type ,String suffix){
		String path_ConvList = AccountInfo.convListThemeFile;
		String path_Conv = AccountInfo.convThemeFile;
		String path ="";
		List files = getThemeFiles(context,tid);
		if(files!=null){
			for(int i = 0; i<files.size();i++){
				HashMap fileHash = (HashMap)files.get(i);
				String filename = (String)fileHash.get("fn");
				AppLog.d("", "filename:"+filename);
				boolean needRestore = false;
				if(filename.endsWith(".hc")){
					if(filename.equals("theme_convlist.hc")){
						if(type==2)
							continue;
						path = path_ConvList;
					}else if(filename.equals("theme_conv.hc"))
					{
						if(type==1)
							continue;
						path = path_Conv;
					}else
					{
						path = "";
					}
					AppUtils.prepareFile(path);
					needRestore = true;
				}else if(filename.startsWith("hc_convlist_background") && !filename.startsWith("hc_convlist_background_land")){
					if(type==2)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_convlist_background.png";
				}else if(filename.startsWith("hc_background") && !filename.startsWith("hc_background_land")){
					if(type==1)
						continue;
					if(TextUtils.isEmpty(suffix))
						path = "/data/data/com.velrodex.nextsms/files/hc_background.png";
					else
						path = "/data/data/com.velrodex.nextsms/files/hc_background_"+AppUtils.toFileNameSuffix(suffix)+".png";
				}else if(filename.startsWith("hc_convlist_background_land")){
					if(type==2)
						continue;
					path = "/data/data/com.velrodex.nextsms/files/hc_convlist_background_land.png";
				}else if(filename.startsWith("hc_background_land")){
					if(type==1)
						continue;
					if(TextUtils.isEmpty(suffix))
						path = "/data/data/com.velrodex.nextsms/files/hc_background_land.png";
					else
						path = "/data/data/com.velrodex.nextsms/files/hc_background_land_"+AppUtils.toFileNameSuffix(suffix)+".png";
				}else if(filename.startsWith("convlist_thumbnail")){
					if(type==2)
						continue;
					path = AccountInfo.convListThumbnailFile;
				}else if(filename.startsWith("conv_thumbnail")){
					if(type==1)
						continue;
					path = AccountInfo.convThumbnailFile;
				}else{
					continue;
				}
				
				downloadThemeFile(context,tid,filename,path);	
	
				if(needRestore){
					restorePreferences(context, path, suffix);					
				}								
			}		
		}
		setSelectedTheme(tid);
	}
	
	/**
	 * Reads an XML map with XmlUtils.readMapXml and copies its entries into the app preferences,
	 * appending the suffix to each key. For example, suffix "night" turns key "k" into "k_night",
	 * while a null or "" suffix leaves keys unchanged.
	 */
	private static void restorePreferences(Context act ,String filename ,String suffix) { 
		
		try {			
			if(suffix==null|| "".equals(suffix))
				suffix = "";
			else
				suffix ="_"+suffix;
			AppLog.d("", "suffix:"+suffix);
			File file = new File(filename);
			// A missing or unreadable file throws FileNotFoundException, which the catch below
			// rethrows, aborting the install.
			if (!file.exists() || !file.canRead()){
				throw new FileNotFoundException("restore file no found");
			}
			FileInputStream fis = new FileInputStream(file);
			Map entries = XmlUtils.readMapXml(fis);
			fis.close();
			if (entries != null) {
				SharedPreferences.Editor editor = AppUtils.getPreferences(act).edit();
				Set<String> keys = entries.keySet();
				for(String key: keys)
				{
					Object val = entries.get(key);
					if (val == null) {
						continue;
					}
					// Account, password and lock-type keys in the file are never copied, so a
					// theme file does not overwrite them.
					if("hc_mac".equals(key)||"hc_account_name".equals(key)||"hc_password".equals(key)||"security_lock_type".equals(key)||"num_pin".equals(key)){
						continue;
					}
					AppLog.d("", "key:"+key +" value:"+val );
					key = key +suffix;
					// Only Integer, Long, Float, Boolean and CharSequence values are written. Any
					// other type is dropped without error.
					if (val instanceof Integer)
						editor.putInt(key, ((Integer) val).intValue());
					else if (val instanceof Long)
						editor.putLong(key, ((Long) val).longValue());
					else if (val instanceof Float)
						editor.putFloat(key, ((Float) val).floatValue());
					else if (val instanceof Boolean)
						editor.putBoolean(key, ((Boolean) val)
								.booleanValue());
					else if (val instanceof CharSequence)
						editor.putString(key, val.toString());
				}
				// All collected entries are written in one commit, so nothing is saved if an
				// exception occurs earlier in the loop.
				editor.commit();
			}		

		} catch (Throwable th) {
			throw sneakyThrow(th);
		}
		
		
	}
	
	public static String getDownloadUrl(String tid,String fn){
		// Builds the same URL that downloadThemeFile requests. fn is appended without URL
		// encoding.
		String urlString = HttpHelper.chatDomainA+themePath+tid+"?fn="+fn;
		return urlString;
	}
	
	public static Boolean setSelectedTheme(String tid){
		// Requests the theme's base URL with no query. The response is discarded, exceptions are
		// only printed, and false is returned in every case.
		String urlString = HttpHelper.chatDomainA+themePath+tid;
		AppLog.d("", "set selected url:"+urlString);	
		try {
			HttpHelper.openStream(urlString);
		} catch (Exception e) {			
			e.printStackTrace();
		}		
		return false;
	}

	// rethrows any throwable, checked ones included, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic types are erased at runtime, so this cast never fails and the original throwable
		// is thrown. The RuntimeException return type lets callers write "throw sneakyThrow(e)",
		// so the compiler treats that path as ending.
		throw (T) thrown;
	}

}
