/*
 * Downloads gallery images in the background and broadcasts each one as JPEG bytes. A start
 * intent's cmd extra clears the queue, stops the service, or hands the intent to
 * GalleryLoadHandler. onHandleIntent turns a request into a map and adds it to the shared
 * bitmapQueue, at the front when it has priority. A dispatcher thread submits queue-draining tasks
 * to a two-thread pool, a cleaner thread prunes finished futures from pendingTasks so that its
 * size tracks work in flight, and the stopped flag ends both polling loops.
 */
package com.velrodex.sms.transaction;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.OnlineThemeApi;
import com.velrodex.sms.util.HttpHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/*
 * 異步下載image
 */
public class HcGalleryOnlineLoadBitmapService extends Service{
	/**
	 * Each entry holds one request's fields keyed by extra name; insertions, removals and entry
	 * reads lock on the list itself.
	 */
	LinkedList<HashMap<String, Object>> bitmapQueue;
	ArrayList<Future<?>> pendingTasks;
	ExecutorService executor;
	Thread queueCleanerThread;
	Thread dispatcherThread;
	boolean stopped = false;
	/**
	 * Raised while a priority request reorders the queue, so the dispatcher holds off submitting.
	 */
	boolean reordering = false;

	private HandlerThread handlerThread;
	private GalleryLoadHandler serviceHandler;

	private final String CMD_CLEAR = "2";
	private final String CMD_STOP = "3";
	private final String cmdReserved = "4";
	private final int taskWhat = 2;
	private final int reservedInt = 3;
	private int threadPriority = Thread.MIN_PRIORITY;
	@Override
	public void onCreate(){
		handlerThread = new HandlerThread("ServiceHandlerThread",threadPriority);
		handlerThread.start();
		bitmapQueue = new LinkedList<HashMap<String, Object>>();
		// thread pool限制2个執行緒
		executor = Executors.newFixedThreadPool(2);
		pendingTasks = new ArrayList<Future<?>>();
		serviceHandler = new GalleryLoadHandler(this, handlerThread.getLooper());
		serviceHandler.sendEmptyMessage(1);
		super.onCreate();
	}

	@Override
	public void onStart(Intent intent, int startId){
		if (intent == null) {
			return;
		}

		String cmdString = intent.getStringExtra("cmd");
		// A start without a cmd extra does nothing at all.
		if (cmdString != null) {
			if (cmdString.equals(CMD_CLEAR)) {
				synchronized (bitmapQueue) {
					bitmapQueue.clear();
				}
			} else if (cmdString.equals(CMD_STOP)) {
				// Setting stopped ends the dispatcher and cleaner loops at their next check;
				// nulling the thread fields does not interrupt them.
				stopped = true;
				queueCleanerThread = null;
				dispatcherThread = null;
				stopSelf();
			} else{
				Message msg = serviceHandler.obtainMessage();
				msg.what = taskWhat;
				msg.obj = intent;
				serviceHandler.sendMessage(msg);
			}
		}
		super.onStart(intent, startId);
	}

