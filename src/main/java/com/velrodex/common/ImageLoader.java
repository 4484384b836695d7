/*
 * Loads images on worker threads and hands each result back through a Handler created on the
 * calling thread, so every method must be called from a thread with a Looper and the callbacks run
 * there. displayImage adds two cache levels, soft references in memory and PNG files in a storage
 * directory, and a download fills both. loadBytes and loadBitmapAsync only fetch. A method returns
 * null once it has started a download, and the result then arrives only through the callback.
 */
package com.velrodex.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velrodex.sender.SenderSettings;
import com.velrodex.sms.util.HttpHelper;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

public class ImageLoader {
	/**
	 * Soft references let the collector reclaim bitmaps under memory pressure; a key whose
	 * reference was cleared falls back to the disk lookup. Both the caller and the download
	 * threads synchronize on this map.
	 */
	HashMap<String, SoftReference<Bitmap>> memoryCache = null;

	public ImageLoader() {
		memoryCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	public Bitmap displayImage(final ImageView view, final String url,
			final ImageCallback listener) {
		Bitmap bitmap = null;
		// The disk file is named by the text after the last slash, so "a/b/c.png" becomes "c.png";
		// a URL without a slash uses the whole string.
		String filename = url.substring(url.lastIndexOf("/") + 1);
		final String cacheDir = SenderSettings.storageDir + ".images/";

		synchronized (memoryCache) {
		if (memoryCache.containsKey(url)) {
			if ((bitmap = memoryCache.get(url).get()) != null) {
				return bitmap;
			} else {
				File dir = new File(cacheDir);
				if (dir != null) {
					// listFiles returns null when the directory does not exist yet, which skips
					// the disk check and leads to the download.
					File[] simpleFiles = dir.listFiles();
					if (null != simpleFiles) {
						int i = 0;
						while (i < simpleFiles.length) {
							if (filename.equals(simpleFiles[i].getName())) {
								break;
							}
							i++;
						}
						if (i < simpleFiles.length) {
							return BitmapFactory.decodeFile(cacheDir + filename);
						}
					}
				}
			}
		} else {
			File dir = new File(cacheDir);
			if (dir != null) {
				File[] simpleFiles = dir.listFiles();
				if (null != simpleFiles) {
					int i = 0;
					while (i < simpleFiles.length) {
						if (filename.equals(simpleFiles[i].getName())) {
							break;
						}
						i++;
					}
					if (i < simpleFiles.length) {
						bitmap = BitmapFactory.decodeFile(cacheDir + filename);
						// A disk hit is put into the memory cache before it is returned.
						memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
						return bitmap;
					}
				}
			}
		}
		}
		// Bound to the caller's Looper, so the listener runs on the calling thread.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				listener.onImageLoaded(view, (Bitmap) msg.obj);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				Bitmap bitmap = null;
				try {
					bitmap = HttpHelper.getBitmap(url);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Stores the result only when no entry exists, so an entry already in the map is
				// kept; a failed download stores a soft reference to null.
				synchronized (memoryCache) {
					if (!memoryCache.containsKey(url)) {
						memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
					}
				}
				// The listener is notified before the disk write, so it does not wait for PNG
				// compression.
				Message msg = handler.obtainMessage(0, bitmap);
				handler.sendMessage(msg);
				if (bitmap == null) {
					return;
				}
				File dir = new File(cacheDir);
				if (!dir.exists()){
					dir.mkdirs();
				}
				File file = new File(cacheDir + url.substring(url.lastIndexOf("/") + 1));
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				FileOutputStream fos;
				try {
					fos = new FileOutputStream(file);
					// PNG is lossless, so the quality argument has no effect; displayImage reads
					// this file back with decodeFile.
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
					fos.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		return null;
	}

	/**
	 * Fetches the bytes with the account name and token, passes them through ThumbnailHelper with
	 * thumbSize and encodes the result as PNG, then sends them with p back to the callback. If the
	 * thumbnail step throws, the raw fetched bytes are delivered; if the fetch throws, null is.
	 */
	public byte[] loadBytes(final Context context, final int thumbSize,
			final String url, final int p, final ImageView view,
			final ByteArrayCallback listener) {

		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				int p = bundle.getInt("p");
				byte[] transByte = bundle.getByteArray("byte");
				listener.onBytesLoaded(view, transByte, p);
			}
		};
		new Thread() {
			public void run() {
				super.run();
				byte[] transByte = null;
				try {
					transByte = HttpHelper.getBytes2(url,
							SenderSettings.getAccountName(context),
							SenderSettings.getAccountToken(context));
					transByte = ThumbnailHelper.toPngBytes(ThumbnailHelper
							.bytesToThumbnail(transByte, thumbSize));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putByteArray("byte", transByte);
				bundle.putInt("p", p);
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}.start();
		return null;
	}
	
	/**
	 * Downloads without any cache, and returns the requested url with the bitmap so the callback
	 * can check whether the view still expects that image.
	 */
	public Bitmap loadBitmapAsync(final ImageView view, final int p, final String url,    
            final BitmapCallback callback) {   
		
		  final Handler handler = new Handler() {

	            @Override
	            public void handleMessage(Message msg) {
	               Bundle bundle = msg.getData();
	                String imageUrl = bundle.getString("url");
	                Bitmap bitmap  = (Bitmap) bundle.getParcelable("bitmap");
	                callback.onBitmapLoaded(view, bitmap, imageUrl);
	            }
	        };
	        new Thread() {
	            public void run() {
	                super.run();
	                Bitmap bitmap = null;    
	                try {   
	                    bitmap = HttpHelper.getBitmap(url);
	                } catch (Exception e) {   
	                    e.printStackTrace();   
	                }   
	              
	                Bundle bundle = new Bundle();   
	                // Bitmap is Parcelable, so it can travel in the Bundle; a failed download
	                // sends null.
	                bundle.putParcelable("bitmap", bitmap);
	                bundle.putString("url", url);
	                Message msg = new Message();   
	                msg.setData(bundle);
	                handler.sendMessage(msg);   
	            }   
	        }.start();   
	        
	        return null;   
	} 
}
