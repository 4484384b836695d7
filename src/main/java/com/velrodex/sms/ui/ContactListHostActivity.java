/*
 * Hosts a contact picker with four pages (contacts, groups, recent, favourites) in a ViewFlowLite
 * fed by ContactListPagerAdapter, with a tab strip kept in step with the visible page. Tab clicks
 * move the flow, and page switches check the matching tab and show the split and menu buttons only
 * on the group page. Pages report picks through addSelectedContact and removeSelectedContact,
 * which keep a per-contact count under selectedLock and refresh the confirm button's enabled state
 * and "(n)" label. Confirm returns RESULT_OK with every contact whose count is positive, joined
 * into a comma-separated "RES" extra, while cancel returns RESULT_CANCELED. Restart, resume and
 * configuration changes are forwarded to any page that implements ConversationLifecycle.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.contact.HcGroupExActivity;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.CheckableImageView;
import com.velrodex.nextsms.views.CheckableImageViewListener;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;
import com.velrodex.widget.OnPageSwitchListener;
import com.velrodex.widget.ViewFlowLite;

import java.util.HashMap;
import java.util.Map;

public class ContactListHostActivity extends TopBarActivity2 {
    ViewFlowLite viewFlow;
    CheckableImageView contactTab;
    CheckableImageView groupTab;
    CheckableImageView recentTab;
    CheckableImageView favTab;

    private ContactListPagerAdapter pagerAdapter;
    /**
     * Index of the tab last recorded as checked; -1 means none yet, and getTab(-1) yields null.
     */
    int currentTabIndex = -1;
    HashMap<Integer, View> tabViews = new HashMap<Integer, View>();
    /**
     * Maps a contact string to how many times it is currently selected; a contact counts as picked
     * only while its value is above zero, and entries dropped to 0 stay in the map.
     */
    HashMap<String, Integer> selectedCounts=new HashMap<String, Integer>();
    /**
     * Guards selectedCounts for the add, remove and confirm paths.
     */
    Object selectedLock=new Object();
    private Button confirmButton;
    private Button cancelButton;
    private Button splitButton;
    private ImageButton menuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.contacts_act);

        View containerParent = findViewById(R.id.container);
        if (containerParent != null) {
            // Hooks the whole layout tree so that touching outside a text field dismisses the soft
            // keyboard.
            setupTouchToHideKeyboard(containerParent);
        }

        if (findViewById(R.id.topbar_frame) != null) {
            findViewById(R.id.topbar_frame).setBackgroundDrawable(getDrawable("top_bar_bg"));
        }

        applyWindowSkin();

        viewFlow = (ViewFlowLite) findViewById(R.id.viewflow);
        viewFlow.setIsAttachToParent(false);

        pagerAdapter = new ContactListPagerAdapter(this, this);
        viewFlow.setAdapter(pagerAdapter, 0);

        // Tabs
        contactTab = (CheckableImageView) findViewById(R.id.tab_contact);
        contactTab.setImageDrawable(SenderUtils.getThemeDrawable("ic_contacts_friends"));
        contactTab.setBackgroundDrawable(SenderUtils.getThemeDrawable("ic_contacts_bar_bg"));
        groupTab = (CheckableImageView) findViewById(R.id.tab_group);
        groupTab.setImageDrawable(SenderUtils.getThemeDrawable("ic_contacts_group"));
        groupTab.setBackgroundDrawable(SenderUtils.getThemeDrawable("ic_contacts_bar_bg"));
        recentTab = (CheckableImageView) findViewById(R.id.tab_recent);
        recentTab.setImageDrawable(SenderUtils.getThemeDrawable("ic_contacts_history"));
        recentTab.setBackgroundDrawable(SenderUtils.getThemeDrawable("ic_contacts_bar_bg"));
        favTab = (CheckableImageView) findViewById(R.id.tab_fav);
        favTab.setImageDrawable(SenderUtils.getThemeDrawable("ic_contacts_collect"));
        favTab.setBackgroundDrawable(SenderUtils.getThemeDrawable("ic_contacts_bar_bg"));

        contactTab.setTrueLock(true);
        groupTab.setTrueLock(true);
        recentTab.setTrueLock(true);
        favTab.setTrueLock(true);

        contactTab.setOnCheckedChangeListener(tabCheckListener);
        groupTab.setOnCheckedChangeListener(tabCheckListener);
        recentTab.setOnCheckedChangeListener(tabCheckListener);
        favTab.setOnCheckedChangeListener(tabCheckListener);

        contactTab.setOnClickListener(tabClickListener);
        groupTab.setOnClickListener(tabClickListener);
        recentTab.setOnClickListener(tabClickListener);
        favTab.setOnClickListener(tabClickListener);

        // Buttons
        confirmButton = (Button) findViewById(R.id.btn_confirm);
        cancelButton = (Button) findViewById(R.id.btn_cancel);
        Button split0 = (Button) findViewById(R.id.btn_split0);
        splitButton = (Button) findViewById(R.id.btn_split);
        menuButton = (ImageButton) findViewById(R.id.btn_menu);
        split0.setBackgroundDrawable(SenderUtils.getThemeDrawable("spe_contacts_foot"));
        splitButton.setBackgroundDrawable(SenderUtils.getThemeDrawable("spe_contacts_foot"));
        menuButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
        confirmButton.setTextSize(20f);
        // Colours for disabled, enabled and pressed states, matched to the rows of stateList below
        // by index.
        int[] initialState = {
            SenderUtils.getThemeColor("foot_bg_text_disabled"),
            SenderUtils.getThemeColor("foot_bg_text_enabled"),
            SenderUtils.getThemeColor("foot_bg_text_pressed")
        };
        // ColorStateList takes the first row that matches, so a disabled, unpressed button gets
        // the first colour and any pressed button falls through to the third.
        int[][] stateList = {
            { -android.R.attr.state_enabled, -android.R.attr.state_pressed },
            {  android.R.attr.state_enabled, -android.R.attr.state_pressed },
            {  android.R.attr.state_pressed }
        };
        ColorStateList colorStateList = new ColorStateList(stateList, initialState);
        // Starts disabled because nothing is selected yet; updateConfirmButton enables it once a
        // count goes above zero.
        confirmButton.setEnabled(false);
        confirmButton.setTextColor(colorStateList);
        confirmButton.setShadowLayer(1f, 0f, 1f, SenderUtils.getThemeColor("foot_bg_text_shadow"));
        confirmButton.setOnClickListener(confirmClickListener);
        confirmButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));

        cancelButton.setText(R.string.cancel);
        cancelButton.setTextSize(20f);
        cancelButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
        cancelButton.setTextColor(colorStateList);
        cancelButton.setShadowLayer(1f, 0f, 1f, SenderUtils.getThemeColor("foot_bg_text_shadow"));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // The menu offers one group-manager entry, which opens HcGroupExActivity; child clicks do
        // nothing.
        menuButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ExpandableMenuWindow menu = new ExpandableMenuWindow(ContactListHostActivity.this, v);
                ExpandableMenuItem groupManagerItem = new ExpandableMenuItem(null, getString(R.string.velrodex_group_manager));
                menu.addGroup(groupManagerItem);
                menu.setListener(new ExpandableMenuListener() {
                    @Override
                    public void onGroupClick(int groupPosition, int itemResource) {
                        Intent intent = new Intent();
                        intent.setClass(ContactListHostActivity.this, HcGroupExActivity.class);
                        startActivity(intent);
                    }
                    @Override
                    public void onChildClick(int groupPosition, int childPosition, int itemResource) {}
                });
                menu.show();
            }
        });

        viewFlow.setOnViewSwitchListener(new OnPageSwitchListener() {
            public void onSwitched(View view, int position) {
                // Position 0 is contacts, 1 groups, 2 recent and 3 favourites; only the groups
                // page shows the split and menu buttons. Other positions change nothing.
                switch(position) {
                    case 0:
                        setSplitButtonsVisible(false);
                        uncheckAllTabs();
                        contactTab.setChecked(true);
                        break;
                    case 1:
                        setSplitButtonsVisible(true);
                        uncheckAllTabs();
                        groupTab.setChecked(true);
                        break;
                    case 2:
                        setSplitButtonsVisible(false);
                        uncheckAllTabs();
                        recentTab.setChecked(true);
                        break;
                    case 3:
                        setSplitButtonsVisible(false);
                        uncheckAllTabs();
                        favTab.setChecked(true);
                        break;
                }
            }
        });
        // With currentTabIndex still -1, tabCheckListener finds no previous tab to clear when this
        // check reaches it, and records 0.
        contactTab.setChecked(true);

        setSplitButtonsVisible(false);
        updateConfirmButton();
        updateButtonBackgrounds();
    }

    final void setSplitButtonsVisible(boolean visible) {
        if (visible) {
            splitButton.setVisibility(View.VISIBLE);
            menuButton.setVisibility(View.VISIBLE);
        } else {
            splitButton.setVisibility(View.GONE);
            menuButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each page object from the adapter gets the lifecycle call only if it implements
        // ConversationLifecycle; other pages are skipped.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Object view = pagerAdapter.getItem(i);
            if(view instanceof ConversationLifecycle){
                ConversationLifecycle conversationLifecycle =(ConversationLifecycle) view;
                conversationLifecycle.onRestart();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Object view = pagerAdapter.getItem(i);
            if(view instanceof ConversationLifecycle){
                ConversationLifecycle conversationLifecycle =(ConversationLifecycle) view;
                conversationLifecycle.onResume();
            }
        }
    }

    /**
     * Clears every tab through setCheckedState, the same call setTabChecked uses, before
     * onSwitched checks the one for the new page.
     */
    final void uncheckAllTabs() {
        contactTab.setCheckedState(false);
        groupTab.setCheckedState(false);
        recentTab.setCheckedState(false);
        favTab.setCheckedState(false);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forward the configuration change to the pages of the view flow
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            Object view = pagerAdapter.getItem(i);
            if(view instanceof ConversationLifecycle){
                ConversationLifecycle conversationLifecycle=(ConversationLifecycle) view;
                conversationLifecycle.onConfigurationChanged(newConfig);
            }
        }
        updateButtonBackgrounds();
    }

    public void hideKeyboard(View v) {
        InputMethodManager inputMgr = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        inputMgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * pos is a page index in the same 0 to 3 order that getTab and indexOfTab use.
     */
    public void selectTab(int pos) {
        viewFlow.setSelection(pos);
    }

    private void setTabChecked(CheckableImageView tab, boolean checked) {
        if (tab != null) {
            tab.setCheckedState(checked);
        }
    }

    /**
     * Returns null for any position outside 0 to 3, including the initial -1; setTabChecked
     * tolerates that null.
     */
    public CheckableImageView getTab(int pos) {
        switch(pos) {
            case 0:
                return contactTab;
            case 1:
                return groupTab;
            case 2:
                return recentTab;
            case 3:
                return favTab;
        }
        return null;
    }

    /**
     * Identity comparison against the four tab fields; any other view gives -1.
     */
    final int indexOfTab(View v) {
        if(v == contactTab)
            return 0;
        else if(v == groupTab)
            return 1;
        else if(v == recentTab)
            return 2;
        else if(v == favTab)
            return 3;
        return -1;
    }

    /**
     * Empty contacts are ignored. Example: adding "A" twice stores 2, so removing it once still
     * leaves it selected.
     */
    public void addSelectedContact(String contact){
        if (!StringUtils2.isEmpty(contact)) {
            synchronized (selectedLock) {
                Integer count= selectedCounts.get(contact);
                if(count==null){
                    count =1;
                }else{
                    count =count+1;
                }
                selectedCounts.put(contact, count);
                updateConfirmButton();
            }
        }
    }

    /**
     * Never goes below zero: removing a contact that is absent or already at 0 stores 0 rather
     * than a negative count.
     */
    public void removeSelectedContact(String contact){
        if (!StringUtils2.isEmpty(contact)) {
            synchronized (selectedLock) {
                Integer count= selectedCounts.get(contact);
                if(count!=null&&count>0){
                    count =count-1;
                }else{
                    count =0;
                }
                selectedCounts.put(contact, count);
                updateConfirmButton();
            }
        }
    }

    /**
     * Counts distinct contacts with a positive count, not total picks. Example: {"A":2, "B":0,
     * "C":1} gives 2, so the label reads the selected string followed by "(2)".
     */
    public void updateConfirmButton(){
        int size=0;
        for (Map.Entry<String, Integer> entry : selectedCounts.entrySet()) {
            size=entry.getValue()>0?size+1:size;
        }
        if(size>0){
            confirmButton.setEnabled(true);
            confirmButton.setText(getString(R.string.str_contact_selected)+"("+String.valueOf(size)+")");
        }else{
            confirmButton.setEnabled(false);
            confirmButton.setText(getString(R.string.str_contact_selected));
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Before switching pages, hides the keyboard and drops focus, so a field on the old
            // page does not keep the keyboard up.
            if(v instanceof CheckableImageView) {
                View currentFocus = getCurrentFocus();
                if (currentFocus != null) {
                    hideKeyboard(currentFocus);
                    currentFocus.clearFocus();
                }
                selectTab(indexOfTab(v));
            }
        }
    };

    private CheckableImageViewListener tabCheckListener = new CheckableImageViewListener() {
        public void onImageCheckedChanged(CheckableImageView view, boolean isChecked) {
            // Acts only when a different tab becomes checked: it clears the previously recorded
            // tab and records the new index, leaving one tab checked.
            if (isChecked && indexOfTab(view) != currentTabIndex) {
                setTabChecked(getTab(currentTabIndex), false);
                currentTabIndex = indexOfTab(view);
            }
        }
    };

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Builds a string such as "A,C,", ending with a trailing comma. The order follows
            // HashMap iteration, not the order in which contacts were picked.
            String res = "";
            synchronized (selectedLock) {
                for (Map.Entry<String, Integer> entry : selectedCounts.entrySet()) {
                    res = (entry.getValue() > 0 && !StringUtils2.isEmpty(entry.getKey())) ? res + entry.getKey() + "," : res;
                }
            }
            // With no positive entries the string stays empty and the click does nothing, leaving
            // the activity open.
            if (res.length() > 0) {
                Intent intent = new Intent();
                intent.putExtra("RES", res);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    };
    /**
     * Hides the keyboard only when the focused view is an EditText; otherwise the call does
     * nothing.
     */
    public static void hideKeyboardForFocus(Activity act) {
        if (act.getCurrentFocus() != null && act.getCurrentFocus() instanceof EditText) {
            InputMethodManager inputMgr = (InputMethodManager)act.getSystemService(INPUT_METHOD_SERVICE);
            inputMgr.hideSoftInputFromWindow(act.getCurrentFocus().getWindowToken(), 0);
        }
    }
    /**
     * Walks the view tree recursively and gives every view that is not an EditText a touch
     * listener, so text fields still take touches normally. Views added after this call are not
     * covered.
     */
    public void setupTouchToHideKeyboard(View v) {
        if (! (v instanceof EditText)) {
            v.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View view, MotionEvent event) {
                    hideKeyboardForFocus((Activity) view.getContext());
                    // Returning false leaves the touch unconsumed, so the view's own click and
                    // scroll handling still runs.
                    return false;
                }
            });
        }

        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View innerView = ((ViewGroup) v).getChildAt(i);
                setupTouchToHideKeyboard(innerView);
            }
        }
    }

    /**
     * Reapplies the skin drawable to the footer buttons. onCreate calls it, and so does
     * onConfigurationChanged after an orientation change.
     */
    private void updateButtonBackgrounds() {
        // Update footer button backgrounds
        if(SenderUtils.isLandscape(this)){
            confirmButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
        } else {
            confirmButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
            cancelButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
            menuButton.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_btn_below_bg));
        }
    }
}
