/*
 * Runnable that reloads the draft cache's thread set off the calling thread.
 */
package com.velrodex.sms.util;

class DraftLoader implements Runnable {
    final DraftThreadCache cache;

    DraftLoader(DraftThreadCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.loadDraftThreads();
    }
}
