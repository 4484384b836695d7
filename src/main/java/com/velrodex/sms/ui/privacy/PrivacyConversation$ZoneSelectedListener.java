/*
 * Refills the city spinner each time a zone is selected, using AreaData's city names for the
 * selected zone position.
 */
package com.velrodex.sms.ui.privacy;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.velrodex.nextsms.R;
import com.velrodex.sms.model.AreaData;

class PrivacyConversation$ZoneSelectedListener
  implements AdapterView.OnItemSelectedListener
{
  final PrivacyConversation conversation;
  final AreaData areaData;
  final Spinner citySpinner;

  PrivacyConversation$ZoneSelectedListener(PrivacyConversation conversation, AreaData areaData, Spinner citySpinner)
  {
    this.conversation = conversation;
    this.areaData = areaData;
    this.citySpinner = citySpinner;
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    // A new adapter is built on every selection, so the city entries always match the current
    // zone; AreaConfirmClickListener resolves the city position against this list.
    ArrayAdapter cityAdapter = new ArrayAdapter<>(this.conversation, R.layout.categories_list_item, this.areaData.getCityNames(position));
    cityAdapter.setDropDownViewResource(R.layout.categories_dropdown_item);
    this.citySpinner.setAdapter(cityAdapter);
  }

  /**
   * When no zone is selected, the city list is left as it was.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
  }
}
