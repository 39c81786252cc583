/*
 * Runs background tasks on a shared cached pool and keeps at most one timer, which repeats a
 * runnable every 2000 ms starting at once; both timer methods are synchronized on the class, so
 * creating a timer always cancels the previous one first.
 */
package com.baidu.ocr.ui.camera;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Background work of the camera UI, and the timer that repeats autofocus while a preview runs.
 */
public class CameraThreadPool {

    private static final int AUTO_FOCUS_PERIOD = 2000;
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    private static Timer autoFocusTimer;

    public static void execute(Runnable runnable) {
        pool.execute(runnable);
    }

    public static synchronized void createAutoFocusTimerTask(final Runnable runnable) {
        cancelAutoFocusTimer();
        // A daemon timer, so a timer that is never cancelled does not keep the process alive.
        autoFocusTimer = new Timer(true);
        autoFocusTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runnable.run();
            }
        }, 0, AUTO_FOCUS_PERIOD);
    }

    public static synchronized void cancelAutoFocusTimer() {
        if (autoFocusTimer != null) {
            autoFocusTimer.cancel();
            autoFocusTimer = null;
        }
    }
}
