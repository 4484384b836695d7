/*
 * Shows a paged grid of four preview images for one category, with previous and next buttons, a
 * category spinner, a popular button and an ad view. Each constructor inflates the layout into
 * this view and then calls onFinishInflate itself. That call looks up the children, wires their
 * listeners, builds the ad spec and fills the images from the resources list given to the
 * constructor. Paging keeps count, pageCount and currentPage in step: a page change fetches the
 * next group of resources through HcResources, reloads the four views and re-evaluates the
 * buttons. Category changes and the popular button are handed to the hosting SelectImage context.
 */
package com.velrodex.sms.ui;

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
import com.velrodex.common.AppLog;
import com.velrodex.nextsms.R;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.model.HcCategory;
import com.velrodex.sms.model.HcResources;

import java.util.List;

public class SelectImageView extends LinearLayout {

    private ImageButton prevButton;
    private ImageButton nextButton;
    private HcImageView firstImage, secondImage, thirdImage, fourthImage;
    private Button popularButton;
    private String[] imageUrls = null;

    private List<HcResources> resources = null;
    List<HcCategory> categories = null;

    private int count;
    private int currentPage;
    private int pageCount;
    /**
     * Matches the four image views: setCount divides by it and the page fetches multiply by it, so
     * changing it alone would leave views unfilled or fetched resources unshown.
     */
    private int pageSize = 4;
    private int categoryId = 0;
    boolean spinnerInitialized = false;
    /**
     * Only the five-argument constructor sets this; with the other constructors it stays null, so
     * the instanceof checks in showPopular and the spinner listener fail and those actions do
     * nothing.
     */
    Context mContext;
    private GoogleAdView adView;
    private Spinner categorySpinner;
    private AdSenseSpec adSpec;
    /**
     * Both defaults are replaced in onFinishInflate from the category matching categoryId.
     */
    private String channelName = "";
    private String channelId = "YOUR_ADSENSE_CHANNEL_ID";

    public SelectImageView(Context context) {
        super(context);
        inflate(context, R.layout.select_image, this);
        // Inflating children into this view does not trigger onFinishInflate for the view itself,
        // so the constructor calls it to look up and wire the children.
        this.onFinishInflate();
    }

    public SelectImageView(Context context, int count, String[] imageUrls) {
        super(context);
        inflate(context, R.layout.select_image, this);
        this.imageUrls = imageUrls;
        this.setCount(count);
        if (count > 0) {
            this.currentPage = 1;
        }
        this.onFinishInflate();
    }

    public SelectImageView(Context context, int count, List<HcResources> resources, List<HcCategory> categories, int categoryId) {
        super(context);
        inflate(context, R.layout.select_image, this);
        // These are assigned before onFinishInflate runs, because the spinner, the ad keywords and
        // the first page of images are all built from them there.
        this.resources = resources;
        this.categories = categories;
        this.categoryId = categoryId;
        this.mContext = context;
        // setCount runs before onFinishInflate so that updateNavButtons there sees the page count;
        // currentPage stays 0 when count is 0.
        this.setCount(count);
        if (count > 0) {
            this.currentPage = 1;
        }
        this.onFinishInflate();
    }

    /**
     * Derives pageCount by rounding count / pageSize up: count 10 gives 10 / 4 = 2 with remainder
     * 2, so 3 pages; count 8 gives exactly 2; count 0 gives 0. The buttons are not refreshed here.
     */
    public void setCount(int count) {
        this.count = count;
        int p = this.count / this.pageSize;
        if (this.count % this.pageSize > 0) {
            p++;
            this.pageCount = p;
        } else {
            this.pageCount = p;
        }

    }

