/*
 * Picks, builds and caches background drawables for the conversation list, conversation and
 * compose screens, separately for portrait and landscape. Skin modes come from integer resources
 * of an external skin package, while conversation-list and compose modes come from user
 * preferences; mode 1 means a cropped image (skin or user file), mode 2 a generated or colour
 * drawable, and anything else the plain skin drawable. Lookups fall through from compose to
 * conversation to conversation list whenever a level yields nothing. The cache fields live in one
 * lazily created instance and stay filled until clearCache or the recycle methods empty them.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sender.ImageFitMode;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

public class BackgroundManager {
	/**
	 * Per-orientation caches. A non-null value is returned by the matching load method without
	 * rechecking modes or preferences, so a mode change shows only after the cache is cleared.
	 */
	private Drawable convListDrawable;
	private Drawable convListLandDrawable;
	private Drawable composeDrawable;
	private Drawable composeLandDrawable;
	private Drawable bubbleDrawable;
	private Drawable bubbleLandDrawable;
	private Drawable convDrawable;
	private Drawable convLandDrawable;
	

	
	public int getDefaultBkgMode(Context context){
		return getBkgModeFromPackage(context, "default_bkg_mode");
	}
	
	public int getComposeBkgMode(Context context){
		return getBkgModeFromPackage(context, "compose_bkg_mode");
	}
	
	/**
	 * Returns the skin's integer resource named key when the current skin is external and defines
	 * it. Otherwise the result is 3 for the default and built-in skin ids and 1 for any other id;
	 * for example, an external skin without the resource gives 1.
	 */
	public int getBkgModeFromPackage(Context context,String key){
		int mode=1;
		String packageId=SenderConfig.getSkinId(context);
		if(SenderConfig.SKIN_ID_EXTERNAL.equalsIgnoreCase(packageId)){
			String packageName=SenderConfig.getSkinPackageName(context);
			try{
				// Resources are resolved through the application context from MmsApp, not through
				// the context argument.
				PackageManager pm=MmsApp.getContext().getPackageManager();
				Resources resources=pm.getResourcesForApplication(packageName);
				// getIdentifier gives 0 for a missing name, hence the positive check before
				// reading the value.
				int backgroundId=resources.getIdentifier(key, "integer", packageName);
				if(backgroundId>0){
					return resources.getInteger(backgroundId);
				}
			}catch (PackageManager.NameNotFoundException e) {
				// The skin package is gone, fall back to the default skin
				packageId = SenderConfig.SKIN_ID_DEFAULT;
				// Because packageId was switched above, the check below gives 3 on this same call;
				// the stored id, the package name and the currentId preference are rewritten, and
				// commit writes them synchronously.
				SenderConfig.setSkinId(context, "blue");
				SenderConfig.setSkinPackageName(context, "");
				SharedPreferences sp=SenderUtils.getPreferences(context);
				SharedPreferences.Editor editor=sp.edit();
				editor.putString("currentId", "blue");
				editor.commit();
			}
		}
		if (SenderConfig.SKIN_ID_DEFAULT.equalsIgnoreCase(packageId)||SenderConfig.SKIN_ID_BUILTIN.equalsIgnoreCase(packageId)||SenderConfig.SKIN_ID_BUILTIN_ALT.equalsIgnoreCase(packageId)) {
			mode = 3;
		}
		return mode;
	}
	
	/**
	 * An empty or null address reads the global compose mode. Otherwise the per-address key is
	 * read with the global value as its default, so an address without its own setting inherits
	 * the global mode, and the result is 0 when neither is stored.
	 */
	public int getComposeBkgModeFor(Context context, String address) {

		SharedPreferences sharedPrefs = SenderUtils.getPreferences(context);
		if (TextUtils.isEmpty(address)) {
			return sharedPrefs.getInt("pref_composebkg_mode", 0);
		} else {
			return sharedPrefs.getInt("pref_composebkg_mode_"
					+ SenderUtils.getAddressKeySuffix(context, "pref_composebkg_mode", address), sharedPrefs.getInt("pref_composebkg_mode", 0));
		}
	}
	
	/**
	 * With an empty address this sets the global mode, which every address without its own entry
	 * inherits.
	 */
	public void setComposeBkgMode(Context context, String address, int mode) {
		SharedPreferences sharedPrefs = SenderUtils.getPreferences(context);
		SharedPreferences.Editor editor = sharedPrefs.edit();
		if (TextUtils.isEmpty(address)) {
			editor.putInt("pref_composebkg_mode", mode);
		} else {
			editor.putInt("pref_composebkg_mode_" + SenderUtils.getAddressKeySuffix(context, "pref_composebkg_mode", address), mode);
		}
		editor.commit();
	}
	
	/**
	 * User-chosen conversation-list mode, read by getConvListDrawableByOrientation; it is 0 when
	 * never set.
	 */
	public int getConvListBkgMode(Context context){
		SharedPreferences sharedPrefs=SenderUtils.getPreferences(context);
		int mode=sharedPrefs.getInt("pref_convlistbkg_mode", 0);
		return mode;
	}
	
	public void setConvListBkgMode(Context context,int mode){
		SharedPreferences sharedPrefs=SenderUtils.getPreferences(context);
		SharedPreferences.Editor editor=sharedPrefs.edit();
		editor.putInt("pref_convlistbkg_mode", mode);
		editor.commit();
		
	}
	
	private static BackgroundManager instance;
	
	private BackgroundManager(){
		
	}
	
	/**
	 * Creates the instance on the first call, with no locking; all cached drawables belong to this
	 * one instance.
	 */
	public static BackgroundManager getInstance(){
		if(instance==null){
			instance=new BackgroundManager();
		}
		return instance;
		
	}
	
	/**
	 * Compose and bubble caches have their bitmaps recycled. The conversation and list caches are
	 * only dropped, since they may wrap skin bitmaps that the load methods cached unscaled.
	 */
	public void clearCache(){
		recycleComposeBitmaps();
		recycleBubbleBitmaps();
		convListDrawable=null;
		convListLandDrawable=null;
		convDrawable=null;
		convLandDrawable=null;
	}
	
	/**
	 * Recycles the cached compose bitmaps before dropping them, skipping any already recycled.
	 * Views still showing these drawables should be detached first, because drawing a recycled
	 * bitmap throws.
	 */
	public void recycleComposeBitmaps(){
		if((composeDrawable!=null)&&(composeDrawable instanceof BitmapDrawable)){
			Bitmap bitmap=((BitmapDrawable)composeDrawable).getBitmap();
			if((bitmap!=null)&&(!bitmap.isRecycled())){
				bitmap.recycle();
			}
		}
		if((composeLandDrawable!=null)&&(composeLandDrawable instanceof BitmapDrawable)){
			Bitmap bitmap=((BitmapDrawable)composeLandDrawable).getBitmap();
			if((bitmap!=null)&&(!bitmap.isRecycled())){
				bitmap.recycle();
			}
		}
		composeDrawable=null;
		composeLandDrawable=null;
	}
	
	public void recycleBubbleBitmaps(){
		if((bubbleDrawable!=null)&&(bubbleDrawable instanceof BitmapDrawable)){
			Bitmap bitmap=((BitmapDrawable)bubbleDrawable).getBitmap();
			if((bitmap!=null)&&(!bitmap.isRecycled())){
				bitmap.recycle();
			}
		}
		
		if((bubbleLandDrawable!=null)&&(bubbleLandDrawable instanceof BitmapDrawable)){
			Bitmap bitmap=((BitmapDrawable)bubbleLandDrawable).getBitmap();
			if((bitmap!=null)&&(!bitmap.isRecycled())){
				bitmap.recycle();
			}
		}
		
		bubbleLandDrawable=null;
		bubbleDrawable=null;
	}
	
	/**
	 * Any orientation other than portrait, including an undefined one, takes the landscape path.
	 */
	public Drawable getConvListBkg(Context context){
		Drawable drawable=null;
		drawable=loadConvListDrawable(context, SenderUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT);
		return drawable;
	}
	
	/**
	 * Returns the cached drawable for the orientation, or builds it from the skin's
	 * default_bkg_mode rather than the user preference. In mode 1 a bitmap skin image is cropped
	 * to the background size and cached, while a non-bitmap one is cached as-is. Landscape prefers
	 * conversation_list_land_bg and falls back to conversation_list_bg.
	 */
	public Drawable loadConvListDrawable(Context context,boolean isPortrait){
		Drawable drawable=null;
		if(isPortrait&&convListDrawable!=null){
			drawable=convListDrawable;
			return drawable;
		}
		
		if(!isPortrait&&convListLandDrawable!=null){
			drawable=convListLandDrawable;
			return drawable;
		}
		
		int bkgMode=getDefaultBkgMode(context);
		
		if(bkgMode==1){
			if(isPortrait){
				drawable=SenderUtils.getSkinDrawable("conversation_list_bg");
				if(drawable instanceof BitmapDrawable){
					drawable=scaleBitmapToDrawable(context, isPortrait, ((BitmapDrawable)drawable).getBitmap());
					convListDrawable=drawable;
				}else {
					convListDrawable=drawable;
				}
			}else {
				Bitmap bitmap=null;
				drawable=SenderUtils.getSkinDrawable("conversation_list_land_bg");
				if(drawable==null){
					drawable=SenderUtils.getSkinDrawable("conversation_list_bg");
					if(drawable instanceof BitmapDrawable){
						bitmap=((BitmapDrawable)drawable).getBitmap();
					}else {
						convListLandDrawable=drawable;
						return drawable;
					}
				}else{
					if(drawable instanceof BitmapDrawable){
						bitmap=((BitmapDrawable)drawable).getBitmap();
					}else {
						convListLandDrawable=drawable;
						return drawable;
					}
				}
				// If neither skin image exists, bitmap stays null and scaleBitmapToDrawable
				// returns null. Null is then cached, so the lookup repeats on the next call.
				drawable=scaleBitmapToDrawable(context, isPortrait, bitmap);
				convListLandDrawable=drawable;
			}
		}else if(bkgMode==2){
			// Mode 2 passes the portrait skin image and the orientation's background size to
			// createBkgDrawable, for both orientations.
			drawable=SenderUtils.createBkgDrawable(context, SenderUtils.getSkinDrawable("conversation_list_bg"), SenderUtils.getBkgWidth(isPortrait), SenderUtils.getBkgHeight(isPortrait));
			if(isPortrait){
				convListDrawable=drawable;
			}else {
				convListLandDrawable=drawable;
			}
		}else {
			// Other modes use the skin drawables unscaled, with the same landscape fallback as
			// mode 1.
			if(isPortrait){
				drawable=SenderUtils.getSkinDrawable("conversation_list_bg");
				convListDrawable=drawable;
			}else{
				drawable=SenderUtils.getSkinDrawable("conversation_list_land_bg");
				if(drawable==null){
					drawable=SenderUtils.getSkinDrawable("conversation_list_bg");
				}
				convListLandDrawable=drawable;
			}
		}
		
		return drawable;
	}
	
	public Drawable getConvBkg(Context context){
		Drawable drawable=null;
		drawable=loadConvDrawable(context, SenderUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT);
		return drawable;
	}
	
	/**
	 * Follows the same pattern as loadConvListDrawable, driven by the skin's compose_bkg_mode and
	 * the conversation_bg images. In mode 1, hasSkinDrawable is checked before each fetch.
	 */
	public Drawable loadConvDrawable(Context context,boolean isPortrait){
		Drawable drawable=null;
		
		if(isPortrait&&convDrawable!=null){
			drawable=convDrawable;
			return drawable;
		}
		
		if(!isPortrait&&convLandDrawable!=null){
			drawable=convLandDrawable;
			return drawable;
		}
		
		int bkgMode=getComposeBkgMode(context);
		if(bkgMode==1){
			Bitmap bitmap=null;
			if(isPortrait){
				if(SenderUtils.hasSkinDrawable("conversation_bg")){
					drawable=SenderUtils.getSkinDrawable("conversation_bg");
					if(drawable!=null){
						if(drawable instanceof BitmapDrawable){
							drawable=scaleBitmapToDrawable(context, isPortrait, ((BitmapDrawable)drawable).getBitmap());
							convDrawable=drawable;
						}else{
							convDrawable=drawable;
						}
					}
				}	
			}else {
				
				if(SenderUtils.hasSkinDrawable("conversation_land_bg")){
					drawable=SenderUtils.getSkinDrawable("conversation_land_bg");
				}
				if(drawable==null){
					if(SenderUtils.hasSkinDrawable("conversation_bg")){
						drawable=SenderUtils.getSkinDrawable("conversation_bg");
					}
					if(drawable!=null){
						if(drawable instanceof BitmapDrawable){
							bitmap=((BitmapDrawable)drawable).getBitmap();
						}else{
							convLandDrawable=drawable;
							return drawable;
						}
					}
				}else{
					if(drawable instanceof BitmapDrawable){
						bitmap=((BitmapDrawable)drawable).getBitmap();
					}else{
						convLandDrawable=drawable;
						return drawable;
					}
				}
				if(bitmap!=null){
					drawable=scaleBitmapToDrawable(context, isPortrait, bitmap);
					convLandDrawable=drawable;
				}else{
					// Covers landscape with neither image present; the fallback at the end then
					// supplies the list background.
					drawable=null;
				}
			}
		}else if(bkgMode==2){
			drawable=SenderUtils.createBkgDrawable(context, SenderUtils.getSkinDrawable("conversation_bg"), SenderUtils.getBkgWidth(isPortrait),SenderUtils.getBkgHeight(isPortrait));
			if(isPortrait){
				convDrawable=drawable;
			}else {
				convLandDrawable=drawable;
			}
		}else {
			if(isPortrait){
				drawable=SenderUtils.getSkinDrawable("conversation_bg");
				convDrawable=drawable;
			}else {
				drawable=SenderUtils.getSkinDrawable("conversation_land_bg");
				if(drawable==null){
					drawable=SenderUtils.getSkinDrawable("conversation_bg");
				}
				convLandDrawable=drawable;
			}
			
		}
		
		// When no conversation image is found, the list background is returned instead. The
		// conversation caches stay null in that case, so later calls repeat this lookup before
		// falling back.
		if(drawable==null){
			drawable=loadConvListDrawable(context, isPortrait);
		}
		
		return drawable;
		
	}
	
	public Drawable getComposeDrawable(Context context){
		Drawable drawable=null;
		drawable=loadComposeDrawable(context, SenderUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT);
		return drawable;
		
	}
	
	/**
	 * Uses the global compose preference. Mode 1 loads and caches the user's compose file, and
	 * mode 2 builds a fresh ColorDrawable on each call without caching it. When the file is
	 * missing, or for any other mode, the conversation background is used.
	 */
	public Drawable loadComposeDrawable(Context context,boolean isPortrait){
		if(isPortrait&&(composeDrawable!=null)){
			return composeDrawable;
		}
		if(!isPortrait&&(composeLandDrawable!=null)){
			return composeLandDrawable;
		}
		
		int bkgMode=getComposeBkgModeFor(context, null);
		Drawable drawable=null;
		if(bkgMode==1){
			if(isPortrait){
				if(composeDrawable==null){
					composeDrawable=loadBkgDrawableFromFile(context, true, null);					
				}
				if(composeDrawable!=null){
					return composeDrawable;
				}
				
			}else {
				if(composeLandDrawable==null){
					composeLandDrawable=loadBkgDrawableFromFile(context, false, null);
				}
				if(composeLandDrawable!=null){
					return composeLandDrawable;
				}
				
			}
		}else if(bkgMode==2){
			drawable=new ColorDrawable(SenderConfig.getComposeBkgColor(context, null));
			return drawable;
		}
		return loadConvDrawable(context, isPortrait);
	}
	
	/**
	 * Per-address variant that caches nothing for the address; an empty address takes the global
	 * path. In mode 1, a missing address file falls back to the global compose background, which
	 * may itself fall through to the conversation and list backgrounds.
	 */
	public Drawable getComposeDrawableFor(Context context,String address){
		Drawable drawable =null;
		if(TextUtils.isEmpty(address)){
			drawable=getComposeDrawable(context);
		}else{
			int bkgMode=0;
			// Stays 0 unless the device is in portrait, so every non-portrait value selects
			// landscape.
			int orientation=0;
			
			if(SenderUtils.getOrientation(context)==Configuration.ORIENTATION_PORTRAIT){
				orientation=Configuration.ORIENTATION_PORTRAIT;
			}
			
			bkgMode=getComposeBkgModeFor(context, address);
			if(bkgMode==1){
				if(orientation==Configuration.ORIENTATION_PORTRAIT){
					drawable=loadBkgDrawableFromFile(context, true, address);
				}else{
					drawable=loadBkgDrawableFromFile(context, false, address);
				}
				if(drawable==null){
					if(orientation==Configuration.ORIENTATION_PORTRAIT){
						drawable=loadComposeDrawable(context, true);
					}else{
						drawable=loadComposeDrawable(context, false);
					}
				}
			}else if(bkgMode==2){
				drawable=new ColorDrawable(SenderConfig.getComposeBkgColor(context, address));
			}else{
				if(orientation==Configuration.ORIENTATION_PORTRAIT){
					drawable=loadConvDrawable(context, true);
				}else{
					drawable=loadConvDrawable(context, false);
				}
			}
		}
		
		return drawable;
	}
	
	public Drawable getConvListDrawable(Context context,DrawableResult convListDrawableResult){
		
		return getConvListDrawableByOrientation(context, convListDrawableResult,SenderUtils.getOrientation(context));
	}
	
	/**
	 * Uses the user's list mode: 1 loads the saved list file and sets fromFile, 2 returns a colour
	 * drawable, and a missing file or any other mode falls back to the skin list background.
	 * fromFile is only ever set to true here, so the caller should pass a fresh result object and
	 * read false as not from file.
	 */
	public Drawable getConvListDrawableByOrientation(Context context,DrawableResult convListDrawableResult,int orientation){
		Drawable drawable=null;
		int bkgMode=0;
		boolean isPortrait=false;
		if(orientation==Configuration.ORIENTATION_PORTRAIT){
			isPortrait=true;
		}
		
		bkgMode=getConvListBkgMode(context);
		if(bkgMode==1){
			if(isPortrait){
				drawable=loadDefaultBkgFile(context, true);
				if(drawable!=null){
					convListDrawableResult.fromFile=true;
					return drawable;
				}
			}else{
				drawable=loadDefaultBkgFile(context, false);
				if(drawable!=null){
					convListDrawableResult.fromFile=true;
					return drawable;
				}
			}
		}else if(bkgMode==2){
			drawable=new ColorDrawable(SenderConfig.getConvListBkgColor(context));
			return drawable;
		}
		
		drawable=loadConvListDrawable(context, isPortrait);
		
		return drawable;
	}
	
	
	/**
	 * Crops the bitmap to the orientation's background size and leaves the input unrecycled, since
	 * it can belong to a skin drawable. Returns null for a null input or a failed scale. High and
	 * extra-high density screens get the drawable through createBitmapDrawable with the context;
	 * other screens get it through the BitmapDrawable constructor that takes no resources.
	 */
	private Drawable scaleBitmapToDrawable(Context context,boolean isPortrait,Bitmap bitmap){
		Drawable drawable=null;
		Bitmap bm=null;
		if(bitmap!=null){
			bm=SenderUtils.scaleBitmap(bitmap, SenderUtils.getBkgWidth(isPortrait), SenderUtils.getBkgHeight(isPortrait), ImageFitMode.CROP);
		}
		SenderUtils.logBitmap("unscalebitmap", bitmap);
		SenderUtils.logBitmap("", bm);
		if(bm==null)
			return drawable;
		
		if((!SenderUtils.isHighDensity())&&(!SenderUtils.isExtraHighDensity())){
			if(bm!=null){
				drawable=new BitmapDrawable(bm);
			}
		}else{
			drawable=SenderUtils.createBitmapDrawable(context, bm);
		}
		return drawable;
	}
	
	/**
	 * Checks that the compose image decodes, then returns a cropped drawable that
	 * loadDrawableFromPath builds from the same path. With an address, the file name is
	 * COMPOSE_BKG_PATH plus "_", the file-safe canonical address and ".png"; without one, the
	 * names carry no suffix. Landscape tries the COMPOSE_BKG_LAND_PATH name first and falls back
	 * to the portrait one.
	 */
	private Drawable loadBkgDrawableFromFile(Context context,boolean isPortrait,String address){
		Drawable drawable=null;
		Bitmap bitmap=null;
		String filePath="";
		try{
			if(address!=null&&!"".equalsIgnoreCase(address)){
				String canonicalAddress=SenderUtils.getCanonicalAddress(context, address);
				canonicalAddress=SenderUtils.toSafeFileName(canonicalAddress);
				if(isPortrait){
					filePath=SenderConfig.COMPOSE_BKG_PATH+"_"+canonicalAddress+".png";
				}else{
					filePath=SenderConfig.COMPOSE_BKG_LAND_PATH+"_"+canonicalAddress+".png";
					if(!SenderUtils.fileExists(filePath)){
						filePath=SenderConfig.COMPOSE_BKG_PATH+"_"+canonicalAddress+".png";
					}
				}
				if(SenderUtils.fileExists(filePath)){
					bitmap=BitmapFactory.decodeFile(filePath);
				}
			}else{
				
				if(isPortrait){
					filePath=SenderConfig.COMPOSE_BKG_PATH+".png";
				}else {
					filePath=SenderConfig.COMPOSE_BKG_LAND_PATH+".png";
					if(!SenderUtils.fileExists(filePath)){
						filePath=SenderConfig.COMPOSE_BKG_PATH+".png";
					}
				}
				
				if(SenderUtils.fileExists(filePath)){
					bitmap=BitmapFactory.decodeFile(filePath);
				}
				
			}
		}catch (OutOfMemoryError e) {
			
		}
		// An OutOfMemoryError while decoding leaves bitmap null, so null is returned and callers
		// move on to their next source.
		if(bitmap!=null){
			drawable=loadDrawableFromPath(context,isPortrait, filePath);
			
		}
		return drawable;
		
	}
	
	/**
	 * Conversation-list background file. Landscape uses the land file only if it exists; otherwise
	 * it uses the portrait file.
	 */
	private Drawable loadDefaultBkgFile(Context context,boolean isPortrait){
		String filePath="";
		if(isPortrait){
			filePath=SenderConfig.CONV_LIST_BKG_FILE;
		}else{
			filePath=SenderConfig.CONV_LIST_BKG_LAND_FILE;
			if(!SenderUtils.fileExists(filePath)){
				filePath=SenderConfig.CONV_LIST_BKG_FILE;
			}
		}
		
		return loadDrawableFromPath(context, isPortrait, filePath);
	}
	
	/**
	 * Decodes the file already reduced toward the target size, crops it exactly with scaleBitmap,
	 * then recycles the intermediate bitmap. Returns null when the file is missing or decoding
	 * fails; the density branch matches scaleBitmapToDrawable.
	 */
	private Drawable loadDrawableFromPath(Context context,boolean isPortrait,String filePath){
		Drawable drawable=null;
		Bitmap bitmap=null;
		Bitmap scaled=null;
		if(SenderUtils.fileExists(filePath)){
			bitmap=SenderUtils.decodeScaledBitmap(filePath, SenderUtils.getBkgWidth(isPortrait),SenderUtils.getBkgHeight(isPortrait), ImageFitMode.CROP);
			if(bitmap!=null){
				scaled=SenderUtils.scaleBitmap(bitmap, SenderUtils.getBkgWidth(isPortrait), SenderUtils.getBkgHeight(isPortrait), ImageFitMode.CROP);
				if(!bitmap.isRecycled()){
					bitmap.recycle();
				}
			}
		}
		if(scaled!=null){
			if((!SenderUtils.isHighDensity())&&(!SenderUtils.isExtraHighDensity())){
				if(scaled!=null){
					drawable=new BitmapDrawable(scaled);
				}
			}else {
				drawable=SenderUtils.createBitmapDrawable(context, scaled);
			}
		}
		return drawable;
	}
	
	
}
