/*
 * An EditText that uses its right compound drawable as a clear button and reports errors through a
 * themed background and a toast rather than the platform error popup. The icon is taken from the
 * right slot once and then put back or removed as focus changes; a tap that ends over it empties
 * the text. The error state lives in errorText and pendingError: showError with no message sets
 * pendingError, which onAttachedToWindow acts on, and detaching resets a shown error background.
 * Text edits that start past index 0 clear the error through setError(null).
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.Toast;

import com.velrodex.sender.SenderUtils;

public class HcClearEditText extends EditText {

    /**
     * Right-hand compound drawable, captured once in init. It is kept here while removed from the
     * view so setClearIconVisible can restore it; it is null when no right drawable was declared,
     * which turns the clear tap off.
     */
    private Drawable clearIcon;
    
    private CharSequence errorText;
    
    private boolean pendingError;
    
    public HcClearEditText(Context context) {
        super(context);
        init();
    }

    public HcClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HcClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Runs after each super constructor, so drawables from XML attributes are already set. The
     * icon must be read before setClearIconVisible(false) empties the right slot.
     */
    private void init() {

        // get X image
        clearIcon = getCompoundDrawables()[2];

        // set listener
        ClearTextWatcher2 mTextWatcher = new ClearTextWatcher2(this);

        addTextChangedListener(mTextWatcher);
        // hide X button
        setClearIconVisible(false);
        setColor();
    }

    public void setColor() {
    	setHintTextColor(SenderUtils.getHintColor());
    	setTextColor(SenderUtils.getTextColor());
    }
    
    @Override
    public void setError(CharSequence error, Drawable icon) {
    	// Both overloads behave alike and ignore the icon. A non-null message takes focus and
    	// shows the error background with a toast; null restores the normal background but leaves
    	// pendingError as it is.
    	errorText=error;
    	if(errorText!=null){
    		requestFocus();
    		showError();
    	}
    	else{
    		setBackgroundDrawable(SenderUtils.getThemeDrawable("stab_edt"));
    	}
    }
    
    @Override
    public void setError(CharSequence error) {
    	errorText=error;
    	if(errorText!=null){
    		requestFocus();
    		showError();
    	}
    	else{
    		setBackgroundDrawable(SenderUtils.getThemeDrawable("stab_edt"));
    	}
    }
    
    /**
     * With no message this only sets pendingError, which onAttachedToWindow acts on by calling
     * this method again.
     */
    public void showError(){
    	if(errorText==null){
    		pendingError=true;
    	}
    	else{
    		setBackgroundDrawable(SenderUtils.getThemeDrawable("stab_edt_error"));
    		Toast.makeText(getContext(), errorText.toString(), Toast.LENGTH_SHORT).show();
    	}
    	
    }
    
    public void clearError(){
    	setBackgroundDrawable(SenderUtils.getThemeDrawable("stab_edt"));
    	pendingError=false;
    }
    
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
            // Taps count only while the icon is actually shown in the right slot, not merely
            // captured.
            if (clearIcon != null && getCompoundDrawables()[2] != null) {
                Rect bounds = clearIcon.getBounds();
                boolean isClear;
                // The hit zone spans the icon width plus 10 px on each side, measured from the
                // right padding edge. With width 400, right padding 8 and a 32 px icon, x must lie
                // in (350, 402); the vertical position is not checked.
                boolean x1 = (event.getX() > (getWidth()
                        - getPaddingRight() - bounds.width()) - 10);
                boolean x2 = (event.getX() < ((getWidth() - getPaddingRight()) + 10));                
                isClear = (x1 && x2);

                if (isClear) {
                    setText("");
                }
            }
            break;
        }
        // Super still runs after a clear, so normal cursor and focus handling happen.
        return super.onTouchEvent(event);
    }

	@Override
	protected void onDetachedFromWindow() {
		// Only the background is reset here; errorText stays set.
		if(errorText!=null){
			clearError();
		}
		super.onDetachedFromWindow();
	}


	@Override
	protected void onAttachedToWindow() {
		if(pendingError){
			showError();
			pendingError=false;
		}
		super.onAttachedToWindow();
	}

	@Override
    protected void onFocusChanged(boolean focused, int direction,
            Rect previouslyFocusedRect) {
        if (focused) {
        	// On gaining focus the icon appears only if the field already holds text.
        	setClearIconVisible(getText().toString().length() < 1 ? false : true);
        } else {
            setClearIconVisible(false);
        }
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }

    @Override
    protected void onTextChanged(CharSequence s, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(s, start, lengthBefore, lengthAfter);
        // Edits that start at index 0 keep the error. Typing the first character into an empty
        // field (start 0) leaves it, while the second character (start 1) clears it.
        if(s!=null&&start!=0){
        	setError(null, null);
        }
    }

    protected void setClearIconVisible(boolean visible) {
        // Only the right slot changes; the other three drawables are passed back as they are.
        Drawable right = visible ? clearIcon : null;
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    public void setShakeAnimation() {

        this.setAnimation(createShakeAnimation(5));
    }

    public Animation createShakeAnimation(int counts) {
        // Moves 0 to 10 px on both axes. CycleInterpolator(counts) turns this into counts
        // back-and-forth cycles over 1000 ms, so 5 gives 200 ms per cycle.
        Animation translateAnimation = new TranslateAnimation(0, 10, 0, 10);
        translateAnimation.setInterpolator(new CycleInterpolator(counts));
        translateAnimation.setDuration(1000);
        return translateAnimation;
    }
}
