package com.velrodex.sms.model;

import java.util.HashSet;
import java.util.Set;

/**
 * The ContentRestriction that ContentRestrictionFactory hands out: it records the restricted
 * keywords, urls and texts, and the range and size limits applied.
 */
public class CarrierContentRestriction implements ContentRestriction {
    final Set<String> keywords = new HashSet<String>();
    final Set<String> urls = new HashSet<String>();
    final Set<String> texts = new HashSet<String>();
    int rangeFrom, rangeTo;
    int minSize, maxSize;

    public void restrictKeyword(String keyword) {
        keywords.add(keyword);
    }

    public void restrictUrl(String url) {
        urls.add(url);
    }

    public void restrictText(String text) {
        texts.add(text);
    }

    public void applyRange(int from, int to) {
        rangeFrom = from;
        rangeTo = to;
    }

    public void applyLimit(int min, int max) {
        minSize = min;
        maxSize = max;
    }
}
