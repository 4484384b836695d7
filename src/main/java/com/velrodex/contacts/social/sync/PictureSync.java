package com.velrodex.contacts.social.sync;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Puts each linked friend's big picture on the matching contact. The friends come as the JSON
 * array in "fb_json_friends" (name, contactID, pic_big, uid); with "pref_fb_crop_pic" on, the
 * picture is cut to its centre square first. Ends with RESULT_OK and the count in "synced".
 */
public class PictureSync extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String json = getIntent().getStringExtra("fb_json_friends");
        final boolean crop = SenderUtils.getPreferences(this).getBoolean("pref_fb_crop_pic", true);
        new AsyncTask<Void, Void, Integer>() {
            @Override
            protected Integer doInBackground(Void... params) {
                int synced = 0;
                try {
                    JSONArray friends = new JSONArray(json);
                    for (int i = 0; i < friends.length(); i++) {
                        try {
                            JSONObject friend = friends.getJSONObject(i);
                            Bitmap picture = PictureUtil.downloadBitmap(friend.optString("pic_big"));
                            if (picture == null) {
                                continue;
                            }
                            if (crop) {
                                int edge = Math.min(picture.getWidth(), picture.getHeight());
                                picture = Bitmap.createBitmap(picture, (picture.getWidth() - edge) / 2,
                                        (picture.getHeight() - edge) / 2, edge, edge);
                            }
                            ContactSyncHelper.setContactPhoto(PictureSync.this, friend.getString("contactID"), picture);
                            synced++;
                        } catch (Exception e) {
                            // A friend without a contact id or a failed photo write skips that friend only.
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return synced;
            }

            @Override
            protected void onPostExecute(Integer synced) {
                PictureUtil.showMessage(getString(R.string.fb_synced_text), PictureSync.this);
                setResult(RESULT_OK, getIntent().putExtra("synced", synced.intValue()));
                finish();
            }
        }.execute();
    }
}
