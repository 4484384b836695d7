/*
 * Edits a list of name/value pairs stored as one serialized string in an edit-text preference,
 * through a dialog built in code. getText parses the stored string into parsedItems, and the add,
 * delete, edit and move-up buttons change that list through the adapter or directly. setText
 * writes parsedItems back as a serialized NameValueList after the first call. The mode (1, 2 or 3)
 * picks the dialog layouts, titles and messages, and the move-up button appears only in mode 1.
 * Closing the dialog drops every working list, so the next getText rebuilds parsedItems from the
 * stored text.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.NameValuePair;
import com.velrodex.common.NameValueList;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.sender.SenderConfig;
import com.velrodex.sender.SenderUtils;

import java.util.List;

public class QuickTextPreference extends HcEditTextPreference {

	private final Object lock = new Object();
	QuickTextAdapter adapter = null;
	List<NameValuePair> items = null;
	List<NameValuePair> backupItems = null;
	/**
	 * Working list that the dialog edits; it is rebuilt on every getText and serialized by
	 * setText.
	 */
	List<NameValuePair> parsedItems = null;
	ListView listView = null;
	private boolean initialized = false;
	Button addButton = null;
	Button deleteButton = null;
	Button editButton = null;
	Button moveUpButton = null;
	Button moveDownButton = null;
	/**
	 * Marks that the first setText has passed the raw string through.
	 */
	private boolean textSet = false;
	/**
	 * Must be set through setMode before the dialog is built, since onBindDialogView2 and the
	 * button listeners read it.
	 */
	int mode = 1;

	public QuickTextPreference(Context context) {
		this(context, null);
	}

	public QuickTextPreference(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public QuickTextPreference(Context context, AttributeSet attrs, int theme) {
		super(context, attrs, theme);
	}

	@Override
	protected void onBindDialogView(View view) {
		super.onBindDialogView(view);
	}

	@Override
	protected void onBindDialogView2(AlertDialogBuilder builder) {
		// Builds the dialog body in code: a vertical layout with a row of buttons separated by
		// spacer views, plus a weighted list that fills the remaining height.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout mainLayout = new LinearLayout(getContext());
		mainLayout.setLayoutParams(params);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout topLayout = new LinearLayout(getContext());
		topLayout.setLayoutParams(params);
		topLayout.setBaselineAligned(false);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		topLayout.setPadding(0, 8, 0, 8);
		int color = SenderUtils.getColor("activity_btn3_text_color");
		float textSize = SenderUtils.getDimension("dialog_size_text");
		LinearLayout.LayoutParams btnLayoutParams = new LinearLayout.LayoutParams(
				0, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.weight = 1.0f;
		addButton = new Button(getContext());
		addButton.setLayoutParams(btnLayoutParams);
		addButton.setOnClickListener(addListener);
		addButton.setText(R.string.quick_text_button_add);
		addButton.setTextSize(textSize);
		addButton.setTextColor(color);
		deleteButton = new Button(getContext());
		deleteButton.setLayoutParams(btnLayoutParams);
		deleteButton.setOnClickListener(deleteListener);
		deleteButton.setText(R.string.quick_text_button_delete);
		deleteButton.setTextSize(textSize);
		deleteButton.setTextColor(color);
		editButton = new Button(getContext());
		editButton.setLayoutParams(btnLayoutParams);
		editButton.setText(R.string.quick_text_button_edit);
		editButton.setOnClickListener(editListener);
		editButton.setTextSize(textSize);
		editButton.setTextColor(color);
		moveUpButton = new Button(getContext());
		moveUpButton.setLayoutParams(btnLayoutParams);
		moveUpButton.setText(R.string.move_up);
		moveUpButton.setOnClickListener(moveUpListener);
		moveUpButton.setTextSize(textSize);
		moveUpButton.setTextColor(color);

		LinearLayout.LayoutParams spaceLayoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		btnLayoutParams.weight = 0.2f;
		LinearLayout space1 = new LinearLayout(mContext);
		space1.setLayoutParams(spaceLayoutParams);
		LinearLayout space2 = new LinearLayout(mContext);
		space2.setLayoutParams(spaceLayoutParams);
		LinearLayout space3 = new LinearLayout(mContext);
		space3.setLayoutParams(spaceLayoutParams);
		addButton.setBackgroundDrawable(SenderUtils.getDrawable("btn3_bg"));
		deleteButton.setBackgroundDrawable(SenderUtils.getDrawable("btn3_bg"));
		editButton.setBackgroundDrawable(SenderUtils.getDrawable("btn3_bg"));
		moveUpButton.setBackgroundDrawable(SenderUtils.getDrawable("btn3_bg"));
		topLayout.addView(addButton);
		topLayout.addView(space1);
		topLayout.addView(deleteButton);
		topLayout.addView(space2);
		topLayout.addView(editButton);
		// Only mode 1 gets the move-up button and its spacer.
		if (1 == mode) {
			topLayout.addView(space3);
			topLayout.addView(moveUpButton);
		}
		listView = new ListView(getContext());
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0);
		params.weight = 1;
		listView.setLayoutParams(params);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFadingEdgeLength(0);
		listView.setDivider(SenderUtils.getDrawable("dialog_line"));
		// The adapter takes the preference itself, so it reaches the preference's lists rather
		// than a copy handed in here.
		adapter = new QuickTextAdapter(this);
		listView.setAdapter(adapter);
		// A configured button position of 2 puts the list above the buttons; every other value
		// puts the buttons first.
		if (SenderConfig.getButtonPosition(getContext()) == 2) {
			mainLayout.addView(listView);
			mainLayout.addView(topLayout);
		} else {
			mainLayout.addView(topLayout);
			mainLayout.addView(listView);
		}
		builder.setView(mainLayout);
	}

	private View.OnClickListener moveUpListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int checkedPosition = listView.getCheckedItemPosition();
			// A position at or past the count can remain after a
			// deletion.
			if (listView.getCount() <= checkedPosition || checkedPosition == ListView.INVALID_POSITION) {
				return;
			}
			// Moves the item one step up and keeps it selected. For example, the item checked at 3
			// moves to 2 and position 2 becomes checked; position 0 is left as it is.
			if (checkedPosition > 0) {
				NameValuePair curPair = parsedItems.get(checkedPosition);
				parsedItems.remove(checkedPosition);
				parsedItems.add(checkedPosition - 1, curPair);
				adapter.notifyDataSetChanged();
				listView.setItemChecked(checkedPosition - 1, true);
			}
		}
	};

	private View.OnClickListener deleteListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Does nothing unless a valid item is checked; the count check covers a checked
			// position left behind after an earlier delete.
			if (listView.getCount() <= listView.getCheckedItemPosition()
					|| listView.getCheckedItemPosition() == ListView.INVALID_POSITION) {
				return;
			}
			AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
			builder.setTitle(R.string.confirm);

			switch (mode) {
			case 1:
				builder.setMessage(R.string.quick_text_delete_confirm);
				break;
			case 2:
				builder.setMessage(R.string.pref_filter_delete_keyword);
				break;
			case 3:
				builder.setMessage(R.string.pref_filter_delete_prefix);
				break;

			default:
				break;
			}

			// The checked position is read again when Yes is pressed, so the item removed is
			// whichever is checked at that moment.
			builder.setPositiveButton(android.R.string.yes,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							adapter.remove(adapter.getItem(listView
									.getCheckedItemPosition()));
							adapter.notifyDataSetChanged();
						}
					});
			builder.setNegativeButton(android.R.string.cancel, null);
			builder.show();
		}
	};

	private View.OnClickListener editListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int checkedPosition = listView.getCheckedItemPosition();
			if (listView.getCount() <= checkedPosition || checkedPosition == ListView.INVALID_POSITION) {
				return;
			}
			// The item is read before the dialog opens, to prefill the text and the spinner.
			NameValuePair item = adapter.getItem(checkedPosition);
			View dialogView = null;
			AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
			switch (mode) {
			case 1:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.quick_text_edit, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.quick_text_edit_title);
				break;
			case 2:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.filter_reg, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.filter_keyword_item_title);
				break;
			case 3:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.quick_text_edit, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.filter_prefix_item_title);
				break;

			default:
				break;
			}

			QuickTextDialogListener dialogClickListener = new QuickTextDialogListener(
					QuickTextPreference.this);
			dialogClickListener.setDialogView(dialogView);
			// The add path never calls setCurrentItem; only edit marks which position the dialog
			// result belongs to.
			dialogClickListener.setCurrentItem(checkedPosition);
			TextView dialogText = (TextView) dialogView
					.findViewById(R.id.TextView01);
			dialogText.setTextColor(SenderUtils.getColor("dialog_color_text"));
			dialogText.setTextSize(SenderUtils.getDimension("dialog_size_text"));

			EditText edit = (EditText) dialogView
					.findViewById(R.id.edQuickText);
			Spinner spinner = (Spinner) dialogView.findViewById(R.id.sp_options);
			if (edit != null) {
				edit.setText(item.getValue());
			}
			if (spinner != null) {
				// The key must be a decimal integer string, or Integer.valueOf throws
				// NumberFormatException; it is used as the spinner index.
				spinner.setSelection(Integer.valueOf(item.getKey()));
			}

			builder.setPositiveButton(R.string.yes, dialogClickListener);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setCancelable(true);
			builder.show();
		}
	};

	private View.OnClickListener addListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
			View dialogView = null;
			switch (mode) {
			case 1:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.quick_text_edit, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.quick_text_create_title);
				break;
			case 2:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.filter_reg, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.filter_keyword_item_title);
				break;
			case 3:
				dialogView = ContentViewHelper.inflate(getContext(),
						R.layout.quick_text_edit, null);
				builder.setView(dialogView);
				builder.setTitle(R.string.filter_prefix_item_title);
				break;

			default:
				break;
			}

			// Unlike the edit path, the label lookup here tolerates a layout without TextView01.
			TextView dialogText = (TextView) dialogView
					.findViewById(R.id.TextView01);
			if (dialogText != null) {
				dialogText.setTextColor(SenderUtils.getColor("dialog_color_text"));
				dialogText.setTextSize(SenderUtils.getDimension("dialog_size_text"));
			}
			QuickTextDialogListener dialogClickListener = new QuickTextDialogListener(
					QuickTextPreference.this);
			dialogClickListener.setDialogView(dialogView);
			builder.setPositiveButton(R.string.yes, dialogClickListener);
			builder.setNegativeButton(R.string.cancel, null);
			builder.setCancelable(true);
			builder.show();
		}
	};

	@Override
	public String getText() {
		String values = super.getText();
		parsedItems = new NameValueList(values, 1).getEntries();
		return values;
	}

	@Override
	public void setText(String text) {
		// The first call with no parsed list stores the given text as is; every later call ignores
		// the argument and stores the serialized parsedItems.
		if (!textSet && parsedItems == null) {
			super.setText(text);
			textSet = true;
		} else {
			super.setText(new NameValueList(parsedItems).toString());
		}
	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		// The lists are cleared only after super.onDialogClosed returns; afterwards parsedItems
		// stays null until the next getText.
		super.onDialogClosed(positiveResult);
		if (items != null) {
			items.clear();
			items = null;
		}
		if (backupItems != null) {
			backupItems.clear();
			backupItems = null;
		}
		if (parsedItems != null) {
			parsedItems.clear();
			parsedItems = null;
		}
	}

	public void setMode(int mode) {
		this.mode = mode;
	}
}
