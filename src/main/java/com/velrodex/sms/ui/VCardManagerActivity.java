package com.velrodex.sms.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Contacts;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.ListBaseActivity;
import com.velrodex.mime.VCardContact;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 * VCard Preview and Management
 * 
 */
public class VCardManagerActivity extends ListBaseActivity {
	/**
	 * Selected by an intent extra. The default, RESULT_CANCELED (0), and 4 save to contacts; 1 and
	 * 3 return vCard text; 5 returns display text; 2 is view-only.
	 */
	int importMode = 0;
	Uri uri = null;
	VCardContact vCardReader = null;
	ArrayList<Object> entries = null;
	// views
	TextView nameView = null;
	ImageView photoView = null;
	Button okButton = null;
	Button cancelButton = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before setContentView adds content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vcard_manager);

		// init view
		nameView = (TextView) findViewById(R.id.tvName);
		photoView = (ImageView) findViewById(R.id.imgPhoto);
		okButton = (Button) findViewById(R.id.btnOk);
		cancelButton = (Button) findViewById(R.id.btnCancel);
		okButton.setOnClickListener(okClickListener);
		cancelButton.setOnClickListener(cancelClickListener);
		// Runs after the buttons are looked up, because setViewSkin styles them.
		setViewSkin();

		// init data
		Intent intent = getIntent();
		// A missing extra falls back to RESULT_CANCELED, so the screen opens in import mode.
		importMode = intent.getIntExtra(hcautz.getInstance()
				.a1("AE5F06F75705008C"), RESULT_CANCELED);
		Uri uri = intent.getData();
		if (importMode == RESULT_CANCELED) {
			// The third constructor argument is true only for modes 1, 3 and 5.
			vCardReader = new VCardContact(this, uri, false);
			okButton.setText(R.string.themes_restore_title);
			cancelButton.setText(R.string.cancel);
		} else if (importMode == 1) {
			okButton.setText(R.string.add_attachment);
			cancelButton.setText(R.string.cancel);
			vCardReader = new VCardContact(this, uri, true);
		} else if (importMode == 2) {
			vCardReader = new VCardContact(this, uri, false);
			okButton.setVisibility(View.GONE);
			cancelButton.setText(R.string.yes);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			// With OK gone, the single remaining button is centred and acts as a close button.
			cancelButton.setLayoutParams(params);
		} else if (importMode == 3 || importMode == 5) {
			okButton.setText(R.string.add_attachment);
			cancelButton.setText(R.string.cancel);
			vCardReader = new VCardContact(this, uri, true);
		} else if (importMode == 4) {
			// restore conatact
			String data = intent.getStringExtra("data");
			// Without a "data" extra, vCardReader stays null and both buttons end up disabled
			// below.
			if (data != null) {
				vCardReader = new VCardContact(this, data);
				okButton.setText(R.string.themes_restore_title);
				cancelButton.setText(R.string.cancel);
			}
		}
		// An unknown mode or an unreadable card reaches the else branch, leaving a screen with
		// disabled buttons.
		if (vCardReader != null && vCardReader.getData() != null) {
			// get entries
			entries = vCardReader.buildEntries(importMode);

			boolean hasPhoto = false;
			// One pass fills the header. Every photo entry that decodes replaces the previous one,
			// so the last one wins.
			for (int i = 0; i < entries.size(); i++) {
				HashMap hash = (HashMap) entries.get(i);
				String type = (hash.get(hcautz.getInstance()
						.a1("AE5F06F75705008C")).toString());
				ContentValues dataValues = ((ContentValues) hash
						.get(hcautz.getInstance().a1(
								"C2A8D86C4D864141")));

				// if this entry is a name
				if (hcautz.getInstance().a1("53DF6581F236E3AE")
						.equalsIgnoreCase(type)) {
					nameView.setText(vCardReader.getName());
				}

				if (hcautz.getInstance().a1("19C536F516A05288")
						.equalsIgnoreCase(type)) {
					byte[] bytes = dataValues.getAsByteArray(hcautz
							.getInstance().a1("C2A8D86C4D864141"));
					// Missing or empty photo bytes are skipped, leaving room for the default head
					// icon.
					if (bytes != null && bytes.length > 0) {
						try {
							BitmapDrawable bg = new BitmapDrawable(
									BitmapFactory.decodeByteArray(bytes, 0,
											bytes.length));
							bg.setBounds(0, 0, bg.getIntrinsicWidth(),
									bg.getIntrinsicHeight());
							photoView.setImageDrawable(bg);
							hasPhoto = true;
						} catch (OutOfMemoryError e) {
							// image too large; the default photo is used
						}

					}

				}
			}
			// Falls back to the skin's head icon when no photo entry was shown.
			if (!hasPhoto)
				photoView.setImageDrawable(SenderUtils.getSkinDrawable("ic_head"));
			// set listadapter
			setListAdapter(createAdapter());

		} else {
			// There is nothing to import or attach, so both actions are blocked; back still
			// leaves.
			okButton.setEnabled(false);
			cancelButton.setEnabled(false);
		}
	}

	@Override
	protected void setViewSkin() {
		super.setViewSkin();
		findViewById(R.id.lltop).setBackgroundDrawable(
				getDrawable("top_bar_bg"));
		okButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		okButton.setTextColor(getColorResource("activity_btn3_text_color"));
		cancelButton.setBackgroundDrawable(getDrawable("btn3_bg"));
		cancelButton
				.setTextColor(getColorResource("activity_btn3_text_color"));
		findViewById(R.id.RelativeLayout01).setBackgroundDrawable(
				getDrawable("foot_bg"));

	}

	// ok button click listener
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		// Modes 0 and 4 write the checked entries to contacts and stay open on failure so the user
		// can retry. Modes 1, 3 and 5 hand a result back to the caller. Mode 2 hides OK.
		@Override
		public void onClick(View v) {
			if (importMode == RESULT_CANCELED || importMode == 4) {
				// if import mode, do import
				if (vCardReader.saveToContacts(entries,
						VCardManagerActivity.this)) {
					Toast.makeText(VCardManagerActivity.this,
							R.string.string_import_success, Toast.LENGTH_SHORT)
							.show();
					if (SenderUtils.isPostImportEnabled()) {

					}
					finish();
				} else {
					Toast.makeText(VCardManagerActivity.this,
							R.string.string_import_fail, Toast.LENGTH_SHORT)
							.show();
				}
			} else if (importMode == 3 || importMode == 1) {
				// if attach mode, do attach
				Intent intent = new Intent();
				// Uses the same entries list the adapter edits, so the checkbox states chosen in
				// the list apply here.
				String vCardText = vCardReader.buildVCard(entries,
						VCardManagerActivity.this);
				intent.putExtra(
						hcautz.getInstance().a1(
								"9120872DCD4A8E03B6952840D661FFBF"), vCardText);
				intent.putExtra(
						hcautz.getInstance().a1(
								"043C0B66AB8EB1AF"), vCardReader.getName());
				setResult(RESULT_OK, intent);
				finish();
			} else if (importMode == 5) {
				// if attach mode, do attach
				Intent intent = new Intent();
				String vCardText = vCardReader.toDisplayText(entries,
						VCardManagerActivity.this);
				intent.putExtra(hcautz.getInstance().a1(
						"C20865305CE37276"), vCardText);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
	};

	// cancel button click listener
	private View.OnClickListener cancelClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			finish();
		}
	};

	// create a listadapter for listview
	private ArrayAdapter<Object> createAdapter() {
		// The adapter is backed directly by entries, so checkbox changes write "checked" into the
		// same maps used when saving or attaching.
		return new ArrayAdapter<Object>(this,
				android.R.layout.simple_list_item_1, entries) {
			// These fields are reassigned on every getView call and only refer to the row most
			// recently bound.
			private TextView titleView = null;
			private TextView valueView = null;
			private CheckBox check = null;

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// init convertview
				View row = convertView;
				if (null == row) {
					LayoutInflater inflater = getLayoutInflater();
					row = inflater.inflate(R.layout.vcard_item, parent, false);
				}
				titleView = ((TextView) row.findViewById(R.id.tvTitle));
				valueView = ((TextView) row.findViewById(R.id.tvValue));
				check = ((CheckBox) row.findViewById(R.id.ckSelect));
				// init params
				check.setButtonDrawable(SenderUtils.getSkinDrawable("checkbox"));
				titleView
						.setTextColor(getColorResource("conversation_list_contact_text_color"));
				valueView
						.setTextColor(getColorResource("conversation_list_subject_text_color"));
				// Rows are recycled, so text, icon and listener from a previous entry are cleared
				// first.
				titleView.setText("");
				valueView.setText("");
				valueView
						.setCompoundDrawables(null, null, null, null);
				check.setOnCheckedChangeListener(null);
				check.setClickable(true);

				// parse data
				HashMap hash = (HashMap) entries.get(position);
				// A missing "checked" value or "false" (any case) means unchecked; any other value
				// means checked.
				if (null != hash.get("checked")
						&& !"false".equalsIgnoreCase(hash.get("checked")
								.toString())) {
					check.setChecked(true);
				} else {
					check.setChecked(false);
				}
				// The tag tells the listener which entry map to update.
				check.setTag(hash);
				check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						Object tag = buttonView.getTag();
						if (null != tag) {
							if (isChecked) {
								((HashMap) tag).put("checked", "true");
							} else {
								((HashMap) tag).put("checked", "false");
							}
						}

					}

				});
				// INVISIBLE rather than GONE keeps the row layout the same as in the other modes.
				if (importMode == 2) {
					check.setVisibility(View.INVISIBLE);
				}
				String type = hash.get("type").toString();
				ContentValues dataValues = (ContentValues) hash.get("data");
				String title = "";
				String value = "";
				if (hcautz.getInstance().a1("53DF6581F236E3AE")
						.equalsIgnoreCase(type)) {
					// name field
					title = getString(R.string.vcard_name);
					value = vCardReader.getName();
					// The name row cannot be toggled by tapping its box.
					check.setClickable(false);
				} else if (hcautz.getInstance().a1(
						"54D582B49C9993BD41257B4042993E52").equalsIgnoreCase(
						type)) {
					// email or address field
					int kind = dataValues.getAsInteger("kind");
					int dataType = dataValues.getAsInteger("type");
					title = Contacts.ContactMethods.getDisplayLabel(
							VCardManagerActivity.this, kind, dataType, "Other")
							.toString();
					// Only email and postal kinds get a prefix, giving "<email label>:<type
					// label>". Other kinds keep the bare type label, and "Other" is used when the
					// type has no label.
					switch (kind) {
					case Contacts.KIND_EMAIL:
						title = getString(R.string.vcard_email) + ":" + title;
						break;
					case Contacts.KIND_POSTAL:
						title = getString(R.string.vcard_address) + ":" + title;
						break;
					default:
						break;
					}
					value = dataValues.getAsString("data");
				} else if (hcautz.getInstance()
						.a1("C83B43E032093207").equalsIgnoreCase(
								type)) {
					// phone field
					int dataType = dataValues.getAsInteger("type");
					title = getString(R.string.vcard_phone)
							+ ":"
							+ Contacts.Phones.getDisplayLabel(
									VCardManagerActivity.this, dataType, "Other")
									.toString();
					value = dataValues.getAsString("number");
				} else if (hcautz.getInstance()
						.a1("998B9412CCF1648C")
						.equalsIgnoreCase(type)) {
					// organization field
					int dataType = dataValues.getAsInteger("type");
					title = getString(R.string.vcard_organizations)
							+ ":"
							+ Contacts.Organizations.getDisplayLabel(
									VCardManagerActivity.this, dataType, "Other")
									.toString();
					// Company and job title are joined with one space; a missing part shows as the
					// text null.
					value = dataValues.getAsString("company") + " "
							+ dataValues.getAsString("title");
				}else if ("PHOTO"
						.equalsIgnoreCase(type)) {
					// photo field
					byte[] bytes = dataValues.getAsByteArray("data");
					titleView.setText(getString(R.string.vcard_photo));
					try {
						
					BitmapDrawable bg = new BitmapDrawable(
							BitmapFactory.decodeByteArray(bytes, 0,
									bytes.length));
					// Thumbnail is 54 density-independent units square, e.g. density 1.5 gives 81
					// x 81 pixels.
					bg.setBounds(0, 0, (int) (54 * SenderUtils.getDensity()),
							(int) (54 * SenderUtils.getDensity()));
					valueView.setCompoundDrawables(bg, null, null, null);
					value = "";
					} catch (OutOfMemoryError e) {
						// image too large; the row is shown without it
					}
					
				} else {
					// other fields
					title = type;
					// Unrecognised types show the raw ContentValues text.
					value = dataValues.toString();
				}
				// Photo rows already set their title and keep an empty value, so the image is the
				// only content.
				if (!"PHOTO"
						.equalsIgnoreCase(type))
				{
				// set data to listitem
				titleView.setText(title);
				valueView.setText(value);
				}
				return row;
			}
		};
	}
}
