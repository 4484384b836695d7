/*
 * Adds a free-text step to the MMS user agent list. When the list dialog closes with a positive
 * result and the stored pref_mms_agent value is "custom", a second dialog asks for a custom agent
 * string and saves it under pref_mms_agent_custom. customDialogPending is true while that dialog
 * is showing. It is cleared on cancel, on either button and when a new list dialog view is built,
 * and onRestoreInstanceState reopens the dialog if the flag is still set.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.preference.ListPreference;
import com.velrodex.nextsms.preference.PreferenceManager;

public class UserAgentListPreference extends ListPreference {
    Context mContext;
    EditText customUserAgentEdit;
    /**
     * Set once the custom dialog is shown; read on state restore to decide whether to show it
     * again.
     */
    boolean customDialogPending;
    private String userAgent;

    public UserAgentListPreference(Context context) {
        super(context);
        mContext = context;
    }

    public UserAgentListPreference(Context context, AttributeSet attri) {
        super(context, attri);
        mContext = context;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        if (positiveResult) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            // The stored value is read after the superclass has handled the close, with
            // "Android-Mms/2.0" returned when nothing is stored.
            userAgent = prefs.getString("pref_mms_agent", "Android-Mms/2.0");
            if (userAgent.equals("custom")) {
                showCustomUserAgentDialog();
            }
        }
    }

    private void showCustomUserAgentDialog() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.custom_user_agent_dialog, null);
        // The edit field is kept in a field so the OK handler can read its text after the dialog
        // is dismissed.
        customUserAgentEdit = (EditText) view.findViewById(R.id.CustomUserAgentEditText);

        new AlertDialogBuilder(mContext)
                .setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.pref_title_mms_user_agent)
                .setView(view)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {

                    public void onCancel(DialogInterface dialog) {
                        customDialogPending = false;
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        customDialogPending = false;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        customDialogPending = false;
                        // The entered text is saved as typed, including an empty string, under a
                        // separate key so the list value stays "custom".
                        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        prefsEditor.putString("pref_mms_agent_custom", customUserAgentEdit.getText().toString());
                        // commit writes synchronously, so the value is stored before the
                        // confirmation toast appears.
                        prefsEditor.commit();
                        // The toast joins the confirmation string resource directly with the
                        // entered text.
                        Toast.makeText(mContext,  mContext.getString(R.string.pref_mms_user_agent_custom_set) + customUserAgentEdit.getText().toString(), Toast.LENGTH_LONG).show();
                    }
                })
                .show();
        // The flag is set after show, so it is true for as long as the dialog is showing.
        customDialogPending = true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        // The flag is only true while a custom dialog opened by this instance is still showing.
        if (customDialogPending) {
            final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
            userAgent = prefs.getString("pref_mms_agent", "Android-Mms/2.0");
            showCustomUserAgentDialog();
        }
    }

    @Override
    protected View onCreateDialogView() {
        // Building a fresh list dialog clears any leftover pending flag, so a later restore does
        // not reopen the custom dialog.
        customDialogPending = false;
        return super.onCreateDialogView();
    }
}
