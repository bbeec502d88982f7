package com.solvavo.middleware.timer;

import java.util.Timer;

/**
 * A scheduled timer together with the task it runs, so both can be cancelled by name.
 */
public class KonyTimerBean {

    private final Timer timer;
    private final AbstractKonyTimer timerTask;

    public KonyTimerBean(Timer timer, AbstractKonyTimer timerTask) {
        this.timer = timer;
        this.timerTask = timerTask;
    }

    public Timer getTimer() {
        return timer;
    }

    public AbstractKonyTimer getTimerTask() {
        return timerTask;
    }
}
