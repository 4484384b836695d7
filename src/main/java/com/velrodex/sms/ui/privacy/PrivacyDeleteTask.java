package com.velrodex.sms.ui.privacy;

import android.os.AsyncTask;

/**
 * Runs the given action in the background and hides the progress of the list when done.
 */
class PrivacyDeleteTask extends AsyncTask<ContactSyncAction, Void, Integer> {
   final PrivacyConversationList listOwner;
    public boolean deleteMessages;
    public boolean deleteContacts;
    PrivacyDeleteTask(PrivacyConversationList list){
        this.listOwner=list;
    }
    @Override
    protected Integer doInBackground(ContactSyncAction... params) {
        return deleteInBackground(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onDeleteDone(result);
    }

    // result does not carry real result.
    // As long as calls this it indicate completion.
    protected Integer deleteInBackground(ContactSyncAction... params) {

        // params[0] must exist. Only DELETE_CONTACTS does any work; it uses deleteMessages, so set
        // that before execute.
        if (params[0] == ContactSyncAction.DELETE_CONTACTS) {

            listOwner.setPendingThreadLocked(deleteMessages);
        }
        // The value carries no result; reaching onPostExecute only signals completion.
        return 0;
    }

    protected void onDeleteDone(Integer result) {
        // Progress is hidden whatever action was run.
        listOwner.showProgress(false);
    }

}
