/*
 * ImageSpan with the default bottom alignment that also keeps a reference to its owning editor.
 */
package com.velrodex.nextsms.views;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

class RecipientImageSpan extends ImageSpan {
    final RecipientEditTextView editor;

    public RecipientImageSpan(RecipientEditTextView editor, Drawable drawable) {
        super(drawable);
        this.editor = editor;
    }

}
