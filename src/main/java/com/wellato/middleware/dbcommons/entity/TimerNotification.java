package com.wellato.middleware.dbcommons.entity;

import java.sql.Timestamp;

/**
 * One row of server_node_notification: a process (publish, delete, health check) announced to all
 * server nodes. The action is a TimerActions name.
 */
public class TimerNotification {

    private final long id;
    private final long processId;
    private final String action;
    private final Timestamp updatedDate;

    public TimerNotification(long id, long processId, String action, Timestamp updatedDate) {
        this.id = id;
        this.processId = processId;
        this.action = action;
        this.updatedDate = updatedDate;
    }

    public long getId() {
        return id;
    }

    public long getProcessId() {
        return processId;
    }

    public String getAction() {
        return action;
    }

    public Timestamp getUpdatedDate() {
        return updatedDate;
    }
}
