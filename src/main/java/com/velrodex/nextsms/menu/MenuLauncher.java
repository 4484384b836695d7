/*
 * Turns a long press on a ListView row into a dialog menu. Each long press builds a new MenuModel,
 * lets the ContextMenuCallback fill it, and shows it through a MenuAdapter in a dialog. A pick is
 * handled by the item's intent if it has one, else by its listener, else by the callback.
 */
package com.velrodex.nextsms.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.velrodex.common.SkinActivity;
import com.velrodex.common.SkinFragmentActivity;
import com.velrodex.nextsms.dialog.AlertDialogBuilder;
import com.velrodex.nextsms.dialog.HcDialog;

public class MenuLauncher {

    /**
     * Replaced on every long press and read later by the dialog's click handler, so a pick always
     * refers to the most recently built menu.
     */
    MenuModel menuModel;

    Context mContext;

    public MenuLauncher(Context context) {
        mContext = context;
    }

    public void attachLongClickListener(ListView lv,
            final ContextMenuCallback callback) {
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {

                // Only SkinActivity or SkinFragmentActivity contexts get a menu. Otherwise
                // nothing shows, but the long press is still consumed.
                if (getActivity() != null) {
                    menuModel = new MenuModel();
                    final ListItemContextInfo info = new ListItemContextInfo(
                            id, position, view);
                    // The callback must add items and may set the header, before the header values
                    // are read just below.
                    callback.buildMenu(menuModel, parent, info);
                    AlertDialogBuilder builder = new AlertDialogBuilder(
                            mContext);
                    builder.setIcon(menuModel.getHeaderIcon());
                    builder.setTitle(menuModel.getHeaderTitle());
                    builder.setAdapter(new MenuAdapter(MenuLauncher.this, mContext,
                            menuModel),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog,
                                        int which) {
                                    if (menuModel != null) {
                                        // The dialog is dismissed before the action runs, so a
                                        // started activity or callback is not covered by it.
                                        dialog.dismiss();
                                        MenuItemData item = menuModel
                                                .getItem(which);
                                        // Attaches the long-pressed row's info to the item, so
                                        // intents, listeners and callbacks can tell which row the
                                        // menu was opened for.
                                        item.setInfo(info);
                                        // Dispatch order: an intent wins outright, then a listener
                                        // returning true, and only otherwise the callback.
                                        if (item.getIntent() != null) {
                                            mContext.startActivity(item
                                                    .getIntent());
                                        } else if (!item.invokeListener()) {
                                            callback.onMenuItemClick(item);
                                        }

                                    }
                                }
                            });
                    final HcDialog dialog = builder.create();
                    // Tapping outside the dialog cancels it without any item being picked.
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();

                }

                // Always returns true, so the list never also treats the long press as a normal
                // click, even when no menu is shown.
                return true;
            }
        });

    }

    /**
     * Returns the context only when it is a SkinActivity or SkinFragmentActivity. Any other
     * context gives null, which blocks the menu.
     */
    public Activity getActivity() {
        if (mContext instanceof SkinActivity) {
            return ((SkinActivity) mContext);
        } else if (mContext instanceof SkinFragmentActivity) {
            return ((SkinFragmentActivity) mContext);
        }
        return null;
    }
}
