/*
 * One chunk of recorded bytes in a bufferSize array, with length counting the valid bytes.
 */
package com.velrodex.im.record;

class PcmBuffer
{
    final RecordThread owner;

    byte[]       data;

    int          length;

    PcmBuffer(RecordThread thread)
    {
        owner = thread;
        data = new byte[RecordThread.bufferSize];
    }

}
