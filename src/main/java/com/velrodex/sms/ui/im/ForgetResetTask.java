/*
 * Runs a password-reset request off the UI thread for a Forget screen. onPreExecute shows a
 * progress dialog. doInBackground checks the network, calls Forget.resetByEmail or
 * Forget.resetByName depending on the mode, unwraps the "res" field and parses it with Gson into a
 * Forget.ResetName; that object's success code becomes the task result. On the UI thread onResult
 * dismisses the dialog, clears forget.resetTask, refreshes the icon and turns the code into a
 * toast or a call to onResetSuccess. The parsed object is kept in resetResult so the UI-thread
 * step can hand it to the Forget screen.
 */
package com.velrodex.sms.ui.im;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.velrodex.common.ImageCache;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ForgetResetTask extends AsyncTask<String, Integer, Integer> {
    final Forget forget;
    protected final int networkErrorCode;

    ForgetResetTask(Forget forget) {
        super();
        this.forget = forget;
        // -26 is the no-network result; the case -26 branch in onResult must match it.
        networkErrorCode = -26;
        resetResult = null;
    }

    /**
     * Written on the background thread and read in onResult after the task finishes; it stays null
     * when no reply could be parsed.
     */
    Forget.ResetName resetResult;

    @Override
    protected Integer doInBackground(String... params) {
        return requestReset(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        forget.progressDialog = SenderUtils.showProgressDialog(forget.getHostActivity(), null, forget.getString(R.string.forget_sending), false, false);
    }

    protected Integer requestReset(String... params) {

        if (!SenderUtils.isNetworkAvailable(forget.getHostActivity())) {
            return Integer.valueOf(networkErrorCode);
        }

        Gson gson = new Gson();
        String result;

        // Both calls take the same input text; only the email-mode flag decides which lookup is
        // used.
        if (forget.isEmailMode())
            result = Forget.resetByEmail(forget.getInputText());
        else
            result = Forget.resetByName(forget.getInputText());

        // When the reply is not JSON or has no "res" field, the exception is printed and result
        // keeps the raw reply, which is then handed to Gson as it is.
        try {
            result = new JSONObject(result).getString("res");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!TextUtils.isEmpty(result)) {
            try {
                resetResult = gson.fromJson(result, Forget.ResetName.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }

        // -2 covers an empty reply and a Gson parse failure, e.g. an empty "res" leaves
        // resetResult null and the task shows the send-mail failure toast.
        return resetResult != null ? resetResult.getSuccess()
                : Integer.valueOf(-2);
    }

    protected void onResult(final Integer result) {
        // Nothing is touched when the host activity is finishing, including the dialog and
        // resetTask.
        if (!forget.getHostActivity().isFinishing()) {
            if (forget.progressDialog != null) {
                forget.progressDialog.dismiss();
            }
            forget.resetTask = null;

            // The icon is reloaded from ImageCache under forget.iconKey each time the task ends,
            // whatever the result.
            forget.iconView.setImageBitmap(ImageCache.getInstance().get2(
                    forget.iconKey));

            super.onPostExecute(result);

            // Result codes 0 and 1 both count as success and store resetResult before calling
            // onResetSuccess; -1 means the name or email was not found; any code not listed shows
            // nothing.
            switch (result) {
                case -1:
                    if (forget.isEmailMode()) {
                        Toast.makeText(forget.getHostActivity(),
                                R.string.forget_sendmail_noexist, Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(forget.getHostActivity(), R.string.name_noexist, Toast.LENGTH_SHORT).show();
                    }
                    break;

                case 0:
                    forget.resetName = resetResult;
                    forget.onResetSuccess();

                    break;

                case 1:
                    forget.resetName = resetResult;
                    forget.onResetSuccess();

                    break;
                case -2:
                    Toast.makeText(forget.getHostActivity(),
                            R.string.forget_sendmail_fail, Toast.LENGTH_SHORT).show();
                    break;
                case -26:
                    Toast.makeText(forget.getHostActivity(), R.string.global_network_fail,
                            Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    }
}
