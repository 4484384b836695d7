/*
 * Builds an emoji picker panel and ties it to an EditText. Construction reads the fling velocity
 * limit, restores recent emoji codes from preferences into EmojiProvider, inflates the layout,
 * sizes a SuperTabContent grid by orientation, wires the category and delete buttons, then applies
 * layout sizes and loads the last category. loadCategory fills the grid with one category's codes;
 * tapping an item records it as recent and inserts its span text at the cursor of the target
 * EditText. Holding the delete button runs a background loop that removes one character or one
 * image-span run every 250 ms. Category and page are saved through RecentSmileTag only when the
 * config flags allow it.
 */
package com.velrodex.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.Spannable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.model.RecentSmileTag;
import com.velrodex.widget.MotionVelocityTracker;
import com.velrodex.widget.OnViewClickListener;
import com.velrodex.widget.OnViewSwitchListener;
import com.velrodex.widget.StabCircleFlowIndicator;
import com.velrodex.widget.SuperTabContent;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class EmojiKeyboard extends LinearLayout implements GestureDetector.OnGestureListener {

   
    /**
     * Sizes in dip; setStyle multiplies them by SenderUtils.getDensity(), so at density 2.0 the
     * portrait grid height of 153 becomes 306 px.
     */
    public static final int LAND_TABCONTENT = 90;
    public static final int PORT_TABCONTENT = 153;

    public static final int LAND_INDICATOR = 15;//dip
    public static final int PORT_INDICATOR = 11;//dip;

    public static final int PORT_BUTTON_HEIGHT = 40;//dip
    public static final int LAND_BUTTON_HEIGHT = 35;//dip;
    public static final int LAND_BUTTON_WIDTH = 60;//dip;

    VelocityTracker velocityTracker = null;

    MotionVelocityTracker switchListener = null;

    /**
     * mCurrentMode is set from the screen orientation in initialize. It selects the grid shape,
     * the recent-list cap (21 or 18) and the page size used by splitIconList.
     */
    public static final int MODE_LANDSCAPE = 1;
    public static final int MODE_PROT = 2;
    public int mCurrentMode = MODE_PROT;

    /**
     * These values are stored as the category buttons' tags, parsed back by categoryTouchListener,
     * and persisted as the last-used category.
     */
    public static final int CATE_SMILE = 1;
    public static final int CATE_RECENT = 2;
    public static final int CATE_FLOWER = 3;
    public static final int CATE_RINGER = 4;
    public static final int CATE_CAR = 5;
    public static final int CATE_SYMBOL = 6;

    private int currentCategory = CATE_SMILE;

    private ImageButton backButton;
    private ImageButton recentButton;
    private ImageButton smileButton;
    private ImageButton flowerButton;
    private ImageButton ringerButton;
    private ImageButton carButton;
    private ImageButton symbolButton;
    private EditText boundEditText;
    private LayoutInflater layoutInflater;
    private static int cachedIndexOne = -1;
    private static int cachedIndexTwo = -1;
    private static int cachedIndexThree = -1;
    /**
     * A value equal to "iphone", ignoring case, makes loadCategory use the EMOJI_N1_* arrays; any
     * other value uses the plain EMOJI_* arrays.
     */
    private String keyboardStyle = "iphone";
    private GestureDetector gestureDetector;
    /**
     * Set once in initialize. It is 4000 when SenderUtils asks for the default or when the
     * reflective call fails; otherwise it comes from ViewConfiguration.
     */
    private int maxFlingVelocity;

  

    /**
     * Created once in initialize and reused by every loadCategory call, which empties it and
     * refills it rather than replacing it.
     */
    SuperTabContent tabContent = null;

    /**
     * Static, so one successful lookup is shared by every instance.
     */
    private static Method scaledMaxFlingVelocityMethod;


    public EmojiKeyboard(Context context, String style) {

        super(context);
        initialize(style);
    }

    // Constructor for inflating via XML.

    public EmojiKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initialize("iphone");
    }

    // Looks up ViewConfiguration.getScaledMaximumFlingVelocity once by reflection.
