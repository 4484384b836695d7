/*
 * Binds one MMS part to the presenter's media view according to whether it is an image, video or
 * audio part, and does nothing on media refresh.
 */
package com.velrodex.nextsms.views;

import android.content.Context;

import com.velrodex.sms.model.MmsModel;
import com.velrodex.sms.model.MmsPart;
import com.velrodex.sms.ui.BaseMmsPresenter;
import com.velrodex.sms.ui.MediaView;
import com.velrodex.sms.ui.PresenterView;

public class HcMmsThumbnailPresenter extends BaseMmsPresenter {
    public HcMmsThumbnailPresenter(Context context, PresenterView view,
            MmsModel model) {
        super(context, view, model);
    }

    @Override
    public void onMediaRefresh(MmsModel model, boolean changed) {
    }

    private void bindVideo(MediaView mv, MmsPart part) {
        mv.setVideo(part.getUri(), part.getName());
    }

    private void bindImage(MediaView mv, MmsPart part) {
        mv.setImage(part.getUri(), part.getBitmap());
    }

    protected void bindAudio(MediaView mv, MmsPart part) {
        mv.setAudio(part.getName(), part.getUri(), part.getDuration());
    }

    @Override
    public void bindItem() {
        MmsPart part = (MmsPart) this.item;
        // Type checks run in the order image, video, audio; a null part, or one that is none of
        // these, leaves the view untouched.
        if (part != null)
            if (part.isImage()) {
                bindImage((MediaView) this.mediaView, part);
            } else if (part.isVideo()) {
                bindVideo((MediaView) this.mediaView, part);
            } else if (part.isAudio())
                bindAudio((MediaView) this.mediaView, part);
    }
}
