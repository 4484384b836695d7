/*
 * Lists plugin packages, each given as a String array holding a package name and a state of
 * "delete" or "update". For each row it looks the package up in PackageManager to get the icon and
 * label, and styles two buttons with PluginsManage skin drawables and colors. It wires one button
 * to uninstallPackage and the other to reinstallPlugin, and shows only the button that matches the
 * state. Any exception during binding is caught and printed, and the view is still returned.
 */
package com.velrodex.sms.ui.myhc;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.List;

class PluginsAdapter extends BaseAdapter {

    final PluginsManage manager;
    /**
     * Each entry needs at least two elements: [0] is the package name and [1] is the state.
     */
    private List<String[]> pluginList;

    public PluginsAdapter(PluginsManage manager, List plugins) {
        super();
        this.manager = manager;
        this.pluginList = plugins;
    }

    @Override
    public int getCount() {
        return pluginList == null ? 0 : pluginList.size();
    }

    @Override
    public Object getItem(int position) {
        return pluginList == null ? null : pluginList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // With a null parent, the row root's layout params from the XML are not applied.
            v = manager.inflater.inflate(R.layout.plugin_item, null);
        }

        String[] plugin = pluginList.get(position);
        final String packageName = plugin[0];
        String sate_type = plugin[1];
        final String ACTION_DELETE = "delete";
        final String ACTION_UPDATE = "update";
        final PackageManager pm = SenderUtils.getContext().getPackageManager();
        try {
            // For a package that is not installed, PackageManager throws NameNotFoundException, so
            // binding stops here and goes to the catch block.
            PackageInfo pkginfo = pm.getPackageInfo(packageName, 0);
            if (pkginfo == null) {
                v = null;
            } else {
                Drawable logo = pm.getApplicationIcon(packageName);
                String label = pm.getApplicationLabel(pkginfo.applicationInfo)
                        .toString();

                ImageView lo = (ImageView) v.findViewById(R.id.plugin_icon);
                lo.setImageDrawable(logo);

                TextView la = (TextView) v.findViewById(R.id.plugin_name);
                la.setText(label);

                Button deleteBT = (Button) v.findViewById(R.id.plugin_delete);

                deleteBT.setBackgroundDrawable(manager.getDrawable("btn2_bg"));
                deleteBT.setText(manager.getString(R.string.delete));
                deleteBT.setTextColor(manager
                        .getColorResource("activity_btn2_text_color"));

                // New listeners are attached on every bind and capture this row's packageName, so
                // a recycled view acts on its current package.
                deleteBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.uninstallPackage(packageName);
                    }
                });

                Button updateBT = (Button) v.findViewById(R.id.plugin_update);

                updateBT.setBackgroundDrawable(manager.getDrawable("btn3_bg"));
                updateBT.setText(manager
                        .getString(R.string.global_button_reinstall));

                updateBT.setTextColor(manager
                        .getColorResource("activity_btn2_text_color"));

                updateBT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        manager.reinstallPlugin(packageName);
                    }
                });

                // A state other than "delete" or "update" leaves both buttons as the recycled view
                // had them. For example, a row reused from an "update" row and bound as "delete"
                // shows delete and hides update. A null state throws and is caught below.
                if (sate_type.equals(ACTION_DELETE)) {
                    if (deleteBT.getVisibility() != View.VISIBLE) {
                        deleteBT.setVisibility(View.VISIBLE);
                    }

                    if (updateBT.getVisibility() == View.VISIBLE) {
                        updateBT.setVisibility(View.GONE);
                    }

                }

                if (sate_type.equals(ACTION_UPDATE)) {
                    if (updateBT.getVisibility() != View.VISIBLE) {
                        updateBT.setVisibility(View.VISIBLE);
                    }

                    if (deleteBT.getVisibility() == View.VISIBLE) {
                        deleteBT.setVisibility(View.GONE);
                    }

                }
            }
        } catch (Exception e) {
            // Views set before the failure keep their new values; the rest keep whatever the
            // reused view last showed.
            e.printStackTrace();
        }

        return v;
    }

}
