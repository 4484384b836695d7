/*
 * Wraps the app's Resources so that text and array lookups can come from a plugin package. For a
 * requested id it takes the entry name, finds the same name in the plugin's Resources and falls
 * back to the app's own value when the plugin has no such entry or the lookup throws. Plugin
 * Resources are loaded through a static Context and kept in a static map shared by every instance,
 * and updateConfiguration pushes each change into every cached entry. Most other overrides only
 * delegate to Resources, while getIdentifier is routed through SenderUtils.
 */
package com.velrodex.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Movie;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParserException;

import com.velrodex.sender.SenderUtils;

public class SkinResources extends Resources  {	
	/**
	 * Must be set before a plugin load; if it is unset, the load throws inside the try, is caught,
	 * and still uses up the instance's single attempt.
	 */
	private static Context mContext = null;
	/**
	 * Keyed by plugin name and shared by all instances, so a plugin loaded by one activity's
	 * wrapper is visible to the others.
	 */
	private static HashMap<String, Resources> resourceCache = new HashMap<String,Resources>();
	// Set after the first plugin lookup, whether it succeeded or not
	private boolean loadAttempted=false;
	public static void setContext(Context context) {
		mContext = context;
	}

	@Override
	public CharSequence getText(int id, CharSequence def) {
		return super.getText(id, def);
	}
	
	public SkinResources(AssetManager assets, DisplayMetrics metrics,
			Configuration config) {
		super(assets, metrics, config);
		// Runs for every new instance, so each one re-applies the app locale.
		applyLocale();
	}
	
	private void applyLocale(){
		Locale locale=SenderUtils.getAppLocale(null);
		if (locale!=null) {
			// Changes the JVM-wide default locale, not just this object's.
			Locale.setDefault(locale);
			Configuration config = super.getConfiguration();
			config.locale = locale;		
			// Goes through this class's updateConfiguration, so cached plugin Resources also
			// receive the locale.
			updateConfiguration(config, this.getDisplayMetrics());
		}
	}

	@Override
	public CharSequence getText(int id) {
		//改相应ID为插件中的ID进行寻址
		String resourceName = getResourceEntryName(id);
		String packageName=SenderUtils.getPluginName();
	
		// Only getText goes through getPluginResources and can trigger a load; the array lookups
		// read the cache directly and see plugin values only after a load has happened.
		Resources resources = getPluginResources(packageName);
		
		if (resources != null) {
			// The plugin id is resolved by entry name and type "string" in the plugin's package; a
			// result of 0 means the plugin lacks that entry.
			int resId=resources.getIdentifier(resourceName, "string", SenderUtils.getPluginPackageName(packageName));		
		
			if(resId != 0){
				try {
					return resources.getText(resId);
				} catch (Exception e) {
				    // A failed plugin read falls through to the app's own text.
				    e.printStackTrace();
				}			
			}

		}
		return super.getText(id);
	}
	
	public int getIdentifier(String name, String defType, String defPackage){
		// Identifier lookups go through SenderUtils instead of the framework;
		// getIdentifierFromSystem below returns the framework's result.
		return SenderUtils.getIdentifier(name, defType, defPackage);
	}
	
	public int getIdentifierFromSystem(String name, String defType,
            String defPackage){
		return super.getIdentifier(name, defType, defPackage);
	}
   
	public TypedArray obtainAttributes(AttributeSet set, int[] attrs){
		return super.obtainAttributes(set, attrs);
	}
    public TypedArray obtainTypedArray(int id){
    	return super.obtainTypedArray(id);
    }

	public void parseBundleExtra(String tagName, AttributeSet attrs,
			Bundle outBundle) throws XmlPullParserException {
		super.parseBundleExtra(tagName, attrs, outBundle);
	}

