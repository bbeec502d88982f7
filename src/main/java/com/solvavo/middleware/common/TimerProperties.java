package com.solvavo.middleware.common;

import com.solvavo.middleware.config.ConfigProperty;

public final class TimerProperties extends ConfigProperty {
    /**
     * Options used for timer service
     */
    public static final TimerProperties IS_TIMER_NOTIFICATION_MODE = new TimerProperties("kony_server_timer_notification_mode", Boolean.class, true);
    /* Indicates the delay time of fetch timer notifications */
    public static final TimerProperties TIMER_DELAY = new TimerProperties("timer.delay", Long.class, 0L);
    /* Indicates the execution period of fetch timer notifications */
    public static final TimerProperties TIMER_PERIOD = new TimerProperties("timer.period", Long.class, 10000L);
    /* Timeout for Max supported Servers Nodes with Notification enabled mode */
    public static final TimerProperties MAX_TIMEOUT_WITH_NOTIFICATION_MODE = new TimerProperties("kony_server_nodes_max_timeout_notification_enabled", Long.class, 1200L);
    /* Timeout for Max supported Servers Nodes with Notification disabled mode */
    public static final TimerProperties MAX_TIMEOUT_WITHOUT_NOTIFICATION_MODE = new TimerProperties("kony_server_nodes_max_timeout_notification_disbaled", Long.class, 600L);
    /* Time to wait for the node acknowledgement status */
    public static final TimerProperties NODE_STATUS_CHECK_WAIT_TIME = new TimerProperties("kony_server_wait_for_node_ack_status", Long.class, 10L);
    /* Maximum time to wait for the nodes to load */
    public static final TimerProperties NODES_LOAD_MAX_TIMEOUT = new TimerProperties("kony_server_nodes_load_wait_max_timeout", Long.class, 600L);
    /* Env option used to assign id to the Server Node */
    public static final String NODE_ID = "kony_server_node_id";

    private <T> TimerProperties(final String name, final Class<T> type, T defaultValue) {
        super(name, type, defaultValue);
    }
}
