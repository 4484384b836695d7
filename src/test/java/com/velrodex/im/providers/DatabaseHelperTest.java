package com.velrodex.im.providers;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    @Test
    public void aVersion6DatabaseGainsTheExtraColumnsOnOpen() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = context.openOrCreateDatabase("hcimdb-old", 0, null);
        old.execSQL("CREATE TABLE handmsg(_id INTEGER PRIMARY KEY, msgcontent TEXT)");
        old.setVersion(6);
        old.close();
        if (DatabaseHelper.getExistingInstance() != null) {
            DatabaseHelper.getExistingInstance().setNeedsRecreate(true);
        }
        DatabaseHelper helper = DatabaseHelper.getInstance(context, "hcimdb-old");
        // Later callers get a helper for their own database.
        helper.setNeedsRecreate(true);
        ContentValues values = new ContentValues();
        values.put("msgcontent", "hi");
        values.put("extradata", "x");
        helper.getWritableDatabase().insertOrThrow("handmsg", null, values);
    }
}
