package com.JalnoVo.Android.Tools;

import android.os.SystemClock;
import android.view.View;
import android.view.Window;

import app.lock.WeakList;
import c.a.log.Logger;
import c.a.thread.SwitchLock;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * This helper class posts regular notifications to a dialog.
 * <p>
 * An instance of this class is attached to a dialog and posts its action
 * to the dialog's window at regular intervals.
 */
public class DialogPoster {
    /**
     * 카운터 시간
     */
    private long interval;

    /**
     * Dialog to post to
     */
    private WeakReference<DialogActivity> dialog;

    /**
     * 실행할 액션
     */
    private Runnable refreshAction;
    /**
     * 다음 실행 시간
     */
    private long nextTime;
    /**
     * 정지 상태 체크
     */
    private boolean stopped;

    /**
     * Helper method: given the current time and the previous next time, compute the new next time.
     * <p>
     * This will typically just add interval to prev, unless prev lies too far back; then
     * it'll skip the missed intervals and go on.
     *
     * @param curr 현재 진행 카운트
     * @param prev 이전 진행 카운트
     * @return 다음 진행 시간
     */
    private long computeNextTime(long curr, long prev) {
        // A prev of 0 or less means there is no earlier time, so the next one is a full interval
        // from now.
        if (prev <= 0)
            return curr + interval;

        long next = prev + interval;
        long delta = curr - next;
        if (delta <= 0)
            return next;
        // Missed intervals are skipped, so the result lies after curr. Example: interval 100,
        // prev 1000, curr 1350 gives next 1100, delta 250, n = 2 + 1, result 1400.
        long n = delta / interval + 1;
        return next + (n * interval);
    }

    /**
     * @return 다음 진행 시간
     */
    private long getNextTime() {
        // A return of 0 tells the poster thread that this instance has nothing pending.
        synchronized (dialog) {
            if (stopped)
                return 0;
            else
                return nextTime;
        }
    }

