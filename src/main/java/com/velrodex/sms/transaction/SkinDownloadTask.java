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

    public SkinDownloadTask(SkinLoadService paramSkinLoadService, HcSkin paramHcSkin) {
        this.id = null;
        this.downloading = true;
        this.service = paramSkinLoadService;
        this.skin = paramHcSkin;
        this.packageName = paramHcSkin.getPackageName();
        this.id = paramHcSkin.getId();
        this.skinFileName = paramHcSkin.getFilename();
    }

    protected Integer download(String... paramVarArgs) {
        DefaultHttpClient localDefaultHttpClient = null;
        OutputStream localObject2 = null;
        InputStream localInputStream = null;
        this.service.reportDownloadCount(this.id);
        // total size of the skin file, used to compute the progress percentage
        long l1 = this.service.currentSize;
        int i = 0;
        try {
            File localFile = new File(skinDirectory());
            if (!isInsideSkinFolder(localFile)) {
                throw new IOException("Skin file name resolves outside the skin folder");
            }
            localDefaultHttpClient = new DefaultHttpClient();
            HttpResponse localHttpResponse = localDefaultHttpClient.execute(new HttpGet(paramVarArgs[0]));
            HttpEntity localHttpEntity = localHttpResponse.getEntity();
            int j = localHttpResponse.getStatusLine().getStatusCode();
            if (j != 200 && j != 201) {
                i = 11;
            } else {
                if ((localHttpEntity == null) || (!localHttpEntity.isStreaming())) {
                    return null;
                }

                localInputStream = localHttpEntity.getContent();
                localObject2 = new FileOutputStream(localFile);
                byte[] arrayOfByte = new byte[8192];
                long l = 0L;
                for (; ; ) {
                    int i2 = localInputStream.read(arrayOfByte, 0, 8192);
                    if (i2 == -1) {
                        break;
                    }
                    if (this.downloading) {
                        l += i2;
                        localObject2.write(arrayOfByte, 0, i2);
                        publishProgress(new Integer[]{Integer.valueOf((int) (100L * l / l1))});
                    }
                }
            }
        } catch (Exception localException) {
            i = 11;
        } finally {
            try {
                if (localObject2 != null) {
                    localObject2.close();
                }
                if (localInputStream != null) {
                    localInputStream.close();
                }
                if (localDefaultHttpClient != null) {
                    localDefaultHttpClient.getConnectionManager().shutdown();
                }
            } catch (IOException localIOException4) {
                localIOException4.printStackTrace();
            }
        }
        return Integer.valueOf(i);
    }

    private String skinDirectory() {
        String str = HcSkin.skinDir;
        File localFile = new File(str);
        if (!localFile.exists()) {
            localFile.mkdirs();
        }
        return str + this.skinFileName;
    }

    private boolean isInsideSkinFolder(File file) throws IOException {
        String base = new File(HcSkin.skinDir).getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    protected void handleResult(Integer paramInteger) {
        if (paramInteger.intValue() == 0) {
            this.service.installSkinApk(this.skinFileName);
            this.service.sendSkinBroadcast("cmd", 103, "value", 0, this.id, this.packageName);
            this.service.showNotification(0x0, 4, this.service.getString(R.string.global_download_success_install), this.skin);
        } else if (paramInteger.intValue() == 11) {
            this.service.sendSkinBroadcast("cmd", 11, "value", 0, this.id, this.packageName);
            this.service.showNotification(0x0, 3, this.service.getString(R.string.global_download_fail), this.skin);
        }
        this.downloading = false;
        this.service.removeSkin(this.packageName);
        this.service.switchToNextDownload();
    }

    protected void updateProgress(Integer... paramVarArgs) {
        int i = paramVarArgs[0].intValue();
        int j = SkinLoadService.getProgress(this.packageName);
        if ((i >= 99) || ((i >= this.service.randomId() + j) && (this.downloading))) {
            SkinLoadService.progressMap.put(this.packageName, Integer.valueOf(i));
            AppLogger.logWarn("SkinLoadService", "onProgressUpdate progress:" + i);
            this.service.sendSkinBroadcast("cmd", 102, "value", i, this.id, this.packageName);
            this.service.showNotification(i, 5, i + "%", this.skin);
        }
    }

}
