/*
 * Upload body that writes a byte array in chunks and broadcasts the percentage sent as an intent
 * carrying the progress and the message id.
 */
package com.velrodex.sms.rcsp;

import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.views.hcautz;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

public class ProgressEntity extends ByteArrayEntity {
    protected static final String ACTION_PROGRESS = hcautz.getInstance().a1("B27C639BB24870AC6E6B9B8BA89FD56276A181EA3A684F48E876E6A11E9E3DCD");
    
    private final byte[] body;
    private final long messageId;
    private final Context mContext;
    
    public ProgressEntity(final Context context, long messageId, final byte[] body) {
        super(body);
        this.mContext = context;
        this.body = body;
        this.messageId = messageId;
    }
    
    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        if (outstream == null) {
            throw new IllegalArgumentException(hcautz.getInstance().a1("43E3866B36A2646FFCEDD88F84A148672FD186A5D3FAF9666FF78CA609206AFF"));
        }

        try {
             // -1 marks the start, -2 a failure, and 0 to 100 the share written; the last chunk
             // reports 100, and the line after the loop reports it again.
             broadcastProgress(-1);
             int len = body.length;
             for (int i = 0; i < len; ) {
                 int nWrite = len - i;
                 // Chunks are 4096 bytes. A 10000-byte body writes 4096, 4096 and 1808 bytes,
                 // reporting 40, 81 and 100 by integer division.
                 int TEMP_SIZE = 0x001000;
                 if( nWrite > TEMP_SIZE ) {
                     nWrite = TEMP_SIZE;
                 }
                 outstream.write(body, i, nWrite);
                 outstream.flush();
                 i+= nWrite;
                 broadcastProgress(100*i/len);
             }
             broadcastProgress(100);
        }
        catch(Throwable t) {
            broadcastProgress(-2);
            // Rethrowing a Throwable compiles because the try body can throw only IOException or
            // unchecked types.
            throw t;
        }
    }
    
    private void broadcastProgress(int progress) {
        // A messageId of 0 or below suppresses all broadcasts, and the upload still proceeds.
        if(messageId > 0) {
            Intent intent = new Intent(ACTION_PROGRESS);
            intent.putExtra(hcautz.getInstance().a1("3A027FBB2B84C6A6"), progress);
            intent.putExtra(hcautz.getInstance().a1("76507739985BFB69"), messageId);
            mContext.sendBroadcast(intent);
        }
    }
}