	public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle)
			throws IOException, XmlPullParserException {
		super.parseBundleExtras(parser, outBundle);		
	   }

	public String getResourceEntryName(int redId){
		return super.getResourceEntryName(redId);		
	}
	 public String getResourceName(int resId){
		 return super.getResourceName(resId);
	 }

	public void getValue(int id, TypedValue outValue,
			boolean resolveRefs) {
		super.getValue(id, outValue, resolveRefs);
	}
	
	public void getValue(String name, TypedValue outValue,
            boolean resolveRefs){
		     super.getValue(name, outValue, resolveRefs);
	     } 

	@Override
	public String getString(int id, Object... formatArgs) {
		return super.getString(id, formatArgs);
	}

	@Override
	public String getString(int id) {
		return super.getString(id);
	}

	@Override
	public String[] getStringArray(int id) {
		
		String resourceName = getResourceEntryName(id);
		String packageName=SenderUtils.getPluginName();
	
		// Reads the cache only; if no plugin has been loaded, this is null and the app's own array
		// is returned.
		Resources resources = resourceCache.get(packageName);
		
		if (resources != null) {
			int resId=resources.getIdentifier(resourceName, "array", SenderUtils.getPluginPackageName(packageName));		
		
			if(resId != 0){
				try {
					return resources.getStringArray(resId);
				} catch (Exception e) {
				}			
			}

		}
		return super.getStringArray(id);
	}
	public CharSequence[] getTextArray(int id){
		
		String resourceName = getResourceEntryName(id);
		String packageName=SenderUtils.getPluginName();
	
		// Same cache-only lookup as getStringArray, with the same fallback.
		Resources resources = resourceCache.get(packageName);
		
		if (resources != null) {
			int resId=resources.getIdentifier(resourceName, "array", SenderUtils.getPluginPackageName(packageName));		
		
			if(resId != 0){
				try {
					return resources.getTextArray(resId);
				} catch (Exception e) {
				
				}			
			}

		}
		return super.getTextArray(id);
	}
	/**
	 * Makes at most one load attempt per instance, while the cache is static. For example, if the
	 * first call for plugin X fails, later calls for X on that instance return null without
	 * retrying, and a call for another name Y also returns null; a new instance would try again.
	 */
	public Resources getPluginResources(String pluginName) {
		Resources resources = resourceCache.get(pluginName);
		if (resources == null) {
			if(loadAttempted)
			{
				resources=null;					
			}
			else
			{
				try {					
					resources = mContext.getPackageManager()
							.getResourcesForApplication(
									SenderUtils.getPluginPackageName(pluginName));	
					// Only a successful load is stored, so the cache never receives null from
					// here.
					resourceCache.put(pluginName, resources);
					loadAttempted=true;
				} catch (Exception e) {
			
					loadAttempted=true;
					resources=null;

				}
			}
			
		}
		return resources;
	}

	public XmlResourceParser getXml(int id){
		return super.getXml(id);
	}
    public XmlResourceParser getLayout(int id){
    	return super.getLayout(id);
    }
	public XmlResourceParser getAnimation(int id){
		return super.getAnimation(id);
	}

	public boolean getBoolean(int id){
		return super.getBoolean(id);
	}
	public int getColor(int id){
		return super.getColor(id);
	}
	public ColorStateList getColorStateList(int id){
		return super.getColorStateList(id);
	}
	public Configuration getConfiguration(){
		return super.getConfiguration();
	}
	public float getDimension(int id){
		return super.getDimension(id);
	}
	public int getDimensionPixelOffset(int id){
		return super.getDimensionPixelOffset(id);
	}
	public int getDimensionPixelSize(int id){
		return super.getDimensionPixelSize(id);
	}
	public DisplayMetrics getDisplayMetrics(){
		return super.getDisplayMetrics();
	}
	public   Drawable getDrawable(int id){		
		return super.getDrawable(id);
	}
	public float getFraction(int id, int base, int pbase){
		return super.getFraction(id, base, pbase);
	}
	public int[] getIntArray(int id){
		return super.getIntArray(id);
	}
	public int getInteger(int id){
		return super.getInteger(id);
	}
	
	public Movie getMovie(int id){
		return super.getMovie(id);
	}
	
	public String getQuantityString(int id, int quantity, Object ... formatArgs){
		return super.getQuantityString(id, quantity, formatArgs);
	}
	
	public String getQuantityString(int id, int quantity){
		return super.getQuantityString(id, quantity);
	}
	
	public CharSequence getQuantityText(int id, int quantity){
		return super.getQuantityText(id, quantity);
	}
	public String getResourcePackageName(int resId){
		return super.getResourcePackageName(resId);
	}
    public String getResourceTypeName(int resId){
    	return super.getResourceTypeName(resId);
    }
	public InputStream openRawResource(int id, TypedValue value){
		return super.openRawResource(id, value);
	}
	public InputStream openRawResource(int id){
		return super.openRawResource(id);
	}
	public AssetFileDescriptor openRawResourceFd(int id){
		return super.openRawResourceFd(id);
	}
	public void updateConfiguration(Configuration config, DisplayMetrics metrics){
		super.updateConfiguration(config, metrics);
		// Each cached plugin Resources gets the same configuration and metrics, so plugin text
		// follows locale and orientation changes.
		Collection<Resources> values = resourceCache.values();  
        Iterator<Resources> it = values.iterator(); 
        while (it.hasNext()) {
			Resources resources = it.next();
			if (resources!=null) {
				resources.updateConfiguration(config, metrics);
			}
		}
	}
	
}
