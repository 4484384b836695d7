/*
 * Watches children added to or removed from the checkable group. It attaches the group's shared
 * check handler to each CheckableGridTextView child and detaches it on removal. Every event is
 * then forwarded to an optional outer listener.
 */
package com.velrodex.nextsms.views;

import android.view.View;
import android.view.ViewGroup;

class CheckableGroupHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
  /**
   * Optional delegate that receives every add and remove event, including children that are not
   * CheckableGridTextView.
   */
  ViewGroup.OnHierarchyChangeListener outerListener;
  
  CheckableGroupHierarchyListener(CheckableGroup group) {
    this.groupRef = group;
  }
  
  @Override
  public void onChildViewAdded(View view, View child) {
    CheckableGridTextView textView;
    if (view == this.groupRef && (child instanceof CheckableGridTextView)) {
      // A child without an id gets its hash code as its id, because the check handler identifies
      // children through getId.
      if (child.getId() == View.NO_ID)
        child.setId(child.hashCode()); 
      textView = (CheckableGridTextView)child;
      textView.setOnCheckedChangeListener(this.groupRef.checkHandler);
    } 
    if (this.outerListener != null)
      this.outerListener.onChildViewAdded(view, child); 
  }
  
  @Override
  public void onChildViewRemoved(View view, View child) {
    if (view == this.groupRef && (child instanceof CheckableGridTextView)) {
      CheckableGridTextView textView = (CheckableGridTextView)child;
      // Clearing the listener stops a removed child from reporting checks to the group.
      textView.setOnCheckedChangeListener(null);
    } 
    if (this.outerListener != null)
      this.outerListener.onChildViewRemoved(view, child); 
  }
  
  final CheckableGroup groupRef;
}
