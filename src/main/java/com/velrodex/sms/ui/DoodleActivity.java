/*
 * An Android drawing screen that lets the user scrawl over a picture or handwrite on a chosen
 * background, then hands the result back to the caller. onCreate links the ScrawlView and
 * HandWriterView, binds the paint toolbar, applies the skin, and lastly reads the launching intent
 * to pick the source picture, output path and starting mode. Toolbar buttons open popups (tools,
 * colours, gallery, more menu) and dialogs (backgrounds, stamps), and onClosed dismisses the
 * popups and resets button icons before mode switches and exports. exportDoodle captures whichever
 * view is active and returns it as a bitmap, writes it to a JPEG file and returns its URI, or
 * saves it to the cache. The back key and the top-bar back both go through confirmExit, which
 * offers to save when there is something drawn.
 */
package com.velrodex.sms.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.AppDialog;
import com.velrodex.nextsms.menu.ExpandableMenuItem;
import com.velrodex.nextsms.menu.ExpandableMenuListener;
import com.velrodex.nextsms.menu.ExpandableMenuWindow;
import com.velrodex.nextsms.views.ColorPickerDiscView;
import com.velrodex.nextsms.views.HandWriterView;
import com.velrodex.nextsms.views.OpenCloseListener;
import com.velrodex.nextsms.views.ScrawlView;
import com.velrodex.nextsms.views.VerticalSeekBar;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Receives outside touches from scrawlView through OpenCloseListener, whose callbacks dismiss the
 * popups; its View.OnTouchListener method returns false, so it never consumes a touch.
 */
