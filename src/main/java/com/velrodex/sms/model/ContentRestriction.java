/*
 * Declares restrictions by keyword, URL or text, plus range and min/max limits, for an
 * implementation to apply.
 */
package com.velrodex.sms.model;

public interface ContentRestriction {

    public void restrictKeyword(String keyword);

    public void restrictUrl(String url);

    public void restrictText(String text);

    public void applyRange(int from, int to);

    public void applyLimit(int min, int max);
}
