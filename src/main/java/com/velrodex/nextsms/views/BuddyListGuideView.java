/*
 * A panel with a tip text and one button that invites the user to log in (mode 0) or to activate
 * the service (mode 1). The constructor inflates the layout into itself and then runs
 * onFinishInflate. That method finds the child views, attaches the click listener for the mode and
 * calls setViewSkin. setViewSkin sets the texts and picks the top bar and button backgrounds from
 * the current skin.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.ServiceActivator;
import com.velrodex.sender.SenderConstants;
import com.velrodex.sender.SenderUtils;
import com.velrodex.sms.ui.im.Login;

public class BuddyListGuideView extends FrameLayout {
    public BuddyListGuideView(Context context, int mode) {
        super(context);
        this.mContext = context;
        // Mode must be set before inflation because onFinishInflate reads it; the field
        // initializer of 0 has already run by this point, so this value wins.
        this.mode = mode;
        this.inflate(mContext, R.layout.yn_nologin, this);
        // Inflating into an existing view does not trigger this callback for that view, so it is
        // called by hand once the children exist.
        onFinishInflate();
    }

    protected void onFinishInflate() {
        super.onFinishInflate();

        tipView = ((TextView) findViewById(R.id.yc_txt_tip));
        loginButton = ((Button) findViewById(R.id.yc_btn_login));
        topBar = findViewById(R.id.topbar_lin_frame);
        findViewById(R.id.topbar_img_back).setVisibility(View.GONE);
        findViewById(R.id.topbar_img_spe).setVisibility(View.GONE);

        // Any mode other than 0 or 1 leaves the button without a click listener.
        switch (mode) {
            case 0:
                loginButton.setOnClickListener(new LoginClickListener(this));
                break;
            case 1:
                loginButton.setOnClickListener(new ActivateClickListener(this));
        }

        setViewSkin();
    }

    public void setViewSkin() {
        ((TextView) findViewById(R.id.topbar_txt_title)).setText(R.string.key_buddy_title);
        // Other modes keep whatever tip and button text the layout supplies.
        switch (mode) {
            case 0:
                tipView.setText(R.string.key_go_login_tip);
                loginButton.setText(R.string.key_go_login);
                break;
            case 1:
                tipView.setText(R.string.key_go_active_tip);
                loginButton.setText(R.string.key_go_active);
        }

        String skinName = SenderConstants.getSkinName(getAppContext());
        // A custom skin loads both backgrounds from the skin package, passing the bundled
        // drawables as the alternative, and returns; with no package recorded it falls through and
        // is treated as the "iphone" skin.
        if (SenderConstants.SKIN_CUSTOM.equalsIgnoreCase(skinName)) {
            skinName = SenderConstants.getSkinPackage(getAppContext());
            if (skinName != null) {
                Drawable drawable = SenderUtils.getSkinDrawable(getAppContext(), skinName, "drawable/btn_footerdraw", R.drawable.yu_btn_footerdraw);
                Drawable drawable2 = SenderUtils.getSkinDrawable(getAppContext(), skinName, "drawable/bar_top_v4", R.drawable.yu_bar_top);
                topBar.setBackgroundDrawable(drawable2);
                loginButton.setBackgroundDrawable(drawable);
                return;
            }
            skinName = "iphone";
        }
        if (("hero".equalsIgnoreCase(skinName))) {
            topBar.setBackgroundResource(R.drawable.yu_bar_top_hero);
            loginButton.setBackgroundResource(R.drawable.yu_btn_footerdrawhero);
        } else if (SenderUtils.isNewStyleSkin()) {
            topBar.setBackgroundResource(R.drawable.yu_bar_top);
            loginButton.setBackgroundResource(R.drawable.yu_btn_footerdraw);
        } else {
            topBar.setBackgroundResource(R.drawable.yu_bar_top);
            loginButton.setBackgroundResource(R.drawable.yu_btn_footerdraw);
        }
    }

    /**
     * Returns the view's own context, not the application context.
     */
    public Context getAppContext() {
        return getContext();
    }

    private int mode = 0;
    private TextView tipView;
    private Button loginButton;
    private View topBar;
    private Context mContext;

    /** Mode 0: opens the login screen. */
    static class LoginClickListener implements View.OnClickListener {
        final BuddyListGuideView view;

        LoginClickListener(BuddyListGuideView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            view.getContext().startActivity(new Intent(view.getContext(), Login.class));
        }
    }

    /** Mode 1: asks to activate the service. */
    static class ActivateClickListener implements View.OnClickListener {
        final BuddyListGuideView view;

        ActivateClickListener(BuddyListGuideView view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
            new ServiceActivator(view.getContext());
        }
    }
}