public class DoodleActivity extends TopBarActivity2 implements
		View.OnTouchListener, OpenCloseListener {
	
	private View placeholderView = null;
	
	/**
	 * Progress the size seek bar starts at whenever the tool popup is opened.
	 */
	int brushSize = 95;
	/**
	 * confirmExit uses this to choose its change check: 1 asks scrawlView for undo history and 2
	 * asks handWriterView for strokes. With any other value the back key only closes popups.
	 */
	int mode = 1;
	/**
	 * Stamp edge lengths in pixels, scaled from 40 and 50 density-independent units; at density
	 * 2.0 they are 80 and 100.
	 */
	int toolSizeSmall = (int) (40.0f * SenderUtils.getDensity());
	int toolSizeLarge = (int) (50.0f * SenderUtils.getDensity());
	boolean flagUnused;
	/**
	 * Read by exportDoodle in handwriting mode to choose between capturing the whole handwriting
	 * view and capturing it over the blackboard background up to HandWriterView.caretY.
	 * exportDoodle sets it to true itself, and background choices 2 and 4 set it too.
	 */
	boolean useCanvasBitmap;
	
	/**
	 * Starting layout taken from the "DoodleModle" extra: 0 draws the source picture with the
	 * centre icons visible, 1 draws it with them hidden, 2 hides them and opens handwriting mode.
	 * When the extra is absent getInt yields 0.
	 */
	private int doodleModel;
	/**
	 * How exportDoodle returns its result: 1 puts the bitmap in the result extras, 2 writes a JPEG
	 * and returns its file URI, and 0 saves to the cache without setting a result.
	 */
	private int outputResultType;
	private LinearLayout paintBar;
	private LinearLayout handBottomBar;
	private LinearLayout centerIconLayout;

	public ImageView scrawlButton;
	public ImageView writeButton;
	public ImageView clearButton;
	public ImageView paintButton;
	public ImageView paintColourButton;
	public ImageView handPaintColourButton;
	public ImageView paintMoreButton;
	public ImageView undoButton;
	public ImageView goButton;
	public ImageView handClearButton;
	public ImageView handEnterButton;
	public ImageView handSpaceButton;
	public ImageView handChangeBackgroundButton;
	public ImageView lineImageView;
		
	ScrawlView scrawlView;
	HandWriterView handWriterView;
	
	boolean wasChanged;

	View morePopView;
	PopupWindow popupWindow;
	View view;
	ColorPickerDiscView colorPickerView;
	
	ImageView penImageView;
	ImageView eraserImageView;
	ImageView reliefImageView;
	ImageView platingImageView;
	private ImageView seekbarImageView;
	VerticalSeekBar sizeSeekBar;
	
	GridView backgroundGrid;
	GridView purityGrid;
	ImageView templateButton;
	ImageView purityTemplateButton;
	ImageView storyButton;
	LinearLayout backgroundLinear;
	LinearLayout purityLinear;
	ColorPickerDiscView backgroundColorPicker;
	
	AppDialog stampDialog;
	AlertDialogBuilder stampDialogBuilder;
	View stampView;
	GridView stampGrid;
	TextView smallStampButton;
	TextView largeStampButton;
	
	int unusedInt;
	
	ImageView extraImageView;

	/**
	 * Picture to draw on, taken from the "data" parcelable extra or, if that is absent, decoded
	 * from the intent's data URI.
	 */
	Bitmap sourceBitmap;
	View galleryView;
	PopupWindow galleryPopup;
	
	Dialog backgroundDialog;
	View backgroundView;
	AlertDialogBuilder backgroundDialogBuilder;
	/**
	 * Drawable used as the handwriting background. 0 means none has been chosen yet, and
	 * switchToWriteMode then replaces it with the blackboard.
	 */
	int backgroundResId;
	
	/**
	 * Despite its name this holds a drawable resource id, which onClosed shows on the paint
	 * button. 0 means unset, and getPaintColor then substitutes the brush icon.
	 */
	int paintColor;
	
	/**
	 * Destination of the JPEG for output type 2, and the path confirmExit saves to.
	 */
	String filePath;
	
	/**
	 * Each tool's icon set: index 1 marks the active tool in the tool popup and on the paint
	 * button, and index 2 is the paint button icon that scrawl mode restores.
	 */
	Integer[] penIcons = {
			R.drawable.yv_icon_pen,
			R.drawable.yv_icon_pen_selected,
			R.drawable.yv_paint_brush }; 
			
	Integer[] eraseIcons = { 
			R.drawable.yv_icon_erase,
			R.drawable.yv_icon_erase_selected,
			R.drawable.yv_paint_erase };
					
	Integer[] reliefIcons = {
			R.drawable.yv_icon_relief,
			R.drawable.yv_icon_relief_selected,
			R.drawable.yv_paint_relief };
					
	Integer[] platingIcons = {
			R.drawable.yv_icon_plating,
			R.drawable.yv_icon_plating_selected,
			R.drawable.yv_paint_planting };
						
	/**
	 * In this class only the length of this array is read: the purity grid handler uses it to
	 * accept positions 0 and 1 only.
	 */
	Integer[] backgroundIcons = {
			R.drawable.yv_icon_background,
			R.drawable.yv_icon_background_selected };
	
	/**
	 * Indexed by the background grid position (0 to 4) and the purity grid position (0 or 1). The
	 * chosen entry is also stored in backgroundResId.
	 */
	public Integer[] backgroundPictures =
		{
			R.drawable.yv_backgound_letter,
			R.drawable.yv_background_canvas,
			R.drawable.yv_backgroud_leafit,
			R.drawable.yv_backgroud_ske,
			R.drawable.yv_background_blackboard
		};
	
	public Integer[] backgroundPicturesBre =
		{
			R.drawable.yv_bre_background_letter,
			R.drawable.yv_bre_background_canvas,
			R.drawable.yv_bre_backgroud_leafit,
			R.drawable.yv_bre_backgroud_ske,
			R.drawable.yv_bre_background_blackboard
		};
		
	int currentTool = 0;
	int defaultColor = 0xff000000;
	
	int fileCounter = 1;

	int unusedCounter = 0;
	
	/**
	 * Fifteen entries: the five backgrounds repeated three times in the same order.
	 */
	Integer[] backgroundList =
		{	
			R.drawable.yv_backgound_letter,
			R.drawable.yv_background_canvas,
			R.drawable.yv_backgroud_leafit,
			R.drawable.yv_backgroud_ske,
			R.drawable.yv_background_blackboard,
			R.drawable.yv_backgound_letter,
			R.drawable.yv_background_canvas,
			R.drawable.yv_backgroud_leafit,
			R.drawable.yv_backgroud_ske,
			R.drawable.yv_background_blackboard,
			R.drawable.yv_backgound_letter,
			R.drawable.yv_background_canvas,
			R.drawable.yv_backgroud_leafit,
			R.drawable.yv_backgroud_ske,
			R.drawable.yv_background_blackboard
		};
	
	Integer[] backgroundBrePreviews = {
			R.drawable.yv_bre_background_letter,
			R.drawable.yv_bre_background_canvas,
			R.drawable.yv_bre_backgroud_leafit,
			R.drawable.yv_bre_backgroud_ske,
			R.drawable.yv_bre_background_blackboard
	};
	
	Integer[] colorPalette =
			{
			Color.RED,
			Color.BLUE,
			Color.GRAY,
			Color.GREEN,
			Color.YELLOW,
			Color.DKGRAY,
			Color.WHITE,
			Color.CYAN,
			Color.LTGRAY
			};
	
	/**
	 * 1 selects toolSizeSmall for the next stamp; any other value selects toolSizeLarge.
	 */
	int stampSize = 1;
	
	/**
	 * Indexed directly by the clicked stamp grid position, so grid positions must stay within
	 * these fifteen entries.
	 */
	Integer[] stampIcons =
			{
			R.drawable.yw_stamp,
			R.drawable.yw_stampa,
			R.drawable.yw_stampb,
			R.drawable.yw_stampc,
			R.drawable.yw_stampd,
			R.drawable.yw_stampe,
			R.drawable.yw_stampf,
			R.drawable.yw_stampg,
			R.drawable.yw_stamph,
			R.drawable.yw_stampi,
			R.drawable.yw_stampj,
			R.drawable.yw_stampk,
			R.drawable.yw_stampl,
			R.drawable.yw_stampm,
			R.drawable.yw_stampn
			};
	
	/**
	 * Returns true for every key, so the activity consumes all key presses; only back does
	 * anything, by routing to confirmExit.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			confirmExit();
		}
		
		return true;
	}

	/**
	 * Clears history and drawing state in both views and drops the references, so later null
	 * checks such as the one in onPause skip them, then asks the VM to collect.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		if (handWriterView != null) {
			handWriterView.clearHistory();
			handWriterView.clear();
			handWriterView = null;
		}
		if (scrawlView != null) {
			scrawlView.clear();
			scrawlView = null;
		}
		
		System.gc();
	}

	/**
	 * Stops the caret blink while the screen is not in front; switchToWriteMode starts it again.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		
		if (handWriterView != null) {
			handWriterView.stopBlink();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * A touch-down that reaches the activity itself, not a child view, closes any open popup.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onClosed();
			break;
		default:
			break;
		}
		return true;
	}

	/**
	 * The order matters: screen size is stored before drawSourceBitmap reads it, initViews must
	 * run before setViewSkin and setImageView because both use buttons it looks up, and
	 * loadIntentData comes last because it may call switchToWriteMode, which needs the toolbars
	 * and views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SenderConfig.screenHeight = SenderUtils.getScreenHeight(true);
		SenderConfig.screenWidth = SenderUtils.getScreenWidth(true);
		
		setContentView(R.layout.doodle_main);
		scrawlView = (ScrawlView) findViewById(R.id.myview);
		handWriterView = (HandWriterView) findViewById(R.id.handview);
		
		// Links the two drawing views and routes scrawlView's outside touches to this activity's
		// onOpened/onClosed.
		scrawlView.setMyCanvas(handWriterView);
		scrawlView.setOnOutsideTouchEvent(this);
		initViews();
		setViewSkin();

		scrawlView.setImageView(undoButton, goButton);
		loadIntentData();
		
	}

	/**
	 * Does nothing when the intent has no extras, so the screen then stays in its default scrawl
	 * layout with no picture.
	 */
	private void loadIntentData() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null) {
			InputStream is = null;
			sourceBitmap = intent.getParcelableExtra("data");
			outputResultType = extras.getInt("outputResultType");
			// Replaces whatever the caller passed, so every export here writes a JPEG file and
			// returns its URI.
			outputResultType=2;
			filePath = extras.getString("filepath");	
			// Without a "filepath" extra the output goes to a fixed temporary JPEG under the
			// results storage folder.
			if (filePath==null) filePath=SenderUtils.getStoragePath(".results","/doodle_tmp.jpg");
			doodleModel = extras.getInt("DoodleModle");

			// A URI that cannot be opened turns into a RuntimeException and ends the activity's
			// creation. BitmapFactory returns null for data it cannot decode, and drawSourceBitmap
			// then skips drawing.
			if (sourceBitmap == null) {
				try {
					Uri imageUri = intent.getData();
					ContentResolver contentResolver = getContentResolver();

					if (imageUri != null) {
						is = contentResolver.openInputStream(imageUri);
						sourceBitmap = BitmapFactory.decodeStream(is);
					}

				} catch (IOException e) {
					throw new RuntimeException(e);
				} finally {
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							// ignore
						}
					}
				}
			}
			
			// Models 0 and 1 both draw the source picture, and 1 also hides the centre icons.
			// Model 2 never draws it and switches to handwriting instead.
			if (0 == doodleModel) {
				drawSourceBitmap();
			}
			if (2 == doodleModel) {
				centerIconLayout.setVisibility(View.INVISIBLE);
				switchToWriteMode();
			
			} else if (1 == doodleModel) {
				centerIconLayout.setVisibility(View.INVISIBLE);
				drawSourceBitmap();
				
			}

		}
	}

	/**
	 * Scales the source picture to fill the screen width and the height left below the bar.
	 * Multiplication binds first, so for example a 1280-pixel screen with a 50-unit bar at density
	 * 2.0 gives 1280 − 100 = 1180. A null picture is skipped.
	 */
	private void drawSourceBitmap() {
		if (sourceBitmap != null) {

			int bitmapHeight = (int) (SenderConfig.screenHeight
					- SenderConfig.barHeight
					* SenderUtils.getDensity());
			scrawlView.setScaledTemplate(sourceBitmap, SenderConfig.screenWidth,
					bitmapHeight);

		}
	}

	/**
	 * Shows the tool popup, the colour popup or the more menu for the
	 * button that was pressed.
	 * 
	 * @param source The UI element that triggers the popup.
	 */
	final void showToolPopup(View source) {
		// Only one tool or colour popup is kept open at a time; a new press replaces the old one.
		if (popupWindow != null)
			popupWindow.dismiss();
		if(source == paintButton) {
			
			view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.paintpopview, null);
			((ImageView)view.findViewById(R.id.side)).setBackgroundResource(R.drawable.yv_paint_pop_1);
			ImageView conner = (ImageView)view.findViewById(R.id.conner);
			conner.setBackgroundResource(R.drawable.yv_paint_pop1);
			((ImageView)view.findViewById(R.id.sides)).setBackgroundResource(R.drawable.yv_paint_pop_2);
			conner.setBackgroundResource(R.drawable.yv_paint_pop1);
			LinearLayout linear = (LinearLayout)view.findViewById(R.id.linear);
			linear.setBackgroundResource(R.drawable.yv_paint_pop);
			penImageView = (ImageView)view.findViewById(R.id.pen);
			penImageView.setImageResource(R.drawable.yv_icon_pen);
			penImageView.setBackgroundResource(R.drawable.yv_icon_background);
			eraserImageView = (ImageView)view.findViewById(R.id.eraserse);
			eraserImageView.setBackgroundResource(R.drawable.yv_icon_background);
			eraserImageView.setImageResource(R.drawable.yv_icon_erase);
			reliefImageView = (ImageView)view.findViewById(R.id.relief);
			reliefImageView.setBackgroundResource(R.drawable.yv_icon_background);
			reliefImageView.setImageResource(R.drawable.yv_icon_relief);
			platingImageView = (ImageView)view.findViewById(R.id.plating);
			platingImageView.setBackgroundResource(R.drawable.yv_icon_background);
			platingImageView.setImageResource(R.drawable.yv_icon_plating);
			
			seekbarImageView = (ImageView)view.findViewById(R.id.seekbarimave);
			seekbarImageView.setImageResource(R.drawable.yv_paint_size);
			sizeSeekBar = (VerticalSeekBar) view.findViewById(R.id.mybar);
			
			sizeSeekBar.setOnSeekBarChangeListener(new PaintWidthSeekListener(this));
			sizeSeekBar.setProgress(brushSize);
			
			// Marks the current tool with its selected icon in both the popup and the paint
			// button: 0 is pen, 2 eraser, 3 relief, 4 plating. Any other value marks none.
			switch (currentTool) {
				case 0:
					penImageView.setImageResource(penIcons[1]);
					paintButton.setImageResource(penIcons[1]);
					break;
				case 2:
					eraserImageView.setImageResource(eraseIcons[1]);
					paintButton.setImageResource(eraseIcons[1]);
					break;
				case 3:
					reliefImageView.setImageResource(reliefIcons[1]);
					paintButton.setImageResource(reliefIcons[1]);
					break;
				case 4:
					platingImageView.setImageResource(platingIcons[1]);
					paintButton.setImageResource(platingIcons[1]);
					break;
			}
				
			penImageView.setOnClickListener(new DoodlePaintStyleClickListener(this));
			eraserImageView.setOnClickListener(new DoodlePaintStyleClickListener(this));
			reliefImageView.setOnClickListener(new DoodlePaintStyleClickListener(this));
			platingImageView.setOnClickListener(new DoodlePaintStyleClickListener(this));
			
			popupWindow = new PopupWindow(view,
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			// Non-focusable, so key events such as back keep reaching the activity. The popup
			// drops below the button, shifted left by half the button's width.
			popupWindow.setFocusable(false);
			popupWindow.showAsDropDown(source, - source.getWidth() / 2, 0);
		} else if (source == paintColourButton) {
			view = LayoutInflater.from(getApplicationContext()).inflate( R.layout.colorpopview, null);
			((ImageView)view.findViewById(R.id.side)).setBackgroundResource(R.drawable.yv_paint_pop_1);
			((ImageView)view.findViewById(R.id.conner)).setBackgroundResource(R.drawable.yv_paint_pop1);
			((ImageView)view.findViewById(R.id.sides)).setBackgroundResource(R.drawable.yv_paint_pop_2);
			LinearLayout linear = (LinearLayout)view.findViewById(R.id.linear);
			colorPickerView = (ColorPickerDiscView) view
					.findViewById(R.id.colorview);
			// This picker is given target 0; the background dialog's picker is given 1.
			colorPickerView.setMyView(scrawlView, 0);
			// Must run after view is inflated from the colour layout above, because bindColorViews
			// looks up its swatches in that field.
			bindColorViews();
			linear.setBackgroundResource(R.drawable.yv_paint_pop);
			
			popupWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(false);
			popupWindow.showAsDropDown(source, - source.getWidth() / 2, 0);
			colorPickerView.setpopupwindow(popupWindow);
		} else if (source == paintMoreButton) {
			ExpandableMenuWindow menu = new ExpandableMenuWindow(this,
					source);
			menu.addGroup(new ExpandableMenuItem(null,
					getString(R.string.backgrounds_selector_title)));
			menu.addGroup(new ExpandableMenuItem(null,
					getString(R.string.stamptool)));
			menu.addGroup(new ExpandableMenuItem(null,
					getString(R.string.save_to_sdcard)));
			menu.setListener(new ExpandableMenuListener() {
				public void onGroupClick(int groupPosition, int type) {
					// The window reports the group's position, in the order the groups were added.
					String title = getString(new int[] { R.string.backgrounds_selector_title,
							R.string.stamptool, R.string.save_to_sdcard }[groupPosition]);
					// The position is mapped back to a title and compared by text, so the array
					// above must list the titles in the same order as the addGroup calls.
					if (title.equals(getString(R.string.backgrounds_selector_title))) {
						showBackgroundDialog();
					} else if (title.equals(getString(R.string.stamptool))) {
						showStampDialog();
					} else if (title.equals(getString(R.string.save_to_sdcard))) {
						// Saves to the fixed temporary path rather than filePath. Because
						// isSaveIntent is false, the activity finishes after a successful save.
						exportDoodleToFile(SenderUtils.getStoragePath(".results","/doodle_tmp.jpg"));
					}
				}

				public void onChildClick(int groupPosition, int childPosition, int type) {
				}
			});
			menu.show();
		}
	}
	
	/**
	 * Leaves handwriting mode: closes popups, cancels any scheduled clear, resets the canvas only
	 * if it was in hand-pen mode, and drops the undo history before swapping the toolbars.
	 */
	public void switchToScrawlMode() {
		if (galleryPopup != null)
			galleryPopup.dismiss();
		if (popupWindow != null)
			popupWindow.dismiss();
		
		scrawlView.cancelScheduledClear();

		if (scrawlView.isHandPenMode()) {
			scrawlView.resetCanvas();
		}
		onClosed();
		scrawlView.clearActionHistory();
		scrawlButton.setImageDrawable(getDrawable("ic_scrawl_selected"));
		writeButton.setImageDrawable(getDrawable("ic_write_normal"));
		
		scrawlButton.setBackgroundDrawable(getDrawable("scrawl_selected"));
	    writeButton.setBackgroundDrawable(getDrawable("write_normal"));
	    
		handWriterView.stopBlink();
		handWriterView.setVisibility(View.GONE);
		handBottomBar.setVisibility(View.GONE);
		paintBar.setVisibility(View.VISIBLE);
		
		scrawlView.setchangeHandPen();
		scrawlView.resetPenStyle();
		// Clearing the stored icon makes getPaintColor fall back to the brush icon, which matches
		// the pen tool selected here.
		setPaintColor(0);
		paintButton.setImageResource(penIcons[2]);
		
		currentTool = 0;

	}

	/**
	 * Enters handwriting mode, loading backgroundResId (blackboard if none is chosen) and
	 * recording the scrawl canvas size in SenderConfig. When this is reached from onCreate, the
	 * views have not been laid out yet, so the sizes read here are 0.
	 */
	public void switchToWriteMode() {
		
		if (galleryPopup != null)
			galleryPopup.dismiss();
		if (popupWindow != null)
			popupWindow.dismiss();
		
		if (backgroundResId == 0) {
			backgroundResId = R.drawable.yv_background_blackboard;
		}
		scrawlView.setIsStamp(false);

		handWriterView.loadBackground(handWriterView,
				handWriterView.getWidth(), handWriterView.getHeight(),
				backgroundResId, getResources());

		onClosed();

		SenderConfig.canvasWidth = scrawlView.getWidth();
		SenderConfig.canvasHeight = scrawlView.getHeight();

		scrawlButton.setImageDrawable(getDrawable("ic_scrawl_normal"));
		writeButton.setImageDrawable(getDrawable("ic_write_selected"));
		
		scrawlButton.setBackgroundDrawable(getDrawable("scrawl_normal"));
	    writeButton.setBackgroundDrawable(getDrawable("write_selected"));
	    
		handWriterView.setVisibility(View.VISIBLE);
		handWriterView.setmyview(scrawlView);
		
		handWriterView.startBlink();
		scrawlView.enterHandPenMode();
		scrawlView.resetPenStyle();
		scrawlView.setIsMoban(false);
		handBottomBar.setVisibility(View.VISIBLE);
		paintBar.setVisibility(View.INVISIBLE);

		// Looks up the hand-bar buttons on every entry and attaches new listeners. From here on
		// undoButton refers to the hand bar's back button instead of the paint bar's.
		handClearButton = (ImageView) findViewById(R.id.hclear);
		handClearButton.setImageResource(R.drawable.yv_handnewsrc);
		handClearButton.setBackgroundResource(R.drawable.yv_handnewbg);

		undoButton = (ImageView) findViewById(R.id.hback);
		undoButton.setImageResource(R.drawable.yv_handbacksrc);
		undoButton.setBackgroundResource(R.drawable.yv_handbackbg);

		handEnterButton = (ImageView) findViewById(R.id.henter);
		handEnterButton.setImageResource(R.drawable.yv_handentersrc);
		handEnterButton.setBackgroundResource(R.drawable.yv_handenterbg);

		handPaintColourButton = (ImageView) findViewById(R.id.hpaint_colour);
		handPaintColourButton.setImageResource(R.drawable.yv_paint_colour);

		handSpaceButton = (ImageView) findViewById(R.id.hspace);
		handSpaceButton.setImageResource(R.drawable.yv_handspacesrc);
		handSpaceButton.setBackgroundResource(R.drawable.yv_handspacebg);

		handChangeBackgroundButton = (ImageView) findViewById(R.id.hchangebackground);
		handChangeBackgroundButton.setImageResource(R.drawable.yv_paint_more);
		handChangeBackgroundButton.setBackgroundResource(R.drawable.yv_handchbgbg);

		handClearButton.setOnClickListener(new DoodleToolbarClickListener(this));
		undoButton.setOnClickListener(new DoodleToolbarClickListener(this));
		handEnterButton.setOnClickListener(new DoodleToolbarClickListener(this));
		handSpaceButton.setOnClickListener(new DoodleToolbarClickListener(this));
		handPaintColourButton.setOnClickListener(new DoodleToolbarClickListener(this));
		handChangeBackgroundButton.setOnClickListener(new DoodleToolbarClickListener(this));

	}

	/**
	 * Shows a horizontal gallery of backgrounds anchored under clearButton. Item clicks set the
	 * paint colour when opened for scrawlView and pick a background otherwise.
	 */
	protected void showGalleryPopup(final View source) {
		if (galleryPopup != null)
			galleryPopup.dismiss();
		galleryView = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.galleryimage, null);
		Gallery galleryImage = (Gallery) galleryView.findViewById(R.id.gallery);
		galleryImage.setAdapter(new BackgroundGalleryAdapter(this, this));
		galleryPopup = new PopupWindow(galleryView, LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		galleryPopup.setFocusable(false);

		galleryImage.setOnTouchListener(new Gallery.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_OUTSIDE:
				// A touch-down or outside touch closes every popup, including this gallery,
				// through onClosed. Returning true consumes all touches on the gallery.
				case MotionEvent.ACTION_DOWN: {
					onClosed();
					break;
				}
				case MotionEvent.ACTION_UP: {

					break;
				}

				default: {
					break;
				}

				}

				return true;
			}
		});

		galleryPopup.setOutsideTouchable(true);
		galleryPopup.showAsDropDown(clearButton);

		if (source == scrawlView) {
			galleryImage.setOnItemClickListener(new PaintColorItemClickListener(this));
		}
		else {
			galleryImage.setOnItemClickListener(new BackgroundItemClickListener(this));
		}
	}

	/**
	 * Hooks up the fixed colour swatches of the colour popup.
	 */
	final void bindColorViews() {
		// Looks the swatches up in the field view, so it is only valid right after showToolPopup
		// has inflated the colour layout into it.
		ImageView white = (ImageView) view.findViewById(R.id.white);
		ImageView red = (ImageView) view.findViewById(R.id.red);
		ImageView orange = (ImageView) view.findViewById(R.id.orange);
		ImageView yellow = (ImageView) view.findViewById(R.id.yellow);
		ImageView yellowGreen = (ImageView) view.findViewById(R.id.yellowgreen);
		ImageView green = (ImageView) view.findViewById(R.id.green);
		ImageView deepGreen = (ImageView) view.findViewById(R.id.deepgreen);
		ImageView purple = (ImageView) view.findViewById(R.id.purple);
		ImageView blue = (ImageView) view.findViewById(R.id.blue);
		ImageView black = (ImageView) view.findViewById(R.id.black);
		white.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.WHITE);
			}
		});
		red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.RED);
			}
		});
		orange.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.rgb(255, 165, 0));
			}
		});
		yellow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.YELLOW);
			}
		});
		yellowGreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.rgb(154, 205, 50));
			}
		});
		green.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.GREEN);
			}
		});
		deepGreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.rgb(0, 100, 0));
			}
		});
		purple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.rgb(128, 0, 128));
			}
		});
		blue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.BLUE);
			}
		});
		black.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				scrawlView.setPaintColor(Color.BLACK);
			}
		});
	}
	
	public void setPaintColor(int aColor)
	{
		paintColor = aColor;
	}
	/**
	 * Stores and returns the brush icon in place of 0. The value is used as an image resource id,
	 * not as a colour.
	 */
	public int getPaintColor()
	{
		if (paintColor == 0) {
			paintColor = penIcons[2];
		}
		return paintColor;
	}
	
	// Saves the doodle to the given path and finishes.
	public void exportDoodleToFile(final String filePath)
	{
		// Passing false means that, after a successful save in hand-pen mode, the handwriting is
		// cleared and the activity finishes.
		exportDoodle(filePath, false);
	}
	/**
	 * Captures the active view and delivers it according to outputResultType. isSaveIntent true
	 * keeps the activity open and redraws the caret; false clears the handwriting and finishes.
	 */
	public void exportDoodle(final String filePath, boolean isSaveIntent) {
		onClosed();
		
		Bundle bundle = new Bundle();
		Bitmap bitmap = null;
		useCanvasBitmap = true;
		// Scrawl mode captures scrawlView at its current size. Handwriting mode first removes the
		// caret so it is left out of the image.
		if (scrawlView.isHandPenMode() == false) {
			bitmap = SenderUtils.captureView(scrawlView,
					scrawlView.getWidth(), scrawlView.getHeight());
		} else {
			handWriterView.eraseSavedCursor();
			handWriterView.setIsShown(false);
			if (useCanvasBitmap == true) {
				bitmap = SenderUtils.captureView(handWriterView,
						handWriterView.getWidth() + 1,
						handWriterView.getHeight());// 取画布的截屏图像
			} else {
				handWriterView.loadBackground(handWriterView,
						handWriterView.getWidth(), handWriterView.getHeight(), 0,
						getResources());
				
				bitmap = SenderUtils.captureViewWithBackground(handWriterView,
						handWriterView.getWidth(), HandWriterView.caretY,
						R.drawable.yv_background_blackboard, getResources());
			}

		}
		// Type 0 only writes a cache copy: no result is set and the activity stays open.
		if (outputResultType != 0) {
			if (outputResultType == 1) {
				// Type 1 returns the bitmap itself in the extras, so it is not recycled.
				bundle.putParcelable("data", bitmap);
			} else if (outputResultType == 2) {
				Uri uri = null;
				try {
			
					// Writes at JPEG quality 80. On any exception it shows a toast, restores the
					// caret in hand-pen mode and returns without setting a result or finishing.
					File pciturePath = new File(filePath);
					FileOutputStream out = new FileOutputStream(pciturePath);
					
					if (out != null) {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
						out.close();
					}
					uri = Uri.fromFile(pciturePath);
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "save failed", Toast.LENGTH_LONG).show();
					if (scrawlView.isHandPenMode()) {
						handWriterView.drawCursor();
						handWriterView.setIsShown(true);
					}
					return;
				}
				bundle.putParcelable("data", uri);
				// Only the file URI is returned for type 2, so the captured bitmap is freed once
				// it has been written.
				if (bitmap!=null && !bitmap.isRecycled())
				{
					bitmap.recycle();
				}
			}

			if (scrawlView.isHandPenMode()) {
				if (!isSaveIntent) {
					handWriterView.clearAll();
					handWriterView.setIsShown(false); 
				} else {
					handWriterView.drawCursor();
					handWriterView.setIsShown(true);
				}
			}
			// The result intent carries the action "inline-data" and a "data" extra holding either
			// the bitmap or the URI.
			setResult(Activity.RESULT_OK, new Intent()
					.setAction("inline-data").putExtras(bundle));
			if (!isSaveIntent) {
				finish();
			} else {
				// When the activity stays open, the saved file is reported through
				// SenderUtils.notifyFileSaved instead.
				SenderUtils.notifyFileSaved(filePath);
			}
		} else {
			saveBitmapToCache(bitmap);
		}
	}
	/**
	 * Each call takes the next value of fileCounter, so successive saves in one activity instance
	 * go to DoodlePitcher1, DoodlePitcher2 and so on. The data is written as JPEG at quality 100.
	 * On an I/O failure the error is printed and the path is still returned.
	 */
	public String saveBitmapToCache(Bitmap bitmap) {
		String mFilePath = null;
		try {
			
			mFilePath = SenderUtils.getStoragePath("cache","/DoodlePitcher"+fileCounter+".png");
			fileCounter++;
			File pciturePath = new File(mFilePath);
		
			FileOutputStream out = new FileOutputStream(pciturePath);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if(!mFilePath.equals("")) {
		}

		return mFilePath;
	}

	/**
	 * undoButton is first bound here to the paint bar's back button; setImageView in onCreate
	 * hands this instance to scrawlView.
	 */
	private void initViews() {
		centerIconLayout = (LinearLayout) findViewById(R.id.centericon);
		scrawlButton = (ImageView) findViewById(R.id.scrawl);
		scrawlButton.setImageResource(R.drawable.yv_btn_scrawl_selected);

		writeButton = (ImageView) findViewById(R.id.write);
		writeButton.setImageResource(R.drawable.yv_btn_write);

		clearButton = (ImageView) findViewById(R.id.clear);
		clearButton.setBackgroundResource(R.drawable.yv_myimageview);
		clearButton.setImageResource(R.drawable.yv_myimageviewsrc);

		paintButton = (ImageView) findViewById(R.id.paint);
		paintButton.setImageResource(R.drawable.yv_paint_brush);

		paintColourButton = (ImageView) findViewById(R.id.paint_colour);
		paintColourButton.setImageResource(R.drawable.yv_paint_colour);

		undoButton = (ImageView) findViewById(R.id.paint_back);
		undoButton.setBackgroundResource(R.drawable.yv_undobg);
		undoButton.setImageResource(R.drawable.yv_undosrc);

		goButton = (ImageView) findViewById(R.id.paint_go);
		goButton.setBackgroundResource(R.drawable.yv_gobg);
		goButton.setImageResource(R.drawable.yv_gosrc);

		paintMoreButton = (ImageView) findViewById(R.id.paint_more);
		paintMoreButton.setImageResource(R.drawable.yv_paint_more);

		clearButton.setOnClickListener(new PaintToolbarClickListener(this));
		paintButton.setOnClickListener(new PaintToolbarClickListener(this));
		paintColourButton.setOnClickListener(new PaintToolbarClickListener(this));
		undoButton.setOnClickListener(new PaintToolbarClickListener(this));
		goButton.setOnClickListener(new PaintToolbarClickListener(this));
		paintMoreButton.setOnClickListener(new PaintToolbarClickListener(this));

		paintBar = (LinearLayout) findViewById(R.id.paintbar);
		paintBar.setBackgroundDrawable(SenderUtils.getSkinDrawable("bar_bg"));
		handBottomBar = (LinearLayout) findViewById(R.id.bottom_bar_hand);
		handBottomBar.setBackgroundDrawable(SenderUtils.getSkinDrawable("bar_bg"));
		
		scrawlButton.setOnClickListener(new DoodleModeListener(this));
		writeButton.setOnClickListener(new DoodleModeListener(this));
		
		morePopView = LayoutInflater.from(getApplicationContext())
				.inflate(R.layout.morepopview, null);
		lineImageView = (ImageView) morePopView.findViewById(R.id.imglie);
		lineImageView.setBackgroundResource(R.drawable.yv_paint_line);
		
	}

	/**
	 * Opening only closes the gallery; tool and colour popups stay open.
	 */
	@Override
	public void onOpened() {
		if( galleryPopup != null && galleryPopup.isShowing()) {
			galleryPopup.dismiss();
		}
	}
	
	/**
	 * Dismisses both popups and resets the toolbar icons to their defaults. The paint button gets
	 * the stored tool icon from getPaintColor.
	 */
	@Override
	public void onClosed() {
		if( galleryPopup != null && galleryPopup.isShowing()) {
			galleryPopup.dismiss();
		}
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
		
		if (paintButton != null) {
			paintButton.setImageResource(getPaintColor());
		}

		if (paintColourButton != null) {
			paintColourButton.setBackgroundDrawable(null);
			paintColourButton.setImageResource(R.drawable.yv_paint_colour);
		}

		// The hand-bar buttons stay null until switchToWriteMode first runs, and onClosed can be
		// reached before that, so each one is checked.
		if (handPaintColourButton != null) {
			handPaintColourButton.setImageResource(R.drawable.yv_paint_colour);
		}
		
		if (paintMoreButton != null) {
			paintMoreButton.setBackgroundDrawable(null);
			paintMoreButton.setImageResource(R.drawable.yv_paint_more);
		}
		
		if (handPaintColourButton != null)
			handPaintColourButton.setBackgroundDrawable(null);
	}
	
	// Dialog for choosing the background.
	public void showBackgroundDialog() {

		if (backgroundDialog == null) {
			
			Context context = getApplicationContext();
			backgroundDialogBuilder = new AlertDialogBuilder(this).setTitle(
					R.string.backgrounds_selector_title);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			backgroundView = inflater.inflate(R.layout.doodle_background, null);

			backgroundDialogBuilder.setView(backgroundView);
			backgroundDialog = backgroundDialogBuilder.create();

			backgroundLinear = (LinearLayout) backgroundView
					.findViewById(R.id.bglinear);
			purityLinear = (LinearLayout) backgroundView
					.findViewById(R.id.puritylinear);
			backgroundColorPicker = (ColorPickerDiscView) backgroundView
					.findViewById(R.id.colorview);
			// This picker is given target 1, unlike the colour popup's, which is given 0.
			backgroundColorPicker.setMyView(scrawlView, 1);
			backgroundGrid = (GridView) backgroundView
					.findViewById(R.id.gridview);
			purityGrid = (GridView) backgroundView
					.findViewById(R.id.gridview_purity);

			templateButton = (ImageView) backgroundView
					.findViewById(R.id.template);
			templateButton.setImageResource(R.drawable.yu_backgrounds_m_toolbar);

			purityTemplateButton = (ImageView) backgroundView
					.findViewById(R.id.puritytemplate);

			purityTemplateButton
					.setImageResource(R.drawable.yu_background_c_toolbar_selected);

			storyButton = (ImageView) backgroundView
					.findViewById(R.id.story);
			storyButton.setImageResource(R.drawable.yu_background_t_toolbar_selected);

			templateButton.setOnClickListener(new TemplateClickListener(this));
			purityTemplateButton.setOnClickListener(new TemplateClickListener(this));
			storyButton.setOnClickListener(new TemplateClickListener(this));
			
			backgroundGrid.setAdapter(new DoodleImageAdapter(this, this));
			purityGrid.setAdapter(new PaletteColorAdapter(this, this));

		}

		backgroundDialog.show();

		backgroundGrid
				.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// Each of positions 0 to 4 loads the matching entry of backgroundPictures
						// at the handwriting view's current size and remembers it. Position 2 also
						// sets useCanvasBitmap to true and position 4 sets it to false. Other
						// positions do nothing.
						if (position == 0) {
							flagUnused = false;
							handWriterView.loadBackground(handWriterView,
									handWriterView.getWidth(),
									handWriterView.getHeight(),
									backgroundPictures[position], getResources());
							backgroundResId = backgroundPictures[position];
						} else if (position == 1) {
							flagUnused = false;
							handWriterView.loadBackground(handWriterView,
									handWriterView.getWidth(),
									handWriterView.getHeight(),
									backgroundPictures[position], getResources());
							backgroundResId = backgroundPictures[position];
							
						} else if (position == 2) {
							flagUnused = false;
							handWriterView.loadBackground(handWriterView,
									handWriterView.getWidth(),
									handWriterView.getHeight(),
									backgroundPictures[position], getResources());
							backgroundResId = backgroundPictures[position];
							
							useCanvasBitmap = true;
							
						} else if (position == 3) {
							flagUnused = false;
							handWriterView.loadBackground(handWriterView,
									handWriterView.getWidth(),
									handWriterView.getHeight(),
									backgroundPictures[position], getResources());
							backgroundResId = backgroundPictures[position];
							
						} else if (position == 4) {
							flagUnused = false;
							handWriterView.loadBackground(handWriterView,
									handWriterView.getWidth(),
									handWriterView.getHeight(),
									backgroundPictures[position], getResources());
							backgroundResId = backgroundPictures[position];
							
							useCanvasBitmap = false;
							
						} 

					}
				});

		purityGrid.setOnItemClickListener(new EmptyItemClickListener(this));

		purityGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Since backgroundIcons has two entries, only positions 0 and 1 match, loading the
				// first two backgrounds; every other swatch is ignored.
				for (int index = 0; index < backgroundIcons.length; index++)

					if (position == index) {
						handWriterView.loadBackground(handWriterView,
								handWriterView.getWidth(),
								handWriterView.getHeight(),
								backgroundPictures[position], getResources());
						
						backgroundResId = backgroundPictures[position];
					}
			}
		});
	}

	/**
	 * Builds the stamp dialog once, with the small size marked as selected, and reattaches the
	 * grid listener on every call.
	 */
	public void showStampDialog() {
		if (stampDialog == null) {
			
			Context context = getApplicationContext();
			stampDialogBuilder = new AlertDialogBuilder(this)
					.setTitle(R.string.stamp_selector_title);

			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			stampView = inflater.inflate(R.layout.stamp, null);

			stampDialogBuilder.setView(stampView);
			stampDialog = stampDialogBuilder.create();
			stampGrid = (GridView) stampView.findViewById(R.id.gridview);
			smallStampButton = (TextView) stampView.findViewById(R.id.small);
			smallStampButton.setTextColor(Color.WHITE);
			smallStampButton.setBackgroundResource(R.drawable.yu_btn_s_selected);

			largeStampButton = (TextView) stampView.findViewById(R.id.large);
			largeStampButton.setBackgroundResource(R.drawable.yu_btn_l);
			largeStampButton.setTextColor(Color.WHITE);

			// Replaces the white set just above with white at alpha 102 of 255 (about 40%), so the
			// large label looks unselected next to the highlighted small one.
			largeStampButton.setTextColor(Color.argb(102, 255, 255, 255));

			largeStampButton.setOnClickListener(new PaintSizeClickListener(this));
			smallStampButton.setOnClickListener(new PaintSizeClickListener(this));

			stampGrid.setAdapter(new DoodleImageAdapter2(this, this));
		}
		stampDialog.show();
		stampGrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Scales the chosen stamp to a square of the current size, for example 60 × 60 for
				// small at density 1.5, puts scrawlView into stamp mode and hands it the stamp
				// with the full screen size before closing the dialog.
				Bitmap tmpStamp = BitmapFactory.decodeResource(getResources(),
						stampIcons[position]);
				
				int stampWidth;
				int stampHeight;
				if (stampSize == 1) {
					stampWidth = toolSizeSmall;
					stampHeight = toolSizeSmall;
				} else {
					stampWidth = toolSizeLarge;
					stampHeight = toolSizeLarge;
				}
				
				tmpStamp = Bitmap.createScaledBitmap(tmpStamp, stampWidth, stampHeight, true);
																	
				scrawlView.setIsStamp(true);

				scrawlView.setScaledTemplate(tmpStamp,
						SenderConfig.screenWidth, SenderConfig.screenHeight);
				if (stampDialog != null)
					stampDialog.dismiss();
				
			}

		});

	}

	/**
	 * Mode 1 checks scrawlView's undo history and mode 2 checks for handwriting strokes. If
	 * nothing is there, it returns RESULT_CANCELED and finishes; otherwise it asks whether to save
	 * to filePath, and cancel leaves the screen open.
	 */
	public void confirmExit() {
		onClosed();
		if (mode == 1) {
			if (scrawlView.hasUndoHistory()) {
				AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
				alertDialog
						.setTitle(R.string.confirm)
						.setMessage(R.string.savechanges)
						.setPositiveButton(R.string.confirm_save_button_title,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,int which) {
										exportDoodleToFile(filePath);
										dialog.cancel();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.cancel();
									}
								});
				AppDialog dialg = alertDialog.create();
				
				dialg.show();
				// The prompt is sized after it is shown: full screen width and three quarters of
				// that as height, for example 720 × 540.
				dialg.getWindow().setLayout(SenderUtils.getScreenWidth(true), SenderUtils.getScreenWidth(true)*3/4);
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}

		}

		else if (mode == 2) {
			if (handWriterView.updateHasStrokes()) {
				AlertDialogBuilder alertDialog = new AlertDialogBuilder(this);
				alertDialog
						.setTitle(R.string.confirm)
						.setMessage(R.string.savechanges)
						.setPositiveButton(R.string.confirm_save_button_title,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										exportDoodleToFile(filePath);
										dialog.cancel();
									}
								})
						.setNegativeButton(R.string.cancel,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										
										dialog.cancel();

									}
								});
				AppDialog dialg = alertDialog.create();
				dialg.show();
				dialg.getWindow().setLayout(SenderUtils.getScreenWidth(true), SenderUtils.getScreenWidth(true)*3/4);
				
			} else {
				setResult(RESULT_CANCELED);
				finish();
			}
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);

		// Results are handled only when OK with a non-null intent. Codes 1 and 2 start a crop, and
		// the crop results come back as 3 and 200 and become the template.
		if (resultCode == RESULT_OK && imageReturnedIntent != null) {
			
			Bitmap bitmap = null;
			Uri uri = null;
			switch (requestCode) {
			case 1:
				// Crops the temporary camera image; startCrop's result comes back under request
				// code 3.
				startCrop(SenderUtils.getTempImageUri());
				
				break;
			case 2:
				uri = imageReturnedIntent.getData();
				// CropImage reports back under request code 200, which is handled below.
				CropImage.start(this, 200, uri, 0, 0, 2, "");
				
				break;
			
			case 3:
				Bundle dataA = imageReturnedIntent.getExtras();
				Bitmap roundBitmap = null;
				if (dataA != null) {
					roundBitmap = dataA.getParcelable("data");
					// The crop returns the picture inline under "data". If that key is missing,
					// roundBitmap stays null.
					scrawlView.setScaledTemplate(roundBitmap,
							scrawlView.getWidth(), scrawlView.getHeight());
				}
				break;
			case 17:
				Uri uriA = imageReturnedIntent
						.getParcelableExtra("data");
				if (uriA != null)
					Toast.makeText(this,
							"crop success", Toast.LENGTH_LONG)
							.show();
				break;
			case 200:
				uri = imageReturnedIntent.getParcelableExtra("data");

				bitmap = SenderUtils.loadBitmap(
						getContentResolver(), uri);

				scrawlView.setScaledTemplate(bitmap, scrawlView.getWidth(),
						scrawlView.getHeight());
				
				break;
			}

		}

	}
	/**
	 * Asks the system crop activity for a 64 × 64 result returned inline in the extras, under
	 * request code 3.
	 */
	public void startCrop(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");

		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 0);
		intent.putExtra("aspectY", 0);

		intent.putExtra("outputX", 64);
		intent.putExtra("outputY", 64);
	
		intent.putExtra("return-data", true);

		this.startActivityForResult(intent, 3);

	}
	
	/**
	 * The extras keys written here must match those loadIntentData reads, including "DoodleModle".
	 * The result reaches the caller under requestCode.
	 */
	public static void start(Context context,int requestCode,int doodleModel,Uri data,int outputResultType,String filepath) {
		Intent intent = new Intent(context,DoodleActivity.class);
		Bundle extras = new Bundle();
		extras.putInt("requestCode", requestCode);
		extras.putInt("outputResultType", outputResultType);
		extras.putString("filepath", filepath);
		extras.putInt("DoodleModle", doodleModel);
		intent.setData(data);
		intent.putExtras(extras);
		
		// Only an Activity can receive the result, so any other context does nothing.
		if(context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
		
	}

	/**
	 * The top bar's back action follows the same save prompt as the back key.
	 */
	@Override
	protected void goBack() {
		confirmExit();
		
	}

	/**
	 * Needs initViews to have run first, because it sets icons on scrawlButton and writeButton.
	 * The first top-bar image gets DoodleReloadClickListener.
	 */
	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		setTopBarImage1("ic_scrawl_send",
				new DoodleReloadClickListener(this));
		scrawlButton.setImageDrawable(getDrawable("ic_scrawl_selected"));
		writeButton.setImageDrawable(getDrawable("ic_write_normal"));
		
		scrawlButton.setBackgroundDrawable(getDrawable("scrawl_selected"));
	    writeButton.setBackgroundDrawable(getDrawable("write_normal"));
	}

	/**
	 * Always returns false, so touches passed here are never consumed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}


}
