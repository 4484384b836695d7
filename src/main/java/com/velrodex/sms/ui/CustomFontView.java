/*
 * A form for one font preference: the user picks a font pack, a font file from that pack, a style
 * and a size, and every change is saved to shared preferences. The constructor inflates the layout
 * and wires the controls. Callers then call setKey and init, which reads the stored value, falls
 * back to the default when it is empty or its typeface can't be loaded, and selects the matching
 * spinner entries. Spinner picks and held-down size buttons both end in savePreference followed by
 * the change listener. The stored value is the encoded string "pack,file,style,size", under the
 * key or under the key plus "_" and the suffix.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.AppLog;
import com.velrodex.common.NameValuePair;
import com.velrodex.sender.AccountInfo;
import com.velrodex.sender.AppUtils;
import com.velrodex.sms.ui.HcCustomOptionsList.OnValueChangeListener;
import com.velrodex.sms.util.StringUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CustomFontView extends LinearLayout {

	Spinner packSpinner;

	Spinner fontSpinner;
	Spinner styleSpinner;
	Button sizeButton;
	String packName = "";
	String fontFileName = "";
	String fontStyle = "";
	/**
	 * Starts at 18 until init loads a stored size; the size buttons only move it within 1 to 80.
	 */
	int fontSize = 18;

	/**
	 * Each list holds NameValuePair entries whose key is the label shown and whose value is what
	 * gets stored and compared.
	 */
	ArrayList packList = null;
	ArrayList fontList = null;
	ArrayList styleList = null;
	private ImageButton increaseButton;
	ImageButton decreaseButton;
	PopupWindow sizePopup = null;
	TextView sizeLabel = null;
	/**
	 * A new thread is made for each press, and the release handler stops that thread.
	 */
	TimeThread timeThread = null;
	/**
	 * Must be set through setKey before init, because init and savePreference both read it.
	 */
	String key = null;

	// what == 1 shrinks the font size, any other message grows it
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message saves and notifies even when the size is already at a bound and does
			// not change, so holding decrease at 1 keeps saving 1 every 300 ms.
			if (msg.what == 1) {
				if (fontSize > 1)
					sizeLabel.setText(String.valueOf(--fontSize));
			} else {
				if (fontSize < 80)
					sizeLabel.setText(String.valueOf(++fontSize));
			}
			savePreference();
			valueChangeListener.onValueChanged(key);
			super.handleMessage(msg);
		}
	};

	/**
	 * Both size buttons share this listener and are told apart by comparing v with decreaseButton.
	 */
	private View.OnTouchListener touchListener = new OnTouchListener() {
		long lastTouchTime = 0;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				float d = AppUtils.getDensity();
				// The popup is built on each press, because release dismisses it and sets it back
				// to null; sizeLabel points into it and the handler writes the changing size
				// there.
				if (sizePopup == null) {
					LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(
							Context.LAYOUT_INFLATER_SERVICE);
					View view = inflate.inflate(R.layout.hc_quick_text_size_popup, null, false);
					sizePopup = new PopupWindow(view, (int) (74 * d), (int) (130 * d), false);
					sizePopup.setOutsideTouchable(false);
					sizeLabel = (TextView) view.findViewById(R.id.tv_size);
				}
				int[] loc = new int[2];
				sizeButton.getLocationInWindow(loc);

				// Places the popup above and left of the size button, scaled by density; at
				// density 2 it sits 30 px left of and 176 px above the button.
				sizePopup.showAtLocation(CustomFontView.this, 0, (int) (loc[0] - d * 15), (int) (loc[1] - d * 88));

				// keeps changing the size while the button is held down
				timeThread = new TimeThread();
				// The type stays 0 for the increase button, which the handler treats as grow.
				if (v == decreaseButton) {

					timeThread.type = 1;
				}
				timeThread.start();
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				AppLog.d("", "Canel");
				// The thread checks the flag after its current sleep and then posts nothing more;
				// the size button gets the final size only here, not on each step.
				timeThread.stopped = true;
				sizeButton.setText(String.valueOf(fontSize));
				if (sizePopup != null) {
					sizePopup.dismiss();
					sizePopup = null;
				}
				break;
			}

			// Returning false leaves the event unconsumed, so the button's own touch handling
			// still runs.
			return false;
		}
	};
	/**
	 * One listener serves all three spinners and copies the picked entry's value into the matching
	 * field.
	 */
	private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position, long id) {

			AppLog.d("", "on Item Selected");
			if (parent == packSpinner) {
				NameValuePair item = (NameValuePair) packList.get(position);

				// Picking the same pack again, compared without case, does not reload fonts and
				// keeps fontFileName; a different pack reloads the font list and resets
				// fontFileName to its first entry.
				if (!item.getValue().equalsIgnoreCase(packName)) {
					packName = item.getValue();
					onPackSelected(packName);
				}
			} else if (parent == fontSpinner) {
				NameValuePair item = (NameValuePair) fontList.get(position);
				fontFileName = item.getValue();
			} else if (parent == styleSpinner) {
				NameValuePair item = (NameValuePair) styleList.get(position);
				fontStyle = item.getValue();

			}
			savePreference();
			valueChangeListener.onValueChanged(key);
		}

		@Override
		public void onNothingSelected(AdapterView parent) {

		}
	};

	/**
	 * onFinishInflate is called here to look up the child views and fill the pack and style
	 * spinners once the layout is inflated.
	 */
	public CustomFontView(Context context, OnValueChangeListener valueChangeListener, String suffix) {
		super(context);
		inflate(context, R.layout.hc_quick_set_font, this);
		this.valueChangeListener = valueChangeListener;
		this.suffix = suffix;
		onFinishInflate();
	}

	public void setKey(String newKey) {
		key = newKey;
	}

	OnValueChangeListener valueChangeListener;

	public void init() {
		String fontInfo = null;
		// A key that matches none of these leaves fontInfo null, which loads the default; key
		// itself must not be null.
		if (key.equalsIgnoreCase("pref_incoming_font")) {
			fontInfo = AccountInfo.getIncomingFont(getContext(), suffix);
		} else if (key.equalsIgnoreCase("pref_outgoing_font")) {
			fontInfo = AccountInfo.getOutgoingFont(getContext(), suffix);
		} else if (key.equalsIgnoreCase("pref_contact_font")) {
			fontInfo = AccountInfo.getContactFont(getContext(), suffix);
		} else if (key.equalsIgnoreCase("pref_date_font")) {
			fontInfo = AccountInfo.getDateFont(getContext(), suffix);
		} else if (key.equalsIgnoreCase("pref_subject_font")) {
			fontInfo = AccountInfo.getSubjectFont(getContext(), suffix);
		} else if (key.equalsIgnoreCase("pref_conversation_date_font")) {
			fontInfo = AccountInfo.getConversationDateFont(getContext(), suffix);
		}
		// The decoded value must split into at least four comma parts with an integer fourth; for
		// example "*system*,NORMAL,Bold,18" gives pack *system*, file NORMAL, style Bold and size
		// 18.
		if (!StringUtils2.isEmpty(fontInfo)) {
			fontInfo = AppUtils.decodeValue(fontInfo);
			String[] infoArr = fontInfo.split(",");
			packName = infoArr[0];
			fontFileName = infoArr[1];
			fontStyle = infoArr[2];
			fontSize = Integer.valueOf(infoArr[3]);
		} else {
			loadDefaultFont();
		}
		// Runs before refreshSelections, so a pack or file whose typeface can't be loaded is
		// swapped for the default before any spinner is set.
		validateFont();
		refreshSelections();
	}

	/**
	 * Parses AccountInfo.DEFAULT_FONT the same way init parses a stored value.
	 */
	public void loadDefaultFont() {
		String fontInfo = AppUtils.decodeValue(AccountInfo.DEFAULT_FONT);
		String[] infoArr = fontInfo.split(",");
		packName = infoArr[0];
		fontFileName = infoArr[1];
		fontStyle = infoArr[2];
		fontSize = Integer.valueOf(infoArr[3]);

	}

	/**
	 * The default loaded here is not checked again.
	 */
	public void validateFont() {
		if (AppUtils.getTypeface(getContext(), packName, fontFileName) == null) {
			Toast.makeText(getContext(), "invalidate font", Toast.LENGTH_LONG).show();
			loadDefaultFont();
		}
	}

	public void setValueChangeListener(OnValueChangeListener listener) {
		valueChangeListener = listener;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		packSpinner = (Spinner) findViewById(R.id.spinner_pack);
		fontSpinner = (Spinner) findViewById(R.id.spinner_file);
		styleSpinner = (Spinner) findViewById(R.id.spinner_style);
		decreaseButton = (ImageButton) findViewById(R.id.ib_decrease);

		increaseButton = (ImageButton) findViewById(R.id.ib_increase);
		sizeButton = (Button) findViewById(R.id.btn_size);
		increaseButton.setOnTouchListener(touchListener);
		increaseButton.setLongClickable(false);
		decreaseButton.setOnTouchListener(touchListener);
		decreaseButton.setLongClickable(false);
		// Shows the starting size of 18, because init has not run yet.
		sizeButton.setText(String.valueOf(fontSize));
		LayoutInflater inflate = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

		buildSpinnerData();
	}

	private String suffix;

	/**
	 * Order matters: the pack must be selected and its fonts loaded, with resetFont false so the
	 * stored file name survives, before the file can be found in fontList. The listeners are
	 * attached only at the end, after these selections.
	 */
	public void refreshSelections() {
		sizeButton.setText(String.valueOf(fontSize));
		int p = indexOfValue(styleList, fontStyle);
		if (p >= 0)
			styleSpinner.setSelection(p);
		p = indexOfValue(packList, packName);
		if (p >= 0) {
			packSpinner.setSelection(p);
			loadFontFiles(packName, false);
		}
		// fontList is still null when the stored pack was not in packList, because loadFontFiles
		// never ran.
		p = fontList == null ? -1 : indexOfValue(fontList, fontFileName);
		if (p >= 0) {
			fontSpinner.setSelection(p);
		}
		packSpinner.setOnItemSelectedListener(itemSelectedListener);
		fontSpinner.setOnItemSelectedListener(itemSelectedListener);
		styleSpinner.setOnItemSelectedListener(itemSelectedListener);
		valueChangeListener.onValueChanged(key);

	}

	/**
	 * Linear search on values, ignoring case; returns -1 for no match or an empty list.
	 */
	public int indexOfValue(ArrayList list, String value) {
		for (int i = 0; i < list.size(); i++) {
			if (((NameValuePair) list.get(i)).getValue().equalsIgnoreCase(value))
				return i;

		}

		return -1;
	}

	/**
	 * Adds the built-in packs, leaving one out on one device model, then the extra packs from the
	 * stored search result. The style list is fixed.
	 */
	private void buildSpinnerData() {
		if (packList == null)
			packList = new ArrayList();
		else
			packList.clear();

		packList.add(new NameValuePair("System", "*system*"));
		packList.add(new NameValuePair("Velrodex Font pack1", "com.velrodex.fontpack.pack1"));

		if (!"DROIDX".equalsIgnoreCase(AppUtils.getDeviceModel())) {
			packList.add(new NameValuePair("Velrodex Font pack2", "com.velrodex.fontpack.pack2"));
		}

		packList.add(new NameValuePair("Velrodex Font pack3", "com.velrodex.fontpack.pack3"));
		packList.add(new NameValuePair("Velrodex Font pack4", "com.velrodex.fontpack.pack4"));
		packList.add(new NameValuePair("Velrodex Font pack5", "com.velrodex.fontpack.pack5"));
		// extra packs stored as "name,package;name,package;..."
		String newlyFounded = AppUtils.decodeValue(AppUtils.getPreferences(getContext()).getString(
				"pref_ext_font_search", ""));
		// Each item must hold a comma; for example "Extra,a.b.c" becomes label "Extra" and package
		// a.b.c.
		if (!StringUtils2.isEmpty(newlyFounded)) {
			String items[] = newlyFounded.split(";");
			for (int i = 0; i < items.length; i++) {
				String names[] = items[i].split(",");
				packList.add(new NameValuePair(names[0], names[1]));
			}
		}

		FontPackListAdapter fontPackListAdapter = new FontPackListAdapter(getContext(),
				android.R.layout.simple_spinner_item, packList);
		packSpinner.setAdapter(fontPackListAdapter);

		styleList = new ArrayList();
		styleList.add(new NameValuePair("Normal", "Normal"));
		styleList.add(new NameValuePair("Bold", "Bold"));
		styleList.add(new NameValuePair("Italic", "Italic"));
		// The value differs from the label, and FontPackListAdapter matches on this value to draw
		// the row in bold italic.
		styleList.add(new NameValuePair("Bold Italic", "BOLD ITALIC"));
		styleSpinner.setAdapter(new FontPackListAdapter(getContext(),
				android.R.layout.simple_spinner_item, styleList));

	}

	final void savePreference() {

		// Joins the fields in the same order init splits them.
		String fontValue = packName + "," + fontFileName + "," + fontStyle + "," + fontSize;
		fontValue = AppUtils.encodeValue(fontValue);
		SharedPreferences.Editor ed = AppUtils.getPreferences(getContext()).edit();
		// A null or empty suffix saves under the plain key; key pref_incoming_font with suffix 2
		// saves under pref_incoming_font_2.
		if (suffix != null && !suffix.equalsIgnoreCase("")) {
			String nkey = key + "_" + suffix;
			ed.putString(nkey, fontValue);
		} else
			ed.putString(key, fontValue);
		ed.commit();

	}

	public void onPackSelected(String packName) {
		loadFontFiles(packName, true);
	}

	/**
	 * Refills fontList in place and gives fontSpinner a new adapter over it; resetFont then
	 * decides whether fontFileName moves to the first entry.
	 */
	public void loadFontFiles(String packName, boolean resetFont) {
		if (fontList == null)
			fontList = new ArrayList();
		else
			fontList.clear();

		// The system pack gets four fixed names instead of asset files.
		if ("*system*".equalsIgnoreCase(packName)) {
			fontList.add(new NameValuePair("NORMAL", "NORMAL"));
			fontList.add(new NameValuePair("SANS SERIF", "SANS SERIF"));
			fontList.add(new NameValuePair("SERIF", "SERIF"));
			fontList.add(new NameValuePair("MONOSPACE", "MONOSPACE"));
		} else {
			// Packs whose package name starts with this prefix get a toast and a market search
			// when they are not installed; any other failure is ignored and leaves whatever fonts
			// were added so far.
			if (packName.indexOf("com.velrodex.fontpack.") == 0) {
				PackageManager pm = getContext().getPackageManager();

				try {
					loadPackFonts(packName, pm);
				} catch (NameNotFoundException e) {
					// pack not installed: point the user to the market
					try {
						Toast.makeText(getContext(), R.string.string_no_fontpack, Toast.LENGTH_LONG)
								.show();
						Intent i = new Intent(Intent.ACTION_VIEW);
						i.setData(Uri.parse("market://search?q=pname:" + packName));
						getContext().startActivity(i);
					} catch (Exception e2) {
					}
				} catch (Exception ee) {
				}

			} else {
				// Packs from the stored search result fail without notice and leave the list as
				// far as it got.
				PackageManager pm = getContext().getPackageManager();

				try {
					loadPackFonts(packName, pm);
				} catch (Exception e) {
				}
			}
		}
		fontSpinner.setAdapter(new ArrayAdapter(getContext(), android.R.layout.simple_spinner_item,
				fontList) {

			// Each drop-down row is drawn in its own typeface, using the pack from the pack
			// spinner's current position.
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				String packName = ((NameValuePair) packList.get(packSpinner
						.getSelectedItemPosition())).getValue();
				String key = ((NameValuePair) fontList.get(position)).getKey();
				String value = ((NameValuePair) fontList.get(position)).getValue();

				View view;
				if (convertView == null) {
					view = LayoutInflater.from(getContext()).inflate(
							android.R.layout.simple_list_item_1, parent, false);
				} else {
					view = convertView;
				}
				if (value != null) {
					if ("*system*".equalsIgnoreCase(packName)) {

						((TextView) view).setTypeface(AppUtils.getTypeface(getContext(), packName, value));
					} else
						((TextView) view).setTypeface(AppUtils.getTypeface(getContext(), packName, value));
				}

				((TextView) view).setText(key);
				((TextView) view).setTextColor(Color.BLACK);
				return view;

			}

			public View getView(int position, View convertView, ViewGroup parent) {
				NameValuePair item = (NameValuePair) getItem(position);
				TextView view;
				if (convertView == null) {
					view = (TextView) LayoutInflater.from(getContext()).inflate(
							android.R.layout.simple_spinner_item, parent, false);
				} else {
					// A recycled view that is not a TextView is returned without being filled.
					if (convertView instanceof TextView) {
						view = (TextView) convertView;
					} else
						return convertView;
				}

				view.setText(item.getKey());
				return view;
			}
		});

		// An empty list leaves fontFileName unchanged.
		if (resetFont && fontList.size() > 0)
			fontFileName = ((NameValuePair) fontList.get(0)).getValue();
	}

	// collects the .ttf assets under "fonts" and "hc_font" of the given package
	private void loadPackFonts(String packName, PackageManager pm)
			throws NameNotFoundException, IOException {
		Resources res = pm.getResourcesForApplication(packName);
		String[] list = res.getAssets().list("fonts");
		for (int i = 0; i < list.length; i++) {

			// Matches ".ttf" anywhere, ignoring case, and cuts the last four characters for the
			// label; "Title.TTF" becomes label "Title" with value "fonts/Title.TTF".
			if (list[i].toLowerCase().indexOf(".ttf") >= 0) {

				fontList.add(new NameValuePair(list[i].substring(0, list[i].length() - 4), "fonts/"
						+ list[i]));
			}
		}

		list = res.getAssets().list("hc_font");
		for (int i = 0; i < list.length; i++) {

			if (list[i].toLowerCase().indexOf(".ttf") >= 0) {

				fontList.add(new NameValuePair(list[i].substring(0, list[i].length() - 4), "hc_font/"
						+ list[i]));
			}
		}
	}

	/**
	 * Used for both the pack and the style spinners; it shows each entry's key as the label.
	 */
	class FontPackListAdapter extends ArrayAdapter {
		public FontPackListAdapter(Context context, int resource, List objects) {
			super(context, resource, objects);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			NameValuePair item = (NameValuePair) getItem(position);
			View view;
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_spinner_item,
						parent, false);
			} else {
				view = convertView;
			}

			((TextView) view).setText(item.getKey());
			return view;
		}

		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			NameValuePair item = (NameValuePair) getItem(position);
			View view;
			if (convertView == null) {
				view = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_1,
						parent, false);
			} else {
				view = convertView;
			}
			((TextView) view).setText(item.getKey());
			// Only the Bold, Italic and BOLD ITALIC values change the typeface, so pack rows and
			// Normal keep whatever the view already has.
			if ("Bold".equalsIgnoreCase(item.getValue()))
				((TextView) view).setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			else if ("ITALIC".equalsIgnoreCase(item.getValue()))
				((TextView) view).setTypeface(Typeface.DEFAULT, Typeface.ITALIC);
			else if ("BOLD ITALIC".equalsIgnoreCase(item.getValue()))
				((TextView) view).setTypeface(Typeface.DEFAULT, Typeface.BOLD_ITALIC);
			((TextView) view).setTextColor(Color.BLACK);
			return view;
		}
	}

	// posts a size change to the handler every 300 ms until stopped
	public class TimeThread extends Thread {
		/**
		 * Set on the UI thread by the touch listener and read by this thread's loop.
		 */
		public boolean stopped = false;

		public int type = 0;

		protected TimeThread() {
			super();
		}

		@Override
		public void run() {
			// Each loop posts first and then sleeps, so the first step happens at once on press
			// and later ones follow every 300 ms; an interrupt is logged and the loop goes on.
			while (!stopped) {

				AppLog.d("", "Thread update");
				try {
					handler.sendEmptyMessage(type);
					sleep(300);
				} catch (InterruptedException e) {
					AppLog.d("", e.toString());
				}

			}

		}

	}

}