    /**
     * Stores the page without fetching resources or refreshing the buttons; the next previousPage
     * or nextPage call steps from this value.
     */
    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;

    }

    public void setImageUrls(String[] imageUrls) {
        this.imageUrls = imageUrls;
    }

    public SelectImageView(Context context, AttributeSet attrs) {
        // Delegates to the context-only constructor, so attrs are ignored and categories,
        // resources and count keep their defaults.
        this(context);
    }

    public void clearAdFocus() {
        if (this.adView != null) {
            this.adView.clearFocus();
        }
    }

    /**
     * Pending loads are cancelled and the four views cleared before currentPage changes; the page
     * is then fetched and drawn, and the buttons are re-evaluated. The previous button is disabled
     * on page 1, which keeps the UI from moving currentPage below 1.
     */
    final void previousPage() {
        ImageLoader.getInstance().cancel();
        clearImages();
        // After this step the fetch starts at (currentPage - 1) * pageSize + 1, so going back to
        // page 2 requests 4 resources starting at 5.
        currentPage--;
        /*
         * populate images with new urls
		 */
        this.resources = HcResources.fetchResourcePage(this.categoryId,
                (currentPage - 1) * this.pageSize + 1, this.pageSize);
        String keywords = AppUtils.mergeKeywords(this.channelName,
                HcResources.joinKeywords(this.resources));
        updateImages();
        updateNavButtons();
    }

    /**
     * Empties all four views of both their data and bitmap, then clears ImageLoader's cache, so a
     * page or category change starts from blank views.
     */
    final void clearImages() {
        firstImage.setData(null);
        secondImage.setData(null);
        thirdImage.setData(null);
        fourthImage.setData(null);

        firstImage.setImageBitmap(null);
        secondImage.setImageBitmap(null);
        thirdImage.setImageBitmap(null);
        fourthImage.setImageBitmap(null);
        ImageLoader.getInstance().clearCache();
    }

    final void nextPage() {
        ImageLoader.getInstance().cancel();
        clearImages();
        // The fetch below uses a 1-based start index: moving to page 3 requests 4 resources
        // starting at (3 - 1) * 4 + 1 = 9.
        currentPage++;
        /*
         * populate images with new urls
		 */
        this.resources = HcResources.fetchResourcePage(this.categoryId,
                (currentPage - 1) * this.pageSize + 1, this.pageSize);
        String keywords = AppUtils.mergeKeywords(this.channelName,
                HcResources.joinKeywords(this.resources));

        // loadAds only rebuilds adSpec with this page's keywords; nothing is shown until showAds
        // passes it to the ad view.
        this.loadAds(keywords, this.channelId);

        updateImages();
        updateNavButtons();
    }

    /**
     * Index i of resources is matched to the view in the same position. A list shorter than four
     * leaves the later views as they were, and entries past the fourth are ignored. Each view gets
     * its resource's state before the preview load is requested, with a size of 150 scaled by
     * screen density, for example 225 at density 1.5.
     */
    private void updateImages() {
        if (resources != null) {
            for (int i = 0; i < this.resources.size(); i++) {
                if (i == 0) {
                    firstImage.setState(resources.get(0).getState());
                    ImageLoader.getInstance().displayImage(firstImage,
                            resources.get(0).getPreviewUrl(), true, false, null, null, (int) (150 * AppUtils.getDensity()), 25500);
                }
                if (i == 1) {
                    secondImage.setState(resources.get(1).getState());
                    ImageLoader.getInstance().displayImage(secondImage,
                            resources.get(1).getPreviewUrl(), true, false, null, null, (int) (150 * AppUtils.getDensity()), 25500);
                }
                if (i == 2) {
                    thirdImage.setState(resources.get(2).getState());
                    ImageLoader.getInstance().displayImage(thirdImage,
                            resources.get(2).getPreviewUrl(), true, false, null, null, (int) (150 * AppUtils.getDensity()), 25500);
                }
                if (i == 3) {
                    fourthImage.setState(resources.get(3).getState());
                    ImageLoader.getInstance().displayImage(fourthImage,
                            resources.get(3).getPreviewUrl(), true, false, null, null, (int) (150 * AppUtils.getDensity()), 25500);
                }
            }
        }
    }

    /**
     * Stops loads and clears the views, then asks the host to show category id -1; this view's own
     * page state is not touched.
     */
    final void showPopular() {
        if (mContext instanceof SelectImage) {
            AppLog.d("", "queryimages popular");
            ImageLoader.getInstance().cancel();
            clearImages();
            ((SelectImage) mContext).showCategory(-1);
        }
    }

    /**
     * With no items both buttons are off; otherwise previous is off only on page 1 and next only
     * on the last page. With count 10 (3 pages), page 1 enables only next, page 2 enables both and
     * page 3 enables only previous.
     */
    private void updateNavButtons() {
        if (count == 0) {
            this.prevButton.setEnabled(false);
            this.nextButton.setEnabled(false);
        } else {
            if (this.currentPage == 1) {
                this.prevButton.setEnabled(false);
            } else {
                this.prevButton.setEnabled(true);
            }
            if (this.currentPage == this.pageCount) {
                this.nextButton.setEnabled(false);
            } else {
                this.nextButton.setEnabled(true);
            }
        }

    }

    /**
     * Maps slot 0 to 3 to its view; any other index yields null, which onImageClick checks for.
     */
    private HcImageView getImageView(int which) {
        HcImageView imageView = null;
        switch (which) {
            case 0:
                imageView = firstImage;
                break;
            case 1:
                imageView = secondImage;
                break;
            case 2:
                imageView = thirdImage;
                break;
            case 3:
                imageView = fourthImage;
                break;
        }
        return imageView;
    }

    /**
     * Ignores clicks on slots that have no resource on the current page. It passes the resource's
     * url, keyword and id, together with the view's current data, to showImagePreview;
     * getContext() must be a SelectImage or the cast fails.
     */
    final void onImageClick(int which) {
        if (resources != null && which < resources.size()) {
            HcImageView imageView = getImageView(which);
            if (imageView != null) {
                ((SelectImage) getContext()).showImagePreview(
                        resources.get(which).getUrl(), imageView.getData(),
                        resources.get(which).getKeyword(),
                        resources.get(which).getId());
            }
        }
    }

    /**
     * A null or empty channel id falls back to the same default string the field starts with. The
     * spec is then built from the keywords, the channel id and fixed values; building it displays
     * nothing.
     */
    private void loadAds(String keywords, String channelId) {
        if (channelId == null || "".equalsIgnoreCase(channelId)) {
            channelId = "YOUR_ADSENSE_CHANNEL_ID";
        }
        this.adView = (GoogleAdView) findViewById(R.id.adview);
        this.adSpec = new AdSenseSpec("YOUR_ADSENSE_PUBLISHER_ID")
                .A("examplesoft").r("com.example.messenger")
                .B(keywords)
                .s(channelId).a(AdSenseSpec.AdType.TEXT_IMAGE)
                .v("E0E7F2").e(false);

    }

    /**
     * Hands the spec from the latest loadAds call to the ad view; until loadAds has run, adView is
     * null and the call does nothing.
     */
    public void showAds() {

        if (adView != null) {
            AppLog.d("", "show ads...");
            adView.a(adSpec);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        popularButton = (Button) findViewById(R.id.popular);
        popularButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showPopular();
            }
        });
        // add categories
        categorySpinner = (Spinner) findViewById(R.id.categories);
        // The adapter shows HcCategory's short names for the categories passed to the constructor.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                R.layout.image_category_spinner, HcCategory
                .getShortNames(categories));
        adapter.setDropDownViewResource(R.layout.image_category_dropdown);
        categorySpinner.setAdapter(adapter);
        // set selection
        int selection = HcCategory.indexOfId(categories, this.categoryId);
        // A negative categoryId leaves the spinner on its default first item.
        if (this.categoryId >= 0) {
            categorySpinner.setSelection(selection);
        }
        // add event handler; the first selection callback only marks the spinner as initialized
        categorySpinner
                .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView parent, View view,
                                               int position, long id) {
                        // An Android Spinner reports its initial selection through onItemSelected
                        // after its adapter is set, so skipping that first call keeps the view
                        // from reloading the category it was just built for.
                        if (!spinnerInitialized) {
                            spinnerInitialized = true;
                        } else {
                            // Later selections map the position back to a category id, cancel
                            // loads, clear the views and ask the host to show that category.
                            int categoryId = HcCategory.getIdAt(categories,
                                    position);
                            AppLog.d("", "position:" + Integer.toString(position)
                                    + " id:" + Integer.toString(categoryId));
                            if (mContext instanceof SelectImage) {
                                AppLog.d("", "queryimages");
                                ImageLoader.getInstance().cancel();
                                clearImages();
                                ((SelectImage) mContext)
                                        .showCategory(categoryId);
                            }
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView parent) {
                        AppLog.d("", "nothing selected");
                    }

                });
        // load ads
        this.channelName = HcCategory.getKeywordById(categories,
                this.categoryId);
        // we always load current channel id
        this.channelId = HcCategory.getChannelIdById(categories,
                this.categoryId);
        // The category's channel id is recorded in AppUtils and, through loadAds, in the ad spec,
        // which is displayed only when showAds is called.
        AppUtils.setAdChannel(this.channelId);
        AppLog.d("", "channelid:" + this.channelId);
        String keywords = AppUtils.mergeKeywords(this.channelName,
                HcResources.joinKeywords(resources));

        this.loadAds(keywords, this.channelId);

        prevButton = (ImageButton) findViewById(R.id.previous);
        prevButton.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                previousPage();
            }
        });

        // Both nav buttons must be looked up before the updateNavButtons call below, which sets
        // their enabled state from the count and page the constructor stored.
        nextButton = (ImageButton) findViewById(R.id.next);
        nextButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                nextPage();
            }
        });

        // update button's state
        updateNavButtons();

        /*
         * Get the four image views and sets them
		 */
        firstImage = (HcImageView) findViewById(R.id.first);
        ViewGroup.LayoutParams params = firstImage.getLayoutParams();
        // All four views share this one params object. Width is 160 scaled by density, for example
        // 240 pixels at density 1.5. Height is also 160 scaled unless the reported device model is
        // one of those listed, which get 186 or 202 instead.
        params.width = (int) ((160) * AppUtils.getDensity());
        if (AppUtils.getDeviceModel().equalsIgnoreCase("Nexus One")) {
            params.height = (int) (186 * AppUtils.getDensity());
        } else if (AppUtils.getDeviceModel().equalsIgnoreCase("DROID2")
                || AppUtils.getDeviceModel().equalsIgnoreCase("Droid")
                || AppUtils.getDeviceModel().equalsIgnoreCase("Milestone")) {
            params.height = (int) (202 * AppUtils.getDensity());
        } else {
            params.height = (int) ((160) * AppUtils.getDensity());
        }
        firstImage.setLayoutParams(params);
        firstImage.setClickable(true);

        // Each view's listener passes its fixed slot index, which onImageClick uses to pick the
        // resource at that position.
        firstImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(0);
            }
        });

        secondImage = (HcImageView) findViewById(R.id.second);
        secondImage.setLayoutParams(params);
        secondImage.setClickable(true);
        secondImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(1);
            }
        });

        thirdImage = (HcImageView) findViewById(R.id.third);
        thirdImage.setLayoutParams(params);
        thirdImage.setClickable(true);
        thirdImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(2);
            }
        });

        fourthImage = (HcImageView) findViewById(R.id.fourth);
        fourthImage.setLayoutParams(params);
        fourthImage.setClickable(true);
        fourthImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onImageClick(3);
            }
        });
        // Fills the views from the resources given to the constructor; with the shorter
        // constructors resources is null, so the views stay empty.
        updateImages();
    }
}
