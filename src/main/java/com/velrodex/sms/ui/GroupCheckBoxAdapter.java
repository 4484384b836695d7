/*
 * Shows group items as check box rows and keeps their checked state in a SparseBooleanArray keyed
 * by each item's id. Positions are turned into ids through getItem. getView copies the stored
 * state onto each row, and check changes on a row write back into the same array. setItemChecked
 * and toggleItem change the array from code and refresh the list.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velrodex.common.AppLog;
import com.velrodex.sms.model.GroupItem;

import java.util.List;

public class GroupCheckBoxAdapter extends ArrayAdapter implements CompoundButton.OnCheckedChangeListener {

  /**
   * Keys are item ids, not positions, so a state stays with its group when positions shift.
   */
  private SparseBooleanArray mCheckStates;

  public GroupCheckBoxAdapter(Context context, int textViewResourceId,
      List objects) {
    super(context, textViewResourceId, objects);
    mCheckStates = new SparseBooleanArray(objects.size());
    // Changes to the backing list then need an explicit notifyDataSetChanged, as setItemChecked
    // does.
    setNotifyOnChange(false);
    AppLog.d("filter=", getFilter().toString());
  }

  /**
   * The given array is stored as is, so later reads and writes go to the caller's array.
   */
  public void setCheckStates(SparseBooleanArray mCheckStates) {
    this.mCheckStates = mCheckStates;
  }

  public SparseBooleanArray getCheckStates() {
    return mCheckStates;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    CheckBox v = (CheckBox)super.getView(position, convertView, parent);
    // Clicking makes the box unclickable, but setting the click listener on the next bind makes it
    // clickable again.
    v.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View clickView) {
        clickView.setClickable(false);
        onCheckBoxClick(clickView);

      }
    });
    // The tag is set before setChecked. A recycled box still has this listener attached, and the
    // change it fires must be written to the new position's item, not the old one.
    v.setTag(position);
    int groupIndex = ((GroupItem)getItem(position)).getItemId();
    v.setChecked(mCheckStates.get(groupIndex, false));
    v.setOnCheckedChangeListener(this);

    return v;
  }

  public void onCheckBoxClick(View clickView) {
    AppLog.d("do on click", "newwwww");
  }

  public boolean isItemChecked(int position) {

    int groupIndex = ((GroupItem)getItem(position)).getItemId();

    return mCheckStates.get(groupIndex, false);
  }

  public void setItemChecked(int position, boolean check) {
    int groupIndex = ((GroupItem)getItem(position)).getItemId();
    // This marks the row by its item id, then redraws the rows so the check boxes match.
    mCheckStates.put(groupIndex, check);
    this.notifyDataSetChanged();
  }

  public void toggleItem(int position) {

    int groupIndex = ((GroupItem)getItem(position)).getItemId();
    boolean ischeck = isItemChecked(position);
    // Example: an item with id 7 at position 2 and no stored entry reads as false, so
    // toggleItem(2) stores 7 as true.
    setItemChecked(position, !ischeck);

  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The position comes from the tag set in getView and is turned into the item id used as the
    // key.
    int groupPosition = ((Integer)buttonView.getTag()).intValue();
    int groupIndex = ((GroupItem)getItem(groupPosition)).getItemId();
    mCheckStates.put(groupIndex, isChecked);
  }

  public SparseBooleanArray getCheckStats() {
    return mCheckStates;
  }

}
