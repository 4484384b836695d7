/*
 * Lets the user pick a font pack, font, style and size for one font preference, and stores the
 * choice as an encoded "pack,font,style,size" string. The constructor inflates the layout and runs
 * onFinishInflate, which finds the spinners and buttons, wires the size buttons and fills the pack
 * and style lists. setKey must then be called before init, which loads the stored value or the
 * default, checks that the typeface loads, selects matching spinner entries and only then attaches
 * the item listeners. Every later choice or size step calls saveFont and notifies the
 * ValueChangeListener2 with the key, so that listener must be non-null.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.NameValuePair;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.util.StringUtils2;

import java.io.IOException;
import java.util.ArrayList;

public class CustomFontView extends LinearLayout {

	Spinner packSpinner, fontSpinner, styleSpinner;
	ImageButton minusButton;
	private ImageButton addButton;
	Button counterButton;

	/**
	 * The current selection. init overwrites these from the stored value or the default font, and
	 * saveFont writes them back in this order.
	 */
	String packName = "", fontName = "", styleName = "";
	/**
	 * The handler keeps this between 1 and 80.
	 */
	int fontSize = 18;

	ArrayList<NameValuePair> packList = null;
	ArrayList<NameValuePair> fontList = null;
	ArrayList<NameValuePair> styleList = null;

	PopupWindow popupWindow = null;
	TextView counterText = null;

	ValueChangeListener2 valueListener;

	CustomFontRefreshThread repeatCounter = null;
	String preferenceKey = null;

	/**
	 * Bound to the looper of the thread that constructs the view, it applies one size step per
	 * message. what == 1 decrements down to a floor of 1, and any other value increments up to a
	 * cap of 80. At a limit the size stays the same but is still saved and the listener is still
	 * notified. counterText belongs to the popup, so it is only set once a press has created the
	 * popup.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {

				if (fontSize > 1) {
					fontSize--;
					counterText.setText(String.valueOf(fontSize));
				}

			} else {
				if (fontSize < 80) {
					fontSize++;
					counterText.setText(String.valueOf(fontSize));
				}
			}

			saveFont();

			valueListener.onValueChange(preferenceKey);
			super.handleMessage(msg);
		}

	};
	private String suffix;

	/**
	 * Calls onFinishInflate itself, because this constructor builds the view in code with no
	 * AttributeSet. The pack and style lists are therefore filled before any key is set.
	 */
	public CustomFontView(Context context, ValueChangeListener2 vlistener,
			String suffix) {
		super(context);
		inflate(context, R.layout.customfont, this);
		valueListener = vlistener;
		this.suffix = suffix;
		onFinishInflate();
	}

	public void setKey(String preference) {
		this.preferenceKey = preference;
	}

	/**
	 * Requires setKey first, because preferenceKey is dereferenced here. Each known key selects
	 * its SenderConfig getter, most of them with the suffix. The popup keys ignore the suffix, and
	 * ecard_font is read straight from the default preferences. An unknown key leaves customStr
	 * null, which falls back to the default font.
	 */
	public void init() {

		String customStr = null;

		if (preferenceKey.equalsIgnoreCase("pref_incoming_font")) {

			customStr = SenderConfig.getIncomingFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_outgoing_font")) {

			customStr = SenderConfig.getOutgoingFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_contact_font")) {

			customStr = SenderConfig.getContactFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_date_font")) {

			customStr = SenderConfig.getDateFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_subject_font")) {

			customStr = SenderConfig.getSubjectFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_editbox_font")) {

			customStr = SenderConfig.getEditboxFont(this.getContext(), suffix);

		} else if (preferenceKey
				.equalsIgnoreCase("pref_conversation_date_font")) {

			customStr = SenderConfig.getConversationDateFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("ecard_font")) {

			customStr = SenderUtils.getDefaultPreferences(this.getContext()).getString(
					"ecard_font", SenderConfig.DEFAULT_FONT);

		} else if (preferenceKey
				.equalsIgnoreCase("pref_conversation_contactfont")) {

			customStr = SenderConfig.getConversationContactFont(this.getContext(), suffix);

		} else if (preferenceKey
				.equalsIgnoreCase("pref_conversation_numbersfont")) {

			customStr = SenderConfig.getConversationNumbersFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_editbox_font")) {

			customStr = SenderConfig.getEditboxFont(this.getContext(), suffix);

		} else if (preferenceKey
				.equalsIgnoreCase("pkey_full_editor_font")) {

			customStr = SenderConfig.getFullEditorFont(this.getContext(), suffix);

		} else if (preferenceKey.equalsIgnoreCase("pref_popup_contact_font")) {

			customStr = SenderConfig.getPopupContactFont(this.getContext());

		} else if (preferenceKey.equalsIgnoreCase("pref_popup_indicator_font")) {

			customStr = SenderConfig.getPopupIndicatorFont(this.getContext());

		} else if (preferenceKey.equalsIgnoreCase("pref_popup_datetime_font")) {

			customStr = SenderConfig.getPopupDatetimeFont(this.getContext());

		} else if (preferenceKey.equalsIgnoreCase("pref_popup_content_font")) {

			customStr = SenderConfig.getPopupContentFont(this.getContext());

		} else if (preferenceKey.equalsIgnoreCase("pref_popup_reply_font")) {

			customStr = SenderConfig.getPopupReplyFont(this.getContext());

		}

		// Stored value: "pack,font,style,size"
		if (!StringUtils2.isEmpty(customStr)) {
			// Example: a decoded value "*system*,SERIF,Bold,18" gives pack "*system*", font
			// "SERIF", style "Bold" and size 18. The value must decode to at least four
			// comma-separated parts, with an integer last.
			String[] s = SenderUtils.decodeString(customStr)
					.split(",");
			packName = s[0];
			fontName = s[1];
			styleName = s[2];
			fontSize = Integer.valueOf(s[3]);

		} else {
			useDefaultFont();
		}
		// Validation runs before the selection, so a pack or font that no longer loads is replaced
		// by the default before the spinners show it.
		validateFont();
		setActiveSelection();

	}

	/**
	 * Splits the decoded SenderConfig.DEFAULT_FONT the same way init splits a stored value.
	 */
	public void useDefaultFont() {
		String[] s = SenderUtils.decodeString(SenderConfig.DEFAULT_FONT)
				.split(",");
		packName = s[0];
		fontName = s[1];
		styleName = s[2];
		fontSize = Integer.valueOf(s[3]);
	}

	/**
	 * A null typeface from SenderUtils.loadTypeface is the only failure signal. The user then sees
	 * a toast, and all four fields, size included, revert to the default.
	 */
	public void validateFont() {
		Typeface tf = null;

		tf = SenderUtils.loadTypeface(getContext(), packName, fontName);
		if (tf == null) {
			Toast.makeText(this.getContext(), "invalidate font",
					Toast.LENGTH_LONG).show();
			useDefaultFont();

		}

	}

	public void setOnValueChangeListener(ValueChangeListener2 vlistener) {
		valueListener = vlistener;
	}

	/**
	 * The constructor also calls this directly. Only the pack and style lists are filled here; the
	 * font list waits for init, which knows which pack is stored.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		ContentViewHelper.applyLayout(R.layout.customfont, this);

		packSpinner = (Spinner) this.findViewById(R.id.spinner_pack);
		fontSpinner = (Spinner) this.findViewById(R.id.spinner_font);
		styleSpinner = (Spinner) this.findViewById(R.id.spinner_style);

		minusButton = (ImageButton) this.findViewById(R.id.minusButton);
		addButton = (ImageButton) this.findViewById(R.id.addButton);
		counterButton = (Button) this.findViewById(R.id.counterButton);

		// Long-click is disabled so that a held press is handled only by touchListener and its
		// repeat counter.
		addButton.setOnTouchListener(touchListener);
		addButton.setLongClickable(false);
		minusButton.setOnTouchListener(touchListener);
		minusButton.setLongClickable(false);
		counterButton.setText(String.valueOf(fontSize));

		LayoutInflater layoutInflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		populatePacks();

	}

	/**
	 * Selections are made before the item listeners are attached. Selecting the stored pack also
	 * reloads its fonts without autoselect, so fontName keeps the stored value, and the font index
	 * is then looked up in that fresh list. A value found in no list leaves that spinner
	 * unchanged. The method ends by notifying the listener once, so the caller can show the loaded
	 * font.
	 */
	public void setActiveSelection() {

		int pos;

		counterButton.setText(String.valueOf(fontSize));

		pos = this.indexOfValue(styleList, styleName);
		if (pos >= 0)
			styleSpinner.setSelection(pos);

		pos = this.indexOfValue(packList, packName);

		if (pos >= 0) {
			packSpinner.setSelection(pos);
			loadFonts(packName, false);
		}

		pos = this.indexOfValue(fontList, fontName);

		if (pos >= 0)
			fontSpinner.setSelection(pos);

		packSpinner.setOnItemSelectedListener(itemSelectedListener);
		fontSpinner.setOnItemSelectedListener(itemSelectedListener);
		styleSpinner.setOnItemSelectedListener(itemSelectedListener);

		valueListener.onValueChange(preferenceKey);

	}

	/**
	 * Case-insensitive linear search on the value side of each pair. It returns -1 for a null list
	 * or no match. For example, "bold italic" matches the Bold Italic entry, whose value is "BOLD
	 * ITALIC".
	 */
	public int indexOfValue(ArrayList<NameValuePair> list, String value) {

		if (list != null)
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getValue().equalsIgnoreCase(value))
					return i;
			}

		return -1;
	}

	/**
	 * Drives press-and-hold resizing for both size buttons. Returning false leaves the event
	 * unconsumed.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		private long lastTouchTime = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				float density = SenderUtils.getDensity();
				// The popup is built lazily and discarded on release, so each press inflates a
				// fresh one and rebinds counterText.
				if (popupWindow == null) {
					LayoutInflater layoutInflater = (LayoutInflater) CustomFontView.this
							.getContext().getSystemService(
									Context.LAYOUT_INFLATER_SERVICE);
					final View popupView = layoutInflater.inflate(
							R.layout.popup_indicator, null, false);
					// The popup is 74 by 130 density-independent units, converted to pixels with
					// the screen density; at density 2 it is 148 by 260 pixels.
					popupWindow = new PopupWindow(popupView, (int) (density
							* 74), (int) (density * 130), false);
					popupWindow.setOutsideTouchable(false);
					counterText = (TextView) popupView
							.findViewById(R.id.tvPopCounter);
				}

				int[] location = new int[2];
				counterButton.getLocationInWindow(location);

				// Placed 15 units left of and 88 units above the counter button's position in the
				// window, so it floats over the button.
				popupWindow.showAtLocation(CustomFontView.this, 0,
						(int) (location[0] - 15 * density), (int) (location[1] - 88 * density));
				// Each press gets a new counter thread. The handler decrements only for what == 1,
				// and only the minus button sets type to 1; the add button does not set it.
				repeatCounter = new CustomFontRefreshThread(CustomFontView.this);

				// type 1 counts down
				if (v == minusButton) {
					repeatCounter.type = 1;
				}

				repeatCounter.start();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:

				// Stopping the thread ends the repeats. The final size is then copied to the
				// counter button, and the popup is dropped so the next press recreates it.
				repeatCounter.stopped = true;
				counterButton.setText(String.valueOf(fontSize));
				if (popupWindow != null) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				break;
			}

			return false;
		}
	};

	/**
	 * A pack choice counts only if its value differs from packName case-insensitively. It then
	 * reloads fonts with autoselect, so fontName becomes the new pack's first font. Font and style
	 * choices are taken as they are. Every selection, including reselecting the same pack, saves
	 * and notifies.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			if (parent == packSpinner) {
				NameValuePair item = packList.get(position);

				if (!item.getValue().equalsIgnoreCase(packName)) {

					packName = item.getValue();

					onPackChanged(packName);

				}

			} else if (parent == fontSpinner) {
				NameValuePair item = fontList.get(position);
				fontName = item.getValue();

			} else if (parent == styleSpinner) {
				NameValuePair item = styleList.get(position);
				styleName = item.getValue();
			}

			saveFont();
			valueListener.onValueChange(preferenceKey);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	/**
	 * Rebuilds the pack list in this order: the system entry, then the built-in packs, then extra
	 * packs from preferences. The pack2 entry is added only when the channel is not
	 * SenderConfig.AUG.
	 */
	private void populatePacks() {
		if (packList == null) {
			packList = new ArrayList<NameValuePair>();
		} else {
			packList.clear();
		}
		packList.add(new NameValuePair("System", "*system*"));

		if(!SenderConfig.AUG.equalsIgnoreCase(SenderUtils.getChannel()))
			packList.add(new NameValuePair("Example Font pack2",
					"com.velrodex.fontpack.pack2"));
		packList.add(new NameValuePair("Example Font pack4",
				"com.velrodex.fontpack.pack4"));
		packList.add(new NameValuePair("Example Font pack5",
				"com.velrodex.fontpack.pack5"));
		packList.add(new NameValuePair("Example christmas font pack",
				"com.velrodex.fontpack.christmas"));
		packList.add(new NameValuePair("Example Comicer font pack",
				"com.velrodex.fontpack.comicer"));
		packList.add(new NameValuePair("Example CuteStyle font Pack",
				"com.velrodex.fontpack.cutestyle"));
		packList.add(new NameValuePair("Example Doodle font pack",
				"com.velrodex.fontpack.doodle"));
		packList.add(new NameValuePair("Example Halloween font pack",
				"com.velrodex.fontpack.halloween"));
		packList.add(new NameValuePair("Example Common style font pack",
				"com.velrodex.fontpack.commonstyle"));
		packList.add(new NameValuePair("Example Personality font pack",
				"com.velrodex.fontpack.personality"));
		packList.add(new NameValuePair("Example Simple style font pack",
				"com.velrodex.fontpack.simplestyle"));

		String search = SenderUtils.getDefaultPreferences(this.getContext())
				.getString("pref_ext_font_search", "");

		// Extra packs: "name,package;name,package;..."
		search = SenderUtils.decodeString(search);
		// Example: a decoded "Fancy,com.example.fancy;Plain,com.example.plain" adds two packs.
		// Each entry is expected to hold a name and a package separated by a comma.
		if (!StringUtils2.isEmpty(search)) {
			String[] packages = search.split(";");
			for (int i = 0; i < packages.length; i++) {
				String[] name_pack = packages[i].split(",");
				packList.add(new NameValuePair(name_pack[0], name_pack[1]));
			}
		}

		FontSpinnerAdapter packAdapter = new FontSpinnerAdapter(this,
				this.getContext(), android.R.layout.simple_spinner_item,
				packList);

		packSpinner.setAdapter(packAdapter);

		// Style values are compared case-insensitively wherever they are used, so "BOLD ITALIC"
		// matches stored text in any case.
		styleList = new ArrayList<NameValuePair>();

		styleList.add(new NameValuePair("Normal", "Normal"));
		styleList.add(new NameValuePair("Bold", "Bold"));
		styleList.add(new NameValuePair("Italic", "Italic"));
		styleList.add(new NameValuePair("Bold Italic", "BOLD ITALIC"));

		FontSpinnerAdapter styleAdapter = new FontSpinnerAdapter(this,
				this.getContext(), android.R.layout.simple_spinner_item,
				styleList);

		styleSpinner.setAdapter(styleAdapter);

	}

	/**
	 * Writes the four fields in the order init reads them. With a non-empty suffix the key becomes
	 * preferenceKey + "_" + suffix; for example, "pref_incoming_font" with suffix "2" is stored as
	 * "pref_incoming_font_2". commit writes synchronously, so later reads see the new value.
	 */
	final void saveFont() {
		String fontDetails = packName + "," + fontName + "," + styleName + ","
				+ fontSize;
		String encoded_font = SenderUtils
				.encodeString(fontDetails);

		SharedPreferences.Editor prefedit = SenderUtils.getDefaultPreferences(
				getContext()).edit();

		if (suffix == null || "".equalsIgnoreCase(suffix))
			prefedit.putString(preferenceKey, encoded_font);
		else
			prefedit.putString(preferenceKey + "_" + suffix, encoded_font);

		prefedit.commit();

	}

	/**
	 * A pack the user chooses always autoselects its first font.
	 */
	public void onPackChanged(String value) {

		loadFonts(value, true);

	}

	/**
	 * @param autoselect
	 *            set true to select first font
	 */
	public void loadFonts(String packName, boolean autoselect) {

		// The list is refilled in place and a new adapter is set on each call. Packages under
		// "com.velrodex.fontpack." that are not installed prompt a market install. Any other
		// failure leaves the list empty.
		if (fontList == null) {
			fontList = new ArrayList<NameValuePair>();
		} else {
			fontList.clear();
		}

		// The system pack has four fixed entries whose names also serve as their values.
		if ("*system*".equalsIgnoreCase(packName)) {

			fontList.add(new NameValuePair("NORMAL", "NORMAL"));
			fontList.add(new NameValuePair("SANS SERIF", "SANS SERIF"));
			fontList.add(new NameValuePair("SERIF", "SERIF"));
			fontList.add(new NameValuePair("MONOSPACE", "MONOSPACE"));

		} else if (packName.indexOf("com.velrodex.fontpack.") == 0) {

			android.content.pm.PackageManager manager = this.getContext()
					.getPackageManager();
			try {
				collectFonts(packName, manager);

			} catch (android.content.pm.PackageManager.NameNotFoundException e) {
				// Pack not installed: send the user to the market
				try {
					Toast.makeText(this.getContext(),
							R.string.pref_fontpack_install_market,
							Toast.LENGTH_LONG).show();
					Intent _intent = new Intent(Intent.ACTION_VIEW);
					// The market URI is set only when prepareMarketIntent returns true. The intent
					// is started either way, and any failure is swallowed.
					if (SenderUtils.prepareMarketIntent(_intent, packName, null)) {
						_intent.setData(Uri.parse("market://details?id="
								+ packName));
					}

					this.getContext().startActivity(_intent);
				} catch (Exception ignoreexception) {

				}
			} catch (Exception ex) {

			}
		} else {
			PackageManager manager = this.getContext().getPackageManager();
			try {
				collectFonts(packName, manager);
			} catch (Exception ex) {

			}
		}

		fontSpinner
				.setAdapter(new ArrayAdapter<NameValuePair>(this.getContext(),
						android.R.layout.simple_spinner_item, fontList) {

					public android.view.View getDropDownView(int position,
							android.view.View convertView,
							android.view.ViewGroup parent) {

						// Each dropdown row is drawn in its own typeface, loaded from the pack
						// currently selected in packSpinner rather than from packName, with black
						// text.
						String pkg = packList.get(
								packSpinner.getSelectedItemPosition())
								.getValue();

						String name = fontList.get(position).getKey();
						String fontname = fontList.get(position).getValue();
						android.view.View view = null;
						if (convertView == null) {
							view = LayoutInflater.from(getContext()).inflate(
									android.R.layout.simple_list_item_1, parent,
									false);
						} else {
							view = convertView;
						}

						if (fontname != null) {
							if ("*system*".equalsIgnoreCase(pkg)) {
								((TextView) view).setTypeface(SenderUtils
										.loadTypeface(
												getContext(),
												pkg,
												fontname));
							} else {
								((TextView) view).setTypeface(SenderUtils
										.loadTypeface(
												getContext(),
												pkg,
												fontname));
							}
						}

						((TextView) view).setText(name);
						((TextView) view).setTextColor(Color.BLACK);
						return view;
					};

					@Override
					public android.view.View getView(int position,
							android.view.View convertView,
							android.view.ViewGroup parent) {

						// The closed spinner shows only the display name, in the default typeface.
						// A recycled view that is not a TextView is returned untouched.
						NameValuePair nvp = this.getItem(position);
						android.view.View view = null;

						if (convertView == null) {

							view = LayoutInflater.from(getContext())
									.inflate(
											android.R.layout.simple_spinner_item,
											parent, false);

						} else {

							if (convertView instanceof TextView) {
								view = (TextView) convertView;
							} else {
								return convertView;
							}
						}

						String name = nvp.getKey();

						((TextView) view).setText(name);

						return view;

					}

				});
		// Autoselect sets fontName to the first entry. With an empty list, fontName keeps its
		// previous value.
		if (autoselect && fontList.size() > 0) {

			fontName = fontList.get(0).getValue();

		}

	}

	/**
	 * Reads the assets of another installed package. A missing package throws
	 * NameNotFoundException back to loadFonts, which turns it into the install prompt. In "fonts"
	 * one specifically named file is skipped. In both folders any name containing ".ttf" in any
	 * case is taken, and the display name drops the last four characters; for example, "Comic.ttf"
	 * becomes ("Comic", "fonts/Comic.ttf").
	 */
	private void collectFonts(String packName,
			android.content.pm.PackageManager manager)
			throws PackageManager.NameNotFoundException, IOException {
		Resources resources = manager.getResourcesForApplication(packName);
		String[] list = resources.getAssets().list("fonts");
		for (int i = 0; i < list.length; i++) {
			if (!"SAMSUNG_CLOCK_NUMERALS.TTF".equalsIgnoreCase(list[i]
					.toLowerCase())) {
				if (list[i].toLowerCase().indexOf(".ttf") >= 0) {
					fontList.add(new NameValuePair(list[i].substring(0,
							list[i].length() - 4), "fonts/" + list[i]));
				}
			}

		}
		list = resources.getAssets().list("hc_font");
		for (int i = 0; i < list.length; i++) {
			if (list[i].toLowerCase().indexOf(".ttf") >= 0) {
				fontList.add(new NameValuePair(list[i].substring(0,
						list[i].length() - 4), "hc_font/" + list[i]));
			}
		}
	}

}
