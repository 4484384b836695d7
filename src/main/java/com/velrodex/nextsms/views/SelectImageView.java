/*
 * A paged image picker that shows up to four thumbnails of ImageItems from a chosen category, with
 * a category spinner and previous/next buttons. The constructors store the items, the categories,
 * the category id and the total count, then call onFinishInflate. That call wires the spinner and
 * buttons, sizes the four HcImageViews and starts thumbnail loads through the shared ImageLoader.
 * Paging cancels pending loads, clears the slots and the cache, fetches the page through
 * ImageItem.loadPage and loads the new thumbnails. Tapping a slot sends that item's url, the
 * slot's current image data, its label and its id to ImagePickerActivity.selectImage, then records
 * the selected index.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.google.ads.AdSenseSpec;
import com.google.ads.GoogleAdView;
import com.velrodex.common.SkinManager;
import com.velrodex.nextsms.R;
import com.velrodex.sender.Constants;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.CategoryHelper;
import com.velrodex.sms.model.ImageItem;
import com.velrodex.sms.ui.ImageLoader;
import com.velrodex.sms.ui.ImagePickerActivity;

import java.util.List;

public class SelectImageView extends LinearLayout {
	/**
	 * 1-based current page; it stays 0 unless a constructor receives a count above 0 or setPageNum
	 * is called.
	 */
	private int pageNum;
	/**
	 * Number of pages, computed by setCount as the count divided by pageSize and rounded up.
	 */
	private int pageCount;
	private int mCount;

	private Button popularButton;

	private Spinner categorySpinner;
	private GoogleAdView adView;

	private ImageButton prevButton;
	private ImageButton nextButton;
	private HcImageView imageView1;
	private HcImageView imageView2;
	private HcImageView imageView3;
	private HcImageView imageView4;

	private String[] urls = null;
	
	/**
	 * ImageItems of the current page; item i is shown in slot i.
	 */
	private List items = null;
	/**
	 * Maps slot 0–3 to its view and returns null for any other index.
	 */
	private HcImageView getImageView(int index)
	{
		HcImageView iv = null;
		
		switch(index)
		{
		case 0: iv=imageView1; break;
		case 1: iv=imageView2; break;
		case 2: iv=imageView3; break;
		case 3: iv=imageView4; break;
		}
		
		return iv;
	}
	
	/**
	 * Does nothing when there are no items or the slot is past the end of the page, for example
	 * slot 3 on a page holding three items.
	 */
	final void loadImage(int index)
	{
		
		if(items==null || index>=items.size())
			return;
		HcImageView iv = getImageView(index);
		
		if(iv!=null)
			((ImagePickerActivity)getContext()).selectImage(((ImageItem) items.get(index)).getUrl(), iv.getImageData(),((ImageItem) items.get(index)).getLabel(),((ImageItem) items.get(index)).getId());
		
	}
	
	/**
	 * There is no bounds check here; limits come only from updateNavButtons, which disables
	 * previous on page 1 and next on the last page.
	 */
	final void prevPage()
	{
		ImageLoader.getInstance().cancel();
		clearImages();
		pageNum = pageNum - 1;
		// Start index is 1-based: on page 3 with pageSize 4, (3-1)*4+1 = 9, so items 9 to 12 are
		// requested.
		items = ImageItem.loadPage(categoryId, (pageNum - 1) * pageSize + 1, pageSize);
		
		applyCategory(SenderUtils.buildKeywords(categoryName,ImageItem.getKeywords(items)), categoryPath);
		loadPageImages();
		updateNavButtons();
	}

	final void nextPage() {
		ImageLoader.getInstance().cancel();
		clearImages();
		pageNum = pageNum + 1;
		items = ImageItem.loadPage(categoryId, (pageNum - 1) * pageSize + 1, pageSize);
		
		applyCategory(SenderUtils.buildKeywords(categoryName,ImageItem.getKeywords(items)), categoryPath);
		loadPageImages();
		updateNavButtons();
	}

	/**
	 * Example: mCount 9 gives pageCount 3, so previous is off on page 1 and next is off on page 3;
	 * with a single page, both are off.
	 */
	private void updateNavButtons() {
		if (mCount == 0) {
			prevButton.setEnabled(false);
			nextButton.setEnabled(false);
		} else {
			if (pageNum == 1) {
				prevButton.setEnabled(false);
			} else {
				prevButton.setEnabled(true);
			}
			if (pageNum == pageCount) {
				nextButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
			}

		}
	}
	
	/**
	 * Clears both the bytes and the bitmap of all four slots, and empties the loader cache, so a
	 * new page shows none of the previous thumbnails.
	 */
	final void clearImages()
	{
		imageView1.setImageBytes(null);
		imageView2.setImageBytes(null);
		imageView3.setImageBytes(null);
		imageView4.setImageBytes(null);
		
		imageView1.setImageBitmap(null);
		imageView2.setImageBitmap(null);
		imageView3.setImageBitmap(null);
		imageView4.setImageBitmap(null);
		ImageLoader.getInstance().clearCache();
	}
	
	/**
	 * Items past the fourth are never shown; when a page has fewer than four items, the remaining
	 * slots stay cleared.
	 */
	private void loadPageImages() {
		
		if(items==null)
			return;
		
		for (int i = 0; i < items.size(); i++) {
			if (i == 0) {
				imageView1.setState(((ImageItem) items.get(0)).getState());
				ImageLoader.getInstance().load(imageView1, ((ImageItem) items.get(0)).getThumbnailUrl(), true);
			}
			if (i == 1) {
				imageView2.setState(((ImageItem) items.get(1)).getState());
				ImageLoader.getInstance().load(imageView2, ((ImageItem) items.get(1)).getThumbnailUrl(), true);
			}
			if (i == 2) {
				imageView3.setState(((ImageItem) items.get(2)).getState());
				ImageLoader.getInstance().load(imageView3, ((ImageItem) items.get(2)).getThumbnailUrl(), true);
			}
			if (i == 3) {
				imageView4.setState(((ImageItem) items.get(3)).getState());
				ImageLoader.getInstance().load(imageView4, ((ImageItem) items.get(3)).getThumbnailUrl(), true);
			}
		}
	}
	
	/**
	 * Acts only when mContext is an ImagePickerActivity; mContext is set only by the five-argument
	 * constructor, so with the other constructors this does nothing. An index of -1 marks no
	 * selection.
	 */
	final void resetSelection() {
		if(mContext instanceof ImagePickerActivity)
		{
			ImageLoader.getInstance().cancel();
			clearImages();
			
			((ImagePickerActivity)mContext).setSelectedIndex(-1);
		}
	}
	

	/**
	 * Matches the four thumbnail slots, and is used both for paging offsets and for the page
	 * count.
	 */
	private int pageSize = 4;
	private int categoryId = 0;
	private AdSenseSpec adSenseSpec;
	boolean ready = false;
	private String categoryName = "";
	private String categoryPath = Constants.DEFAULT_CATEGORY_PATH;
	Context mContext;

	List categories = null;

	/**
	 * The attributes are ignored; inflation and setup go through the one-argument constructor.
	 */
	public SelectImageView(Context context, AttributeSet attrs) {
		this(context);
	}
	

	private void applyCategory(String name, String pack) {
		View mainLL = findViewById(R.id.LinearLayout01);
		SenderUtils.applyBackground((Activity)mContext,mainLL);
	}

	public SelectImageView(Context context) {
		super(context);
		
		
		this.inflate(context, R.layout.yc_images, this);
		SkinManager.applySkin(R.layout.yc_images, this);
		onFinishInflate();
	}

	/**
	 * pageNum becomes 1 only for a positive count; with a count of 0, paging stays at page 0 and
	 * both navigation buttons are disabled.
	 */
	public SelectImageView(Context context, int count, String[] urls) {
		super(context);

		this.inflate(context, R.layout.yc_images, this);
		SkinManager.applySkin(R.layout.yc_images, this);
		this.urls = urls;
		setCount(count);
		if (count > 0) {
			pageNum = 1;
		}
		onFinishInflate();
	}

	public SelectImageView(Context context, int count, List items, List urls,int selectId) {
		super(context);

		this.inflate(context, R.layout.yc_images, this);
		
		SkinManager.applySkin(R.layout.yc_images, this);
		
		this.items = items;
		// The list argument named urls holds the category entries used by CategoryHelper.
		this.categories = urls;
		this.categoryId = selectId;
		this.mContext=context;
		// Set before onFinishInflate so that updateNavButtons there sees the real mCount and
		// pageCount.
		setCount(count);
		if (count > 0) {
			pageNum = 1;
		}
		onFinishInflate();
	}
	
	public void onRecycle() {
		if (adView != null) {}

	}
	
	public void clearAdFocus() {
		if (adView != null) {
			adView.clearFocus();
		}
	}

	@Override
	protected void onFinishInflate() {
		
		super.onFinishInflate();
		
		popularButton = (Button) findViewById(R.id.popularBtn);
		popularButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		categorySpinner = (Spinner) findViewById(R.id.Spinner01);
		ArrayAdapter<String> adapter = new ArrayAdapter(getContext(),
				R.layout.yc_categories_list_item, CategoryHelper.getNames(categories));
		adapter.setDropDownViewResource(R.layout.yc_categories_dropdown_item);
		categorySpinner.setAdapter(adapter);
		
		int x = CategoryHelper.indexOf(categories, categoryId);
		// The saved index is applied only when categoryId is non-negative.
		if(categoryId>=0)
		categorySpinner.setSelection(x);
		
		categorySpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView parent, View v,
							int position, long id) {
						// A spinner selection updates the id, name and path and prepares the path;
						// it does not reload items or change pageNum.
						categoryId = CategoryHelper
								.getId(categories, (String) parent.getSelectedItem());
						categoryName = (String) parent.getSelectedItem();
						categoryPath = CategoryHelper.getPath(categories, categoryId);											
						SenderUtils.preparePath(categoryPath);
						
						applyCategory(SenderUtils.buildKeywords(categoryName,ImageItem.getKeywords(items)), categoryPath);
					}

					public void onNothingSelected(AdapterView parent) {
					}
				});
		
		categoryName = CategoryHelper.getName(categories, categoryId);
		categoryPath = CategoryHelper.getPath(categories, categoryId);											
		SenderUtils.preparePath(categoryPath);
		
		applyCategory(SenderUtils.buildKeywords(categoryName,ImageItem.getKeywords(items)), categoryPath);

		prevButton = (ImageButton) findViewById(R.id.Button01);
		prevButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				prevPage();
			}
		});

		nextButton = (ImageButton)findViewById(R.id.Button02);
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				nextPage();
			}
		});

		updateNavButtons();

		imageView1 = (HcImageView) findViewById(R.id.ImageView01);
		ViewGroup.LayoutParams parms = imageView1.getLayoutParams();
		// Sizes are in dp scaled by density: at density 1.5, the width is 240 px and a tall screen
		// gives a height of 279 px.
		parms.width = (int) (SenderUtils.getDensity() * 160);
		
		if(SenderUtils.getScreenType().equalsIgnoreCase(Constants.SCREEN_TALL))
			parms.height = (int) (SenderUtils.getDensity() * 186);
		else if(SenderUtils.getScreenType().equalsIgnoreCase(Constants.SCREEN_EXTRA_TALL)||SenderUtils.getScreenType().equalsIgnoreCase(Constants.SCREEN_EXTRA_TALL_WIDE)||SenderUtils.getScreenType().equalsIgnoreCase(Constants.SCREEN_EXTRA_TALL_LONG))
			parms.height = (int) (SenderUtils.getDensity() * 202);
		else
			parms.height = (int) (SenderUtils.getDensity() * 160);
		
		imageView1.setLayoutParams(parms);
		imageView1.setClickable(true);
		imageView1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The image is handed to the activity before the selected index is recorded.
				loadImage(0);
				((ImagePickerActivity)getContext()).setSelectedIndex(0);
			}
		});
		
		imageView2 = (HcImageView) findViewById(R.id.ImageView02);
		// All four slots share one LayoutParams object, so they get the same size, and any later
		// change to it affects all four.
		imageView2.setLayoutParams(parms);
		imageView2.setClickable(true);
		imageView2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadImage(1);
				((ImagePickerActivity)getContext()).setSelectedIndex(1);
			}
		});
		
		
		imageView3 = (HcImageView) findViewById(R.id.ImageView03);
		imageView3.setLayoutParams(parms);
		imageView3.setClickable(true);
		imageView3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadImage(2);
				((ImagePickerActivity)getContext()).setSelectedIndex(2);
			}
		});
		
		imageView4 = (HcImageView) findViewById(R.id.ImageView04);
		imageView4.setLayoutParams(parms);
		imageView4.setClickable(true);
		imageView4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadImage(3);
				((ImagePickerActivity)getContext()).setSelectedIndex(3);
			}
		});
		
		
		// Starts thumbnail loads for the items passed at construction.
		loadPageImages();
	}



	/**
	 * Rounds up: 9 items give 9/4 = 2 with remainder 1, so 3 pages; 8 items give 2 pages; 0 items
	 * give 0 pages. pageNum is left unchanged.
	 */
	public void setCount(int count) {
		mCount = count;
		int page = mCount / pageSize;

		if ((mCount % pageSize) > 0) {
			page++;
			pageCount = page;
		} else {
			pageCount = page;
		}
	}

	/**
	 * Only stores the number; it neither reloads items nor updates the navigation buttons.
	 */
	public void setPageNum(int num) {
		this.pageNum = num;
	}


	public void setUrls(String[] urls) {
		this.urls = urls;
	}
}
