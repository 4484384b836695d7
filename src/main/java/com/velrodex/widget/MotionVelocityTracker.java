/*
 * Keeps up to ten recent touch samples and derives a clamped X and Y velocity from them.
 * addMovement feeds each historical point of an event and then its current point through addPoint,
 * which keeps the arrays oldest first and drops samples more than 200 ms older than the new one.
 * computeCurrentVelocity reads those arrays and stores the results that getXVelocity and
 * getYVelocity return. A single spare instance is pooled: obtain clears and reuses the recycled
 * tracker if there is one, and recycle puts the caller's tracker back.
 */
package com.velrodex.widget;

import android.view.MotionEvent;

public final class MotionVelocityTracker {

    final float[] xPositions = new float[10];
    final float[] yPositions = new float[10];
    /**
     * A zero time marks the end of the valid samples, and readers stop at the first zero they
     * meet.
     */
    final long[] times = new long[10];
    float xVelocity;
    float yVelocity;

    /**
     * Holds at most one recycled tracker, and all access to it is synchronized on this array.
     */
    static final MotionVelocityTracker[] sPool = new MotionVelocityTracker[1];

    private MotionVelocityTracker() {
    }

    public static MotionVelocityTracker obtain() {
        MotionVelocityTracker instance;
        synchronized (sPool) {
            instance = sPool[0];
            if (instance == null) {
                instance = new MotionVelocityTracker();
            } else {
                instance.clear();
                sPool[0] = null;
            }
        }
        return instance;
    }

    public void recycle() {
        synchronized (sPool) {
            sPool[0] = this;
        }
    }

    public void clear() {
        // Zeroing only the first time empties the buffer, because every reader stops at the first
        // zero time and ignores the stale positions after it.
        times[0] = 0;
    }

    public void addMovement(MotionEvent event) {

        long time = event.getEventTime();
        final int N = event.getHistorySize();
        for (int i = 0; i < N; i++) {
            addPoint(event.getHistoricalX(i), event.getHistoricalY(i),
                    event.getHistoricalEventTime(i));
        }
        addPoint(event.getX(), event.getY(), time);
    }

    public void computeCurrentVelocity(int units, float maxVelocity) {
        final float[] X = xPositions;
        final float[] Y = yPositions;
        final long[] T = times;
        float oldestX = X[0];
        float oldestY = Y[0];
        long oldestTime = T[0];
        float accumX = 0;
        float accumY = 0;
        int N = 0;
        while (N < 10 && T[N] != 0)
            N++;
        // For example, five stored samples give N = 4, so indices 1 to 3 are averaged; with three
        // or fewer samples, all of them are used.
        if (N > 3)
            N -= 1;

        // Skip the last received event, since it is probably pretty noisy.
        for (int i = 1; i < N; i++) {
            // Each velocity is measured from the oldest sample, and a sample with the same
            // timestamp is skipped so the division never uses a zero duration.
            final int dur = (int) (T[i] - oldestTime);
            if (dur == 0)
                continue;
            float dist = X[i] - oldestX;
            // With millisecond times, units of 1000 give distance per second: a 50 move over 25 ms
            // becomes 2000.
            float vel = (dist / dur) * units;
            // An accumulated value of exactly zero counts as no value yet; after that, each new
            // velocity is averaged with the running value, so later samples weigh more.
            if (accumX == 0)
                accumX = vel;
            else
                accumX = (accumX + vel) * .5f;

            dist = Y[i] - oldestY;
            vel = (dist / dur) * units;
            if (accumY == 0)
                accumY = vel;
            else
                accumY = (accumY + vel) * .5f;
        }
        // Caps the size at maxVelocity and keeps the sign, so -3000 with a max of 2000 becomes
        // -2000.
        xVelocity = accumX < 0.0f ? Math.max(accumX, -maxVelocity) : Math.min(
                accumX, maxVelocity);
        yVelocity = accumY < 0.0f ? Math.max(accumY, -maxVelocity) : Math.min(
                accumY, maxVelocity);
    }

    /**
     * The loop leaves i at the sample count and drop at the newest sample more than 200 older than
     * time; because samples are in time order, that sample and all before it are discarded.
     */
    private void addPoint(float x, float y, long time) {
        int drop = -1;
        int i;
        final long[] T = times;
        for (i = 0; i < 10; i++) {
            if (T[i] == 0)
                break;
            else if (T[i] < time - 200) {
                drop = i;
            }
        }
        // A full buffer with nothing expired drops the oldest sample to make room.
        if (i == 10 && drop < 0) {
            drop = 0;
        }
        if (drop == i)
            drop--;
        final float[] X = xPositions;
        final float[] Y = yPositions;
        if (drop >= 0) {
            final int start = drop + 1;
            final int count = 10 - drop - 1;
            // Shifts the kept samples to the front and moves i back by the number dropped. For
            // example, ten fresh samples give drop 0, so nine are shifted and the new point goes
            // in slot 9.
            System.arraycopy(X, start, X, 0, count);
            System.arraycopy(Y, start, Y, 0, count);
            System.arraycopy(T, start, T, 0, count);
            i -= (drop + 1);
        }
        X[i] = x;
        Y[i] = y;
        T[i] = time;
        i++;

        // The end marker is written only when the buffer is not full.
        if (i < 10) {
            T[i] = 0;
        }
    }

    public float getXVelocity() {
        return xVelocity;
    }

    public float getYVelocity() {
        return yVelocity;
    }
}
