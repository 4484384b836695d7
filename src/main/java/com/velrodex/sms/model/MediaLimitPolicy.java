/*
 * Declares size and media-type checks; the methods return nothing, so a failed check is reported
 * by throwing.
 */
package com.velrodex.sms.model;

public interface MediaLimitPolicy {
    void checkMessageSize(int currentSize, int increaseSize);

    void checkPartSize(int decodedLen, int partSizeAllowed);

    void checkImageType(String contentType);

    void checkAudioType(String contentType);

    void checkVideoType(String contentType);
}
