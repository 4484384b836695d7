/*
 * Presents a MediaAttachment model in a SlideshowView by checking its kind and passing the
 * matching data to setImage, setVideo or setAudio.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;

import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.ObservableModel;
import com.velrodex.sms.ui.ResettableSize;
import com.velrodex.sms.ui.SlideshowView;

public class HcMmsThumbnailPresenter extends Presenter {

	public HcMmsThumbnailPresenter(Context context, ResettableSize view,
			ObservableModel model) {
		super(context, view, model);
	}

	@Override
	public void present() {

		// The model and view given to the constructor must be a MediaAttachment and a
		// SlideshowView, or these casts fail; kinds are checked in the order image, video, audio,
		// and an attachment of none of them is left unpresented.
		MediaAttachment attach = (MediaAttachment) model;
		if (attach != null) {
			if (attach.isImage()) {
				presentImageThumbnail((SlideshowView) view, attach);
			} else if (attach.isVideo()) {
				presentVideoThumbnail((SlideshowView) view, attach);
			} else if (attach.isAudio()) {
				presentAudioThumbnail((SlideshowView) view, attach);
			}
		}
	}

	@Override
	public void onModelChanged(ObservableModel model, boolean dataChanged) {
	}

	private void presentVideoThumbnail(SlideshowView view, MediaAttachment attach) {
		view.setVideo(attach.getFileName(), attach.getUri());
	}


	private void presentImageThumbnail(SlideshowView view, MediaAttachment attach) {
		view.setImage(attach.getFileName(), attach.getBitmap());
	}

	protected void presentAudioThumbnail(SlideshowView view,
			MediaAttachment audio) {
		view.setAudio(audio.getUri(), audio.getFileName(), audio.getExtras());
	}

}
