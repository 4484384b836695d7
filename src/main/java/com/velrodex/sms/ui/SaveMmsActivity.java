/*
 * Lists the image, video and audio parts of one MMS message, or of every message in a thread, and
 * copies the checked parts into a save directory. onCreate reads the intent extras, shows a
 * loading dialog and starts a worker thread running run(), which fills foundItems and posts to
 * SaveMmsHandler. That handler dismisses the dialog and calls updateFoundHint, which sets the hint
 * and binds PartSelectAdapter. Each part is a HashMap keyed file_name, file_type, object_uri,
 * object_index and object_checked. When the uri type is "privacy", queries go to
 * PrivacyMmsProvider instead of the Telephony MMS provider.
 */
package com.velrodex.sms.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.mms.ContentType;
import com.google.android.mms.MmsException;
import com.google.android.mms.pdu.PduBody;
import com.google.android.mms.pdu.PduPart;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.LoadingDialog;
import com.velrodex.providers.PrivacyMmsProvider;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.SlideshowModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveMmsActivity extends ListBaseActivity implements Runnable {
	private ListView listView4;
	private TextView infoView;
	private PartSelectAdapter adapter;

	/**
	 * Package-private so SaveMmsHandler can dismiss it once loading ends.
	 */
	LoadingDialog progressDialog;
	/**
	 * Created while the activity is constructed on the main thread, so messages posted from the
	 * worker thread are handled on the main thread, where views may be touched.
	 */
	private Handler handler = new SaveMmsHandler(this);

	/**
	 * Compared ignoring case against "message" and "thread"; any other value leaves foundItems
	 * null.
	 */
	private String searchType;
	private String uriType;
	private long messageId = 0;
	private long threadId = 0;
	private int boxType = 0; // the message type, inbox=1,outbox=2,sent=3
	/**
	 * Written only by the worker thread before it posts to the handler, and read on the main
	 * thread after that. Null when the id is 0 or the PDU fails to load.
	 */
	private List<HashMap> foundItems;
	private ContentResolver mContentResolver;

	/**
	 * For "message" with no parts, the hint text is left as it is, while "thread" shows the
	 * no-found hint. With 3 parts, "%s" in the found hint becomes "3". The adapter is bound in
	 * every case, even over a null list.
	 */
	final void updateFoundHint() {
		if ("message".equalsIgnoreCase(searchType)) {
			if (foundItems != null && foundItems.size() > 0) {
				infoView.setText(getString(R.string.savemms_found_hint).replace(
						"%s", Integer.toString(foundItems.size())));

			}
		} else if ("thread".equalsIgnoreCase(searchType)) {
			if (foundItems != null && foundItems.size() > 0) {
				infoView.setText(getString(R.string.savemms_found_hint).replace(
						"%s", Integer.toString(foundItems.size())));
			} else {
				infoView.setText(R.string.savemms_nofound_hint);

			}
		}
		bindAdapter();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ContentViewHelper.setContentLayout(R.layout.savemms_list_screen, this);
		infoView = (TextView) findViewById(R.id.InfoTV);
		infoView.setBackgroundDrawable(getDrawable("services_top_bar"));
		infoView.setTextColor(getColorResource("gridview_item_title_text_color"));
		listView4 = getListView();
		listView4.setFadingEdgeLength(0);
		SenderUtils.setListDrawable(listView4, null);
		setTopBarTitle(getString(R.string.menu_savemms));
		setTopBarImage1("ic_upload", new SaveMmsClickListener(this));
		setViewSkin();
		mContentResolver = getContentResolver();
		// preparing parameters
		Intent intent = getIntent();
		uriType = intent.getStringExtra("savemms_uri_type");
		searchType = intent.getStringExtra("savemms_id_type");
		messageId = intent.getLongExtra("savemms_message_id", 0);
		threadId = intent.getLongExtra("savemms_thread_id", 0);
		// The dialog is shown before the thread starts, so the handler always finds one to
		// dismiss.
		progressDialog = SenderUtils.showLoadingDialog(this,
				(CharSequence) getString(R.string.savemms_wait_title),
				(CharSequence) getString(R.string.savemms_wait_content));

		// Provider queries and PDU parsing run off the main thread.
		Thread th = new Thread(this);
		th.start();
	}

	private void bindAdapter() {
		adapter = new PartSelectAdapter(this, R.layout.savemms_list_item,
				foundItems);
		setListAdapter(adapter);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Recycles the thumbnails still reachable through the cache's weak references. The
		// isRecycled check keeps a bitmap from being recycled twice.
		if (adapter != null && adapter.items != null) {
			adapter.items.clear();
			if (adapter.thumbnailCache != null) {
				WeakReference thumbRef;
				Bitmap thumbImage;
				for (int i = 0; i < adapter.thumbnailCache.size(); ++i) {
					thumbRef = (WeakReference) adapter.thumbnailCache
							.valueAt(i);
					if (thumbRef != null && thumbRef.get() != null) {
						thumbImage = (Bitmap) thumbRef.get();
						if (!thumbImage.isRecycled()) {
							thumbImage.recycle();
						}
					}
				}
				adapter.thumbnailCache.clear();
			}
		}
		System.gc();
	}

	/**
	 * One toast reports the whole batch, and a failure on any part shows the failure text.
	 */
	final void showCopyResult() {
		int resId = R.string.copy_to_sdcard_success;
		if (!copyCheckedParts()) {
			resId = R.string.copy_to_sdcard_fail;
		}
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Uses &= rather than && so a failed part does not stop later copies. If part A fails and part
	 * B succeeds, both are attempted and the result is false. Requires a loaded adapter, which
	 * hasCheckedItems checks first.
	 */
	private boolean copyCheckedParts() {
		boolean result = true;
		HashMap onePart;
		for (int i = 0; i < adapter.items.size(); i++) {
			onePart = adapter.items.get(i);
			if (((Boolean) onePart.get("object_checked")).booleanValue()) {
				result &= copyPartToFile((Uri) onePart.get("object_uri"),
						(String) onePart.get("file_name"),
						(String) onePart.get("file_type"));
			}
		}
		return result;
	}

	/**
	 * Returns null for thread id 0. Box types 1, 2 and 3 narrow the query to inbox, outbox and
	 * sent; any other value searches all MMS. A message whose PDU fails to load is skipped.
	 * partIndex runs across messages, so object_index is unique in the thread: two parts in the
	 * first message get 0 and 1, and the next message starts at 2.
	 */
	private List<HashMap> getThreadParts(long thread_id, int box_type) {
		List<HashMap> result = new ArrayList<HashMap>();
		int partIndex = 0;
		if (thread_id == 0) {
			result = null;
		} else {
			Uri toSearchUri;
			String selectCondition;
			if (!isPrivacyMode()) {
				selectCondition = Telephony.BaseMmsColumns.THREAD_ID + "="
						+ Long.toString(thread_id);
				toSearchUri = Uri.parse("content://mms");
				if (box_type == 1) {
					toSearchUri = Uri.withAppendedPath(toSearchUri,
							"inbox");
				} else if (box_type == 2) {
					toSearchUri = Uri.withAppendedPath(toSearchUri,
							"outbox");
				} else if (box_type == 3) {
					toSearchUri = Uri.withAppendedPath(toSearchUri,
							"sent");
				}

			} else {
				// Privacy rows key the thread by the conversationid column rather than thread_id.
				selectCondition = "conversationid" + "="
						+ Long.toString(thread_id);
				toSearchUri = PrivacyMmsProvider.CONTENT_URI;
				if (box_type == 1) {
					toSearchUri = PrivacyMmsProvider.INBOX_URI;
				} else if (box_type == 2) {
					toSearchUri = PrivacyMmsProvider.OUTBOX_URI;
				} else if (box_type == 3) {
					toSearchUri = PrivacyMmsProvider.SENT_URI;
				}
			}

			Cursor cr = this.getContentResolver().query(toSearchUri,
					new String[] { "_id" }, selectCondition, null, null);

			if (cr != null) {
				try {
					while (cr.moveToNext()) {
						long msgId = cr.getLong(0);
						PduBody body;
						try {
							if (!isPrivacyMode()) {
								body = SlideshowModel.getPduBody(this,
										ContentUris
												.withAppendedId(
														Telephony.Mms.CONTENT_URI,
														msgId));
							} else {
								body = SlideshowModel
										.getPduBody(this,
												ContentUris
														.withAppendedId(
																PrivacyMmsProvider.CONTENT_URI,
																msgId));

							}
						} catch (MmsException e) {
							continue;
						}
						int partNum = body.getPartsNum();
						for (int i = 0; i < partNum; i++) {
							PduPart part = body.getPart(i);
							String fType = new String(part.getContentType());
							// Only media parts are kept, so text and other types are dropped.
							if (ContentType.isImageType(fType)
									|| ContentType.isVideoType(fType)
									|| ContentType.isAudioType(fType)) {
								HashMap partInfo = new HashMap();
								Uri partUri = part.getDataUri();
								byte[] fileName = null;
								if (0 == 0) {
									fileName = part.getFilename();
								}
								// The name falls back from filename to content-location to name,
								// and then to "mms_default_filename". The bytes are decoded with
								// the platform default charset.
								if (fileName == null) {
									fileName = part.getContentLocation();
								}
								if (fileName == null) {
									fileName = part.getName();
								}
								if (fileName != null) {
									partInfo.put("file_name", new String(
											fileName));
								} else {
									partInfo.put("file_name",
											"mms_default_filename");
								}
								partInfo.put("file_type", fType);
								partInfo.put("object_uri", partUri);
								partInfo.put("object_index", partIndex++);
								partInfo.put("object_checked", true);
								result.add(partInfo);
							}
						}
					}
				} finally {
					if (cr != null) {
						cr.close();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Does the same extraction as getThreadParts for a single message, but a load failure is
	 * logged and null is returned. partNum sets the list capacity as an upper bound.
	 */
	private List<HashMap> getMessageParts(long msg_id) {
		List<HashMap> result = null;
		PduBody body;
		int partNum;

		if (msg_id == 0) {
			result = null;
		} else {
			try {
				if (!isPrivacyMode()) {
					body = SlideshowModel.getPduBody(this, ContentUris
							.withAppendedId(Telephony.Mms.CONTENT_URI, msg_id));
				} else {
					body = SlideshowModel.getPduBody(this, ContentUris.withAppendedId(
							PrivacyMmsProvider.CONTENT_URI, msg_id));

				}
			} catch (MmsException e) {
				AppLogger.logErrorThrowable("SaveMmsActivity", e.getMessage(),
						e);
				return null;
			}

			partNum = body.getPartsNum();
			int partIndex = 0;
			result = new ArrayList<HashMap>(partNum);

			for (int i = 0; i < partNum; i++) {
				PduPart part = body.getPart(i);
				String fType = new String(part.getContentType());
				if (ContentType.isImageType(fType)
						|| ContentType.isVideoType(fType)
						|| ContentType.isAudioType(fType)) {
					HashMap partInfo = new HashMap();
					Uri partUri = part.getDataUri();
					byte[] fileName = null;
					if (0 == 0) {
						fileName = part.getFilename();
					}
					if (fileName == null) {
						fileName = part.getContentLocation();
					}
					if (fileName == null) {
						fileName = part.getName();
					}
					if (fileName != null) {
						partInfo.put("file_name", new String(fileName));
					} else {
						partInfo.put("file_name", "mms_default_filename");
					}
					partInfo.put("file_type", fType);
					partInfo.put("object_uri", partUri);
					partInfo.put("object_index", partIndex++);
					partInfo.put("object_checked", true);
					result.add(partInfo);
				}
			}
		}

		return result;
	}

	/**
	 * Returns null if setting the source or capturing a frame throws. The retriever is released in
	 * every case, and exceptions from release are ignored.
	 */
	public static Bitmap createVideoThumbnail(Context context, int width,
			Uri uri) {
		Bitmap bitmap = null;
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(context, uri);
			bitmap = SenderUtils.captureFrame(retriever);
		} catch (Exception ex) {
			AppLogger.logErrorThrowable("SaveMmsActivity",
					"Unexpected IOException.", ex);
		} finally {
			try {
				retriever.release();
			} catch (Exception ignored) {
			}
		}
		return bitmap;
	}

	private boolean copyPartToFile(Uri partUri, String fileName, String fileType) {
		InputStream input = null;
		FileOutputStream fout = null;
		String dir = null;
		String suffix = null;
		File file = null;
		int dotPos = -1;
		try {

			input = mContentResolver.openInputStream(partUri);

			if (input instanceof FileInputStream) {
				FileInputStream fin = (FileInputStream) input;
				dir = SenderConfig.getSaveDirectory(this);
				// Keeps only the last path component, so "a/b/pic.jpg" becomes "pic.jpg". An empty
				// name or ".." falls back to the default.
				fileName = new File(fileName).getName();
				if (fileName.length() == 0 || "..".equals(fileName)) {
					fileName = "mms_default_filename";
				}
				// Splits at the first dot, so "clip.part.mp4" gives the name "clip" and the suffix
				// "part.mp4". A name with no dot takes its suffix from the MIME type, for example
				// "jpg" for image/jpeg.
				dotPos = fileName.indexOf(".");
				if (dotPos == -1) {
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					suffix = mimeTypeMap.getExtensionFromMimeType(fileType);
				} else {
					suffix = fileName.substring(dotPos + 1, fileName.length());
					fileName = fileName.substring(0, dotPos);
				}
				// The directory is joined to the name with no separator added, so it must end with
				// one.
				file = createUniqueFile(dir + fileName, suffix);
				File velrodexDir = file.getParentFile();
				// Parent directories are created on demand. On failure it returns false before any
				// output is opened, and the input is still closed in the finally block.
				if (!velrodexDir.exists() && !velrodexDir.mkdirs()) {
					AppLogger
							.logError("SaveMmsActivity",
									"[MMS] copyPart: mkdirs for "
											+ velrodexDir.getPath()
											+ " failed!");
					return false;
				}
				fout = new FileOutputStream(file);
				byte[] buffer = new byte[8000];
				int size = 0;
				// Copies in 8000-byte chunks until read returns -1 at end of stream.
				while ((size = fin.read(buffer)) != -1) {
					fout.write(buffer, 0, size);
				}
				// Asks the media scanner to index the new file so gallery and music apps can see
				// it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
						Uri.fromFile(file)));

			}
		} catch (IOException e) {
			AppLogger.logErrorThrowable("SaveMmsActivity",
					"IOException caught while opening or reading stream", e);
			return false;
		} finally {
			// A failed close returns false from the finally block, which overrides a true result
			// from the copy.
			if (null != input) {

				try {
					input.close();
				} catch (IOException e) {
					AppLogger.logErrorThrowable("SaveMmsActivity",
							"IOException caught while closing stream", e);
					return false;
				}
			}
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					AppLogger.logErrorThrowable("SaveMmsActivity",
							"IOException caught while closing stream", e);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Returns false until the adapter and its items exist, so the upload button does nothing while
	 * loading.
	 */
	final boolean hasCheckedItems() {
		if (adapter != null && adapter.items != null) {
			for (int i = 0; i < adapter.items.size(); i++) {
				if (((Boolean) adapter.items.get(i)
						.get("object_checked")).booleanValue()) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Appends an index starting at 2 until the name is free. With pic.jpg taken it tries
	 * pic_2.jpg, then pic_3.jpg.
	 */
	private File createUniqueFile(String fileName, String type) {
		int index = 2;
		File file = new File(fileName + "." + type);
		// If duplicate, append the index to the name of the file
		while (file.exists()) {
			file = new File(fileName + "_" + index + "." + type);
			index++;
		}
		return file;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void run() {
		// Always posts message 0, even when nothing was found, so the loading dialog is dismissed
		// in every case.
		if ("message".equalsIgnoreCase(searchType)) {
			foundItems = getMessageParts(messageId);
		} else if ("thread".equalsIgnoreCase(searchType)) {
			foundItems = getThreadParts(threadId, boxType);
		}
		handler.sendEmptyMessage(0);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * True only when uriType equals "privacy" ignoring case. A null or empty value means normal
	 * mode.
	 */
	private boolean isPrivacyMode() {
		if (!TextUtils.isEmpty(uriType) && "privacy".equalsIgnoreCase(uriType)) {
			return true;
		}
		return false;
	}
}
