package com.velrodex.common;

/** Finds a name in a list, ignoring case. */
class ArrayIndexFinder {

    /** The name's index plus offset; an unknown name is an error. */
    static int find(String text, String[] names, int offset) throws Exception {
        for (int i = 0; i < names.length; i++) {
            if (names[i].equalsIgnoreCase(text)) {
                return i + offset;
            }
        }
        throw new Exception("unknown name: " + text);
    }
}
