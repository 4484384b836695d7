package com.velrodex.emoji;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velrodex.sender.SenderUtils;

public class EmojiFacade {

	private static EmojiFacade instance = null;
	private static Context mContext = null;
	private static String defaultMode = "iphone";

	/**
	 * Singleton. Only the context of the first call is kept, and later contexts are ignored.
	 */
	public static EmojiFacade getInstance(Context context) {
		if (instance == null) {

			mContext = context;
			instance = new EmojiFacade();
		}
		return instance;
	}

	/**
	 * Creates a smiley keyboard bound to the given edit text.
	 * 
	 * @param editText
	 * @param suffix
	 *            category passed on to the keyboard
	 * @return
	 */

	public View createEmotionView(EditText editText, String suffix) {
		// SenderUtils gets the application context before the keyboard is built, since the
		// keyboard reads theme resources through it.
		SenderUtils.setContext(editText.getContext().getApplicationContext());
		// Built with the context stored on the first getInstance call, not the edit text's
		// context.
		EmojiKeyboard emojiKeyboard = new EmojiKeyboard(mContext, suffix);
		emojiKeyboard.setBindEditText(editText);

		return emojiKeyboard;
	}

	public View createEmotionView(EditText editText) {
		// With no suffix given, "iphone" is used.
		return createEmotionView(editText,"iphone");
	}

	/**
	 * Adds smiley spans to the given text.
	 * 
	 * @param text
	 * @return
	 */
	public CharSequence addSmileySpans2(CharSequence text) {

		return EmojiPrase.getInstance(mContext, null).addSmileySpans(text);
	}

	public void setEncodingMode2(String mode) {
		EmojiPrase.getInstance(mContext, null).setEncodingMode(mode);
	}

}
