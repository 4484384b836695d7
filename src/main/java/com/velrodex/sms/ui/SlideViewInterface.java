package com.velrodex.sms.ui;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.Map;

/**
 * A view that shows one slide: its picture, text, video and sound, each placed and shown or hidden
 * on its own. Views that cannot play media or follow the player leave the playback and progress
 * calls as they are here, doing nothing.
 */
public interface SlideViewInterface extends ResettableSize {
    void setImage(String name, Bitmap bitmap);

    void setImageRegionFit(String fit);

    void setImageVisibility(boolean visible);

    void setText(String name, String text);

    void setTextVisibility(boolean visible);

    void setVideo(String name, Uri video);

    void setVideoVisibility(boolean visible);

    void setAudio(Uri audio, String name, Map extras);

    default void setViewVisibility(boolean visible) {
    }

    default void startAudio() {
    }

    default void stopAudio() {
    }

    default void pauseAudio() {
    }

    default void seekAudio(int seekTo) {
    }

    default void startVideo() {
    }

    default void stopVideo() {
    }

    default void pauseVideo() {
    }

    default void seekVideo(int seekTo) {
    }

    default void onSlideStart() {
    }

    default void onSlideStop() {
    }

    default void onVideoStart() {
    }

    default void onVideoStop() {
    }

    default void onAudioStart() {
    }

    default void onAudioStop() {
    }

    default void setMediaPosition(int position) {
    }

    default void setMediaDuration(int duration) {
    }
}
