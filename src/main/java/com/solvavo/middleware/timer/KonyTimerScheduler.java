/*
 * Holds a single shared registry of named timers. scheduleTimer gives a task its own
 * java.util.Timer, runs it with the configured delay and period, and stores both under the name.
 * stopTimer looks the name up and cancels both the Timer and the task.
 */
package com.solvavo.middleware.timer;

import com.solvavo.middleware.common.TimerProperties;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.apache.log4j.Logger;

public class KonyTimerScheduler {
    private static final Logger LOGGER = Logger.getLogger(KonyTimerScheduler.class);

    private final Map<String,KonyTimerBean> timerBeanMap = new HashMap<>();

    private static KonyTimerScheduler konyTimerScheduler;

    private KonyTimerScheduler() {
    }

    public static KonyTimerScheduler getInstance() {
        if (konyTimerScheduler == null) {
            LOGGER.debug("Creating new instance of KonyTimerScheduler.");
            konyTimerScheduler = new KonyTimerScheduler();
        }
        return konyTimerScheduler;
    }

    /**
     * An unknown name does nothing; the entry stays in the map after cancelling, and a cancelled
     * Timer cannot be reused, so restarting needs scheduleTimer.
     */
    public void stopTimer(String timerName) {
        LOGGER.debug("Stopping timer " + timerName);
        KonyTimerBean timerBean = timerBeanMap.get(timerName);
        if (timerBean!=null) {
            if (timerBean.getTimer()!=null) {
                timerBean.getTimer().cancel();
                //Remove all cancelled tasks from the timer's task queue
                timerBean.getTimer().purge();
            }
            if (timerBean.getTimerTask()!=null) {
                timerBean.getTimerTask().cancel();
            }
        }
    }


    /**
     * scheduleTimer
     * Schedules the given timer task under the given name with the configured delay and period
     *
     * @param timerName
     * @param konyTimer
     */
    public void scheduleTimer(String timerName, AbstractKonyTimer konyTimer) {
        Timer timer = new Timer();
        KonyTimerBean timerBean = new KonyTimerBean(timer, konyTimer);
        konyTimer.setTimerTaskName(timerName);
        // Both settings must be Long values in milliseconds, otherwise the cast throws
        // ClassCastException.
        long delay = (Long) TimerProperties.TIMER_DELAY.getFromConfig();
        long timerPeriod = (Long) TimerProperties.TIMER_PERIOD.getFromConfig();
        // Fixed-delay scheduling: each run starts one period after the previous run actually
        // started; a task object that was already scheduled once makes this throw
        // IllegalStateException.
        timer.schedule(konyTimer, delay, timerPeriod);
        LOGGER.debug("Started the Scheduler " + timerName);
        timerBeanMap.put(timerName, timerBean);
    }
}
