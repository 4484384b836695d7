/*
 * Drives the display of a slideshow model onto a slide view: it keeps the index of the current
 * slide, renders that slide's media on refresh, and reacts to model change notifications by
 * re-rendering a slide or a single media item. Rendering goes from renderSlide to
 * renderRegionMedia or renderAudio and then to the per-type methods. Each of those optionally
 * loads new content into the view, positions it using the current scale factors or the screen
 * density, then applies visibility and any pending playback action. Scale factors are recomputed
 * by a size listener when an adaptable view changes size, and change notifications are posted
 * through a Handler so the view is updated on the thread that built the presenter.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.drm.mobile1.DrmException;
import android.os.Handler;
import android.widget.Toast;

import com.velrodex.common.AppLog;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.BasicSlideEditorView;
import com.velrodex.nextsms.views.attachment.SlideView;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.AudioModel;
import com.velrodex.sms.model.ImageModel;
import com.velrodex.sms.model.LayoutModel;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.Model;
import com.velrodex.sms.model.MmsTextPart;
import com.velrodex.sms.model.PlaybackAction;
import com.velrodex.sms.model.RegionMediaModel;
import com.velrodex.sms.model.RegionModel;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;
import com.velrodex.sms.model.VideoModel;

public class SlideshowPresenter extends Presenter {
    private static final String TAG = "SlideshowPresenter";
    private static final boolean LOCAL_LOGV = false;
    private static final boolean DEBUG = false;

    /**
     * Captured once from the model in the constructor, so goForward's upper bound does not grow if
     * slides are added to the model later.
     */
    protected final int slideCount;
    /**
     * Ratio of the slideshow root width to the view width, set by the size listener; it stays 0
     * until the first size change arrives.
     */
    protected float scaleX;
    protected float scaleY;
    protected int currentIndex = 0;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that constructed
     * the presenter; onModelChanged relies on this to run all rendering there.
     */
    protected final Handler mHandler = new Handler();

    public SlideshowPresenter(Context context, ResettableSize view, Model model) {
        super(context, view, model);
        // The model must be a SlideshowModel; any other Model type fails this cast.
        slideCount = ((SlideshowModel) this.model).size();

        // sizeListener is a field initializer, which Java runs after super() and before this body,
        // so it is already assigned here. Only adaptable views get the listener, and only they are
        // positioned with the scale factors.
        if (view instanceof AdaptableSlideViewInterface) {
            ((AdaptableSlideViewInterface) view).setOnSizeChangedListener(sizeListener);
        }
    }

    // Recomputes the scale factors between the view size and the slideshow layout size.
    private final AdaptableSlideViewInterface.OnSizeChangedListener sizeListener = new AdaptableSlideViewInterface.OnSizeChangedListener() {
        @Override
        public void onSizeChanged(int newW, int newH) {
            LayoutModel layout = ((SlideshowModel) model).getLayout();
            // Example: a root width of 320 and a view 640 pixels wide give scaleX 0.5.
            scaleX = calcScaleX(newW, layout.getRootWidth());
            scaleY = calcScaleY(newH, layout.getRootHeight());
        }
    };

    /**
     * Returns visualBase divided by visualLen, falling back to 1 when the view length is zero or
     * negative so no division by zero occurs.
     */
    final float calcScaleX(int visualLen, int visualBase) {
        return (visualLen > 0 ? ((float) visualBase / (float) visualLen) : 1.0f);
    }

    final float calcScaleY(int visualLen, int visualBase) {
        return (visualLen > 0 ? ((float) visualBase / (float) visualLen) : 1.0f);
    }

    /**
     * Dividing by the scale turns a slide layout coordinate into a view coordinate: with scaleX
     * 0.5, a region left of 100 maps to 200.
     */
    private int toSlideX(int visualX) {
        return (int) (visualX / scaleX);
    }

    private int toSlideY(int visualY) {
        return (int) (visualY / scaleY);
    }

    @Override
    public void refresh() {
        // Renders whichever slide currentIndex points at; the index is not range-checked here.
        renderSlide((SlideViewInterface) view, ((SlideshowModel) model).getSlide(currentIndex));
    }

    protected void renderSlide(SlideViewInterface view, final Slide slide) {
        // Clearing the view first keeps media from the previous slide from lingering.
        view.reset();

        // A DrmException from any item ends the loop, so later media on the slide are not
        // rendered, and the user sees a short toast instead.
        try {
            for (MediaModel media : slide) {
                if (media instanceof RegionMediaModel) {
                    // A full render always passes dataChanged true so every item's content is
                    // loaded into the freshly reset view; media that are neither region media nor
                    // audio are ignored.
                    renderRegionMedia(view, (RegionMediaModel) media, true);
                } else if (media.isAudio()) {
                    renderAudio(view, (AudioModel) media, true);
                }
            }
        } catch (DrmException e) {
            AppLog.e(TAG, e.getMessage(), e);
            Toast.makeText(mContext, mContext.getString(R.string.drm_playing_failed), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * @param view:
     *            view to be rendered
     * @param media
     *            region media
     */
    protected void renderRegionMedia(SlideViewInterface view, RegionMediaModel media,
                                     boolean dataChanged) throws DrmException {
        RegionModel r = media.getRegion();

        if (media.isText()) {
            renderText(view, (MmsTextPart) media, r, dataChanged);
        } else if (media.isImage()) {
            // The animated path needs a content type of image/gif, compared ignoring case, and a
            // view that is not the slide editor; the editor and all other images get a static
            // bitmap.
            if (media.getContentType().equalsIgnoreCase("image/gif")
                    && !(view instanceof BasicSlideEditorView)) {
                renderGif(view, (ImageModel) media, r, dataChanged);
            } else {
                renderImage(view, (ImageModel) media, r, dataChanged);
            }
        } else if (media.isVideo()) {
            renderVideo(view, (VideoModel) media, r, dataChanged);
        }
    }

    protected void renderAudio(SlideViewInterface view, AudioModel audio, boolean dataChanged)
            throws DrmException {
        // Content is reloaded only when the data changed; a playback-only change reuses what the
        // view already holds.
        if (dataChanged) {
            view.setAudio(audio.getUri(), audio.getSrc(), audio.getExtras());
        }

        // Any action other than the four handled here leaves playback as it is.
        final PlaybackAction act = audio.getCurrentAction();
        if (act == PlaybackAction.START) {
            view.startAudio();
        } else if (act == PlaybackAction.PAUSE) {
            view.pauseAudio();
        } else if (act == PlaybackAction.STOP) {
            view.stopAudio();
        } else if (act == PlaybackAction.SEEK) {
            view.seekAudio(audio.getSeekTo());
        }
    }

    protected void renderText(SlideViewInterface view, MmsTextPart text, RegionModel r,
                              boolean dataChanged) throws DrmException {
        if (dataChanged) {
            view.setText(text.getSrc(), text.getText());
        }

        if (view instanceof AdaptableSlideViewInterface) {
            // Below density 1 the region is mapped through the scale factors; otherwise each value
            // is multiplied by the density, so a left of 10 at density 1.5 gives a margin of 15.
            if (AppUtils.getDensity() < 1) {

                ((AdaptableSlideViewInterface) view).setMargins(toSlideX(r.getLeft()),
                        toSlideY(r.getTop()),
                        toSlideX(r.getWidth()),
                        toSlideY(r.getHeight()));
            } else {
                ((AdaptableSlideViewInterface) view).setMargins((int) (r.getLeft() * AppUtils
                        .getDensity()),
                        (int) (r.getTop() * AppUtils.getDensity()),
                        (int) (r.getWidth() * AppUtils.getDensity()),
                        (int) (r.getHeight() * AppUtils.getDensity()));
            }
        }
        view.setTextVisibility(text.isVisible());
    }

    protected void renderImage(SlideViewInterface view, ImageModel image, RegionModel r, boolean dataChanged)
            throws DrmException {
        if (dataChanged) {
            view.setImage(image.getSrc(), image.getBitmap());
        }

        // Image regions are applied as paddings, whereas text uses margins and video uses layout
        // bounds.
        if (view instanceof AdaptableSlideViewInterface) {
            ((AdaptableSlideViewInterface) view).setPaddings(toSlideX(r.getLeft()),
                    toSlideY(r.getTop()),
                    toSlideX(r.getWidth()),
                    toSlideY(r.getHeight()));
        }
        view.setImageRegionFit(r.getScaleType());
        view.setImageVisibility(image.isVisible());
    }

    protected void renderGif(SlideViewInterface view, ImageModel image, RegionModel r, boolean dataChanged)
            throws DrmException {
        // Only a SlideView can take GIF data; other views still get paddings, fit and visibility
        // below, but no new content.
        if (dataChanged && (view instanceof SlideView)) {
            ((SlideView) view).setGifImage(image.getSrc(), image.getGifData());
        }

        if (view instanceof AdaptableSlideViewInterface) {

            ((AdaptableSlideViewInterface) view).setPaddings(toSlideX(r.getLeft()),
                    toSlideY(r.getTop()),
                    toSlideX(r.getWidth()),
                    toSlideY(r.getHeight()));
        }
        view.setImageRegionFit(r.getScaleType());
        view.setImageVisibility(image.isVisible());
    }

    protected void renderVideo(SlideViewInterface view, VideoModel image, RegionModel r,
                               boolean dataChanged) throws DrmException {
        if (dataChanged) {
            view.setVideo(image.getSrc(), image.getUri());
        }

        if (view instanceof AdaptableSlideViewInterface) {
            ((AdaptableSlideViewInterface) view).setLayoutBounds(toSlideX(r.getLeft()),
                    toSlideY(r.getTop()),
                    toSlideX(r.getWidth()),
                    toSlideY(r.getHeight()));
        }
        view.setVideoVisibility(image.isVisible());

        // Playback is applied after layout and visibility, with the same four actions as audio.
        final PlaybackAction act = image.getCurrentAction();
        if (act == PlaybackAction.START) {
            view.startVideo();
        } else if (act == PlaybackAction.PAUSE) {
            view.pauseVideo();
        } else if (act == PlaybackAction.STOP) {
            view.stopVideo();
        } else if (act == PlaybackAction.SEEK) {
            view.seekVideo(image.getSeekTo());
        }
    }

    /**
     * Stores the index as given, with no range check.
     */
    public void setCurrentIndex(int idx) {
        currentIndex = idx;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Stops at the first slide; at index 0 nothing changes.
     */
    public void goBack() {
        if (currentIndex > 0) {
            currentIndex--;
        }
    }

    public void goForward() {
        // Stops at the last slide; with no slides the condition is never true.
        if (currentIndex < slideCount - 1) {
            currentIndex++;
        }
    }

    @Override
    public void onModelChanged(final Model model, final boolean dataChanged) {
        // Captured as a final local so the posted runnables use the view as it was at notification
        // time.
        final SlideViewInterface view = (SlideViewInterface) this.view;

        if (model instanceof SlideshowModel) {

        } else if (model instanceof Slide) {
            // A visible slide is re-rendered in full; a hidden one is skipped by advancing the
            // index without rendering anything.
            if (((Slide) model).isVisible()) {
                // slide changed
                mHandler.post(new Runnable() {
                    public void run() {
                        renderSlide(view, (Slide) model);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    public void run() {
                        goForward();
                    }
                });
            }
        } else if (model instanceof MediaModel) {
            if (model instanceof RegionMediaModel) {
                // A single media change renders just that item, forwarding dataChanged so
                // unchanged content is not reloaded; DRM failures are logged and shown as a toast
                // instead of escaping the runnable.
                mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            renderRegionMedia(view, (RegionMediaModel) model, dataChanged);
                        } catch (DrmException e) {
                            AppLog.e(TAG, e.getMessage(), e);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.drm_playing_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else if (((MediaModel) model).isAudio()) {
                // Audio that is not tied to a region is handled the same way through renderAudio.
                mHandler.post(new Runnable() {
                    public void run() {
                        try {
                            renderAudio(view, (AudioModel) model, dataChanged);
                        } catch (DrmException e) {
                            AppLog.e(TAG, e.getMessage(), e);
                            Toast.makeText(mContext,
                                    mContext.getString(R.string.drm_playing_failed),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        } else if (model instanceof RegionModel) {

        }
    }

}
