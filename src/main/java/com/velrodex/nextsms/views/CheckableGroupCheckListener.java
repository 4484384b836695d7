/*
 * Keeps only one child checked: it unchecks the previously checked id and records the newly
 * reported view's id. The ignoreCheckChange flag stops the uncheck from re-entering this handler.
 * The target flag is not consulted.
 */
package com.velrodex.nextsms.views;

class CheckableGroupCheckListener implements CheckedChangeListener {
  CheckableGroupCheckListener(CheckableGroup group) {
    this.groupRef = group;
  }
  
  @Override
  public void onCheckedChanged(CheckableGridTextView view, boolean target) {
    if (!this.groupRef.ignoreCheckChange) {
      this.groupRef.ignoreCheckChange = true;
      if (this.groupRef.checkedId != -1)
        this.groupRef.setChildChecked(this.groupRef.checkedId, false); 
      this.groupRef.ignoreCheckChange = false;
      int selection = view.getId();
      this.groupRef.updateCheckedId(selection);
    } 
  }
  
  final CheckableGroup groupRef;
}
