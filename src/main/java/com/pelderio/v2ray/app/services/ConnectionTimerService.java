/*
 * Counts connection time in seconds and broadcasts each new value. onStartCommand reads a starting
 * count from the intent and schedules a TimeTask on the shared Timer. Every second the task
 * increments the count, saves it through Prefs.CONNECTION_TIMER and broadcasts it with action
 * TIMER_UPDATED under TIME_EXTRA. onDestroy cancels the Timer and writes 0 back.
 */
package com.pelderio.v2ray.app.services;

import kotlin.jvm.internal.DefaultConstructorMarker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

import prefs.Prefs;

public final class ConnectionTimerService extends Service {

    public static final String TIME_EXTRA = "com.otter.vpn.timeExtra";
    public static final String TIMER_UPDATED = "com.otter.vpn.timerUpdated";
    public static final Companion Companion = new Companion(null);
    /**
     * One Timer per service instance; it runs its tasks on its own background thread, so run()
     * executes off the main thread.
     */
    private final Timer timer = new Timer();

    public final class TimeTask extends TimerTask {
        private int time;

        public TimeTask(int time) {
            this.time = time;
        }

        @Override
        public void run() {
            Intent intent = new Intent(TIMER_UPDATED);
            // The count is incremented before it is sent, so a task started at 5 broadcasts 6
            // after the first second, then 7, 8 and so on.
            time++;
            intent.putExtra(TIME_EXTRA, time);
            Prefs.CONNECTION_TIMER.setInt(time);
            Log.d("timer", "ConnectionTimerService onStartCommand");
            sendBroadcast(intent);
        }
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }
    }

    @Override
    public void onDestroy() {
        timer.cancel();
        Prefs.CONNECTION_TIMER.setInt(0);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // When the extra is absent, counting starts from 0; each call schedules another task on
        // the same timer, and its first tick comes one second later.
        int timerValue = intent.getIntExtra(TIME_EXTRA, 0);
        timer.scheduleAtFixedRate(new TimeTask(timerValue), 1000L, 1000L);
        return START_NOT_STICKY;
    }
}
