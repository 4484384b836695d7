/*
 * Callback receiving the number chosen in NumberPickerDialog.
 */
package com.velrodex.sender;

public interface NumberSelectedListener {
  public void onNumberSelected(int number);
}
