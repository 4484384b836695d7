/*
 * Runs a spell check of one string off the main thread and applies the result to an
 * HcSpellCheckEditText. checkSpelling runs in the background. handleSpellResult then highlights
 * the errors and tells endTaskerListener the outcome. setEditText must be called before execute,
 * because the result is applied through that field.
 */
package com.velrodex.nextsms.views;

import android.os.AsyncTask;
import android.widget.EditText;

import com.velrodex.spell.SpellChecker;
import com.velrodex.spell.SpellResult;

import java.util.Locale;

class SpellCheckTask extends AsyncTask {
    EditText editText;
    final HcSpellCheckEditText spellCheckEditText;

    SpellCheckTask(HcSpellCheckEditText hcSpellCheckEditText) {
        super();
        this.spellCheckEditText = hcSpellCheckEditText;
    }

    protected Object doInBackground(Object[] objects) {
        // Copying into a String[] lets the typed checkSpelling run on the raw AsyncTask arguments;
        // an argument that is not a String makes the copy throw.
        return checkSpelling(java.util.Arrays.copyOf(objects, objects.length, String[].class));
    }

    protected void onPostExecute(Object object) {
        handleSpellResult((SpellResult) object);
    }

    protected void onProgressUpdate(Object[] objects) {
        reportProgress((Integer[]) objects);
    }

    void setEditText(EditText editText2) {
        this.editText = editText2;
    }

    protected void onCancelled() {
        if (this.spellCheckEditText.endTaskerListener != null) {
            this.spellCheckEditText.endTaskerListener.onSpellCheckResult(-1);
        }
        super.onCancelled();
    }

    protected void handleSpellResult(SpellResult spellResult) {
        // Errors are highlighted only for a non-null result with version 0 and at least one error.
        if (!(spellResult == null || spellResult.version != 0 || spellResult.getErrors().size() <= 0)) {
            this.spellCheckEditText.setMode(1);
            // Setting the text to its own plain string drops existing spans before the new result
            // is applied; the edit text must be an HcSpellCheckEditText or the cast below fails.
            this.editText.setText(this.editText.getText().toString());
            ((HcSpellCheckEditText)this.editText).applySpellResult(spellResult);
        }
        if (this.spellCheckEditText.endTaskerListener != null) {
            // The listener result depends only on the error count, so a result with errors but a
            // nonzero version still reports 1 without highlighting.
            if (spellResult == null || spellResult.getErrors().size() <= 0) {
                this.spellCheckEditText.endTaskerListener.onSpellCheckResult(0);
            } else {
                this.spellCheckEditText.endTaskerListener.onSpellCheckResult(1);
            }
        }
        super.onPostExecute(spellResult);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void reportProgress(Integer... values) {
        super.onProgressUpdate(values);
    }

    protected SpellResult checkSpelling(String... texts) {
        // Only the first string is checked.
        String text = texts[0];
        SpellChecker spellChecker = new SpellChecker();
        try {
            String locale2 = Locale.getDefault().toString();
            // An empty default locale string falls back to the English checker; any exception is
            // printed and yields null, which is reported as 0.
            return (locale2 == null || locale2.length() <= 0) ? spellChecker.checkEnglish(text) : spellChecker.checkSpelling(text, locale2);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
