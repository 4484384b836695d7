package com.velrodex.sender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.velrodex.sms.ui.PatternLock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockPatternTest {

    // Taps the dots (1-9, row by row) of a pattern screen, then its done button.
    private static void draw(Activity screen, int... dots) {
        ViewGroup root = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        for (int dot : dots) {
            ((ViewGroup) root.getChildAt(1 + (dot - 1) / 3)).getChildAt((dot - 1) % 3).performClick();
        }
        ((ViewGroup) root.getChildAt(4)).getChildAt(1).performClick();
    }

    // The box's pattern is set by drawing it twice; afterwards a wrong pattern is refused and the
    // right one unlocks the box.
    @Test
    public void boxPatternIsSetThenOnlyTheSamePatternUnlocks() {
        Intent privacy = new Intent().putExtra(ChooseLockPattern.EXTRA_LOCK_MODE, SendPrivacy.PRIV);
        ChooseLockPattern choose = Robolectric.buildActivity(ChooseLockPattern.class,
                new Intent(privacy)).setup().get();
        draw(choose, 1, 2, 3, 6);
        assertFalse(choose.isFinishing());
        draw(choose, 1, 2, 3, 6);
        assertEquals(Activity.RESULT_OK, shadowOf(choose).getResultCode());
        assertTrue(new PatternLock(RuntimeEnvironment.getApplication(), SendPrivacy.PRIV).patternExists());
        assertEquals(1, SenderConfig.getPrivacyLockType(RuntimeEnvironment.getApplication()));

        ConfirmLockPattern confirm = Robolectric.buildActivity(ConfirmLockPattern.class,
                new Intent(privacy)).setup().get();
        draw(confirm, 1, 2, 3, 9);
        assertFalse(confirm.isFinishing());
        draw(confirm, 1, 2, 3, 6);
        assertTrue(confirm.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
    }

    // A pattern of fewer than four dots is not taken, and nothing is saved for the app lock.
    @Test
    public void shortPatternIsNotSaved() {
        ChooseLockPattern choose = Robolectric.buildActivity(ChooseLockPattern.class).setup().get();
        draw(choose, 1, 2, 3);
        draw(choose, 1, 2, 3);
        assertFalse(choose.isFinishing());
        assertFalse(new PatternLock(RuntimeEnvironment.getApplication(), SendPrivacy.DEFAULT).patternExists());
    }
}
