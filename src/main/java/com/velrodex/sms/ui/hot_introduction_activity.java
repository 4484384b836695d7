/*
 * Shows a skinned list of two feature entries, each with an icon, a title, a description and a
 * download button. initList builds HotIntroItem entries tagged 0 (ecard) and 1 (language package)
 * and attaches the anonymous BaseAdapter. That adapter inflates each row, puts the item's tag on
 * its button and makes this activity the click listener. onClick reads the tag back: 0 calls
 * SenderUtils.openEcard, 1 shows a toast.
 */
package com.velrodex.sms.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrodex.common.TopBarActivity2;
import com.velrodex.nextsms.R;
import com.velrodex.sender.SenderUtils;

import java.util.ArrayList;

public class hot_introduction_activity extends TopBarActivity2 implements View.OnClickListener{


    private ListView listView;
    /**
     * Filled by initList. The adapter's count and rows come from it.
     */
    ArrayList<HotIntroItem> items = new ArrayList<HotIntroItem>();

    /**
     * Adapter
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are never looked up through the adapter; the button tag carries the item
            // identity instead.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are bound only when they are first inflated, so all the styling and the button
            // tag are set inside this block.
            if (convertView == null) {
                HotIntroItem iconItem = items.get(position);
                convertView = getLayoutInflater().inflate(R.layout.hot_introduc_list_item, parent, false);
                ImageView icon = (ImageView) convertView.findViewById(R.id.img);
                // iconRes holds an R.string id, and getSkinDrawable resolves it to the current
                // skin's drawable.
                icon.setBackgroundDrawable(getSkinDrawable(iconItem.iconRes));
                TextView function_text = ((TextView) convertView.findViewById(R.id.function_text));
                function_text.setText(getString(iconItem.titleRes));
                // The dimension's pixel value is used directly.
                function_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.popular_recommendation_function_text_color));
                function_text.setTextColor(SenderUtils.getSkinColor(R.string.col_popular_recommendation_function_text_color));


                TextView function_text_introduction = ((TextView) convertView.findViewById(R.id.function_text_introduction));
                // descriptionRes is passed as an int, so setText(int) resolves it as a string
                // resource.
                function_text_introduction.setText(iconItem.descriptionRes);
                function_text_introduction.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.popular_recommendation_function_introduction_text_color));
                function_text_introduction.setTextColor(SenderUtils.getSkinColor(R.string.col_popular_recommendation_function_introduction_text_color));

                Button load_btn = (Button) convertView.findViewById(R.id.load_btn);
                load_btn.setText(getString(R.string.download));
                load_btn.setBackgroundDrawable(getSkinDrawable(R.string.dr_xml_load_btn_bg));
                load_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.popular_load_text));
                // The tag is stored as an Integer, and onClick reads it back through toString and
                // parseInt.
                load_btn.setTag(iconItem.tag);
                load_btn.setOnClickListener(hot_introduction_activity.this);
            }
            return convertView;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since initList looks up R.id.list and setViewSkin styles
        // the views that are built.
        setContentView(R.layout.hot_introduc);
        setTopBarTitle(getString(R.string.hot_introduction));
        initList();
        setViewSkin();
    }

    /**
     * Initialization list
     */
    public void initList() {
        // The tags 0 and 1 must match the cases in onClick.
        HotIntroItem ecard = new HotIntroItem(this, R.string.ecard, R.string.ecard_detail, R.string.dr_ic_hot_ecard, 0);
        HotIntroItem language = new HotIntroItem(this, R.string.language_package, R.string.language_package_detail, R.string.dr_ic_language_hot, 1);
        items.add(ecard);
        items.add(language);//语言包
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setDividerHeight(1);
        listView.setDivider(getSkinDrawable(R.string.dr_divider));
        listView.setSelector(getSkinDrawable(R.string.dr_xml_list_selector));
    }

    @Override
    public void onClick(View v) {
        // A tag with no matching case, such as 2, does nothing.
        int tag = Integer.parseInt(v.getTag().toString());
        switch (tag) {
            case 0:
                SenderUtils.openEcard(this, false);
                break;
            case 1:
                 Toast.makeText(this,"LANGUAGE_PAGE",Toast.LENGTH_LONG).show();
                break;
        }
    }
}
