/*
 * Plays the animated GIF at the intent's data URI inside the layout's container by streaming it
 * from the content resolver into a GIFView, and stops that view when the activity is destroyed.
 */
package com.velrodex.sms.ui;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.GIFView;

import java.io.FileNotFoundException;
import java.io.InputStream;

public class GifViewerActivity extends TopBarActivity2 {
    GIFView gifView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gif_viewer);
        LinearLayout gifViewerContainer = (LinearLayout) findViewById(R.id.gifViewerContainer);
        // Without the container nothing is opened, and gifView stays null.
        if (gifViewerContainer != null) {
            Uri uri = getIntent().getData();
            InputStream pstr;
            try {
                pstr = getContentResolver().openInputStream(uri);
                gifView = new GIFView(this, pstr);
                gifViewerContainer.addView(gifView);
            } catch (FileNotFoundException e) {
                // The viewer stays empty when the image can't be opened
            }

        }

	}

    @Override
    protected void onDestroy() {
        // gifView is null when opening the stream failed, so only a view that was actually created
        // is stopped; clearing the field then drops the reference.
        if (gifView != null) {
            gifView.stop();
            gifView = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
