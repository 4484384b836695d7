/*
 * Parses a decimal integer and checks it against an inclusive range, throwing a plain Exception
 * when the text is not an integer or the value falls outside the range; each subclass fixes the
 * range for its field.
 */
package com.velrodex.common;

class RangedIntParser implements ValueParser {
  protected int minValue;
  protected int maxValue;

  public RangedIntParser(int valueRangeFrom, int valueRangeTo) {
      this.minValue = valueRangeFrom;
      this.maxValue = valueRangeTo;
  }

  public int parse(String timeField) throws Exception{
    int value;
    try
    {
      value = Integer.parseInt(timeField);
    }
    catch(NumberFormatException e){
      throw new Exception("invalid integer value");
    }
    
    if(value < minValue || value > maxValue) throw new Exception("value out of range");
    
    return value;
  }

  public int getMinValue(){
    return minValue;
  }
  
  public int getMaxValue(){
    return maxValue;  	
  }
  
}