private static Method getFlingVelocityMethod() {

        // Returns the cached method when there is one. A failed lookup returns null and leaves the
        // cache empty, so the next call tries again. A null result makes the invoke in initialize
        // throw, and that path falls back to 4000.
        Method method = null;
        if (scaledMaxFlingVelocityMethod != null)
            return scaledMaxFlingVelocityMethod;
        try {
            method = ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity");
            scaledMaxFlingVelocityMethod = method;
        } catch (Exception e) {
            method = null;
        }
        return method;


    }

    protected void initialize(String style) {


        ViewConfiguration config = ViewConfiguration.get(getContext());

        if (SenderUtils.useDefaultFlingVelocity()) {
            maxFlingVelocity = 4000;
        } else {
            Method method = getFlingVelocityMethod();
            try {
                // The invoke result goes through toString and Integer.valueOf. Any exception,
                // including a null method, is caught just below.
                maxFlingVelocity = Integer.valueOf(method.invoke(config).toString());

            } catch (Exception e) {
                maxFlingVelocity = 4000;
            }
        }
        keyboardStyle = style;


        SharedPreferences sp = SenderUtils.getPreferences(getContext());
        // Recents are stored as decoded, comma-separated codes. For example "12,7,x,3" yields [12,
        // 7, 3], because entries that fail to parse are skipped. An empty string leaves the
        // provider's recent list untouched.
        String recentString = SenderUtils.decodeString(sp.getString(SenderUtils.PREF_RECENT_EMOJI, ""));
        if (recentString.length() > 0) {
            String[] cids = recentString.split(",");
            ArrayList<Integer> recents = new ArrayList<Integer>();
            for (int i = 0; i < cids.length; i++) {

                try {

                    recents.add(Integer.valueOf(cids[i]));
                } catch (Exception e) {
                }
            }
            EmojiProvider.getInstance().setRecentList(recents);
        }

        layoutInflater = (LayoutInflater)
                getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with this view as root, so every findViewById below depends on
        // this call coming first.
        layoutInflater.inflate(R.layout.keyboard, this);
        // This view is the detector's listener. All of its callbacks return false, so feeding
        // events to the detector never consumes them.
        gestureDetector = new GestureDetector(this);

        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            mCurrentMode = MODE_LANDSCAPE;
        else
            mCurrentMode = MODE_PROT;


        // The grid has 3×7 = 21 cells in portrait and 2×9 = 18 in landscape. These match the
        // recent-list caps in loadCategory.
        if (MODE_PROT == mCurrentMode) {
            tabContent = new SuperTabContent(getContext(), 3, 7);
        } else {
            tabContent = new SuperTabContent(getContext(), 2, 9);
        }


        // On each page switch the new page index is persisted, if enabled, by updateRecentTag.
        tabContent.setOnViewSwitchListener(new OnViewSwitchListener() {
            @Override
            public void onSwitched(View view, int position) {

                updateRecentTag(position);
            }
        });
        // The grid is appended to llContent. loadCategory may later insert an indicator frame at
        // index 0, above it.
        LinearLayout contentContain = (LinearLayout) findViewById(R.id.llContent);
        contentContain.addView(tabContent);

        backButton = (ImageButton) findViewById(R.id.btnBack);
        backButton.setBackgroundDrawable(SenderUtils.getDrawableByName("emoji_delete_bg"));
        backButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_delete"));

        recentButton = (ImageButton) findViewById(R.id.btnRecent);
        // The tag carries the category constant that categoryTouchListener reads back with
        // Integer.valueOf(getTag().toString()).
        recentButton.setTag(Integer.valueOf(CATE_RECENT));
        recentButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        recentButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_history"));

        gestureDetector.setIsLongpressEnabled(false);

        smileButton = (ImageButton) findViewById(R.id.btnSmile);
        smileButton.setTag(Integer.valueOf(CATE_SMILE));
        smileButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        smileButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_smile"));

        flowerButton = (ImageButton) findViewById(R.id.btnFlower);
        flowerButton.setTag(Integer.valueOf(CATE_FLOWER));
        flowerButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        flowerButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_flower"));

        ringerButton = (ImageButton) findViewById(R.id.btnRinger);
        ringerButton.setTag(Integer.valueOf(CATE_RINGER));
        ringerButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        ringerButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_clock"));

        carButton = (ImageButton) findViewById(R.id.btnCar);
        carButton.setTag(Integer.valueOf(CATE_CAR));
        carButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        carButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_car"));

        symbolButton = (ImageButton) findViewById(R.id.btnSymbol);
        symbolButton.setTag(Integer.valueOf(CATE_SYMBOL));
        symbolButton.setBackgroundDrawable(SenderUtils.getDrawableByName("ic_emoji_bg"));
        symbolButton.setImageDrawable(SenderUtils.getDrawableByName("ic_emoji_sign"));

        smileButton.setSelected(true);


        recentButton.setOnTouchListener(categoryTouchListener);
        smileButton.setOnTouchListener(categoryTouchListener);
        flowerButton.setOnTouchListener(categoryTouchListener);
        ringerButton.setOnTouchListener(categoryTouchListener);
        carButton.setOnTouchListener(categoryTouchListener);
        symbolButton.setOnTouchListener(categoryTouchListener);
        // The start category defaults to smile. When the smile tag is enabled it is read from
        // RecentSmileTag, and a value that fails to parse keeps CATE_SMILE.
        int last_category = CATE_SMILE;
        if (SenderConfig.isSmileTagEnabled(getContext())) {
            RecentSmileTag recentSmileTag = RecentSmileTag.getInstance(getContext());
            recentSmileTag.load(getContext());
            try {
                last_category = Integer.valueOf(recentSmileTag.getSmile1()).intValue();
            } catch (Exception e) {
            }
        }


        // Pressing starts a repeating delete task and releasing or cancelling stops it. Returning
        // false lets the button keep its normal pressed-state handling.
        backButton.setOnTouchListener(new OnTouchListener() {
            private BackSpaceAsyncTask backSpaceTask = null;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        // If a task is still referenced when a new press arrives, that press only
                        // stops it and starts nothing new.
                        if (backSpaceTask != null) {
                            backSpaceTask.quit();
                            backSpaceTask = null;
                        } else {
                            backSpaceTask = new BackSpaceAsyncTask();
                            backSpaceTask.execute();
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (backSpaceTask != null) {
                            backSpaceTask.quit();
                        }
                        backSpaceTask = null;
                        break;
                }
                return false;
            }
        });

        // setStyle sets layout params on tabContent and all seven buttons, so it must run after
        // they are created above.
        setMode(mCurrentMode);

        loadCategory(last_category);

    }

    private void clearSelection() {
        recentButton.setSelected(false);
        smileButton.setSelected(false);
        flowerButton.setSelected(false);
        ringerButton.setSelected(false);
        carButton.setSelected(false);
        symbolButton.setSelected(false);
    }

    /**
     * Acts only on ACTION_UP and only for views with a tag. It saves the category as the first
     * RecentSmileTag value, with the other fields null, before switching. Returning false leaves
     * the button's own touch handling in place.
     */
    private View.OnTouchListener categoryTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (v.getTag() != null) {

                    if (SenderConfig.isSmileTagEnabled(getContext())) {
                        RecentSmileTag recentSmileTag = RecentSmileTag.getInstance(getContext());
                        recentSmileTag.save(getContext(), "1", String.valueOf(Integer.valueOf(v.getTag().toString())), null, null, null,null);
                    }
                    loadCategory(Integer.valueOf(v.getTag().toString()));
                }

            }

            return false;
        }
    };


    /**
     * Every gesture callback does nothing and returns false, so the detector fed in
     * dispatchTouchEvent has no effect on touch handling.
     */
    public boolean onDoubleTap(MotionEvent event) {
        return false;
    }


    public boolean onDoubleTapEvent(MotionEvent event) {
        return false;

    }


    public boolean onSingleTapConfirmed(MotionEvent event) {
        return false;
    }

    public boolean onDown(MotionEvent event) {
        return false;
    }


    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }


    public void onLongPress(MotionEvent e) {

    }


    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    public void onShowPress(MotionEvent e) {

    }

    public boolean onSingleTapUp(MotionEvent event) {
        return false;
    }


    /**
     * Appends the given emoji codes to the list.
     */

    public void loadArray(ArrayList<Integer> list, int[] arr) {
        // Appends to the caller's list without clearing it first.
        for (int i = 0; i < arr.length; i++) {
            list.add(Integer.valueOf(arr[i]));
        }
    }

    /**
     * Returns a new ArrayList, so the recent-list trimming in loadCategory never changes the
     * provider's own data.
     */
    private ArrayList<Integer> toIntegerList(int[] arr) {
        ArrayList<Integer> list = new ArrayList<Integer>();

        for (int i = 0; i < arr.length; i++) {
            list.add(Integer.valueOf(arr[i]));
        }
        return list;
    }

    /**
     * Clears every button's selection, empties the grid, picks the code list for the category and
     * marks its button selected. It then fills the grid, makes sure a page indicator exists,
     * attaches the item listeners and restores a saved page.
     */
    public void loadCategory(int type) {
        clearSelection();
        LinearLayout contentContain = (LinearLayout) findViewById(R.id.llContent);
        tabContent.removeAllViews();
        List<Integer> emojiArray = null;
        currentCategory = type;
        switch (type) {
            case CATE_SMILE:

                if (keyboardStyle.equalsIgnoreCase("iphone"))
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_N1_SMILE);
                else
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_SMILE);
                smileButton.setSelected(true);
                break;
            case CATE_RECENT:
                emojiArray = toIntegerList(EmojiProvider.getInstance().getRecents());

                // Drops entries from the end until the cap is met. With 25 recents in portrait,
                // indices 24 down to 21 are removed, leaving 21; landscape keeps 18.
                int max_size = 21;
                if (MODE_LANDSCAPE == mCurrentMode)
                    max_size = 18;
                if (emojiArray.size() >= 1) {
                    for (int size = emojiArray.size() - 1; size >= max_size; size--) {
                        emojiArray.remove(size);
                    }
                }
                recentButton.setSelected(true);
                break;
            case CATE_FLOWER:
                if (keyboardStyle.equalsIgnoreCase("iphone"))
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_N1_FLOWER);
                else
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_FLOWER);
                flowerButton.setSelected(true);
                break;
            case CATE_RINGER:
                if (keyboardStyle.equalsIgnoreCase("iphone"))
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_N1_RINGER);
                else
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_RINGER);
                ringerButton.setSelected(true);
                break;
            case CATE_CAR:
                if (keyboardStyle.equalsIgnoreCase("iphone"))
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_N1_CAR);
                else
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_CAR);
                carButton.setSelected(true);
                break;
            case CATE_SYMBOL:
                if (keyboardStyle.equalsIgnoreCase("iphone"))
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_N1_SYMBOL);
                else
                    emojiArray = toIntegerList(EmojiProvider.EMOJI_SYMBOL);
                symbolButton.setSelected(true);
                break;
        }


        // create page


        tabContent.setIconList(emojiArray, 3);
        // An indicator is built only when the grid reports none. Its frame goes at index 0 of
        // llContent, above the grid, with a 2 dip top margin (3 px at density 1.5).
        StabCircleFlowIndicator circleFlowIndicator = tabContent.getCircleFlowIndicator();

        if (circleFlowIndicator == null) {
            FrameLayout fr = new FrameLayout(getContext());
            FrameLayout.LayoutParams fl_p = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            fl_p.gravity = Gravity.CENTER_HORIZONTAL;
            fr.setLayoutParams(fl_p);

            circleFlowIndicator = new StabCircleFlowIndicator(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            layoutParams.topMargin = (int) (2 * SenderUtils.getDensity());
            fr.addView(circleFlowIndicator, layoutParams);
            contentContain.addView(fr, 0);
        }

        // The listeners are reattached on every load because the grid's children were just
        // replaced.
        tabContent.setOnChildTouchListener(itemTouchListener);
        tabContent.setOnChildClickListener(emojiClickListener);

        tabContent.setCircleFlowIndicator(circleFlowIndicator);
        // An empty list, such as no recents, skips page restoring. Otherwise the page comes from
        // the second RecentSmileTag value when the tag is enabled; a parse failure, a negative
        // value or a value above the list size falls back to 0.
        if (emojiArray.size() > 0) {
            int position = 0;
            if (SenderConfig.isSmileTagEnabled(getContext())) {

                RecentSmileTag recentSmileTag = RecentSmileTag.getInstance(getContext());
                try {
                    recentSmileTag.load(getContext());
                    position = Integer.valueOf(recentSmileTag.getSmile2()).intValue();
                } catch (Exception e) {
                    position = 0;
                }

                if (position > emojiArray.size() || position < 0) {
                    position = 0;
                }

            }

            tabContent.setStaticScreen(position);
        }
    }

    /**
     * The item's tag holds its emoji code. The code is first recorded as recent, which takes a
     * Context, and then inserted at the cursor.
     */
    private OnViewClickListener emojiClickListener = new OnViewClickListener() {
        @Override
        public void onClick(View v, int index, int pos) {
            if (v.getTag() != null) {
                EmojiProvider.getInstance().addRecent(Integer.valueOf(v.getTag().toString()), getContext());
                insertEmoji(Integer.valueOf(v.getTag().toString()));
            }
        }
    };

    public void loadCategory(int type, int position) {
    }

    /**
     * Splits codes into pages of 21 (portrait) or 20 (landscape), using the ceiling of length
     * divided by page size. In portrait, 45 codes give three pages of 21, 21 and 3. An empty array
     * gives an empty list.
     */
    public ArrayList<ArrayList<Integer>> splitIconList(int[] iconArray, Context context) {
        int numColumn = 0;

        if (mCurrentMode == MODE_LANDSCAPE)
            numColumn = 20;
        else
            numColumn = 21;

        int iconArrayLength = iconArray.length;
        int numPage = (int) (Math.ceil(Double.parseDouble(String.valueOf(iconArray.length)) / numColumn));

        ArrayList<ArrayList<Integer>> pageListArray = new ArrayList<ArrayList<Integer>>();

        for (int currentPage = 0; currentPage < numPage; currentPage++) {
            ArrayList<Integer> pageList = new ArrayList<Integer>();
            for (int index = 0; index < numColumn; index++) {
                int i = currentPage * numColumn + index;
                if (i >= iconArrayLength) {
                    break;
                }
                pageList.add(iconArray[i]);
            }
            pageListArray.add(pageList);
        }

        return pageListArray;
    }

    /**
     * Stores the mode and immediately applies its layout sizes.
     */
    public void setMode(int mode) {
        mCurrentMode = mode;
        setStyle(mCurrentMode);
    }

    /**
     * Landscape uses a 90 dip grid with a 12 dip right margin and 35 dip buttons. Portrait uses
     * 153 dip with 12 dip on both sides and 40 dip buttons. One LayoutParams with weight 1 is
     * shared by all seven buttons, so they split the leftover space equally.
     */
    public void setStyle(int mode) {
        LinearLayout contentContain = (LinearLayout) findViewById(R.id.llContent);
        if (MODE_LANDSCAPE == mode) {
            LinearLayout.LayoutParams lp_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (LAND_TABCONTENT * SenderUtils.getDensity()));
            lp_p.rightMargin = (int) (12 * SenderUtils.getDensity());
            tabContent.setLayoutParams(lp_p);


            LinearLayout.LayoutParams lp_t = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (LAND_BUTTON_HEIGHT * SenderUtils.getDensity()));
            lp_t.weight = 1;

            backButton.setLayoutParams(lp_t);
            recentButton.setLayoutParams(lp_t);
            smileButton.setLayoutParams(lp_t);
            flowerButton.setLayoutParams(lp_t);
            ringerButton.setLayoutParams(lp_t);
            carButton.setLayoutParams(lp_t);
            symbolButton.setLayoutParams(lp_t);

        } else {
            LinearLayout.LayoutParams lp_p = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (PORT_TABCONTENT * SenderUtils.getDensity()));
            lp_p.leftMargin = (int) (12 * SenderUtils.getDensity());
            lp_p.rightMargin = (int) (12 * SenderUtils.getDensity());
            tabContent.setLayoutParams(lp_p);


            LinearLayout.LayoutParams lp_t = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, (int) (PORT_BUTTON_HEIGHT * SenderUtils.getDensity()));
            lp_t.weight = 1;


            backButton.setLayoutParams(lp_t);
            recentButton.setLayoutParams(lp_t);
            smileButton.setLayoutParams(lp_t);
            flowerButton.setLayoutParams(lp_t);
            ringerButton.setLayoutParams(lp_t);
            carButton.setLayoutParams(lp_t);
            symbolButton.setLayoutParams(lp_t);

        }
    }


    /**
     * A press shows an enlarged preview of the item in a popup and a release or cancel hides it.
     * Returning false lets the item's click still fire.
     */
    private OnTouchListener itemTouchListener = new OnTouchListener() {
        private PopupWindow indicator = null;
        private TextView tvImage = null;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    showPopup((ImageView) v);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (indicator != null) {
                        indicator.dismiss();
                        indicator = null;
                    }

            }

            return false;
        }

        public void showPopup(ImageView v) {
            // This block always leaves indicator null, so the check below always passes and each
            // press inflates a fresh popup.
            if (indicator != null) {
                indicator.dismiss();
                indicator = null;
            }

            float density = getContext().getResources().getDisplayMetrics().density;

            if (indicator == null) {
                LayoutInflater inflater = (LayoutInflater) getContext()
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = inflater.inflate(R.layout.popup_indicator, null, false);
                // The popup is 80×130 dip and does not take focus.
                indicator = new PopupWindow(layout, (int) (80 * density),
                        (int) (130 * density), false);
                indicator.setOutsideTouchable(false);
                tvImage = (TextView) layout.findViewById(R.id.tvPopCounter);
                // setCompoundDrawables uses the drawable's existing bounds rather than its
                // intrinsic size, so the preview reuses the item's drawable as the item laid it
                // out.
                tvImage.setCompoundDrawables(v.getDrawable(), null, null, null);
            }
            int[] location = new int[2];
            v.getLocationInWindow(location);
            // The popup is placed 15 dip left of and 88 dip above the item's window position. At
            // density 2 with the item at (100, 400), it opens at (70, 224).
            indicator.showAtLocation(v, Gravity.NO_GRAVITY,
                    (int) (location[0] - 15 * density), (int) (location[1] - 88 * density));
        }

    };

    /**
     * Must be called before any insert or delete, because getTargetEditText reads the bound view
     * without a null check.
     */
    public void setBindEditText(EditText bindEditText) {
        this.boundEditText = bindEditText;
    }


    /**
     * Removes every child of the parent, not only this view.
     */
    public void hideKeyboard() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeAllViews();
        }
    }


    /**
     * Inserts the emoji with the given id into the target edit text.
     *
     * @param resid
     */
    public void insertEmoji(int resid) {
        // The code is turned into its text token and then into text carrying image spans. It is
        // inserted at the target's selection start. Nothing happens when either the text or the
        // target is null.
        String vtext = EmojiPrase.getInstance(getContext(), null).getSmlieText(resid);
        CharSequence text = EmojiPrase.getInstance(getContext(), null).addSmileySpans(vtext);
        if (text != null && getTargetEditText() != null) {
            getTargetEditText().getEditableText().insert(getTargetEditText().getSelectionStart(), text);
        }
    }

    /**
     * Inside one batch edit, looks for ImageSpans touching the range from one before the selection
     * start to the selection end. If any are found, the whole union of their ranges is deleted, so
     * a multi-character emoji token goes in one step. Otherwise only the single character before
     * the cursor is removed. Callers must ensure the selection start is at least 1, as
     * BackSpaceAsyncTask does.
     */
    public boolean deleteText(EditText editText) {
        Editable editable = editText.getEditableText();
        if (editable != null) {
            editText.beginBatchEdit();


            ImageSpan[] old_span = editable.getSpans(editText.getSelectionStart() - 1, editText.getSelectionEnd(), ImageSpan.class);
            if (old_span != null && old_span.length > 0) {
                // For example, with a span over 2..4 and the cursor at 4, getSpans(3, 4) returns
                // it and the range 2..4 is deleted.
                int start = editable.getSpanStart(old_span[0]);
                int end = editable.getSpanEnd(old_span[0]);
                for (int idx = 0; idx < old_span.length; idx++) {
                    if (editable.getSpanStart(old_span[idx]) < start) {
                        start = editable.getSpanStart(old_span[idx]);
                    }

                    if (editable.getSpanEnd(old_span[idx]) > end) {
                        end = editable.getSpanEnd(old_span[idx]);
                    }
                }
                editable.delete(start, end);
            } else {

                editable.delete(editText.getSelectionStart() - 1, editText.getSelectionStart());
            }

            editText.endBatchEdit();
            return true;
        }
        return false;
    }

    public static int getComposingSpanStart(Spannable text) {
        return text.getSpanStart(-1);
    }

    public static int getComposingSpanEnd(Spannable text) {
        return text.getSpanEnd(-1);
    }


    /**
     * The gesture detector sees each event before normal dispatch to children.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();

        this.gestureDetector.onTouchEvent(ev);

        return super.dispatchTouchEvent(ev);
    }


    /**
     * Prefers the focused EditText of the bound view's Activity, so emoji go into whichever field
     * has focus. Otherwise it falls back to the bound view.
     */
    final EditText getTargetEditText() {
        if (boundEditText.getContext() instanceof Activity) {
            View targetView = ((Activity) boundEditText.getContext()).getCurrentFocus();
            if (targetView instanceof EditText) {
                return (EditText) targetView;
            }

        }
        return boundEditText;
    }

    /**
     * Saves the current category and page index, guarded by the page-tag flag rather than the
     * category-tag flag.
     */
    public void updateRecentTag(int index) {
        if (SenderConfig.isSmilePageTagEnabled(getContext())) {
            RecentSmileTag recentSmileTag = RecentSmileTag.getInstance(getContext());
            recentSmileTag.save(getContext(), "1", String.valueOf(currentCategory), String.valueOf(index), null,null,null);
        }
    }

    /**
     * doInBackground sleeps 250 ms and then publishes progress, and onProgressUpdate deletes on
     * the UI thread. Holding for one second deletes four times. Because the quit flag is checked
     * only after the sleep and the publish, a tap shorter than 250 ms still deletes once.
     */
    private class BackSpaceAsyncTask extends AsyncTask<Void, Void, Void> {

        private boolean quitRequested = false;

        @Override
        protected Void doInBackground(Void... params) {
            // An InterruptedException is printed and the loop continues, so only quit() ends it.
            while (!quitRequested) {
                try {
                    Thread.sleep(250);
                    publishProgress();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            // The selection start must be at least 1 so deleteText never reaches before the start
            // of the text.
            if (getTargetEditText() != null && getTargetEditText().getSelectionStart() >= 1) {
                deleteText(getTargetEditText());
            }

            super.onProgressUpdate(values);
        }

        public void quit() {
            this.quitRequested = true;
        }
    }

    /**
     * EmojiItemAdapter to handle icon view group.
     */
    class EmojiItemAdapter extends BaseAdapter {

        /**
         * Backs a list of emoji codes. Each item view is an ImageView tagged with its code, which
         * inserts on click and shows the preview on touch.
         */
        final Context mContext;
        private final int itemLayoutId;
        private final LayoutInflater inflater;
        List<Integer> emojiCodes;

        public EmojiItemAdapter(Context context, int layoutId, List<Integer> codes) {
            this.mContext = context;
            this.itemLayoutId = layoutId;
            this.inflater = LayoutInflater.from(context);
            this.emojiCodes = codes;
        }

        public int getCount() {
            // A null list counts as empty, so getView is never asked for a position.
            return this.emojiCodes == null ? 0 : this.emojiCodes.size();
        }

        public Object getItem(int position) {
            return this.emojiCodes == null ? null : this.emojiCodes.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        private View.OnClickListener clickListener = new OnClickListener() {
            public void onClick(View v) {
                if (v.getTag() != null) {
                    EmojiProvider.getInstance().addRecent(Integer.valueOf(v.getTag().toString()), mContext);
                    insertEmoji(Integer.valueOf(v.getTag().toString()));
                }
            }
        };

        /**
         * Reuses convertView when given and otherwise inflates itemLayoutId without attaching it
         * to the parent.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;

            if (convertView == null) {
                view = inflater.inflate(itemLayoutId, parent, false);
            } else {
                view = convertView;
            }

            // The code is parsed from the item's string form, so the list may hold anything whose
            // toString is an integer.
            int resId = Integer.valueOf(getItem(position).toString()).intValue();

            // Layouts whose root is not an ImageView are returned without an image, tag or
            // listeners.
            if (view instanceof ImageView) {
                ImageView imageView = (ImageView) view;
                imageView.setImageDrawable(SenderUtils.getEmojiDrawable(resId));
                imageView.setFocusable(false);
                imageView.setFocusableInTouchMode(false);
                imageView.setClickable(true);
                imageView.setOnClickListener(clickListener);
                imageView.setTag(Integer.valueOf(resId));
                imageView.setOnTouchListener(itemTouchListener);

            }

            return view;
        }
    }
}
