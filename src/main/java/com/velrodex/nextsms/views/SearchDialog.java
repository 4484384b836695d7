/*
 * Full-screen search dialog. Each edit runs SearchTextWatcher, which queries the suggestion
 * provider through querySuggestions and shows SuggestAdapter rows under the search bar.
 * SearchKeyListener turns Enter into a search in ConversationResultActivity, and the two share
 * lastQuery. The back button and a touch on the window itself both dismiss the dialog.
 */
package com.velrodex.nextsms.views;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

public class SearchDialog extends Dialog {

	AutoCompleteTextView searchEdit;
	ImageButton clearButton;

	private int selectedIndex = -1;
	private int[] tempValues = new int[3];
	private String[] labels = new String[3];
	Context context;
	/**
	 * Empty until the first edit; after that it holds the field's text from just before the latest
	 * change.
	 */
	String lastQuery = "";

	private TextWatcher textWatcher = new SearchTextWatcher(this);

	public SearchDialog(Context context) {
		super(context, R.style.fulldialog3);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
		setOnKeyListener(new SearchKeyListener(this));

	}

	private void initViews() {

		// The content view must be set before any findViewById call, and searchEdit must be
		// assigned before buildHint, which reads its text size.
		setContentView(R.layout.dialog_search);
		findViewById(R.id.search).setBackgroundDrawable(
				SenderUtils.getThemeDrawable("top_bar_bg"));
		getWindow().getDecorView().setOnTouchListener(
				new TouchDismissListener(this));
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.gravity = Gravity.FILL_HORIZONTAL | Gravity.TOP;
		params.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;

		window.setAttributes(params);

		findViewById(R.id.img_back).setOnClickListener(
				new BackClickListener(this));

		clearButton = (ImageButton) findViewById(R.id.delete_btn);
		clearButton.setOnClickListener(new ClearClickListener(this));
		searchEdit = (AutoCompleteTextView) findViewById(R.id.edit);
		// With a threshold of 1, suggestions can drop down from the first typed character.
		searchEdit.setThreshold(1);
		searchEdit.setHintTextColor(SenderUtils
				.getThemeColor("activity_title_text_color"));
		searchEdit.setTextColor(SenderUtils.getThemeColor("activity_title_text_color"));
		// The drop-down hangs from the whole search bar, 5 px below it, rather than from the
		// field.
		searchEdit.setDropDownAnchor(R.id.search);
		searchEdit.addTextChangedListener(textWatcher);
		searchEdit.setDropDownVerticalOffset(5);
		searchEdit.setHint(buildHint("Velrodex Sms"));
		searchEdit.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

	}

	private CharSequence buildHint(CharSequence hint) {
		// The leading space is the character the icon span replaces. A 40 px text size gives a 52
		// px square icon.
		SpannableStringBuilder sb = new SpannableStringBuilder(" ");
		sb.append(hint);

		Drawable d = SenderUtils
				.getSkinDrawable(R.string.dr_ic_lookup_zeroinput);
		int textSize = (int) (searchEdit.getTextSize() * 1.3);
		d.setBounds(0, 0, textSize, textSize);
		sb.setSpan(new ImageSpan(d), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}

	final Cursor querySuggestions(String filter) {
		Uri.Builder uriBuilder = new Uri.Builder();
		uriBuilder.scheme(ContentResolver.SCHEME_CONTENT);
		uriBuilder
				.authority("com.velrodex.providers.hc_conversation_suggestion_proovider");
		uriBuilder.appendPath(filter);
		Uri uri = uriBuilder.build();

		// The query passes no projection, selection or sort order. The cursor, which may be null,
		// goes to the caller.
		Cursor c = context.getContentResolver().query(uri, null, null, null,
				null);
		return c;

	}
}
