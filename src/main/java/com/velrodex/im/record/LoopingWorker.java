/*
 * Base for the audio worker threads. It holds a running flag that is read and written under a
 * lock, and clearing the flag calls the subclass's onStop() while that lock is held. run() raises
 * the calling thread to urgent-audio priority.
 */
package com.velrodex.im.record;

public abstract class LoopingWorker implements Runnable {
    final int channelCount = 2;
    private volatile boolean running = false;

    Object mutex = new Object();


    @Override
    public void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
    }

    public void setRunning(boolean running) {
        synchronized (mutex) {
            this.running = running;
            if (this.running) {
                mutex.notify();
            } else {
                onStop();
            }
        }
    }

    public boolean isRunning() {
        synchronized (mutex) {
            return running;
        }
    }

    abstract public void onStop();
}
