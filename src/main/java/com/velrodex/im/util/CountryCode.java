/*
 * CountryCode turns one row of country data (already split into six fields) into an object: ISO
 * code, country name, dial code, comma-separated prefixes, comma-separated allowed number lengths,
 * and an enabled flag. CountryLoader builds one of these for each line of its resource file, and
 * the object keeps a reference back to that loader.
 */
package com.velrodex.im.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class CountryCode {
	final CountryLoader loader;
	String isoCode;
	String countryName;
	String dialCode;
	List<String> prefixes;
	/**
	 * Stays null when the lengths field is empty; may hold only part of the list if a token fails
	 * to parse.
	 */
	List<Integer> numberLengths;
	boolean enabled;
	
	public String getIsoCode() {
		return isoCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public String getDialCode() {
		return dialCode;
	}
	
	public List<Integer> getNumberLengths(){
		return numberLengths;
	}
	
	/**
	 * fields must hold at least six entries. Index 0 is the ISO code, 1 the name, 2 the dial code,
	 * 3 the prefixes, 4 the lengths and 5 the enabled flag.
	 */
	public CountryCode(CountryLoader loader,String [] fields) {
		this.loader=loader;		
		isoCode = fields[0];
        countryName = fields[1];
        if (fields[2] != null)
            dialCode = fields[2];
        String prefixStr = fields[3];

        if (prefixStr != null) {
            // Empty tokens are skipped, so "7,,8" gives the prefixes [7, 8].
            String[] tokens = prefixStr.split(",");
            this.prefixes = new ArrayList<String>();
            for (String pfx : tokens) {
                 if(!TextUtils.isEmpty(pfx))
                    prefixes.add(pfx); 
            }
        }

        String allowedLengths = fields[4];       
        

        if (allowedLengths != null) {
        	// One catch wraps the whole loop, so "7,x,9" stops at "x" and leaves numberLengths as
        	// [7].
        	try {
        		if (allowedLengths.length() > 0) {
            		String[] parts = allowedLengths.split(",");
            		numberLengths = new ArrayList<Integer>();
            		for (String l : parts) {               			
                      if(!TextUtils.isEmpty(l))
                    	  numberLengths.add(Integer.parseInt(l));
            		}
            	}
			} catch (NumberFormatException e) {
				// malformed lengths are ignored
			}       	
        }
        if (fields[5]!=null) {
			// parseBoolean is true only for "true", in any letter case; any other text leaves the
			// flag false.
			enabled= Boolean.parseBoolean(fields[5]);
		}
    
	}  
	
	
}
