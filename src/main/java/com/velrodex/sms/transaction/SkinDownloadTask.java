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
        long l1 = this.service.currentSize;
        int i = 0;
        try {
            File skinFile = new File(skinDirectory());
            if (!isInsideSkinFolder(skinFile)) {
                throw new IOException("Skin file name resolves outside the skin folder");
            }
            httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(new HttpGet(urls[0]));
            HttpEntity entity = response.getEntity();
            int j = response.getStatusLine().getStatusCode();
            if (j != HttpStatus.SC_OK && j != HttpStatus.SC_CREATED) {
                i = 11;
            } else {
                if ((entity == null) || (!entity.isStreaming())) {
                    return null;
                }

                in = entity.getContent();
                out = new FileOutputStream(skinFile);
                byte[] arrayOfByte = new byte[8192];
                long l = 0L;
                for (; ; ) {
                    int i2 = in.read(arrayOfByte, 0, 8192);
                    if (i2 == -1) {
                        break;
                    }
                    if (this.downloading) {
                        l += i2;
                        out.write(arrayOfByte, 0, i2);
                        publishProgress(new Integer[]{Integer.valueOf((int) (100L * l / l1))});
                    }
                }
            }
        } catch (Exception e) {
            i = 11;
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
        return Integer.valueOf(i);
    }

    private String skinDirectory() {
        String str = HcSkin.skinDir;
        File dir = new File(str);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return str + this.skinFileName;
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
        int i = values[0].intValue();
        int j = SkinLoadService.getProgress(this.packageName);
        if ((i >= 99) || ((i >= this.service.randomId() + j) && (this.downloading))) {
            SkinLoadService.progressMap.put(this.packageName, Integer.valueOf(i));
            AppLogger.logWarn("SkinLoadService", "onProgressUpdate progress:" + i);
            this.service.sendSkinBroadcast("cmd", 102, "value", i, this.id, this.packageName);
            this.service.showNotification(i, 5, i + "%", this.skin);
        }
    }

}
