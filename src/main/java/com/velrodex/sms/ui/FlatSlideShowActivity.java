/*
 * Shows every media item of an MMS slideshow as one flat list, built from the message URI in the
 * launching intent. Slides are read in order and their media are appended one after another, so
 * two slides holding 2 and 1 items give a list of 3. If the slideshow can't be built, the activity
 * logs the error and finishes.
 */
package com.velrodex.sms.ui;

import android.net.Uri;
import android.os.Bundle;
import android.view.Window;

import com.google.android.mms.MmsException;
import com.velrodex.common.AppLogger;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.nextsms.R;
import com.velrodex.sms.model.MediaModel;
import com.velrodex.sms.model.Slide;
import com.velrodex.sms.model.SlideshowModel;

import java.util.ArrayList;
import java.util.List;

public class FlatSlideShowActivity extends ListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before content is added, since features can't be changed
		// after that.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.base_list_activity);
		this.setTopBarTitleRes(R.string.view_flat_slideshow);
		Uri uri = this.getIntent().getData();
		SlideshowModel sm = null;
		try {
			sm = SlideshowModel.createFromMessageUri(this, uri);
		} catch (MmsException e) {
			AppLogger.logErrorThrowable("", "Cannot present the slide show.", e);
			this.finish();
			return;
		}
		
		this.showSlides(sm);
		this.setViewSkin();
	}
	
	private void showSlides(SlideshowModel sm){
		 List<MediaModel> list = collectSlides(sm);
		 FlatSlideShowAdapter sl = new FlatSlideShowAdapter(this, list);
		 this.setListAdapter(sl);
	}
	
	private List<MediaModel> collectSlides(SlideshowModel sm){
		List<MediaModel> result = new ArrayList<MediaModel>();
		
		for(int i = 0; i < sm.size();i++){
			Slide s = sm.getSlide(i);
			// A null slide is skipped rather than ending the walk.
			if(s == null)
				continue;
			
			for(int ii = 0; ii < s.size();ii++)
				result.add(s.getMedia(ii));
		}
		
		return result;
	}
	
	@Override
	protected void setViewSkin(){
		super.setViewSkin();
		this.getListView().setDividerHeight(0);
	}
}
