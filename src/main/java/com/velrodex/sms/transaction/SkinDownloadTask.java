package com.velrodex.sms.transaction;

import android.os.AsyncTask;

import com.velrodex.common.AppLogger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.HcSkin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class SkinDownloadTask
        extends AsyncTask<String, Integer, Integer> {
    boolean downloading;
    final SkinLoadService service;
    String id;
    String packageName;
    private HcSkin skin;
    private String skinFileName;

    @Override
    protected Integer doInBackground(String... params) {
        return download(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }

    protected void onPreExecute() {
    }

    public SkinDownloadTask(SkinLoadService service, HcSkin skin) {
        this.id = null;
        this.downloading = true;
        this.service = service;
        this.skin = skin;
        this.packageName = skin.getPackageName();
        this.id = skin.getId();
        this.skinFileName = skin.getFilename();
    }

    protected Integer download(String... urls) {
        DefaultHttpClient httpClient = null;
        OutputStream out = null;
        InputStream in = null;
        this.service.reportDownloadCount(this.id);
        // total size of the skin file, used to compute the progress percentage
        long totalSize = this.service.currentSize;
        int result = 0;
        try {
            File skinFile = new File(skinDirectory());
            if (!isInsideSkinFolder(skinFile)) {
                throw new IOException("Skin file name resolves outside the skin folder");
            }
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(urls[0]));
            HttpEntity entity = response.getEntity();
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_CREATED) {
                result = 11;
            } else {
                if ((entity == null) || (!entity.isStreaming())) {
                    return null;
                }

                in = entity.getContent();
                out = new FileOutputStream(skinFile);
                byte[] buffer = new byte[8192];
                long downloaded = 0L;
                for (; ; ) {
                    int count = in.read(buffer, 0, 8192);
                    if (count == -1) {
                        break;
                    }
                    if (this.downloading) {
                        downloaded += count;
                        out.write(buffer, 0, count);
                        publishProgress(new Integer[]{Integer.valueOf((int) (100L * downloaded / totalSize))});
                    }
                }
            }
        } catch (Exception e) {
            result = 11;
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
                if (httpClient != null) {
                    httpClient.getConnectionManager().shutdown();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return Integer.valueOf(result);
    }

    private String skinDirectory() {
        String dirPath = HcSkin.skinDir;
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dirPath + this.skinFileName;
    }

    private boolean isInsideSkinFolder(File file) throws IOException {
        String base = new File(HcSkin.skinDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    protected void handleResult(Integer result) {
        if (result.intValue() == 0) {
            this.service.installSkinApk(this.skinFileName);
            this.service.sendSkinBroadcast("cmd", 103, "value", 0, this.id, this.packageName);
            this.service.showNotification(0x0, 4, this.service.getString(R.string.global_download_success_install), this.skin);
        } else if (result.intValue() == 11) {
            this.service.sendSkinBroadcast("cmd", 11, "value", 0, this.id, this.packageName);
            this.service.showNotification(0x0, 3, this.service.getString(R.string.global_download_fail), this.skin);
        }
        this.downloading = false;
        this.service.removeSkin(this.packageName);
        this.service.switchToNextDownload();
    }

    protected void updateProgress(Integer... values) {
        int progress = values[0].intValue();
        int lastProgress = SkinLoadService.getProgress(this.packageName);
        if ((progress >= 99) || ((progress >= this.service.randomId() + lastProgress) && (this.downloading))) {
            SkinLoadService.progressMap.put(this.packageName, Integer.valueOf(progress));
            AppLogger.logWarn("SkinLoadService", "onProgressUpdate progress:" + progress);
            this.service.sendSkinBroadcast("cmd", 102, "value", progress, this.id, this.packageName);
            this.service.showNotification(progress, 5, progress + "%", this.skin);
        }
    }

}
