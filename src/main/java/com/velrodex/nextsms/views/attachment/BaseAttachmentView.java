/*
 * Base for attachment editor rows: it inflates a shared frame holding attach, replace and delete
 * images and a content container, and subclasses put their own content into that container with
 * addContentLayout or setContentView. Every SlideshowView callback is a no-op here, so each
 * subclass overrides only the media it shows. pause stops media by calling clearContent, which
 * subclasses such as the audio view override.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.SlideshowView;

import java.util.Map;

public class BaseAttachmentView extends LinearLayout implements SlideshowView {
	protected ImageView mainImage;
	protected TextView textView;
	protected ImageView attachView;
	protected ImageView replaceButton;
	protected ImageView deleteButton;
	protected LinearLayout contentContainer;

	public BaseAttachmentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflated with attachToRoot true, so the frame's views become children of this layout and
		// the lookups below can find them.
		LayoutInflater.from(context)
				.inflate(R.layout.attach_editor, this, true);


		attachView = (ImageView) findViewById(R.id.attach_view);

		replaceButton = (ImageView) findViewById(R.id.attach_replace);

		deleteButton =(ImageView) findViewById(R.id.attach_delete);

		setBackgroundDrawable(SenderUtils.getSkinDrawable("stab_bg"));

		// Has to be set before addContentLayout or setContentView, which subclass constructors
		// call right after super.
		contentContainer = (LinearLayout) findViewById(R.id.attach_content);

	}

	public BaseAttachmentView(Context context) {
		this(context, null);
	}

	protected void addContentLayout(int resId) {
		// Clears the container first, so each call replaces the previous content instead of
		// stacking it.
		contentContainer.removeAllViews();
		LayoutInflater.from(getContext()).inflate(resId, contentContainer, true);
	}

	protected void setContentView(View view) {
		contentContainer.removeAllViews();
		contentContainer.addView(view);
	}

	/**
	 * Stops media that is playing, as when the screen goes away.
	 */
	public void pause() {
		clearContent();
	}

	/******************************************************************
	 * implementation of the SlidshowView
	 ******************************************************************/
	@Override
	public void showSlideAt(int pos) {

	}

	@Override
	public void removeSlideAt(int pos) {

	}

	@Override
	public void reset() {

	}

	@Override
	public void setText(String name, String text) {
	}

	@Override
	public void setImageRegionFit(String fit) {
	}

	@Override
	public void setImage(String name, Bitmap bitmap) {
	}

	@Override
	public void setVideo(String name, Uri uri) {
	}

	@Override
	public void startAudio() {
	}

	@Override
	public void showControls() {

	}

	@Override
	public void setTextVisibility(boolean visible) {

	}

	@Override
	public void setImageVisibility(boolean visible) {
	}

	@Override
	public void setVideoVisibility(boolean visible) {
	}

	/**
	 * Overloads View.setVisibility(int) with a boolean and does not hide this view unless a
	 * subclass overrides it.
	 */
	public void setVisibility(boolean visible) {

	}

	@Override
	public void clearContent() {

	}

	@Override
	public void setAudio(Uri audio, String name, Map<String, ?> extras) {
	}

	@Override
	public void hideControls() {
	}

	@Override
	public void showProgress() {
	}

	@Override
	public void hideProgress() {
	}

}