	public void onHandleIntent(Intent intent)
	{

		String id = intent.getStringExtra("id");
		String thumbPath = intent.getStringExtra("thumbPath");
		String saveFileName = intent.getStringExtra("saveFileName");
		String path = intent.getStringExtra("path");
		String byUserName = intent.getStringExtra("byUserName");
		String lastModifyTime = intent.getStringExtra("lastModifyTime");
		int imageViewPosition = intent.getIntExtra("imageViewPosition", 0);
		int viewInLinear = intent.getIntExtra("viewInLinear", 0);
		int mark = intent.getIntExtra("mark", 100);
		boolean reload = intent.getBooleanExtra("reload", false);
		String direction = intent.getStringExtra("direction");
		boolean priority = intent.getBooleanExtra("priority", false);
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("id", id);
		hashMap.put("thumbPath", thumbPath);
		hashMap.put("saveFileName", saveFileName);
		hashMap.put("path", path);
		hashMap.put("byUserName", byUserName);
		hashMap.put("lastModifyTime", lastModifyTime);
		hashMap.put("viewInLinear", viewInLinear);
		hashMap.put("imageViewPosition", imageViewPosition);
		hashMap.put("mark", mark);
		hashMap.put("reload", reload);
		hashMap.put("direction", direction);
		//如果是priority才加到queue前頭，沒有則插到最後
		if(priority){
			try {
				Thread.sleep(30);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			reordering = true;
			synchronized (bitmapQueue) {
			boolean found = false;
			// A queued entry with the same id moves to the front and keeps its original fields, so
			// the new map is used only when no match exists: with [A, B, C], a priority request
			// for B gives [B, A, C] and one for D gives [D, A, B, C].
			for (int i = 0; i < bitmapQueue.size(); i++) {
				String qid = (String) bitmapQueue.get(i).get("id");
				if (qid.equals(id)) {
					// Adding at 0 shifts the match to i + 1, which is the index removed; later
					// entries keep their indices, so the scan goes on to the next unvisited entry.
					bitmapQueue.add(0, bitmapQueue.get(i));
					bitmapQueue.remove(i + 1);
					found = true;
					reordering = false;
				}
			}
			if (!found) {
				bitmapQueue.add(0, hashMap);
			}
			}
			reordering = false;
		}else{
			synchronized (bitmapQueue) {
				bitmapQueue.add(hashMap);
			}
		}
	}

	final void startQueueCleaner() {
		final HcGalleryOnlineLoadBitmapService service = this;

		queueCleanerThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!service.stopped) {
					// Every 300 ms, finished futures are dropped so the dispatcher's limit counts
					// only unfinished tasks.
					for (int i = 0; i < pendingTasks.size(); i++) {
						if (pendingTasks.get(i).isDone()) {
							pendingTasks.remove(i);
						}
					}
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		queueCleanerThread.start();
	}



	//设置线程以线程条件提交
	final void startDispatcher() {
		final HcGalleryOnlineLoadBitmapService service = this;
		dispatcherThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!service.stopped) {
					// At most one task is submitted per 300 ms tick, and only while fewer than two
					// futures are pending and no reorder is running; the cap of two matches the
					// pool size.
					if (bitmapQueue.size() > 0 && pendingTasks.size() < 2 && !reordering) {
						// The task captures no entry now; it takes the queue head when it runs, so
						// a later priority move still decides which image loads.
						Runnable task = createTask();
						pendingTasks.add(executor.submit(task));
					}

					try {
						Thread.sleep(300);
					} catch (InterruptedException ignored) {		
						ignored.printStackTrace();
					}
				}
			}
		});
		dispatcherThread.start();
	}

	
	
	
	@Override
	public void onDestroy(){
		stopped = true;
		// shutdownNow interrupts running downloads and discards tasks not yet started.
		executor.shutdownNow();
		handlerThread.quit();
		super.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	final Runnable createTask() {
		return new Runnable() {
			public void run() {
				String id, thumbPath, saveFileName, path, lastModifyTime, byUserName, direction;
				int viewInLinear, imageViewPosition, mark;
				boolean reload;
				//锁定队列存取值，并删除此值
				synchronized (bitmapQueue) {
					// The queue may have been cleared or drained by the other pool thread since
					// submission, and then the task ends without work.
					if (bitmapQueue.isEmpty()) {
						return;
					}
					id = (String) bitmapQueue.get(0).get("id");
					thumbPath = (String) bitmapQueue.get(0).get("thumbPath");
					saveFileName = (String) bitmapQueue.get(0).get("saveFileName");
					path = (String) bitmapQueue.get(0).get("path");
					lastModifyTime = (String) bitmapQueue.get(0).get("lastModifyTime");
					byUserName = (String) bitmapQueue.get(0).get("byUserName");
					viewInLinear = Integer.parseInt(bitmapQueue.get(0).get("viewInLinear").toString());
					imageViewPosition = Integer.parseInt(bitmapQueue.get(0).get("imageViewPosition").toString());
					mark = Integer.parseInt(bitmapQueue.get(0).get("mark").toString());
					reload = Boolean.valueOf(bitmapQueue.get(0).get("reload").toString());
					direction = (String) bitmapQueue.get(0).get("direction");
					bitmapQueue.remove(0);
				}
				InputStream inputStream = null;
				try {
					String url =buildUrl(id, thumbPath + saveFileName);
					Bitmap bitmap  = HttpHelper.getBitmapSafe(url);
					// A null bitmap ends the task with no broadcast, and exceptions are printed
					// and dropped; a failed request is not queued again.
					if(bitmap!=null){
						Intent intent = new Intent();
						// Receivers match on this action and find the JPEG bytes and all request
						// fields inside the "bundle" extra.
						intent.setAction("com.velrodex.sms.ui.myhc.NHcGalleryOnlinActivity");

						Bundle bundle = new Bundle();
						byte[] byteMap = SenderUtils.bitmapToJpegBytes(bitmap);
						bundle.putByteArray("byte",byteMap);
						bundle.putString("id", id);
						bundle.putString("thumbPath", thumbPath);
						bundle.putString("saveFileName", saveFileName);
						bundle.putString("path", path);
						bundle.putString("byUserName", byUserName);
						bundle.putString("lastModifyTime", lastModifyTime);
						bundle.putInt("viewInLinear", viewInLinear);
						bundle.putInt("imageViewPosition", imageViewPosition);
						bundle.putInt("mark", mark);
						bundle.putBoolean("reload", reload);
						bundle.putString("direction", direction);
						intent.putExtra("bundle", bundle);
						sendBroadcast(intent);
					}


				}
				catch (Exception e) {
					e.printStackTrace();
				}finally{
					if(inputStream!=null){
						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			};
		};
	}

	final String buildUrl(String fileName, String listHash) {
		// The first argument becomes the path segment after the base and the second becomes the fn
		// query value, joined as given.
		return HttpHelper.chatDomainA + OnlineThemeApi.unusedPath+ fileName+"?fn="+listHash;
	}


}
