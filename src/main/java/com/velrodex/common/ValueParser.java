/*
 * Contract for the field parsers: parse text to an int and report the range.
 */
package com.velrodex.common;

interface ValueParser{
  public int parse(String timeField) throws Exception;
  public int getMinValue();
  public int getMaxValue();
}
