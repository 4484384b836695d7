/*
 * A slide editor row that shows one slide's picture, audio name and text, and lets the user edit
 * the text. onFinishInflate looks up the child views, so every setter that touches them needs
 * inflation to have finished first. A video appears as a single still frame in the same image view
 * used for pictures. setText and reset lower ignoreTextChange around their own writes to the
 * editor, and the watcher added at inflation receives this view.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.common.Logger;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.SlideViewInterface;

import java.util.Map;

public class BasicSlideEditorView extends LinearLayout implements SlideViewInterface {
    private static final String TAG = "";
    private ImageView imageView;
    private View audioView;
    private TextView audioNameView;
    private EditText textEditor;
    TextChangeListener textChangeListener;
    private Context mContext;
    /**
     * False only while setText or reset is writing to the editor; true at every other time,
     * including from construction.
     */
    boolean ignoreTextChange = true;

    public BasicSlideEditorView(Context context) {
        super(context);
        mContext = context;
    }

    public BasicSlideEditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * A null bitmap leaves whatever image is already shown in place.
     */
    public void setImage(String name, Bitmap bitmap) {
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setImageRegionFit(String fit) {
    }

    public void setImageVisibility(boolean visible) {
    }

    public void setVideo(String name, Uri video) {

        // The retriever is released in finally whether or not reading the frame succeeded, and any
        // exception from release itself is swallowed.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mContext, video);
            Bitmap v_bitmap = SenderUtils.getVideoFrame(retriever);
            imageView.setImageBitmap(v_bitmap);
        } catch (Exception ex) {
            Logger.e("", "Unexpected IOException.", ex);
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
            }
        }
    }

    public void setVideoVisibility(boolean visible) {
    }

    public void setAudio(Uri audio, String name, Map extras) {
        audioView.setVisibility(View.VISIBLE);
        audioNameView.setText(name);
    }

    public void setText(String name, String text) {
        ignoreTextChange = false;
        // Writes only when the text differs, so passing the current text leaves the caret where it
        // is; otherwise the caret moves to the end, e.g. for "hello" the selection becomes 5.
        if ((text != null) && (!text.equals(textEditor.getText().toString()))) {
            textEditor.setText(text);
            textEditor.setSelection(text.length());
        }
        ignoreTextChange = true;
    }

    public void setTextVisibility(boolean visible) {
    }

    /**
     * Clears the picture, hides the audio row and empties the editor, with the same flag handling
     * as setText.
     */
    public void reset() {
        imageView.setImageDrawable(null);
        audioView.setVisibility(View.GONE);

        ignoreTextChange = false;
        textEditor.setText("");
        ignoreTextChange = true;
    }

    public void setVisibility(boolean visible) {
    }

    public void setOnTextChangedListener(TextChangeListener listener) {
        textChangeListener = listener;
    }

    @Override
    public void onSlideStart() {

    }

    @Override
    public void onSlideStop() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoStop() {

    }

    @Override
    public void onAudioStart() {

    }

    @Override
    public void onAudioStop() {

    }

    @Override
    public void setMediaPosition(int position) {

    }

    @Override
    public void setMediaDuration(int duration) {

    }

    @Override
    public void onFinishInflate() {
        // These lookups must run before setImage, setVideo, setAudio, setText or reset, which all
        // dereference these fields.
        imageView = ((ImageView) findViewById(R.id.image));
        audioView = findViewById(R.id.audio);
        audioNameView = ((TextView) findViewById(R.id.audio_name));
        textEditor = ((EditText) findViewById(R.id.text_message));

        textEditor.addTextChangedListener(new EditorTextWatcher(this));
    }

}
