package com.velrodex.common;

/**
 * One candidate link: the span [start, end) in the text and its target URL.
 */
class LinkMatch {
    int start;
    int end;
    String url;
}
