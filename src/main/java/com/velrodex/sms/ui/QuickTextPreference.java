/*
 * Edits a list of name-value quick-text entries that the preference stores as one string. getText
 * parses the stored string into parsedList, and onPrepareDialogBuilder shows that list in a
 * single-choice ListView under add, edit and delete buttons. The button listeners change the list
 * through the shared ArrayAdapter. AddonClickListener turns the text-entry dialog into a new or
 * updated NameValuePair, setText writes parsedList back as a string, and onDialogClosed drops the
 * lists afterwards. mode picks the entry layout and the dialog wording for SMS, MMS or email.
 */
package com.velrodex.sms.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.velrodex.common.NameValuePair;
import com.velrodex.common.NameValueList;
import com.velrodex.nextsms.R;
import com.velrodex.sender.AppUtils;

import java.util.List;

public class QuickTextPreference extends HcEditTextPreference {
    /**
     * Values for setMode; they choose which layout, title and message the add, edit and removal
     * dialogs use.
     */
    public static final int MODE_SMS = 1;
    public static final int MODE_MMS = 2;
    public static final int MODE_EMAIL = 3;
    private ViewGroup dialogLayout;
    ArrayAdapter adapter = null;
    List sysList = null;
    List myList = null;
    /**
     * Set by each getText call. The adapter wraps this same list, so adds, removals and in-place
     * edits all land here, and setText serializes them.
     */
    List parsedList = null;
    ListView listView = null;
    boolean showSysList = false;
    Button addButton = null;
    Button editButton = null;
    Button deleteButton = null;
    Button toggleButton = null;
    /**
     * Becomes true after the first setText; from then on setText ignores its argument.
     */
    private boolean textLoaded = false;
    int mode = MODE_SMS;

    public QuickTextPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuickTextPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuickTextPreference(Context context) {
        this(context, null);
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        // One FILL_PARENT by WRAP_CONTENT layout is shared by the outer layout, the button row and
        // the list.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogLayout = new LinearLayout(getContext());
        dialogLayout.setLayoutParams(lp);
        dialogLayout.setMinimumWidth(400);
        ((LinearLayout) dialogLayout).setOrientation(LinearLayout.VERTICAL);

        LinearLayout horizontalLayout = new LinearLayout(getContext());
        horizontalLayout.setLayoutParams(lp);
        horizontalLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The button row is added first, so it sits above the list in the vertical layout.
        dialogLayout.addView(horizontalLayout);


        addButton = new Button(getContext());
        addButton.setOnClickListener(addListener);
        addButton.setText(R.string.aut_add);
        addButton.setMinimumWidth(90);

        editButton = new Button(getContext());
        // The edit button runs deleteListener, which opens the entry dialog filled with the
        // checked entry's text and type.
        editButton.setOnClickListener(deleteListener);
        editButton.setText(R.string.aut_edit);
        editButton.setMinimumWidth(90);

        deleteButton = new Button(getContext());
        deleteButton.setText(R.string.aut_delete);
        deleteButton.setMinimumWidth(90);
        // The delete button runs editListener, which asks for confirmation before removing the
        // checked entry.
        deleteButton.setOnClickListener(editListener);

        horizontalLayout.addView(addButton);
        horizontalLayout.addView(editButton);
        horizontalLayout.addView(deleteButton);

        listView = new ListView(getContext());
        listView.setMinimumHeight(300);
        listView.setItemsCanFocus(false);
        // Single-choice mode makes getCheckedItemPosition return the tapped row. In other modes
        // ListView reports -1, and the edit and removal listeners return at once.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setClickable(true);
        listView.setFadingEdgeLength(0);
        if (AppUtils.lightTheme) {
            listView.setBackgroundColor(Color.WHITE);
        }

        // parsedList comes from the most recent getText call, and the adapter works on that list,
        // so changes made in the dialog edit it directly.
        adapter = new ArrayAdapter(getContext(),
                android.R.layout.simple_list_item_single_choice,
                parsedList);
        listView.setAdapter(adapter);
        dialogLayout.addView(listView, lp);
        builder.setView(dialogLayout);
    }


