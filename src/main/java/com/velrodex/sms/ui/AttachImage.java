package com.velrodex.sms.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velrodex.common.TopBarActivity2;

/**
 * Forwards the incoming data URI to the compose screen as a single image attachment, then closes
 * when that screen returns.
 */
class AttachImage extends TopBarActivity2 {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = new Intent();

        
        intent.setClass(AttachImage.this,ComposeMessageActivity.class);



        Uri contact = getIntent().getData();
        // "contents" and "types" are parallel arrays; entries at the same index belong together.
        Uri[] contents = new Uri[1];
        contents[0]=contact;
        intent.putExtra("contents", contents);
         String[] types=new String[1];
        types[0] = "image/*";
        intent.putExtra("types", types);

        startActivityForResult(intent, 1);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        switch (requestCode) {
        case 1:
            // Finishes whatever the result code is.
            finish();
            break;

        default:
            break;
        }
    }
}
