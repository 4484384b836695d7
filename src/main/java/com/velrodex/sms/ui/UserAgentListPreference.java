/*
 * List preference for the MMS user agent that, after a positive close, opens a second dialog for
 * entering a custom agent when the stored choice is "custom". The entered text is saved under a
 * separate key, pref_mms_agent_custom, and a toast echoes it back. A dialogShowing flag records
 * whether that second dialog is up, so onRestoreInstanceState can reopen it. Its cancel, negative
 * and positive handlers each clear the flag.
 */
package com.velrodex.sms.ui;

import com.velrodex.nextsms.R;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Toast;

public class UserAgentListPreference extends ListPreference {
    EditText customAgentInput;
    Context mContext;
    private String agentValue;
    boolean dialogShowing;

    public UserAgentListPreference(Context context) {
        super(context);
        mContext = context;
    }

    public UserAgentListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);

        // The list value is read back from default shared preferences, with Android-Mms/0.1 when
        // it is unset; only the exact value custom leads to the second dialog.
        if (positiveResult) {

            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

            agentValue = sp.getString("pref_mms_agent", "Android-Mms/0.1");
            if (agentValue.equals("custom"))
                showCustomDialog();

        }
    }

    private void showCustomDialog() {
        LayoutInflater factory = LayoutInflater.from(mContext);
        // Each call inflates a fresh layout, so customAgentInput refers to the field in the dialog
        // most recently shown.
        final View view = factory.inflate(R.layout.dialog_use_agent, null);
        customAgentInput = (EditText) view.findViewById(R.id.custom);

        // Cancelling with back and pressing the negative button both just clear the flag and save
        // nothing.
        DialogInterface.OnCancelListener cancel = new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogShowing = false;
            }
        };

        DialogInterface.OnClickListener cancelsave = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogShowing = false;
            }
        };

        DialogInterface.OnClickListener save = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialogShowing = false;
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                        mContext).edit();

                // commit writes synchronously, so the value is stored before the toast shows it.
                editor.putString("pref_mms_agent_custom", customAgentInput.getText().toString());
                editor.commit();

                Toast.makeText(
                        mContext,
                        mContext.getString(R.string.toast_message_user_agent)
                                + customAgentInput.getText().toString(), Toast.LENGTH_LONG).show();
            }
        };

        new AlertDialog.Builder(mContext).setIcon(android.R.drawable.ic_dialog_info)
                .setTitle(R.string.custom_user_agent_title)
                .setView(view)
                .setOnCancelListener(cancel)
                .setNegativeButton(android.R.string.cancel, cancelsave)
                .setPositiveButton(android.R.string.ok, save)
                .show();

        // Set only after show() returns; the three handlers above reset it when the user closes
        // the dialog.
        dialogShowing = true;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);

        // Reopens the custom dialog only if the flag is still set when state is restored.
        if (dialogShowing) {
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);

            agentValue = sp.getString("pref_mms_agent", "Android-Mms/0.1");

            showCustomDialog();
        }
    }

    @Override
    protected View onCreateDialogView() {
        // Opening the list dialog again resets the flag.
        dialogShowing = false;
        return super.onCreateDialogView();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