    @Override
    public String getText() {
        // Every read parses the stored string again into a fresh parsedList, which the next dialog
        // will show.
        String txt = super.getText();
        parsedList = new NameValueList(txt, 1).getEntries();
        return txt;
    }

    @Override
    public void setText(String text) {
        // The first call, before anything is parsed, stores the text unchanged. Once text is
        // loaded or a parsed list exists, the argument is ignored and parsedList is serialized
        // instead. Example: if getText parsed two entries and one was then added, setText stores
        // the three entries whatever string it receives.
        if (textLoaded || parsedList != null) {
            super.setText(new NameValueList(parsedList).toString());
        } else {
            super.setText(text);
            textLoaded = true;
        }
    }
    
    @Override
    public EditText getEditText() {
    	return super.getEditText();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // super runs first, so any save it triggers through setText still sees parsedList.
        // Clearing afterwards also empties the adapter's list.
        super.onDialogClosed(positiveResult);
        if (sysList != null) {
            sysList.clear();
            sysList = null;
        }
        if (myList != null) {
            myList.clear();
            myList = null;
        }
        if (parsedList != null) {
            parsedList.clear();
            parsedList = null;
        }
    }

    private View.OnClickListener toggleListener = new View.OnClickListener() {
        public void onClick(View v) {
            if (showSysList) {
                addButton.setEnabled(true);
                editButton.setEnabled(true);
                deleteButton.setEnabled(true);
                toggleButton.setText("Show Sys AutoList");
                showSysList = false;
                adapter = new ArrayAdapter(getContext(),
                        android.R.layout.simple_list_item_single_choice, sysList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                showSysList = true;
                addButton.setEnabled(false);
                editButton.setEnabled(false);
                deleteButton.setEnabled(false);
                toggleButton.setText("Show My AutoText");
                adapter = new ArrayAdapter(getContext(),
                        android.R.layout.simple_list_item_1, myList);
                listView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    };

    private View.OnClickListener editListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Nothing happens when the list is empty or no row is checked.
            int index = listView.getCheckedItemPosition();
            if (listView.getChildCount() <= 0 || index == -1) {
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(R.string.aut_edit_title);
            // A mode other than the three constants leaves the dialog without a message.
            switch (mode) {
                case MODE_SMS: {
                    builder.setMessage(R.string.aut_edit_msg);
                    break;
                }

                case MODE_MMS: {
                    builder.setMessage(R.string.aut_edit_subject_msg);
                    break;
                }

                case MODE_EMAIL: {
                    builder.setMessage(R.string.aut_edit_body_msg);
                    break;
                }
            }
            // Confirming removes the checked entry
            builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                // The position is read again when Yes is pressed, rather than taken from index.
                public void onClick(DialogInterface dialog, int which) {
                    adapter.remove((NameValuePair) adapter.getItem(listView.getCheckedItemPosition()));
                    adapter.notifyDataSetChanged();
                }
            });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.show();
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        public void onClick(View v) {
            int index = listView.getCheckedItemPosition();
            if (listView.getChildCount() <= 0 || index == -1) {
                return;
            }
            View textEntryView = null;
            // Looked up before the dialog is built, so its value and key can fill the fields
            // below.
            NameValuePair autoItem = (NameValuePair) adapter.getItem(listView
                    .getCheckedItemPosition());
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater factory = LayoutInflater.from(getContext());
            switch (mode) {
                case MODE_SMS: {
                    textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(2131231183);
                    break;
                }

                case MODE_MMS: {
                    textEntryView = factory.inflate(R.layout.mms_alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(R.string.aut_new_autt_title);
                    break;
                }

                case MODE_EMAIL: {
                    textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(R.string.aut_new_autt_title_email);
                    break;
                }
            }
            // Opens the entry dialog filled with the checked entry
            AddonClickListener addonListener = new AddonClickListener();
            addonListener.setView(textEntryView);
            // A position of 0 or more makes AddonClickListener update this entry instead of adding
            // a new one.
            addonListener.setPosition(index);
            EditText et = (EditText) textEntryView.findViewById(R.id.auto_text);
            Spinner sp = (Spinner) textEntryView.findViewById(R.id.auto_text_type);
            if (et != null) {
                et.setText(autoItem.getValue());
            }
            if (sp != null) {
                // The key is parsed as an integer spinner index, so entries edited with a type
                // spinner need numeric keys; Integer.valueOf throws on anything else. Example: key
                // "2" selects the third type.
                sp.setSelection(Integer.valueOf(autoItem.getKey()));
            }
            builder.setPositiveButton(R.string.ok, addonListener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setInverseBackgroundForced(true);
            builder.show();
        }
    };

    private View.OnClickListener addListener = new View.OnClickListener() {
        public void onClick(View v) {
            View textEntryView = null;
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            LayoutInflater factory = LayoutInflater.from(getContext());
            switch (mode) {
                case MODE_SMS: {
                    textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(R.string.aut_add_title);
                    break;
                }

                case MODE_MMS: {
                    textEntryView = factory.inflate(R.layout.mms_alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(R.string.aut_new_autt_title);
                    break;
                }

                case MODE_EMAIL: {
                    textEntryView = factory.inflate(R.layout.alert_dialog_text_entry, null);
                    builder.setView(textEntryView);
                    builder.setTitle(R.string.aut_new_autt_title_email);
                    break;
                }
            }

            // position keeps its default of -1, so confirming adds a new entry.
            AddonClickListener addonListener = new AddonClickListener();
            addonListener.setView(textEntryView);
            builder.setPositiveButton(R.string.ok, addonListener);
            builder.setNegativeButton(R.string.cancel, null);
            builder.setInverseBackgroundForced(true);
            builder.show();
        }
    };

    /**
     * The listeners read mode each time they build a dialog, so a change takes effect on the next
     * button press.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Adds a new entry, or updates the one at {@code position} when it is not negative.
     */
    public class AddonClickListener implements DialogInterface.OnClickListener {
        /**
         * The text-entry view whose auto_text field and optional auto_text_type spinner onClick
         * reads.
         */
        public View view;
        public NameValuePair item;
        /**
         * The constructor's -1 means add; any other value is the adapter index to update.
         */
        public int position;

        public AddonClickListener() {
            position = -1;
        }

        public void setItem(NameValuePair item) {
            this.item = item;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // A layout without the spinner yields null here. New entries then get the key 1, and
            // edits keep their existing key.
            EditText et = (EditText) view.findViewById(R.id.auto_text);
            Spinner sp = (Spinner) view.findViewById(R.id.auto_text_type);
            if (et != null) {
                String newText = et.getText().toString();
                // Input that is empty or only whitespace is refused with a toast, and the list
                // does not change.
                if (newText.trim().length() == 0) {
                    AppUtils.showToast("Zero length string is invalidate", getContext());
                    return;
                }
                if (position < 0) {
                    if (sp == null) {
                        NameValuePair item = new NameValuePair("1", newText);
                        item.setDisplayMode(1);
                        adapter.add(item);
                    } else {
                        // The spinner's selected item id becomes the key as a string. Example: id
                        // 2 and the text "Late" give the pair ("2", "Late"), shown with display
                        // mode 1.
                        NameValuePair item = new NameValuePair(String.valueOf(sp.getSelectedItemId()), newText);
                        item.setDisplayMode(1);
                        adapter.add(item);
                    }
                } else {
                    if (sp == null) {
                        ((NameValuePair) adapter.getItem(position)).setValue(newText);
                    } else {
                        NameValuePair item = ((NameValuePair) adapter.getItem(position));
                        item.setKey(String.valueOf(sp.getSelectedItemId()));
                        item.setValue(newText);
                    }
                    // The item objects are changed in place and the list itself is not, so the
                    // adapter must be told to redraw.
                    adapter.notifyDataSetChanged();
                }
            }
        }

        public void setView(View view) {
            this.view = view;
        }
    }

}
