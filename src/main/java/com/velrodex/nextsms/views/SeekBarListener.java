/*
 * Saves the current editor and redraws the host on every seek bar move in an HcViewAnimator.
 * fromUser is not checked, so changes made in code save too. The editor is looked up in
 * animator.editorView on each call, and the host checks are independent, each refreshing only a
 * host of the matching type.
 */
package com.velrodex.nextsms.views;

import android.view.View;
import android.widget.SeekBar;

import com.velrodex.sender.CustomConversation;
import com.velrodex.sender.CustomConversationList;
import com.velrodex.sender.CustomPopup;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final HcViewAnimator animator;

    SeekBarListener(final HcViewAnimator animator) {
        this.animator = animator;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // With no editor added yet, a progress change does nothing.
        if (animator.editorView != null) {
            View editor = animator.editorView;
            // Each editor type has its own save, and a view of any other type is not saved, though
            // the host still redraws.
            if (editor instanceof ColorPickerView) {
                ColorPickerView cpv = (ColorPickerView) editor;
                cpv.save();
            } else if (editor instanceof CustomBackgroundView) {
                CustomBackgroundView cbv = (CustomBackgroundView) editor;
                cbv.save();
            } else if (editor instanceof CustomConvListBackgroundView) {
                CustomConvListBackgroundView ccblv = (CustomConvListBackgroundView) editor;
                ccblv.save();
            } else if (editor instanceof CustomPopupBackgroundView) {
                CustomPopupBackgroundView cbv = (CustomPopupBackgroundView) editor;
                cbv.save();
            }

            if (animator.mContext instanceof CustomConversation) {
                ((CustomConversation) animator.mContext).refreshPreview();
            }

            if (animator.mContext instanceof CustomConversationList) {
                ((CustomConversationList) animator.mContext).refreshContent();
            }

            if (animator.mContext instanceof CustomPopup) {
                ((CustomPopup) animator.mContext).applyStyles();
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
