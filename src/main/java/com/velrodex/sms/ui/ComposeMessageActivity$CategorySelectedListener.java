/*
 * Keeps a subcategory spinner in step with a category spinner: each category selection builds a
 * new adapter from the city names AreaData holds for that position. The listener only replaces the
 * adapter on the spinner it was given.
 */
package com.velrodex.sms.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.AreaData;

class ComposeMessageActivity$CategorySelectedListener
    implements AdapterView.OnItemSelectedListener
{
    final ComposeMessageActivity activity;
    final AreaData categories;
    final Spinner subCategorySpinner;

    ComposeMessageActivity$CategorySelectedListener(ComposeMessageActivity activity, AreaData categories, Spinner subCategorySpinner)
    {
        this.activity = activity;
        this.categories = categories;
        this.subCategorySpinner = subCategorySpinner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // The selected position is used directly as the index into AreaData, so the category
        // spinner's items must be in the same order as the categories in AreaData.
        ArrayAdapter adapter = new ArrayAdapter(this.activity, R.layout.categories_list_item, this.categories.getCityNames(position));
        adapter.setDropDownViewResource(R.layout.categories_dropdown_item);
        this.subCategorySpinner.setAdapter(adapter);
    }

    /**
     * With nothing selected, the subcategory spinner keeps showing its last list.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }
}
