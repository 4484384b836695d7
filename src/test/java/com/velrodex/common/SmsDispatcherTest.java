package com.velrodex.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class SmsDispatcherTest {

    // Another maker's app that declares the multipart action gets no message text: the platform sends.
    @Test
    public void anAddOnNotSignedLikeThisAppIsNotChosenAsSender() {
        Context context = RuntimeEnvironment.getApplication();
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.other";
        info.activityInfo.name = "org.example.other.Receiver";
        Shadows.shadowOf(context.getPackageManager()).addResolveInfoForIntent(
                new Intent(SmsDispatcher.ACTION_SEND_MULTIPART), info);
        assertEquals(SmsDispatcher.SENDER_SYSTEM,
                SmsDispatcher.getInstance(context).chooseSender(context, 2));
    }
}
