/*
 * Provides a preference dialog for editing a list of auto-text entries. getText parses the stored
 * string into textList. onPrepareDialogBuilder builds a row of add, delete, edit and show-system
 * buttons above a single-choice list bound to that list, and the listener objects act on this
 * preference's shared fields. After the first value is stored, setText serializes textList into a
 * string, saves it through the auto-text handler and stores it, while onDialogClosed clears the
 * list.
 */
package com.velrodex.nextsms.views;

import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velrodex.common.AutoTextProvider;
import com.velrodex.common.NameValueList;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtil;

import java.util.List;

/**
 * Edits auto-text entries as a list. The stored preference value is that list serialized by
 * NameValueList.
 */
public class AutoTextPreference extends HcEditTextPreference {
	/**
	 * Wraps textList itself rather than a copy, so changes made to textList are exactly what
	 * setText later serializes.
	 */
	ArrayAdapter adapter = null;
	/**
	 * Entries parsed from the stored string, and null again once the dialog closes; setText checks
	 * it, together with initialized, to tell the first raw load from later saves.
	 */
	List textList = null;
	List systemTextList = null;
	ListView listView = null;
	boolean dirty = false;

	Button addButton = null;
	Button deleteButton = null;
	Button editButton = null;
	Button showSystemButton = null;
	private ViewGroup container;
	/**
	 * Becomes true once the first raw value is stored, after which setText builds its value from
	 * the edited list.
	 */
	private boolean initialized = false;
	/**
	 * Each listener receives this preference and works on its package-visible fields such as
	 * textList, adapter and listView.
	 */
	private View.OnClickListener showSystemClickListener = new ShowSystemAutoTextListener(this);
	private View.OnClickListener deleteClickListener = new DeleteAutoTextListener(this);
	private View.OnClickListener editClickListener = new EditAutoTextListener(this);
	View.OnKeyListener keyListener = new AutoTextKeyListener(this);
	private View.OnClickListener addClickListener = new AddAutoTextListener(this);
	
	public AutoTextPreference(Context context) {
		this(context, null);
	}

	public AutoTextPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AutoTextPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public EditText getEditText() {
		return super.getEditText();
	}

	@Override
	public String getText() {
		String s = super.getText();
		// Every call reparses the stored value, replacing whatever list was held before.
		textList = new NameValueList(s).getEntries();
		return s;

	}

	@Override
	protected void onDialogClosed(boolean positiveResult) {
		super.onDialogClosed(positiveResult);

		// Cleared only after super.onDialogClosed returns, so the edited entries are still present
		// during that call.
		if (textList != null) {
			textList.clear();
			textList = null;
		}
	}

	@Override
	protected void onPrepareDialogBuilder(AlertDialogBuilder builder) {
		// Reset each time the dialog is prepared.
		dirty = false;
		builder.setTitle(R.string.auto_text_window_title);

		// Despite the name, these params fill the parent's width and wrap only the height, and
		// they are shared by both layouts and the list.
		LinearLayout.LayoutParams wrapWrapParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setLayoutParams(wrapWrapParams);
		layout.setMinimumWidth(400);
		layout.setOrientation(LinearLayout.VERTICAL);
		container = layout;
		LinearLayout dialogContainer;
		dialogContainer = new LinearLayout(getContext());
		dialogContainer.setLayoutParams(wrapWrapParams);
		dialogContainer.setOrientation(LinearLayout.HORIZONTAL);
		container.addView(dialogContainer);
		addButton = new Button(getContext());
		addButton.setOnClickListener(addClickListener);
		addButton.setText(R.string.quick_text_button_add);
		deleteButton = new Button(getContext());
		deleteButton.setOnClickListener(deleteClickListener);
		deleteButton.setText(R.string.quick_text_button_delete);

		editButton = new Button(getContext());
		editButton.setText(R.string.quick_text_button_edit);

		editButton.setOnClickListener(editClickListener);

		showSystemButton = new Button(getContext());
		showSystemButton.setText(R.string.auto_text_show_system_autotext);
		showSystemButton.setOnClickListener(showSystemClickListener);

		dialogContainer.addView(addButton);
		dialogContainer.addView(deleteButton);
		dialogContainer.addView(editButton);
		dialogContainer.addView(showSystemButton);

		listView = new ListView(getContext());
		listView.setMinimumHeight(300);
		listView.setItemsCanFocus(false);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		listView.setClickable(true);
		listView.setFocusable(false);
		listView.setFadingEdgeLength(0);

		if (SenderUtil.useWhiteBackground) {
			listView.setBackgroundColor(Color.WHITE);
		}
		// Fetched anew each time the dialog is prepared, for use by the show-system button's
		// listener.
		systemTextList = AutoTextProvider.getInstance(getContext()).getSystemAutoTextList();
		adapter = new ArrayAdapter(getContext(),
				android.R.layout.simple_list_item_single_choice, textList);

		listView.setAdapter(adapter);

		container.addView(listView, wrapWrapParams);
		builder.setView(container);
	}

	@Override
	public void setText(String text) {
		// the first call stores the raw value; later calls rebuild it from the edited list
		if(!initialized && textList == null){
			super.setText(text);
			initialized = true;
		}else{
			
			// Serializes the edited list, which is then persisted through the auto-text handler
			// and also stored as this preference's text.
			String s= new  NameValueList(textList).toString();
			SenderUtil.getAutoTextHandler(getContext()).saveAutoText(getContext(), s);
			super.setText(s);
		}

	}
  
}
