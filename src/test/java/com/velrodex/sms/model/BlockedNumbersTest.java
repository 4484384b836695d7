package com.velrodex.sms.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.velrodex.common.ByteCodec;
import com.velrodex.sender.SenderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlockedNumbersTest {

    // A blocked number is kept encoded in the settings and matches the sender however it is
    // written; other senders stay unblocked.
    @Test
    public void blockedSenderIsStoredAndMatchedInAnyFormat() {
        Context context = RuntimeEnvironment.getApplication();
        BlockedNumbers blocked = BlockedNumbers.getInstance(context);
        blocked.addBlocked("+1 555-123-4567", 7L);

        String stored = SenderConfig.getBlockedAddresses(context);
        assertFalse(stored.contains("555"));
        assertTrue(ByteCodec.decode(stored).contains("+1 555-123-4567,"));
        assertTrue(blocked.isAddressBlocked("15551234567"));
        assertTrue(blocked.containsThread(7L));
        assertFalse(blocked.isAddressBlocked("5559876543"));
    }
}
