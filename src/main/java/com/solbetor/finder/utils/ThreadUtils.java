package com.solbetor.finder.utils;

/** Threads of the games' animations. */
public final class ThreadUtils {

    /** Interrupts the thread, if there is one, and waits for it to end. */
    public static void stopThread(Thread thread) {
        if (thread == null) {
            return;
        }
        thread.interrupt();
        try {
            thread.join(500);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
