/*
 * Feeds a list of FileItems to a list view as FBIconTextView rows. setItems replaces the whole
 * list, and each row's id is its position.
 */
package com.velrodex.sms.ui.myhc;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velrodex.nextsms.views.FBIconTextView;

import java.util.ArrayList;
import java.util.List;

public class FileListAdapter extends BaseAdapter {

    private Context mContext;

    private List<FileItem> items = new ArrayList<FileItem>();
    final HcFileBrowser browser;

    public FileListAdapter(HcFileBrowser browser1, Context ctx) {
        super();
        browser = browser1;
        mContext = ctx;
    }

    public void setItems(List<FileItem> files) {
        items = files;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public Object getItem(int i) {
        return items.get(i);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FBIconTextView iv;
        // A new view is built from the item. A recycled view only gets its text and icon reset, so
        // the rows must be FBIconTextViews.
        if (convertView == null) {
            iv = new FBIconTextView(mContext, items.get(position));
        } else {
            iv = (FBIconTextView) convertView;
            iv.setText(items.get(position).getText());
            iv.setIcon(items.get(position).getIcon());
        }
        return iv;
    }
}
