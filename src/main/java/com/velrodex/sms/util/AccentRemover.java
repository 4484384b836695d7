package com.velrodex.sms.util;

import java.util.Hashtable;

public class AccentRemover {
    static private AccentRemover instance = null;
    private Hashtable<String, String> charMap = new Hashtable<String, String>();

    private AccentRemover() {
        charMap.put("\u011b", "e");
        charMap.put("\u0161", "s");
        charMap.put("\u010d", "c");
        charMap.put("\u0159", "r");
        charMap.put("\u017e", "z");
        charMap.put("\u010f", "d");
        charMap.put("\u0165", "t");
        charMap.put("\u0148", "n");
        charMap.put("\u00E1", "a");
        charMap.put("\u00E9", "e");
        charMap.put("\u00ED", "i");
        charMap.put("\u00E9", "e");
        charMap.put("\u00F3", "o");
        charMap.put("\u00FD", "y");
        charMap.put("\u00FA", "u");
        charMap.put("\u016F", "u");
        charMap.put("\u011A", "E");
        charMap.put("\u0160", "S");
        charMap.put("\u010C", "C");
        charMap.put("\u0158", "R");
        charMap.put("\u017D", "Z");
        charMap.put("\u010E", "D");
        charMap.put("\u0164", "T");
        charMap.put("\u0147", "N");
        charMap.put("\u00C1", "A");
        charMap.put("\u00C9", "E");
        charMap.put("\u00CD", "I");
        charMap.put("\u00D3", "O");
        charMap.put("\u00DD", "Y");
        charMap.put("\u00DA", "U");
        charMap.put("\u016E", "U");
        charMap.put("\u0155", "r");
        charMap.put("\u013A", "l");
        charMap.put("\u013E", "l");
        charMap.put("\u00F4", "o");
        charMap.put("\u0154", "R");
        charMap.put("\u0139", "L");
        charMap.put("\u013D", "L");
        charMap.put("\u00D4", "O");

    }

    static public AccentRemover getInstance() {
        if (instance == null) {
            instance = new AccentRemover();
        }
        return instance;
    }

    /**
     * A null argument throws NullPointerException from length().
     */
    public Hashtable<String, String> transliterate(String stringToRewiew) {
        Hashtable<String, String> resultTable = new Hashtable<String, String>();
        // "RES" stays "-1" unless at least one character is replaced, then it becomes "0".
        resultTable.put("RES", "-1");
        //Recorre el String pasado como parametro y reemplaza los caracteres
        String res = null;
        String iString = null;

        int tamanoString = stringToRewiew.length();
        StringBuilder outputString = new StringBuilder(tamanoString);
        int i;
        for (i = 0; i < tamanoString; i++) {
            iString = String.valueOf(stringToRewiew.charAt(i));
            // Lookup is per char, so accents written as a separate combining mark are left
            // unchanged.
            res = charMap.get(iString);
            if (!StringUtils2.isEmpty(res)) { //Si no hay reemplazo, devuelve NULL
                resultTable.put("RES", "0");
                // Each replacement is one letter, so the output keeps the input length.
                outputString.append(res);
            } else {
                outputString.append(iString);
            }
        }
        String result = outputString.toString();
        // "STR" holds the rewritten text; characters not in the map are copied unchanged.
        resultTable.put("STR", result);        //El resultado es un String con los carácteres acentuados reemplazados
        return resultTable;
    }
}
