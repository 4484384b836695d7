/*
 * Shows two swipeable tabs, undelivered messages at position 0 and delivery records at position 1,
 * under a top bar with two image buttons. The left button asks for confirmation, resends every
 * undelivered message and closes the screen. The right button asks the current tab's fragment to
 * confirm deleting or clearing. Button visibility follows the selected tab and whether that tab
 * has content. It is updated when a page is selected and when the first fragment attaches, and
 * both buttons are hidden when the result callback reports success.
 */
package com.velrodex.sms.ui;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrodex.common.ResultCallback;
import com.velrodex.common.SkinResources;
import com.velrodex.common.TabPagerAdapter;
import com.velrodex.common.TopBarActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.views.HcPagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DevileryReportActivity extends TopBarActivity implements ViewPager.OnPageChangeListener, ResultCallback {
    private HcPagerSlidingTabStrip tabStrip;
    ViewPager viewPager;
    RecordFragment recordFragment;
    UndeliveredFragment undeliveredFragment;
    private List<Fragment> fragments = new ArrayList<>();
    private SkinResources statusListener = null;
    private ImageView topImage1;
    private ImageView topImage2;
    private ViewStub topbarStub;
    private View topbarView;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.devilery_report);
        this.setTitleRes(R.string.delivery_report);
        // The tab strip must be found before setupPager runs, because setupPager hands it the
        // ViewPager and registers this activity as its page listener.
        tabStrip = (HcPagerSlidingTabStrip) findViewById(R.id.tabsPage);
        // setupPager runs before setupTopbar so that viewPager and both fragment fields are set
        // before the top bar's click listeners can use them.
        this.setupPager();
        this.setupTopbar();
    }


    /**
     * Delegates to the undelivered tab's fragment; the left button's confirmation dialog calls it.
     */
    final void resendUndelivered() {
        this.undeliveredFragment.resendAll();
    }

	
	public void setupTopbar() {
        this.setViewSkin();

		this.setLeftButton ("ic_scrawl_send",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialogBuilder dialog = new AlertDialogBuilder(
						DevileryReportActivity.this);
				dialog.setTitle(R.string.confirm_dialog_title);
				dialog.setCancelable(true);
				dialog.setMessage(getString(R.string.dialog_resend_failed_messages));
				dialog.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialogInterface, int which) {
                                resendUndelivered();
								Toast.makeText(DevileryReportActivity.this,
                                        getString(R.string.done),
                                        Toast.LENGTH_LONG).show();
								// The activity closes right after the resend request is handed to
								// the fragment.
								finish();
							}
						});
				dialog.setNegativeButton(R.string.no, null);
				dialog.show();
			}
		});

        this.setRightButton(this.getString(R.string.dr_ic_del), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 0 is the undelivered tab and 1 the record tab, matching the order in
                // setupPager; any other index does nothing.
                int i = viewPager.getCurrentItem();
                if (i == 0) {
                    undeliveredFragment.showDeleteConfirm();
                }
                if (i == 1) {
                    recordFragment.showClearConfirm();
                }
            }
        });

	}
	
	public void setupPager() {
		String[] titles = { getString(R.string.menu_undelivered_messages),
			                getString(R.string.devilery_record) };
		// The position arguments 0 and 1 must match the order the fragments are added and the
		// order of titles. onAttachFragment reads "position" back as a string.
		this.undeliveredFragment = UndeliveredFragment.newInstance(0);
		this.recordFragment = RecordFragment.newInstance(1);
		fragments.add(undeliveredFragment);
		fragments.add(recordFragment);
		this.viewPager = (ViewPager) this.findViewById(R.id.pager);
		TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(this, fragments,
				titles);
		this.viewPager.setAdapter(tabPagerAdapter);

		// A limit of 2 keeps both fragments alive while off screen, so the button handlers and
		// onPageSelected can call into either fragment at any time.
		this.viewPager.setOffscreenPageLimit(2);
		this.tabStrip.setViewPager(viewPager);
		// Page changes reach this activity's onPageSelected through the tab strip rather than
		// through the ViewPager directly.
		this.tabStrip.setOnPageChangeListener(this);
	}


    protected void setRightButton(String iconName, View.OnClickListener listener) {
        setupTopButton(R.id.topbar_image2, iconName, listener);
    }

    protected void setLeftButton(String iconName,
                                 View.OnClickListener listener) {
        setupTopButton(R.id.topbar_image1, iconName, listener);
    }
    @Override
    protected void setupTopButton(int buttonId, String iconName, View.OnClickListener listener) {
        // The ViewStub is inflated on the first call only; later calls reuse topbarView, since a
        // stub can be inflated just once.
        if (this.topbarStub == null) {
            this.topbarStub = ((ViewStub)this.findViewById(R.id.topbar_vs_button));
            this.topbarView = this.topbarStub.inflate();
        }

        ImageView imageView;

        // Records which button was set so that onResult, onAttachFragment and onPageSelected can
        // toggle its visibility; any other id leaves both fields as they were.
        switch(buttonId) {
            case R.id.topbar_image1:
                this.topImage1 = (ImageView) this.topbarView.findViewById(buttonId);
                imageView = this.topImage1;
                break;
            case R.id.topbar_image2:
                this.topImage2 = (ImageView) this.topbarView.findViewById(buttonId);
                imageView = this.topImage2;
                break;
            default:
                break;
        }

        // The button is looked up again by id, so any id inside the inflated bar gets an icon, the
        // selector background and the listener.
        ImageView target = (ImageView) this.topbarView.findViewById(buttonId);
        target.setVisibility(View.VISIBLE);
        target.setImageDrawable(this.getDrawable(iconName));
        target.setBackgroundDrawable(this.getDrawable("ic_selected_bg"));
        target.setOnClickListener(listener);
    }
    @Override
    public void onResult(HashMap<String, String> result) {
        if (result != null) {

            // Only a map whose "FramgmentMsg" entry equals "success" hides both buttons; a null
            // map or any other value leaves them unchanged.
            if ("success".equals(result.get("FramgmentMsg"))) {

                this.topImage2.setVisibility(View.GONE);
                this.topImage1.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void onAttachFragment(Fragment f)
    {
        try {
            if (f != null) {
                Bundle args = f.getArguments();

                // Acts only for the fragment created with position 0, and only once both buttons
                // exist. A fragment attached before both buttons are set therefore leaves their
                // visibility alone.
                if (args != null && args.get("position").toString().equals("0")
                        && undeliveredFragment != null && this.topImage1 != null && this.topImage2 != null) {
                    if (!undeliveredFragment.hasUndelivered()){
                        this.topImage2.setVisibility(View.GONE);
                        this.topImage1.setVisibility(View.GONE);
                    }else{
                        this.topImage2.setVisibility(View.VISIBLE);
                        this.topImage1.setVisibility(View.VISIBLE);
                    }
                }
            }
            if (f != null) {
                if (f.getArguments().get("position").toString().equals("1")) {
                }
            }
        } catch (ClassCastException e) {
            throw new ClassCastException(f.toString() + " must implement SendMsgOnMenuItemListen");
        }
        super.onAttachFragment(f);

    }


    @Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// On the undelivered tab both buttons show only when something is undelivered.
		if (position == 0) {
			if(!undeliveredFragment.hasUndelivered()) {
				this.topImage2.setVisibility(View.GONE);
				this.topImage1.setVisibility(View.GONE);
			} else {
				this.topImage2.setVisibility(View.VISIBLE);
				this.topImage1.setVisibility(View.VISIBLE);
			}
		}

		// On the record tab the resend button is always hidden, and the delete button shows only
		// when reports exist.
		if (1 == position) {
			if (!recordFragment.hasReports()) {
				this.topImage2.setVisibility(View.GONE);
			} else {
				this.topImage2.setVisibility(View.VISIBLE);
			}
			this.topImage1.setVisibility(View.GONE);
		}
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // This runs when the activity handles a configuration change itself instead of being
        // recreated, so the tab strip is re-initialised here.
        this.tabStrip.init();
    }
}
