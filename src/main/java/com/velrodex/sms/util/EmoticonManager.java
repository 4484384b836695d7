/*
 * Supplies the emoticon picker: a fixed list of text emoticons paired by index with descriptions
 * from a string-array resource, plus a factory for an emotion view bound to an edit field.
 * getInstance(Context) must run first, because it loads the descriptions and stores the context
 * that createEmotionView and getEmoticons read. Later calls reuse the first context.
 */
package com.velrodex.sms.util;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.velrodex.common.NameValuePair;
import com.velrodex.emoji.EmotionView;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

public class EmoticonManager {
    private static EmoticonManager instance;
    private static Context context;

    /**
     * Order matters: entry i is paired with entry i of the emotion_comments array, so adding or
     * moving an emoticon needs the same change in that resource.
     */
    private static final String[] EMOTICON_TEXTS = new String[]{"(n_n)",
            "(._.)", "(-__-)", "(;_;)", "(T_T)", "(@_@)", "(O_O)", "(*^*)",
            "(>_<)", "(^_^)", "*(^O^)*", "(^o^)", "(?_?\")", "(X_X)",
            "(=_=)", "(*-*)", "(!__!)", "(o_O)", "(*O*)", "(o_o)", "(;O;)",
            "(_O_)", "(.O.')", "(-_-;)", "('_')", "(?_?)", "('O')", "m(_ _)m",
            "w(^o^)W", "(/_\\)", "(=^_^=)", "(u_u)", "(ú_ú)", "(>x<)!",
            "(*?*)", "(Y_Y)", "($_$)", "(ò_ó)", "(?_?)", "(xOx)", "(>O<)",
            "(-_o)", "8(>_<)8", "(z_z)", "(9_9)", "(>>)", "(6.6)", "(~o~)"};

    private static String[] emotionComments;

    public static EmoticonManager getInstance(Context context) {
        if (instance == null) {
            instance = new EmoticonManager();
            // Loaded only on the first call; a later call with another context neither reloads the
            // descriptions nor replaces the stored context.
            emotionComments = context.getResources().getStringArray(
                    R.array.emotion_comments);
            EmoticonManager.context = context;
        }
        return instance;
    }

    public View createEmotionView(EditText bindEditText, boolean dispalyTitle) {
        SenderUtils
                .getPreferences(bindEditText.getContext()
                        .getApplicationContext());

        // Built with the context stored by getInstance, not the edit field's context.
        EmotionView emotionView = new EmotionView(context,
                "emotion", dispalyTitle);
        emotionView.setBindEditText(bindEditText);
        return emotionView;

    }

    public ArrayList<NameValuePair> getEmoticons() {
        ArrayList<NameValuePair> data = new ArrayList<NameValuePair>();
        String[] emoticonTexts = EMOTICON_TEXTS;
        String[] emoticonComments = emotionComments;

        // A length mismatch yields an empty list rather than a partial one; for example, these 48
        // texts against 47 descriptions return nothing.
        if (emoticonTexts.length != emoticonComments.length) {
            return data;
        }

        for (int i = 0; i < emoticonTexts.length; i++) {
            data.add(new NameValuePair(String.valueOf(emoticonTexts[i]),
                    emoticonComments[i]));
        }

        return data;
    }

}
