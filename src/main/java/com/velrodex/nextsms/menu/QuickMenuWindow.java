/*
 * Base class for full-screen, focusable popups that hold a QuickActionView inflated from the
 * quickmenu layout. The constructor sets up the window, so subclasses only add content to
 * actionView and call show. Tapping the root view or pressing the menu key dismisses the popup.
 */
package com.velrodex.nextsms.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.views.QuickActionView;

public abstract class QuickMenuWindow extends PopupWindow implements
        View.OnKeyListener {

    protected Context mContext;

    protected View menuView;

    protected View anchorView;

    protected QuickActionView actionView;

    public QuickMenuWindow(Context context, View contentView) {
        super(context);
        mContext = context;
        // The anchor serves only as the parent for showAtLocation, and subclasses also use it to
        // place the menu.
        anchorView = contentView;
        menuView = LayoutInflater.from(mContext).inflate(R.layout.quickmenu,
                null);
        // The root view fills the screen, so a click on it that no child view takes dismisses the
        // popup.
        menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        actionView = (QuickActionView) menuView.findViewById(R.id.qm_view);
        super.setContentView(menuView);
        // Window and view sizes are both set to fill the parent, so the root covers the screen and
        // can catch those dismiss clicks.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focus is needed for key events to reach the content view's onKey below.
        setFocusable(true);
        setTouchable(true);
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(this);
    }

    protected void setWidthLocked(boolean lock) {
        actionView.setWidthLocked(lock);
    }

    public void show() {
        // Shown at 0,0 with no gravity, because the window fills the screen and the
        // QuickActionView does the actual placement.
        showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean handled = false;

        // Reacts only to the first key-down of the menu key, so holding it down does not fire
        // again for repeats.
        if ((keyCode == KeyEvent.KEYCODE_MENU)
                && (event.getRepeatCount() == 0)
                && (event.getAction() == KeyEvent.ACTION_DOWN)) {

            dismiss();

            handled = true;
        }

        return handled;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
