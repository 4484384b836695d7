package com.velrodex.common;

/**
 * Reads fields out of vCard text.
 */
public class VCardHelper {
    private VCardHelper() {
    }

    /**
     * The formatted name (FN) of the first card, or else its structured name (N) in given-family
     * order, or "" when it has neither. Folded lines are joined first.
     */
    public static String extractName(String vcard) {
        if (vcard == null) {
            return "";
        }
        String structured = null;
        for (String line : vcard.replaceAll("\r?\n[ \t]", "").split("\r?\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String key = line.substring(0, colon);
            int semicolon = key.indexOf(';');
            String name = (semicolon < 0 ? key : key.substring(0, semicolon)).trim().toUpperCase();
            String value = line.substring(colon + 1).trim();
            if (name.equals("FN") && !value.isEmpty()) {
                return value;
            }
            if (name.equals("N") && structured == null) {
                String[] parts = value.split(";", -1);
                StringBuilder sb = new StringBuilder();
                for (int i : new int[] {3, 1, 2, 0, 4}) {
                    if (i < parts.length && !parts[i].trim().isEmpty()) {
                        sb.append(sb.length() > 0 ? " " : "").append(parts[i].trim());
                    }
                }
                structured = sb.toString();
            }
            if (name.equals("END")) {
                break;
            }
        }
        return structured == null ? "" : structured;
    }
}
