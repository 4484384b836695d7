package com.velrodex.sms.ui.im;

import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.velrodex.common.ContentViewHelper;
import com.velrodex.common.ListBaseActivity;
import com.velrodex.im.util.ImServiceActions;
import com.velrodex.nextsms.R;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.widget.ToastHelper;

/**
 * The IM users this account blocks. BlockListLoader fills the list; tapping a user offers to
 * unblock them.
 */
public class BlockListActivity extends ListBaseActivity {

    Cursor blockedCursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContentViewHelper.setContentView(R.layout.block_list, this);
        setTopBarTitleRes(R.string.key_blocklist);
        setViewSkin();
        new BlockListLoader(this).start();
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (blockedCursor == null || !blockedCursor.moveToPosition(position)) {
            return;
        }
        // Column 1 of RosterCursorAdapter.rosterColumns is the roster id.
        final String jid = blockedCursor.getString(1);
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setTitle(R.string.key_blocklist);
        builder.setMessage(R.string.key_unblock_confirm);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (ImServiceActions.setBlockAction(BlockListActivity.this, jid, "allow")) {
                    new BlockListLoader(BlockListActivity.this).start();
                } else {
                    ToastHelper.showFailRes(BlockListActivity.this, R.string.toast_request_notsend);
                }
            }
        });
        builder.setNegativeButton(R.string.no, null);
        builder.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (blockedCursor != null) {
            blockedCursor.close();
            blockedCursor = null;
        }
    }
}
