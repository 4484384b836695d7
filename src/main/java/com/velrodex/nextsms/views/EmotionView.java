/*
 * Emoticon keyboard panel that inflates its layout and places a paged icon grid in the content
 * container. It fills the grid with either the built-in emoticon list or a custom list chosen by
 * the static suffix. Construction runs init, which reads a fling velocity limit, picks a style
 * from the orientation, and styles the delete button and label. init ends in applyStyle, which
 * sizes the grid and loads icons. When emoticons are enabled, the shown page is read from
 * EmoticonManager and written back to it.
 */
package com.velrodex.nextsms.views;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.base.IconItem;
import com.velrodex.nextsms.R;
import com.velrodex.sms.emoticon.CustomEmoticonLoader;
import com.velrodex.sms.emoticon.EmoticonLoader;
import com.velrodex.sms.keyboard.EmoticonManager;
import com.velrodex.sender.AppUtils;
import com.velrodex.util.KeyboardUtils;
import com.velrodex.widget.CirclePageIndicator;
import com.velrodex.widget.SuperTabContent;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class EmotionView extends LinearLayout
  implements GestureDetector.OnGestureListener
{
  private static int unusedIntA = -1;
  private static int unusedIntB = -1;
  private static int unusedIntC = -1;
  /**
   * Holds the reflected getScaledMaximumFlingVelocity method after the first successful lookup. It
   * stays null after a failed lookup, so the next call looks again.
   */
  private static Method cachedFlingMethod = null;

  /**
   * Static, so every instance shares one value. loadIcons passes it to CustomEmoticonLoader for
   * any type other than "emotion".
   */
  static String suffix = null;
  TextView commentView;
  VelocityTracker mVelocityTracker = null;
  private EditText bindEditText;
  com.velrodex.widget.EmoticonAdapter emoticonAdapter = null;
  private GestureDetector gestureDetector;
  private ImageButton backButton;
  private int mMaximumVelocity;
  private LayoutInflater layoutInflater;
  SuperTabContent tabContent = null;
  /**
   * 1 for landscape and 2 for portrait. It selects the grid arguments in init and the grid height
   * in setStyle.
   */
  public int style = 2;
  private String defaultType = "emotion";
  /**
   * Decides which list applyStyle loads and the type code saved with the page: "emotion" gives
   * "2", anything else gives "0".
   */
  private String keyboardType = "iphone";

  /**
   * These listener objects are created once per view and re-attached each time loadIcons rebinds
   * the grid.
   */
  private com.velrodex.widget.OnChildClickListener onEmotionClickListener = new EmotionClickListener(
  this);
  private com.velrodex.widget.OnChildClickListener onIconClickListener = new IconClickListener(
  this);
  private View.OnTouchListener onTabTouchListener = new ChildTouchListener(this);

  public EmotionView(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, so a view inflated from XML
    // follows the current orientation and loads the "emotion" list.
    init(defaultType, getResources().getConfiguration().orientation == 2);
  }

  public EmotionView(Context context, String keyboardType, boolean isLand) {
    super(context);
    init(keyboardType, isLand);
  }

  public EmotionView(Context context, String keyboardType, String type, boolean isLand)
  {
    super(context);
    // Set before init because init ends by loading icons, and a custom type reads suffix at that
    // point.
    suffix = type;
    init(keyboardType, isLand);
  }

  /**
   * Affects all instances, but only from the next loadIcons call on.
   */
  public void setSuffix(String type) {
    suffix = type;
  }

  protected void init(String keyboardType, boolean isLand) {
    ViewConfiguration vc = ViewConfiguration.get(getContext());
    // Falls back to 4000 when AppUtils asks for the default. In the other branch, a null method
    // makes invoke throw, and the catch also turns that into 4000.
    if (AppUtils.shouldUseDefaultFlingVelocity()) {
      this.mMaximumVelocity = 4000;
    }
    else {
      Method mMaxFlingVel = getMaxFlingVelocityMethod();
      try {
        this.mMaximumVelocity = Integer.valueOf(
          mMaxFlingVel.invoke(vc, null).toString())
          .intValue();
      }
      catch (Exception e)
      {
        this.mMaximumVelocity = 4000;
      }
    }
    this.keyboardType = keyboardType;
    this.layoutInflater = ((LayoutInflater)getContext().getSystemService(
      "layout_inflater"));
    // Inflating into this view is what lets the findViewById calls below find llContent, btnBack
    // and tvComment.
    this.layoutInflater.inflate(R.layout.smile_keyboard, this);
    this.gestureDetector = new GestureDetector(this);
    if (isLand)
      this.style = 1;
    else {
      this.style = 2;
    }
    if (2 == this.style)
      this.tabContent = new SuperTabContent(getContext(), 3, 3);
    else {
      this.tabContent = new SuperTabContent(getContext(), 2, 4);
    }
    LinearLayout llContent = (LinearLayout)findViewById(R.id.llContent);

    llContent.addView(this.tabContent);

    this.backButton = ((ImageButton)findViewById(R.id.btnBack));
    this.backButton.setBackgroundDrawable(AppUtils
      .getDrawableByName("emoji_delete_bg"));
    this.backButton.setImageDrawable(AppUtils
      .getDrawableByName("ic_emoji_delete"));
    // One seventh of the screen width scaled by density. For example, a width of 700 at density
    // 2.0 gives 100 × 2 = 200.
    int back_button_min_width = (int)(AppUtils.getScreenWidth(getContext()) / 7 * AppUtils
      .getDensity());
    this.backButton.setMinimumWidth(back_button_min_width);
    this.commentView = ((TextView)findViewById(R.id.tvComment));
    int textColor = AppUtils.getColorByName("smileys_button_text_color");

    this.commentView.setTextColor(textColor);
    this.commentView.setBackgroundDrawable(AppUtils
      .getDrawableByName("ic_smile_name_bg"));

    // Long press is off and every gesture callback returns false, so the detector never consumes
    // events.
    this.gestureDetector.setIsLongpressEnabled(false);

    this.backButton.setOnTouchListener(new DeleteButtonTouchListener(this));

    // Runs last because applyStyle needs tabContent, keyboardType and the inflated views set up
    // above.
    applyStyle(this.style);
  }

  @Override
  public boolean onDown(MotionEvent paramMotionEvent) {
    return false;
  }

  @Override
  public boolean onFling(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
    return false;
  }

  @Override
  public void onLongPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onScroll(MotionEvent paramMotionEvent1, MotionEvent paramMotionEvent2, float paramFloat1, float paramFloat2) {
    return false;
  }

  @Override
  public void onShowPress(MotionEvent paramMotionEvent)
  {
  }

  @Override
  public boolean onSingleTapUp(MotionEvent paramMotionEvent) {
    return false;
  }

  /**
   * Binds the grid to one of two lists. "emotion" gets the built-in list with mode 2 and the
   * emotion click listener. Any other type gets the suffix-based custom list with mode 1 and the
   * icon click listener. The method then restores the page to show.
   */
  public void loadIcons(String iconType) {
    int index = 0;
    Log.d("", "test");
    LinearLayout llContent = (LinearLayout)findViewById(R.id.llContent);
    CirclePageIndicator mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);

    ArrayList<IconItem> fUsedIconList = null;

    if ("emotion".equalsIgnoreCase(iconType))
    {
      fUsedIconList = EmoticonLoader.getInstance(getContext())
        .getIconList();
      this.tabContent.setIconList(fUsedIconList, 2);
      this.tabContent.setOnChildClickListener(this.onEmotionClickListener);
    }
    else
    {
      fUsedIconList = CustomEmoticonLoader.getInstance(getContext(),
        suffix).getIconList();
      this.tabContent.setIconList(fUsedIconList, 1);
      this.tabContent.setOnChildClickListener(this.onIconClickListener);
    }

    this.tabContent.setOnChildTouchListener(this.onTabTouchListener);

    // When emoticons are disabled, the page index stays 0 and nothing is read or saved.
    if (KeyboardUtils.isEmoticonEnabled(getContext()))
    {
      EmoticonManager emoticonManager = EmoticonManager
        .getInstance(getContext());
      try
      {
        emoticonManager.load(getContext());
        // A failed load or a non-numeric last selection falls back to page 0.
        index = Integer.valueOf(emoticonManager.getLastSelected())
          .intValue();
      }
      catch (Exception e) {
        index = 0;
      }

      // With 5 icons, 7 or -1 resets to 0, while 5 is kept.
      if ((index > fUsedIconList.size()) || (index < 0)) {
        index = 0;
      }

      if (emoticonManager != null)
      {
        // Writes the checked index back under the same type code that recordPosition uses. The
        // code follows keyboardType, not iconType.
        String type = "emotion".equalsIgnoreCase(this.keyboardType) ? String.valueOf(2)
          : String.valueOf(0);
        String lastSelected = String.valueOf(index);
        emoticonManager.saveSelection(getContext(), type, lastSelected, null, null,
          null, null);
      }

    }

    mIndicator.setOnPageChangeListener(new IndicatorPageChangeListener(this));
    this.tabContent.setCircleFlowIndicator(mIndicator);
    // The restored page is selected only after the indicator has its listener and is tied to the
    // grid.
    this.tabContent.setCurrentItem(index);
  }

  /**
   * Reapplies everything that depends on the style: the grid height first, then a full icon
   * reload, which also re-saves the selection.
   */
  public void applyStyle(int paramInt)
  {
    this.style = paramInt;
    setStyle(this.style);
    loadIcons(this.keyboardType);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
  }

  /**
   * Style 1 gives the grid 90 dp of height and any other value gives 153 dp, with width -2 (wrap
   * content). At density 2.0 that is 180 px versus 306 px.
   */
  public void setStyle(int paramInt) {
    LinearLayout llContent = (LinearLayout)findViewById(R.id.llContent);

    if (paramInt == 1)
    {
      this.tabContent
        .setLayoutParams(new LinearLayout.LayoutParams(-2, (int)(90.0F * AppUtils
        .getDensity())));
    }
    else
    {
      this.tabContent
        .setLayoutParams(new LinearLayout.LayoutParams(-2, (int)(153.0F * AppUtils
        .getDensity())));
    }
  }

  /**
   * Must be set before getTargetEditText runs, because that method reads the field without a null
   * check.
   */
  public void setBindEditText(EditText editText) {
    this.bindEditText = editText;
  }

  /**
   * Deletes like a backspace that removes a whole emoticon. Image spans touching the range from
   * one before the cursor to the selection end are merged into one range and deleted. If there are
   * none, the one character before the cursor is deleted. Returns true whenever the text is
   * editable, even if nothing was removed.
   */
  public boolean deleteSpanBeforeCursor(EditText editText) {
    Editable text = editText.getEditableText();

    if (text != null) {
      editText.beginBatchEdit();
      ImageSpan[] images = (ImageSpan[])text.getSpans(
        editText.getSelectionStart() - 1, editText.getSelectionEnd(),
        ImageSpan.class);
      if ((images != null) && (images.length > 0)) {
        // Delete the whole range covered by the image spans
        int start = text.getSpanStart(images[0]);
        int end = text.getSpanEnd(images[0]);
        // Widens the range to the smallest start and the largest end. For example, spans 2..5 and
        // 5..8 delete 2..8.
        for (int i = 0; i < images.length; i++) {
          if (text.getSpanStart(images[i]) < start) {
            start = text.getSpanStart(images[i]);
          }
          if (text.getSpanEnd(images[i]) > end) {
            end = text.getSpanEnd(images[i]);
          }
        }
        text.delete(start, end);
      } else if (editText.getSelectionStart() > 0) {
        text.delete(editText.getSelectionStart() - 1,
          editText.getSelectionStart());
      }
      editText.endBatchEdit();
      return true;
    }

    return false;
  }

  // Looked up by reflection and cached
  private static Method getMaxFlingVelocityMethod()
  {
    // Returns null when the lookup throws. That failure is not cached, so each later call retries.
    Method mGetMaximumFlingVelocity = null;

    if (cachedFlingMethod != null) {
      mGetMaximumFlingVelocity = cachedFlingMethod;
    }
    else {
      try {
        mGetMaximumFlingVelocity = ViewConfiguration.class.getMethod("getScaledMaximumFlingVelocity");
        cachedFlingMethod = mGetMaximumFlingVelocity;
      }
      catch (Exception localException)
      {
      }
    }

    return mGetMaximumFlingVelocity;
  }

  /**
   * Prefers the focused EditText of the Activity that owns the bound field. It falls back to the
   * bound field when its context is not an Activity or the focus is not an EditText.
   */
  final EditText getTargetEditText()
  {
    View focus;
    if (this.bindEditText.getContext() instanceof Activity) {
      focus = ((Activity)this.bindEditText.getContext()).getCurrentFocus();
      if ((focus instanceof EditText)) {
        return (EditText)focus;
      }
    }

    return this.bindEditText;
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event) {
    event.getAction();
    // Each event goes to the gesture detector first. Its result is ignored, so normal dispatch to
    // the children always follows.
    this.gestureDetector.onTouchEvent(event);
    return super.dispatchTouchEvent(event);
  }

  /**
   * Saves the shown page under the same type code as loadIcons. Does nothing when emoticons are
   * disabled.
   */
  public void recordPosition(int position) {
    if (KeyboardUtils.isEmoticonEnabled(getContext())) {
      EmoticonManager emoticonManager = EmoticonManager
        .getInstance(getContext());
      int type;
      if ("emotion".equalsIgnoreCase(this.keyboardType)) {
        type = 2;
      } else {
        type = 0;
      }
      String typeStr = String.valueOf(type);
      String lastSelected = String.valueOf(position);
      emoticonManager.saveSelection(getContext(), typeStr, lastSelected, null,
        null, null, null);
    }
  }
}
