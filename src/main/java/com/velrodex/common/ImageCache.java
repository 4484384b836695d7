/*
 * Caches bitmaps in memory by file path behind soft references and loads them for display from
 * memory, from a local file or by download. display checks the map first, then decodes an existing
 * file on the calling thread, and otherwise starts a thread that downloads, saves the unprocessed
 * image to path, runs it through the listener and caches the result. Results reach the listener's
 * onImageLoaded as message 3 on the Handler. A url already listed in loadingUrls is not fetched
 * again.
 */
package com.velrodex.common;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.HttpHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ImageCache {

	private static ImageCache instance;
	private Hashtable<String, BitmapRef> cache = new Hashtable<String, BitmapRef>();
	private ReferenceQueue<Bitmap> refQueue = new ReferenceQueue<Bitmap>();

	// urls that are currently being downloaded
	List<String> loadingUrls = Collections
			.synchronizedList(new ArrayList<String>());

	private ImageCache() {
	}

	/**
	 * Creates the shared instance lazily on the first call.
	 */
	public static ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache();
		}
		return instance;
	}

	public void put(Bitmap bitmap, String key) {
		removeCleared();
		cache.put(key, new BitmapRef(this, bitmap, refQueue, key));
	}

	public Bitmap get2(String key) {
		// Returns null both for an absent key and for an entry whose bitmap the garbage collector
		// has already cleared.
		if (!cache.isEmpty() && cache.containsKey(key)) {
			return cache.get(key).get();
		} else {
			return null;
		}
	}

	// drops entries whose bitmaps have been garbage collected
	private void removeCleared() {
		// Each polled reference is one the collector cleared, and it carries its own key for the
		// removal.
		for (Object x = null; (x = refQueue.poll()) != null;)
			cache.remove(((BitmapRef) x).key);
	}

	public void clearCache() {
		removeCleared();
		cache.clear();
		System.gc();
		System.runFinalization();
	}

	public Bitmap display(final ImageView view, final String url,
			final String path, final ImageListener listener) {

		// The Handler is bound to the Looper of the thread that calls display, so that thread
		// needs one, and callbacks run there.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (listener == null)
					return;
				switch (msg.what) {
				case 1:
					listener.onLoadStart(url, path, view);
					break;
				case 3:
					listener.onImageLoaded(view, (Bitmap) msg.obj);
					break;
				}
			}
		};

		// Lookup is by local path, not url, so the same url saved under two paths is cached twice.
		Bitmap bitmap = get2(path);
		if (listener != null) {
			listener.onLoadStart(url, path, view);
		}

		if (bitmap != null) {
			// Even a memory hit is delivered through the Handler, so onImageLoaded runs after
			// display has returned.
			handler.sendMessage(handler.obtainMessage(3, bitmap));
		} else {
			if (SenderUtils.fileExists(path)) {
				// load from the local file
				Bitmap nobitmap = SenderUtils.decodeFile(path);
				Bitmap prcbitmap = listener != null ? listener.process(nobitmap) : nobitmap;
				// The decoded original is recycled only when process returned a different bitmap,
				// so the cached one is never recycled.
				if (nobitmap != prcbitmap && nobitmap != null
						&& !nobitmap.isRecycled()) {
					nobitmap.recycle();
				}
				put(prcbitmap, path);
				handler.sendMessage(handler.obtainMessage(3, prcbitmap));
			} else {
				// download in the background
				new Thread() {
					private boolean alreadyLoading = false;
					private FileOutputStream outputStream;

					public void run() {
						Bitmap bitmap = null;
						try {
							// A second request for the same url ends here, but its finally block
							// still sends message 3 with a null bitmap.
							if (loadingUrls.contains(url)) {
								alreadyLoading = true;
								return;
							}
							loadingUrls.add(url);
							Bitmap downloaded = HttpHelper.getBitmap(url);
							// The file keeps the unprocessed image, so a later load from the file
							// goes through process again.
							saveBitmap(path, downloaded);
							bitmap = listener != null ? listener.process(downloaded) : downloaded;
							put(bitmap, path);
							if (downloaded != bitmap && downloaded != null
									&& !downloaded.isRecycled()) {
								downloaded.recycle();
							}
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();

						} finally {
							Message message = handler.obtainMessage(3, bitmap);
							handler.sendMessage(message);
							// Only the thread that added the url removes it, leaving the running
							// download marked.
							if (!alreadyLoading)
								loadingUrls.remove(url);

							if (outputStream != null) {
								try {
									outputStream.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
					}

				}.start();
			}
		}

		// Always returns null; the bitmap arrives only through the listener.
		return null;
	}

	void saveBitmap(String path, Bitmap bitmap) {
		FileOutputStream outputStream = null;

		try {
			// Keeps the path up to and including the last slash, for example "/a/b/c.png" gives
			// "/a/b/".
			String dircontent = path.substring(0, path.lastIndexOf("/") + 1);
			File d = new File(dircontent);
			if (!d.exists()) {
				d.mkdirs();
			}

			File f = new File(path);
			// An existing file is never overwritten, and a null bitmap writes nothing.
			if (!f.exists() && bitmap != null) {
				f.createNewFile();

				outputStream = new FileOutputStream(f);

				// On a failed compress the stream is closed and set to null before the partial
				// file is deleted, so finally does not close it again.
				if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
					outputStream.close();
					outputStream = null;
					f.delete();
				}
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (outputStream != null) {
				try {
					outputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
