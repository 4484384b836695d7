/*
 * Holds a text value and two flags derived from integer arguments.
 */
package com.velrodex.sms.ui;

final class ThemeSpec {
   private final String text;

   public boolean isFlagTwoSet() {
      return this.hasFlagTwo;
   }

   public String getText() {
      return this.text;
   }

   public ThemeSpec(String text, int flagOne, int flagTwo) {
      this.text = text;
      // A flag is true only when its argument is exactly 128; for example, 129 or 0 gives false.
      this.hasFlagOne = flagOne == 128;
      this.hasFlagTwo = flagTwo == 128;
   }

   private final boolean hasFlagOne;
   private final boolean hasFlagTwo;
}
