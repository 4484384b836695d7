package com.velrodex.sender;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.PatternCell;
import com.velrodex.sms.transaction.HcAppWidgetService;
import com.velrodex.sms.ui.PatternLock;

import java.util.ArrayList;
import java.util.List;

/**
 * Sets the lock pattern of the app or of the privacy box (lock mode extra): the pattern is drawn
 * twice, then saved and made the lock type ("1"), and the screen finishes with RESULT_OK.
 */
public class ChooseLockPattern extends TopBarActivity2 implements View.OnClickListener {
    public static final String EXTRA_LOCK_MODE = ConfirmLockPattern.EXTRA_LOCK_MODE;
    public static final String extraSenderType = EXTRA_LOCK_MODE;

    static final int MIN_PATTERN_CELLS = 4;

    private SendPrivacy mode = SendPrivacy.DEFAULT;
    private PatternLock lock;
    private ConfirmLockPattern.PatternPad pad;
    private List<PatternCell> firstPattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Object lockMode = getIntent().getSerializableExtra(EXTRA_LOCK_MODE);
        if (lockMode instanceof SendPrivacy) {
            mode = (SendPrivacy) lockMode;
        }
        lock = new PatternLock(getApplicationContext(), mode);
        pad = new ConfirmLockPattern.PatternPad(this, true, this);
        setContentView(pad.root);
        pad.header.setText(R.string.lockpattern_recording_intro_header);
    }

    @Override
    public void onClick(View v) {
        List<PatternCell> pattern = new ArrayList<PatternCell>(pad.pattern);
        pad.reset();
        if (firstPattern == null) {
            if (pattern.size() < MIN_PATTERN_CELLS) {
                pad.header.setText(R.string.lockpattern_recording_incorrect_too_short);
                return;
            }
            firstPattern = pattern;
            pad.header.setText(R.string.lockpattern_need_to_confirm);
            return;
        }
        if (!firstPattern.equals(pattern)) {
            firstPattern = null;
            pad.header.setText(R.string.lockpattern_need_to_unlock_wrong);
            return;
        }
        lock.savePattern(pattern);
        if (mode == SendPrivacy.PRIV) {
            SenderConfig.setPrivacyLockType(getApplicationContext(), "1");
        } else {
            SenderConfig.setLockType(getApplicationContext(), "1");
        }
        lock.setEnabled(true);
        if (mode != SendPrivacy.PRIV) {
            HcAppWidgetService.refreshWidgets(getApplicationContext(), true);
        }
        setResult(Activity.RESULT_OK);
        finish();
    }
}
