/*
 * A singleton that shows remote images in ImageViews, keeping decoded bitmaps and their raw bytes
 * in two maps keyed by URL. displayImage chooses a source: an empty URL shows the placeholder, a
 * path under the local avatars folder is read from disk, a cached bitmap is applied at once, and
 * anything else shows the placeholder and queues an ImageTask. Tasks run one at a time:
 * processNextTask starts a DownloadThread only while busy is false, and onDownloadFinished, posted
 * back by that thread, stores the result, clears busy and pulls the next task. setContext must run
 * before credentialed downloads or local avatar reads, which use the static context.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.velrodex.im.util.ImDataHelper;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.ThumbnailHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class ImageLoader {

	private HashMap<String, Bitmap> bitmapCache = null;

	private HashMap<String, byte[]> dataCache = null;

	private Queue<ImageTask> taskQueue = null;

	/**
	 * loadAvatar sets this to true and nothing here sets it back, so later loadImage downloads
	 * also carry credentials unless setUseCredentials(false) is called.
	 */
	boolean useCredentials = false;

	/**
	 * True from the moment a task leaves the queue until a cache hit or onDownloadFinished clears
	 * it, which keeps at most one DownloadThread running.
	 */
	private boolean busy = false;

	private DownloadThread loaderThread;

	private static ImageLoader instance = null;

	private Bitmap defaultBitmap;

	static Context context;

	public static ImageLoader getInstance() {

		if (instance == null) {

			instance = new ImageLoader();

		}

		return instance;
	}

	public static void setContext(Context contextb) {

		context = contextb;
	}

	private ImageLoader() {
		bitmapCache = new HashMap<String, Bitmap>();
		dataCache = new HashMap<String, byte[]>();
		taskQueue = new LinkedList<ImageTask>();

	}

	/**
	 * Decodes again from the stored bytes on every call, bounded by the SenderUtils maximum size;
	 * an absent or zero-length entry gives null. Entries exist only for cacheable tasks that
	 * produced a bitmap.
	 */
	public Bitmap getCachedData(String url) {

		byte[] bitmap = dataCache.get(url);

		if (bitmap != null && bitmap.length > 0) {

			return ThumbnailHelper.decodeThumbnailBytes(bitmap,
					SenderUtils.getMaxImageWidth(), SenderUtils.getMaxImageHeight());

		} else {

			return null;
		}

	}

	Context hostContext;

	public void loadImage(Context api, final ImageView imageView,
			final String url, final boolean cacheable,
			final BaseAdapter adapter, int dynamicWidth, int dynamicHeight) {

		hostContext = api;
		displayImage(imageView, url, cacheable, false, null, adapter,
				dynamicWidth, dynamicHeight);
	}

	public void loadAvatar(final ImageView imageView, final String url,
			final BaseAdapter adapter, int dynamicWidth, int dynamicHeight) {
		setUseCredentials(true);
		displayImage(imageView, url, true, true,
				SenderUtils.getDrawableByName("ic_head"), adapter, dynamicWidth, dynamicHeight);

	}

	public void displayImage(final ImageView imageView, final String url,
			final boolean cacheable, boolean isbackground, Drawable image,
			final BaseAdapter adapter, int dynamicWidth, int dynamicHeight) {

		if (imageView != null) {

			if (TextUtils.isEmpty(url)) {
				// The tag is replaced with a fixed string that is not a URL, so a download for
				// this view that finishes later fails the tag check in onDownloadFinished and
				// leaves the placeholder in place.
				imageView.setTag("test");
				if (isbackground) {
					imageView.setBackgroundDrawable(null);
					imageView.setBackgroundDrawable(image);
				} else {
					imageView.setImageBitmap(null);
					imageView.setImageDrawable(image);
				}
			} else {

				// local avatars are read directly, without downloading
				if (url.contains("/velrodex/.avatars/")) {

					// Local avatars skip both caches and the queue and are read from disk
					// synchronously on every call.
					if (isbackground) {
						imageView.setBackgroundDrawable(null);
						imageView
								.setBackgroundDrawable(new BitmapDrawable(
										SenderUtils.prepareBitmap(ImDataHelper
												.loadAvatarBitmap(context, url))));

					} else {
						imageView.setImageBitmap(null);
						imageView
								.setImageBitmap(SenderUtils.prepareBitmap(ImDataHelper
										.loadAvatarBitmap(context, url)));
					}

				} else if (bitmapCache.get(url) != null) {

					if (isbackground) {
						imageView.setBackgroundDrawable(new BitmapDrawable(
								bitmapCache.get(url)));

					} else {
						imageView.setImageBitmap(bitmapCache.get(url));
					}
				} else {

					// The placeholder replaces whatever the view showed before while the download
					// is pending.
					if (isbackground) {
						imageView.setBackgroundDrawable(image);
					} else {
						imageView.setImageDrawable(image);
					}

					enqueueTask(imageView, url, cacheable, isbackground,
							adapter, dynamicWidth, dynamicHeight);
				}

			}
		}

	}

	public void enqueueTask(final ImageView imageView, final String url,
			final boolean cacheable, boolean isbackground,
			final BaseAdapter adapter, int dynamicWidth, int dynamicHeight) {

		// add only if task is not already in queue
		boolean contains = false;

		// A task with a view counts as a duplicate only when both view and URL match; without a
		// view, any queued task with the same URL does.
		Iterator<ImageTask> t = taskQueue.iterator();

		if (imageView != null) {
			while (t.hasNext()) {
				ImageTask next = t.next();
				if (next.imageView.equals(imageView) && url.equals(next.url)) {
					contains = true;
				}
			}
		} else if (url != null) {
			while (t.hasNext()) {
				ImageTask next = t.next();
				if (next.url.equals(url)) {
					contains = true;
				}
			}
		} else {
			contains = false;
		}

		if (contains == false) {
			taskQueue
					.add(new ImageTask(this, imageView, url, null, cacheable,
							isbackground, adapter, dynamicWidth, dynamicHeight));
		}

		// Called even when nothing was added, so an idle loader starts on whatever is queued.
		processNextTask();

	}

	public void clearQueue() {
		// Only pending tasks are dropped; a running download still finishes and reports through
		// onDownloadFinished.
		taskQueue = new LinkedList<ImageTask>();
	}

	public void clearCache() {
		if (bitmapCache != null) {

			// Cached bitmaps are recycled to free their pixel memory before both maps are
			// replaced.
			Iterator<Bitmap> iter = bitmapCache.values().iterator();
			if (iter != null) {
				while (iter.hasNext()) {
					Bitmap bitmap = iter.next();
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}

				}
			}
		}

		bitmapCache = new HashMap<String, Bitmap>();

		if (dataCache != null) {
			dataCache.clear();
		}
		dataCache = new HashMap<String, byte[]>();

	}

	public void cancel() {

		clearQueue();

		if (loaderThread != null) {
			loaderThread.disconnect();
			// With loaderThread null, the thread's later onDownloadFinished skips applying its
			// result but still clears busy and moves on; busy stays true until then, so no second
			// download starts in the meantime.
			loaderThread = null;
		}

	}

	private void processNextTask() {

		Iterator<ImageTask> t = taskQueue.iterator();

		if (!busy && t.hasNext()) {

			busy = true;

			ImageTask imageTask = t.next();

			// Taking the head and removing it gives first-in, first-out order.
			t.remove();

			// check cache
			if (bitmapCache.get(imageTask.url) != null) {
				if (imageTask.imageView != null) {
					imageTask.applyBitmap(bitmapCache.get(imageTask.url));
				}
				busy = false;
				processNextTask();
			} else {
				loaderThread = new DownloadThread(this, imageTask);
				loaderThread.start();
			}
		}

	}

	final void onDownloadFinished() {

		if (loaderThread != null) {

			ImageTask task = loaderThread.task;

			if (task.bitmap != null) {

				// Non-cacheable results are shown but not stored, so displaying the same URL again
				// downloads it again.
				if (task.cacheable) {

					bitmapCache.put(task.url, task.bitmap);
					dataCache.put(task.url, task.imageData);

				}
				if (task.imageView != null) {
					if (task.adapter != null) {
						// With an adapter the view is not set directly; the list rebinds and
						// displayImage finds the bitmap in the cache.
						task.adapter.notifyDataSetChanged();
					} else {
						// The bitmap is applied when the tag equals the task URL ignoring case, or
						// when the tag is null or empty; any other tag means the view has since
						// been given another item.
						Object tag = task.imageView.getTag();
						if (tag != null) {
							String tagUrl = (String) tag;
							if (!TextUtils.isEmpty(tagUrl)) {
								if (tagUrl.equalsIgnoreCase(task.url)) {
									task.applyBitmap();
								}
							} else {
								task.applyBitmap();
							}
						} else {
							task.applyBitmap();
						}
					}
				}
			} else {

				// On failure the view keeps its placeholder unless defaultBitmap is set.
				if (defaultBitmap != null) {
					if (task.imageView != null) {
						task.applyBitmap(defaultBitmap);
					}
				}
			}
		}

		// Reset on every path, so one failed or cancelled download never stalls the queue.
		loaderThread = null;
		busy = false;
		processNextTask();

	}

	public void setUseCredentials(boolean useCredentials) {
		this.useCredentials = useCredentials;
	}

}
