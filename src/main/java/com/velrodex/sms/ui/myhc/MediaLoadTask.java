/*
 * Downloads one online gallery item for the detail screen and shows it. loadMedia runs in the
 * background: it reads the item map, formats the date, fetches the bytes over HTTP while
 * readStream publishes percentage progress, and asks the activity whether the item is a favourite.
 * showContent then runs on the UI thread and either builds a GIFView for gif files or decodes a
 * bitmap into the ImageView, fills in the uploader and date, and enables the download, favourite
 * and share controls. The bytes, bitmap, GIF view and favourite flag are stored in fields of the
 * activity rather than of the task.
 */
package com.velrodex.sms.ui.myhc;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.PlainText;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.GIFView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.AccountNotActivatedException;
import com.velrodex.sms.util.ExtendedException;
import com.velrodex.sms.util.ThumbnailHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthenticationException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class MediaLoadTask extends AsyncTask<HashMap<?, ?>, Integer, byte[]>
{
	final HcGalleyOnlineMoreActivity activity;

	private ImageView imageView;
	private TextView progressText;
	private TextView userNameView;
	private TextView dateView;
	/**
	 * userName, formattedDate and fileType are written in loadMedia on the worker thread and read
	 * in showContent, which AsyncTask runs only after doInBackground has returned.
	 */
	private String userName;

	private String formattedDate;
	private String fileType;
    

    @Override
    protected byte[] doInBackground(HashMap<?, ?>... params)
    {
        return loadMedia(params);
    }
    
    @Override
    protected void onPostExecute(byte[] b)
    {
        showContent(b);
    }

    @Override
    protected void onProgressUpdate(Integer... values)
    {
        updateProgress(values);
    }

    public MediaLoadTask(HcGalleyOnlineMoreActivity ctx, ImageView imageView,
			TextView progressText, TextView userName, LinearLayout utLinear,
			TextView dateView)
    {
        super();
        activity = ctx;
		this.imageView = imageView;
		this.progressText = progressText;
		this.userNameView = userName;
		// utLinear is stored on the activity, not on the task, and showContent makes it visible
		// through that field.
		activity.utLinear = utLinear;
		this.dateView = dateView;
    }

    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    protected void showContent(byte[] b)
	{
		// Null bytes mean the download produced nothing, and then none of the views or controls
		// below are changed.
		if (b != null) {
			ByteArrayInputStream bin = new ByteArrayInputStream(b);
			// Any earlier GIFView is removed before either branch adds new content to
			// galleryLinear.
			activity.removeGifView();
			// fileType is the extension of the saved file name, compared without regard to case,
			// so "GIF" also takes this branch.
			if ("gif".equalsIgnoreCase(fileType)) {
				try {
					imageView.setVisibility(View.GONE);
					progressText.setVisibility(View.GONE);
					activity.gifView = new GIFView(activity.galleryLinear.getContext(), bin,
							activity.galleryLinear);
					activity.gifView .setBackgroundResource(R.drawable.mybackup_information_bg);
					((LinearLayout) activity.galleryLinear).setGravity(Gravity.CENTER_HORIZONTAL);

					((LinearLayout) activity.galleryLinear).addView(activity.gifView);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				imageView.setVisibility(View.VISIBLE);
				// The previous bitmap is recycled to free its pixel memory before a new one is
				// decoded; the isRecycled check stops a second recycle of the same bitmap.
				if (activity.bitmap != null && !activity.bitmap.isRecycled()) {
					activity.bitmap.recycle();
				}
				activity.bitmap = null;
				// The display width and height are passed as the target size for decoding the
				// downloaded bytes.
				activity.bitmap = ThumbnailHelper.decodeThumbnailBytes(
						b,
						SenderUtils.getDisplayWidth(), SenderUtils
								.getDisplayHeight());

				imageView.setImageBitmap(activity.bitmap);
			}
			progressText.setVisibility(View.INVISIBLE);
			activity.utLinear.setVisibility(View.VISIBLE);
			// Concatenating with "" turns a null value into the text "null" instead of throwing.
			userNameView.setText("" + userName);
			dateView.setText("" + formattedDate);
			// isCollected was set in loadMedia from uncollectSync; when it is true, the favourite
			// control shows the collected icon and the remove-favourite label.
			if (activity.isCollected) {
				activity.collectionText.setCompoundDrawablesWithIntrinsicBounds(null, activity.getDrawable("ic_gallery_collected"), null,
						null);
				activity.collectionText
						.setText(activity.getString(R.string.online_text_favor_removefav));
			}
			activity.downloadFrame.setEnabled(true);
			activity.collectionFrame.setEnabled(true);
			activity.shareFrame.setEnabled(true);
		}
		super.onPostExecute(b);
	}

	protected void onPreExecute() {
		super.onPreExecute();
	}

	protected void updateProgress(Integer... values) {
		// values[0] is the whole percentage computed in readStream.
		int progress = values[0];
		progressText.setText(activity.getString(R.string.music_loading)
				+ "...." + progress + "%");
		super.onProgressUpdate(values);
	}

	/**
	 * The result is read from activity.imageBytes, so if downloadBytes throws, the method returns
	 * whatever that field held before this call.
	 */
	protected byte[] loadMedia(HashMap<?, ?>... params) {
		HashMap<?, ?> item = params[0];
		final String id = (String) item.get("id");
		String path = (String) item.get("path");
		String saveFileName = (String) item.get("saveFileName");

		fileType = SenderUtils.getFileExtension(saveFileName);
		userName = (String) item.get("byUserName");
		final String dateStr = (String) item.get("lastModifyTime");
		formattedDate = formatDate(dateStr);
		try {
			String url = activity.buildOnlineUrl(id, path
					+ saveFileName);
            activity.imageBytes = downloadBytes(url);
			final String item_id = SenderUtils.encodeId(id, 3);
			activity.isCollected = activity.uncollectSync(item_id);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return activity.imageBytes;

	}

	/**
	 * Only status 200 or 201 returns data; 401, 403 and 406 each throw their own exception type,
	 * and any other status throws a plain Exception. A 200 or 201 whose entity is not streaming
	 * returns null after shutting down the client's connection manager.
	 */
	public byte[] downloadBytes(String url) throws Exception
    {
        byte[] buffer = null;
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet hg = new HttpGet(url);
        long fileSize = 0;
        HttpResponse response;
        int responseCode = 0;
        response = httpclient.execute(hg);
        HttpEntity entity = response.getEntity();
        // A negative content length means the size is unknown, and readStream then publishes no
        // progress.
        fileSize = entity.getContentLength();
        StatusLine statusLine = response.getStatusLine();
        responseCode = statusLine.getStatusCode();
        if ((responseCode == HttpStatus.SC_CREATED)
                || (responseCode == HttpStatus.SC_OK))
        {
            if (entity != null && entity.isStreaming())
            {
                buffer = readStream(entity.getContent(), fileSize);
            }
            else
            {
                // nothing to read, release the connection
                if (httpclient != null)
                {
                    httpclient.getConnectionManager().shutdown();
                }
            }
        }
        else if (responseCode == HttpStatus.SC_UNAUTHORIZED)
        {
            throw new AuthenticationException(PlainText
                    .asIs("incorrect user or password"));
        }
        else if (responseCode == HttpStatus.SC_FORBIDDEN)
        {
            throw new ExtendedException("service expired");
        }
        else if (responseCode == HttpStatus.SC_NOT_ACCEPTABLE)
        {
            throw new AccountNotActivatedException("user not actived");
        }
        else
        {
            throw new Exception("Other error");
        }
        return buffer;
    }

    public byte[] readStream(InputStream inStream, long fileSize)
            
    {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int data = -1;
        byte[] buffer = new byte[1024];
        byte[] ret = null;
        int count = 0;
        try{
        while ((data = inStream.read(buffer)) != -1)
        {
            bops.write(buffer, 0, data);
            count += data;
            if (fileSize > 0)
            {
                // Progress is the share of bytes read so far, for example 512 of 2048 bytes gives
                // 25, sent after each buffer of up to 1024 bytes.
                final double downloadPercent = (((float) count) / ((float) fileSize)) * 100;
                publishProgress((int) downloadPercent);
            }
        }
        // If any read throws, the exception is ignored and ret stays null, so the caller receives
        // null.
        ret = bops.toByteArray();
        }catch (Exception e) {
		}
        return ret;
    }

    /**
     * dateStr is taken as seconds since the epoch and multiplied by 1000 for milliseconds; text
     * that does not parse leaves the timestamp at 0. The pattern comes from the "pkey_date_format"
     * preference, falling back to "default".
     */
    private String formatDate(String dateStr)
    {
        long timestamp = 0;
        try
        {
            timestamp = Long.parseLong(dateStr);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        SharedPreferences pref = SenderUtils.getPreferences(activity
                .getApplicationContext());
       final String timeformat = pref.getString(
               "pkey_date_format",
                "default");
        final String date = SenderUtils.formatDateTime(activity.getApplicationContext(),
                timestamp * 1000, timeformat);
        return date;
    }

   

	
}