    /**
     * @return 현재 경과 카운트
     */
    private long currentTime() {
        // elapsedRealtime is monotonic and keeps counting during deep sleep, so wall-clock changes
        // do not affect the schedule.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Callback when a dialog was destroyed.
     *
     * @param listener DialogActivity instance that just was destroyed
     */
    static void onDialogDestroyed(DialogActivity listener) {
        if (listener == null)
            return;
        synchronized (registry) {
            // Only destroying the current dialog stops posters; any other dialog leaves them
            // running.
            if (currentDialog == null || (currentDialog.get() != listener))
                return;
            currentDialog = null;
            // stop() removes the poster from registry, so matching posters are copied first
            // instead of being stopped while registry is iterated. unregister re-enters the
            // registry lock.
            ArrayList<DialogPoster> posters = new ArrayList<DialogPoster>();
            for (DialogPoster poster : registry) {
                if (poster != null && poster.isDialog(listener))
                    posters.add(poster);
            }
            for (DialogPoster poster: posters) {
                poster.stop();
            }
        }
    }

    /**
     * Clear the current dialog if it is the passed in one or has already been collected.
     */
    public static void clearCurrentDialog(DialogActivity listener) {
        if (listener == null)
            return;
        synchronized (registry) {
            if (currentDialog == null)
                return;
            // Also clears a reference whose dialog has already been collected.
            if (listener == currentDialog.get() || currentDialog.get() == null)
                currentDialog = null;
        }
    }

    private void schedulePost() {
        synchronized (dialog) {
            if (stopped)
                return;
            // The time is advanced before posting, so the thread does not pick this poster again
            // on its next pass.
            nextTime = computeNextTime(currentTime(), nextTime);
        }
        // The post happens outside the lock. A collected dialog, a missing window or a missing
        // decor view drops this run silently, after nextTime was already advanced.
        DialogActivity listener = dialog.get();
        if (listener == null)
            return;
        Window win = listener.getWindow();
        if (win == null)
            return;
        View decorView = win.getDecorView();
        if (decorView == null)
            return;
        // View.post runs refreshAction on the UI thread.
        decorView.post(refreshAction);
    }

    /**
     * Holds all currently active poster instances.
     */
    private static WeakList<DialogPoster> registry = new WeakList<DialogPoster>();

    /**
     * Current polling dialog
     */
    private static WeakReference<DialogActivity> currentDialog;

    /**
     * Callback thread. It is started once a dialog is created and runs while
     * there are active poster instances.
     */
    private static PosterThread poster;

    /**
     * Callback when a dialog is brought up. This will make that dialog current and
     * wake the poster thread, or start it if needed.
     *
     * @param listener DialogActivity instance that was just created
     */
    static void onDialogCreated(DialogActivity listener) {
        if (listener == null)
            return;
        synchronized (registry) {
            currentDialog = new WeakReference<DialogActivity>(listener);
            if (poster != null) {
                poster.wake();
            } else {
                registry.purge();
                // A new thread is started only when a poster remains after purging.
                if (registry.size() > 0)
                    new PosterThread();
            }
        }
    }

    /**
     * Unregister a poster instance
     *
     * @param poster poster instance to unregister
     */
    private static void unregister(DialogPoster poster) {
        if (poster == null)
            return;
        synchronized (registry) {
            registry.remove(poster);
        }
    }

    /**
     * @return 현재 다이얼로그
     */
    public DialogActivity getDialog() {
        return dialog.get();
    }

    /**
     * @param dialog 다이얼로그
     * @return 현재 다이얼로그와 같은 것인지에 대한 여부 반환
     */
    public boolean isDialog(DialogActivity dialog) {
        return dialog != null && (dialog == getDialog());
    }

    /**
     * Stop this poster.
     */
    public void stop() {
        synchronized (dialog) {
            if (stopped)
                return;
            stopped = true;
            nextTime = 0;
        }
        unregister(this);
    }

    /**
     * Thread class that polls all active poster instances at given intervals and posts
     * their 'next action' to the correct consumer.
     */
    private static class PosterThread extends Thread {
        /**
         * Timer that controls when we need to wake up
         */
        private static SwitchLock timer;

        public PosterThread() {
            super("TaktPoster");
            // timer is static, so a new thread replaces the lock that wake() releases.
            timer = new SwitchLock(false);
            // poster is assigned before start(), so the loop's ownership check sees this thread.
            poster = this;
            //noinspection ThisEscapedInObjectConstruction
            start();
        }

        public void loop() {
            long waitMillis = 0;
            DialogActivity listener;
            DialogPoster next;
            while (true) {
                // waitMillis is the gap in elapsedRealtime ms to the earliest future time;
                // 0 means none is known.
                if (waitMillis > 0)
                    timer.awaitTimeout(waitMillis);
                else
                    timer.await();
                timer.lock();
                long now = SystemClock.elapsedRealtime();
                next = null;
                waitMillis = 0;
                synchronized (registry) {
                    // Another thread has taken over, so this one ends.
                    if (poster != this)
                        break;
                    listener = (currentDialog == null) ? null : currentDialog.get();
                    registry.purge();
                    if (listener == null) {
                        // Without a current dialog, the loop keeps waiting with no timeout while
                        // posters remain, and ends only when none are left.
                        if (registry.size() > 0)
                            continue;
                        poster = null;
                        break;
                    }
                    long earliest = 0;
                    for (DialogPoster m : registry) {
                        if (m == null)
                            continue;
                        if (!m.isDialog(listener))
                            continue;
                        long t = m.getNextTime();
                        if (t <= 0)
                            continue;
                        // Future times only shorten the wait, and the smallest gap wins.
                        if (t > now) {
                            long newWait = t - now;
                            if (waitMillis > 0 && newWait >= waitMillis)
                                continue;
                            waitMillis = newWait;
                            continue;
                        }
                        // Among due posters, the one with the earliest time runs; the others are
                        // handled on later passes.
                        if (next != null && t >= earliest)
                            continue;
                        earliest = t;
                        next = m;
                    }
                }
                if (next != null) {
                    // run the next poster
                    timer.unlock();
                    next.schedulePost();
                }
            }
        }

        public void wake() {
            timer.unlock();
        }

        @Override
        public void run() {
            // Any throwable restarts loop; only a normal return from loop ends the thread. On
            // OutOfMemoryError a collection is requested before logging.
            while (true) {
                try {
                    loop();
                    break;
                } catch (OutOfMemoryError ex) {
                    try {
                        System.gc();
                        Logger.warnWithError("TaktPoster", "OutOfMemory", ex);
                    } catch (Throwable _e2) {
                    }
                    continue;
                } catch (Throwable ex) {
                    Logger.warnWithError("TaktPoster", "Post", ex);
                }
            }
        }
    }

}
