package com.velrodex.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Helper to parse and build a list of name / value pairs from a string
 */
public class NameValueList {

    // character used to separate each entry for disk storage
    public static final String ENTRY_SEPARATOR = String.valueOf((char) 0xFE);
    // character used to separate the key and value for disk storage
    public static final String KEY_VALUE_SEPARATOR = String
            .valueOf((char) 0xFF);

    List<NameValuePair> entries = new ArrayList<NameValuePair>();

    /**
     * constructs a list of name / value pairs from the supplied value
     * 
     * @param pairEntries
     *            a String which contains the key / value pairs
     */
    public NameValueList(String pairEntries) {
        this(pairEntries, 0);

    }

    public NameValueList(String pairEntries, int displayMode) {
        if (pairEntries != null) {
            // split takes a regex; both separators are single non-special characters, so they
            // match literally, and trailing empty entries are dropped.
            String[] parsedEntries = pairEntries.split(ENTRY_SEPARATOR);

            for (int i = 0; i < parsedEntries.length; i++) {
                // each entry is a key / value
                String[] keyValue = parsedEntries[i].split(KEY_VALUE_SEPARATOR);
                // Entries without exactly one separator are skipped, and so are empty values,
                // since "a" plus separator splits to just ["a"].
                if (keyValue.length == 2) {
                    NameValuePair nameValuePair = new NameValuePair(keyValue[0],
                            keyValue[1]);
                    nameValuePair.setDisplayMode(displayMode);
                    entries.add(nameValuePair);
                }
            }
        }
    }

    public NameValueList(List<NameValuePair> pairEntries) {
        if (pairEntries == null) {
            entries.clear();
        } else {
            // The caller's list is kept, not copied, so later add and clear calls change it too.
            entries = pairEntries;
        }
    }

    /**
     * builds a string which only delimits the key value pairs.
     * 
     * @return the delimited string representation
     */
    public String toString() {

        StringBuilder sBuilder = new StringBuilder();
        for (int i = 0; i < entries.size(); i++) {
            NameValuePair nameValuePair = entries.get(i);
            // Every entry, the last included, ends with ENTRY_SEPARATOR; parsing this back gives
            // the same pairs unless a key or value contains a separator or a value is empty.
            sBuilder.append(String.format("%s%s%s%s", nameValuePair.getKey(),
                    KEY_VALUE_SEPARATOR, nameValuePair.getValue(),
                    ENTRY_SEPARATOR));

        }

        return sBuilder.toString();
    }

    public void clear() {
        entries.clear();
    }

    public List<NameValuePair> getEntries() {
        return entries;
    }

    public void add(NameValuePair nameValuePair) {
        entries.add(nameValuePair);
    }

}
