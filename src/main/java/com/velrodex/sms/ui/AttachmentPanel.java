/*
 * Holds one attachment preview inside a container supplied by the caller, and keeps the current
 * type, view and presenter in step. setSlideshow and setAttachment record the new model and type,
 * and build a new view through createAttachmentView and bindAttachmentView. They reuse the current
 * presenter when it already holds the same model, or get a new one from PresenterFactory, and then
 * report any type change to the RangeListener. The setImageUri, setVideoUri, setAudioUri and
 * setVCard methods replace the media on the slideshow's first slide, so setSlideshow must have
 * supplied a slideshow before they are called. Most button clicks go through HandlerClickListener
 * with an action id chosen per type; the audio play toggle and the non-slideshow delete button act
 * locally instead.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.google.android.mms.MmsException;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.nextsms.views.attachment.AudioAttachmentView;
import com.velrodex.nextsms.views.attachment.BaseAttachmentView;
import com.velrodex.nextsms.views.attachment.ImageAttachmentView;
import com.velrodex.nextsms.views.attachment.Presenter;
import com.velrodex.nextsms.views.attachment.PresenterFactory;
import com.velrodex.nextsms.views.attachment.SlideshowAttachmentView;
import com.velrodex.nextsms.views.attachment.VCardAttachmentView;
import com.velrodex.nextsms.views.attachment.VideoAttachmentView;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.AudioModel;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.MediaAttachment;
import com.velrodex.sms.model.MediaType;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VideoModel;
import com.velrodex.sms.model.VCardMedia;

public class AttachmentPanel {

    /**
     * The preview now shown. It is null until a non-zero type is set, and null again after
     * setSlideshow or setAttachment is called with type 0.
     */
    BaseAttachmentView attachmentView;
    /**
     * The current type code. 0 means no preview, and both setters reject -1. createAttachmentView
     * builds views only for 1, 2, 3, 4 and 8; any other non-zero code throws there.
     */
    int attachmentType;
    private final Context mContext;
    final Handler mHandler;
    private final ViewGroup container;
    /**
     * Gets onRangeChanged(newType, oldType) when the type changes; may be null.
     */
    RangeListener listener;
    private Button actionButton;
    /**
     * Starts false. setEnabled pushes a value to the button only when it differs from this one.
     */
    private boolean enabled;
    /**
     * Kept across setter calls while its model equals the new one, so only its view is swapped.
     */
    private Presenter presenter;
    private SlideshowModel slideshow;
    private MediaAttachment attachment;


    public AttachmentPanel(Context context, Handler handler, ViewGroup viewGroup) {
        mContext = context;
        mHandler = handler;
        container = viewGroup;
    }

    /**
     * Acts only on a real change, so repeated calls with the same value do not touch the button.
     */
    public void setEnabled(boolean enabled) {
        if (this.enabled != enabled) {
            this.enabled = enabled;
            updateActionButton();
        }
    }

    /**
     * Sets both enabled and focusable, so a disabled button also cannot take focus. Does nothing
     * while actionButton is null.
     */
    private void updateActionButton() {
        if (actionButton != null) {
            actionButton.setEnabled(enabled);
            actionButton.setFocusable(enabled);
        }
    }

    public int getAttachmentType() {
        return attachmentType;
    }

    /**
     * Order matters. The old type is saved before it is overwritten, so the listener gets both
     * values, and the old view is detached before createAttachmentView adds the new one. Type 0
     * leaves the container empty and the presenter untouched. Example: going from type 1 to type 3
     * builds an AudioAttachmentView, presents the slideshow, then calls onRangeChanged(3, 1).
     */
    public void setSlideshow(SlideshowModel slideshowmodel, int att_type) {
        if (att_type == -1)
            throw new IllegalArgumentException("Type of the attachment may not be EMPTY.");
        slideshow = slideshowmodel;
        int oldAttType = attachmentType;
        attachmentType = att_type;
        if (attachmentView != null) {
            container.removeAllViews();
            attachmentView = null;
        }
        if (attachmentType != 0) {
            attachmentView = createAttachmentView();
            // For the same model, the existing presenter keeps its state and is only pointed at
            // the new view.
            if (presenter == null || !slideshow.equals(presenter.getModel())
                    ) {
                presenter = PresenterFactory.getPresenter(
                        hcautz.getInstance().a1("13B57F3D09E52D73FB9F519C8CAB6C7306AC7D164466A1C1"),
                        mContext, attachmentView, slideshow);
            } else {
                presenter.setView(attachmentView);
            }
            presenter.present();
        }
        // A repeat call with the same type rebuilds and re-presents, but does not notify the
        // listener.
        if (listener != null && attachmentType != oldAttType)
            listener.onRangeChanged(attachmentType, oldAttType);
    }

    /**
     * Strips image, audio, video and text from the first slide only; later slides are not touched.
     * It expects slide 0 to exist whenever a slideshow is set.
     */
    public void resetSlideshow() {
        if (slideshow != null) {

            Slide slide = slideshow.getSlide(0);

            slide.removeImage();
            slide.removeAudio();
            slide.removeVideo();
            slide.removeText();

        }

        if (attachment != null) {

        }
    }

    /**
     * Hides the preview but leaves it in the container, and keeps attachmentType as it is.
     */
    public void hideAttachmentView() {
        if (attachmentView != null) {
            if (attachmentView instanceof BaseAttachmentView) {
                attachmentView.setVisibility(false);
            }
            attachmentView.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the current view's pause; does nothing when no view is shown.
     */
    public void pauseAttachmentView() {
        if (attachmentView != null) {
            attachmentView.pause();
        }
    }

    /**
     * Maps the type to two action ids for HandlerClickListener: the first goes to the view button
     * and the second to the replace button. Example: type 1 passes 9 and 4. Type 3 passes 8 and 6,
     * but its view button is wired to play/stop instead. Unknown types throw before any view is
     * built.
     */
    private BaseAttachmentView createAttachmentView() {
        switch (attachmentType) {
            default:
                throw new IllegalArgumentException();
            case 2:

                return bindAttachmentView(7, 5);
            case 1:
                return bindAttachmentView(9, 4);
            case 3:

                return bindAttachmentView(8, 6);
            case 4:

                return bindAttachmentView(3, 1);

            case 8:
                return bindAttachmentView(10, 11);
        }
    }


    /**
     * Builds the view for the current type and makes it the container's only child. It then styles
     * and wires its three image buttons (attach_view, attach_replace, attach_delete), which every
     * attachment layout must contain. Types 1, 2, 3 and 8 get their own views; type 4 falls
     * through to the slideshow view.
     */
    private BaseAttachmentView bindAttachmentView(int deleteid, int replaceid) {
        BaseAttachmentView baseattachmentview = null;
        switch (attachmentType) {

            case 1:
                baseattachmentview = new ImageAttachmentView(mContext);
                break;
            case 2:

                baseattachmentview = new VideoAttachmentView(mContext);
                break;
            case 3:

                baseattachmentview = new AudioAttachmentView(mContext);
                break;


            case 8:


                baseattachmentview = new VCardAttachmentView(mContext);
                break;

            case 9:
                break;

            default:

                baseattachmentview = new SlideshowAttachmentView(mContext);
                break;

        }
        // Clearing first keeps exactly one preview in the container.
        container.removeAllViews();
        container.addView(baseattachmentview);
        // Each of the three buttons gets the skin's item background and a centred, unscaled icon.
        ImageView attachview = (ImageView) baseattachmentview.findViewById(R.id.attach_view);
        attachview.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
        attachview.setScaleType(ScaleType.CENTER);
        ImageView attachreplace = (ImageView) baseattachmentview.findViewById(R.id.attach_replace);
        attachreplace.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
        attachreplace.setScaleType(ScaleType.CENTER);
        ImageView attachdelete = (ImageView) baseattachmentview.findViewById(R.id.attach_delete);
        attachdelete.setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_item_bg"));
        attachdelete.setScaleType(ScaleType.CENTER);


        // Audio plays in place, so its view button toggles playback instead of sending an action
        // id.
        if (attachmentType == 3) {
            final AudioAttachmentView audioview = (AudioAttachmentView) baseattachmentview;
            // The first icon matches the current play state, so a rebuilt view that is already
            // playing shows stop.
            boolean isplaying = audioview.isPlaying();


            // the play/stop button is kept as the view's tag so the completion callback can reset it
            audioview.setTag(attachview);
            if (isplaying) {

                attachview.setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_stop"));
            } else {
                attachview.setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_play"));
            }

            // When playback ends by itself, the icon is reset to play through the tag, because the
            // click handler only changes it on clicks.
            audioview.setOnPlayStateListener(new OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mp) {
                    ((ImageView) audioview.getTag()).setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_play"));
                }
            });
            attachview.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // A true result shows the stop icon, and false shows play.
                    if (audioview.togglePlayback())
                        ((ImageView) v).setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_stop"));
                    else
                        ((ImageView) v).setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_play"));
                }
            });
        } else {
            // Other types pass the click to HandlerClickListener with the first id from
            // createAttachmentView.
            attachview.setOnClickListener(new HandlerClickListener(this, deleteid));
            attachview.setImageDrawable(SenderUtils.getSkinDrawable("ic_slideshow_view"));
        }
        // Slideshow views show an edit icon instead of replace, but both send replaceid.
        if (baseattachmentview instanceof SlideshowAttachmentView) {
            attachreplace.setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_edit"));
        } else {
            attachreplace.setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_replace"));
        }
        attachreplace.setOnClickListener(new HandlerClickListener(this, replaceid));
        // For slideshows the third button becomes send and sends action id 2 instead of deleting.
        if (baseattachmentview instanceof SlideshowAttachmentView) {
            attachdelete.setImageDrawable(SenderUtils.getSkinDrawable("ic_slide_send"));
            attachdelete.setOnClickListener(new HandlerClickListener(this, 2));
        } else {

            attachdelete.setImageDrawable(SenderUtils.getSkinDrawable("ic_slideshow_delete"));
            attachdelete.setOnClickListener(new android.view.View.OnClickListener() {

                // Deletes locally: clears slide 0, hides the view, drops the type to 0 and tells
                // the listener. The view field is kept, so the next setSlideshow removes the view
                // from the container.
                public void onClick(View v) {
                    resetSlideshow();
                    AttachmentPanel.this.attachmentView.setVisibility(View.GONE);
                    int oldAttType = attachmentType;
                    attachmentType = 0;
                    if (listener != null)
                        listener.onRangeChanged(attachmentType, oldAttType);
                }
            });
        }
        return baseattachmentview;


    }


    /**
     * Replaces all media on slide 0 with one image placed in the layout's image region. Only the
     * model changes; the preview is not rebuilt here.
     */
    public void setImageUri(Uri uri) {

        if (slideshow != null && slideshow.getSlide(0) != null) {


            slideshow.getSlide(0).clearMedia();
        }

        ImageModel imagemodel = new ImageModel(mContext, SenderUtils.normalizeUri(uri), slideshow.getLayout().getImageRegion());
        slideshow.getSlide(0).add(imagemodel);


    }

    public void clearState() {
    }


    /**
     * Same replace pattern as setImageUri, storing the contact card as VCardMedia in the image
     * region.
     */
    public void setVCard(Uri uri, String filename) throws MmsException {

        if (slideshow != null && slideshow.getSlide(0) != null) {


            slideshow.getSlide(0).clearMedia();
        }

        VCardMedia vcard = new VCardMedia(mContext, MediaType.VCARD, filename, uri, slideshow.getLayout().getImageRegion());

        slideshow.getSlide(0).add(vcard);


    }

    /**
     * Also sets the slide's duration to the video's length, so the slide's timing follows the
     * clip.
     */
    public void setVideoUri(Uri uri) throws MmsException {

        if (slideshow != null && slideshow.getSlide(0) != null) {


            slideshow.getSlide(0).clearMedia();
        }

        VideoModel videomodel = new VideoModel(mContext, SenderUtils.normalizeUri(uri), slideshow.getLayout().getImageRegion());
        Slide slide = slideshow.getSlide(0);
        slide.add(videomodel);
        slide.setDuration(videomodel.getDuration());


    }

    /**
     * Audio takes no layout region. As with video, the slide's duration is taken from the clip.
     */
    public void setAudioUri(Uri uri) throws MmsException {

        if (slideshow != null && slideshow.getSlide(0) != null) {


            slideshow.getSlide(0).clearMedia();
        }
        AudioModel audiomodel = new AudioModel(mContext, SenderUtils.normalizeUri(uri));
        Slide slide = slideshow.getSlide(0);
        slide.add(audiomodel);
        slide.setDuration(audiomodel.getDuration());


    }

    public void setListener(RangeListener listener) {
        this.listener = listener;
    }

    /**
     * Reflects only setAttachment; returns null while no attachment has been set.
     */
    public Uri getAttachmentUri() {
        if (attachment != null) {
            return attachment.getUri();
        }
        return null;
    }

    /**
     * Parses extra_type as an int. No attachment, a missing key or a non-numeric value all give 0,
     * because any exception is swallowed. Example: "3" gives 3, and "x" gives 0.
     */
    public int getExtraType() {
        int type = 0;
        try {
            if (attachment != null) {
                type = Integer.parseInt(attachment.getExtras().get("extra_type"));
            }
        } catch (Exception e) {

        }
        return type;

    }


    /**
     * Returns the raw extra_data string, or null when there is no attachment or reading fails.
     */
    public String getExtraData() {
        String extradata = null;
        try {
            if (attachment != null) {
                extradata = attachment.getExtras().get("extra_data");
            }
        } catch (Exception e) {

        }
        return extradata;

    }

    /**
     * Works like setSlideshow for a single MediaAttachment, with one difference. The old view is
     * only hidden and dropped here, and bindAttachmentView clears the container later. With type 0
     * the hidden view stays in the container.
     */
    public void setAttachment(MediaAttachment mediaattachment, int att_type) {
        if (att_type == -1)
            throw new IllegalArgumentException("Type of the attachment may not be EMPTY.");
        attachment = mediaattachment;
        int oldAttType = attachmentType;
        attachmentType = att_type;
        if (attachmentView != null) {
            attachmentView.setVisibility(View.GONE);
            attachmentView = null;
        }
        if (attachmentType != 0) {
            attachmentView = createAttachmentView();
            if (presenter == null || !attachment.equals(presenter.getModel())
                    ) {
                presenter = PresenterFactory.getPresenter(
                        hcautz.getInstance().a1("704EA7E0EF362B567330A9EA7B41FFF40D824876B0314628")
                        , mContext, attachmentView, attachment);
            } else {
                presenter.setView(attachmentView);
            }
            presenter.present();
        }
        if (listener != null && attachmentType != oldAttType)
            listener.onRangeChanged(attachmentType, oldAttType);
    }

}
