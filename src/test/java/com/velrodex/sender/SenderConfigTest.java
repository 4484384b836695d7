package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowTelephonyManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SenderConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // A conversation follows the global value until it gets its own, and the two stay apart.
    @Test
    public void conversationSettingFallsBackToGlobalValue() {
        assertEquals(0xFF123456, SenderConfig.getRecFontColor(context, "5551234", 0xFF123456));
        SenderConfig.prefs(context).edit().putInt("pkey_rec_font_color", 0xFF00FF00).commit();
        assertEquals(0xFF00FF00, SenderConfig.getRecFontColor(context, "5551234", 0));
        SenderConfig.prefs(context).edit().putInt("pkey_rec_font_color_5551234", 0xFFFF0000).commit();
        assertEquals(0xFFFF0000, SenderConfig.getRecFontColor(context, "5551234", 0));
        assertEquals(0xFF00FF00, SenderConfig.getRecFontColor(context, null, 0));
    }

    // The privacy box's popup and hidden-content switches hold for a conversation without its own.
    @Test
    public void privacySwitchesFallBackToTheBoxWideValue() {
        SenderConfig.setPrivacyPopupEnabled(context, true);
        SenderConfig.setHiddenContentEnabled(context, false);
        assertTrue(SenderConfig.isPrivacyPopupEnabled(context, "5551234"));
        assertFalse(SenderConfig.isHiddenContentEnabled(context, "5551234"));
    }

    // With the first slot ready and the second empty, only the first network type is active.
    @Test
    public void aSimSlotIsActiveOnlyWhenItsOwnSimIsReady() {
        ShadowTelephonyManager tm = Shadows.shadowOf(
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        tm.setPhoneCount(2);
        tm.setSimState(0, TelephonyManager.SIM_STATE_READY);
        tm.setSimState(1, TelephonyManager.SIM_STATE_ABSENT);
        assertTrue(SenderSettings.isSimSlotActive(SenderSettings.NETWORK_TYPE_GSM));
        assertFalse(SenderSettings.isSimSlotActive(SenderSettings.NETWORK_TYPE_CDMA));
    }

    // The settings lock and the privacy-box lock keep their own pins; an empty pin never matches.
    @Test
    public void pinIsCheckedAgainstTheLockOfItsMode() {
        assertFalse(SenderConfig.checkPin(context, "", SendPrivacy.DEFAULT));
        SenderConfig.setPin(context, "1234");
        SenderConfig.setLockType(context, "2");
        assertTrue(SenderConfig.checkPin(context, "1234", SendPrivacy.DEFAULT));
        assertFalse(SenderConfig.checkPin(context, "1234", SendPrivacy.PRIV));
        assertEquals(2, SenderConfig.getLockType(context));
        SenderConfig.setSecurityLockEnabled(context, "1");
        assertTrue(SenderConfig.isLocked(context));
    }

    // What login stores is what every server call sends as user and password.
    @Test
    public void loginStoresTheCredentialsServerCallsSend() {
        SenderConfig.saveLoginName(context, "alice");
        SenderConfig.saveMac(context, "mac-1");
        assertEquals("alice", SenderConfig.getAuthUser(context));
        assertEquals("mac-1", SenderConfig.getAuthToken(context));
        assertEquals("alice", SenderConfig.getLoginUserName(context));
        assertEquals("mac-1", SenderConfig.getPassword(context));
    }

    // SIM columns count from 0; network types and slots map to them and back.
    @Test
    public void simColumnsMapToNetworkTypesAndBack() {
        assertEquals(SenderConfig.NETWORK_TYPE_GSM, SenderConfig.bandToNetworkType(0));
        assertEquals(SenderConfig.NETWORK_TYPE_CDMA, SenderConfig.modeToNetworkType(1));
        assertEquals("1", SenderConfig.networkTypeToBand(SenderConfig.NETWORK_TYPE_CDMA));
        assertEquals("0", SenderConfig.mapSlotA(SenderConfig.SLOT_FIRST));
        assertEquals(SenderConfig.SLOT_SECOND, SenderConfig.simIdToSlot(1));
        assertEquals("1", SenderConfig.toCdmaFormat(SenderConfig.NETWORK_TYPE_CDMA));
    }

    // Times are stored as "hh:mm" and read back as calendars for the alarms.
    @Test
    public void scheduleTimesRoundTripThroughTheirText() {
        SenderConfig.setStartTime(context, 7, 5);
        assertEquals("07:05", SenderConfig.getStartTime(context));
        Calendar start = SenderConfig.getScheduleFrom(context);
        assertEquals(7, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(5, start.get(Calendar.MINUTE));
        assertEquals(7, SenderConfig.getScheduleTo(context).get(Calendar.HOUR_OF_DAY));
    }
}
