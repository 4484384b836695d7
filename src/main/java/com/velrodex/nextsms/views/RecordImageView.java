/*
 * Shows a recording indicator image chosen by voice level. Levels 0 to 4 give five steps, -1 gives
 * a failure image, and any other value gives the first step. The current level is kept, so
 * resetVoiceLevel, or the view becoming visible, can restore the level image after showDeleteIcon
 * replaced it.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.velrodex.sender.SenderUtils;

public class RecordImageView extends ImageView {
    /**
     * Last level passed to setVoiceLevel; it starts at 0, so each constructor shows the first
     * step.
     */
    private int voiceLevel = 0;

    public RecordImageView(Context context) {
        super(context);
        setVoiceLevel(voiceLevel);
    }

    public RecordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVoiceLevel(voiceLevel);
    }

    public RecordImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setVoiceLevel(voiceLevel);
    }

    /**
     * Swaps in the delete image without changing voiceLevel, so resetVoiceLevel or
     * setVisibility(VISIBLE) brings the level image back.
     */
    public void showDeleteIcon() {
        this.setImageDrawable(SenderUtils.getDrawable("ic_recording_delect"));
    }

    public void resetVoiceLevel() {
        setVoiceLevel(voiceLevel);
    }

    public void setVoiceLevel(int level) {
        voiceLevel = level;
        switch (voiceLevel) {
            case 0:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_1"));
                break;
            case 1:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_2"));
                break;
            case 2:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_3"));
                break;
            case 3:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_4"));
                break;
            case 4:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_5"));
                break;
            case -1:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_fialed"));
                break;
            // Levels above 4 or below -1 fall back to the first step instead of failing.
            default:
                this.setImageDrawable(SenderUtils.getDrawable("ic_recording_1"));
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Re-applies the stored level each time the view is shown, replacing any delete image left
        // from before.
        if (visibility == View.VISIBLE) {
            setVoiceLevel(voiceLevel);
        }
    }
}
