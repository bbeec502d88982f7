/*
 * Holds one node status row in memory. The node id and the publish-timer switch are fixed at
 * construction. The other five fields have setters, so a caller can record acknowledgement and
 * process progress before NodeStatusDAO.updateNodeInfo writes them back.
 */
package com.wellato.middleware.dbcommons.entity;

/**
 * One row of server_node_status: the publish-timer switch of a server node and the state of the
 * last process (publish, delete or health check) that node handled.
 */
public class NodeInfo {

    /**
     * Used as the WHERE key of the update; being final, a write-back always targets the row it was
     * read from.
     */
    private final String nodeId;
    /**
     * It has no setter, which matches the update query never writing this column.
     */
    private final boolean isPublishTimerDisabled;
    /**
     * Holds 0 when the column was SQL NULL, since NodeStatusDAO reads it with getLong.
     */
    private long healthAcknowledge;
    private long processId;
    private String processAction;
    private String processStatus;
    private String errorMsg;

    public NodeInfo(String nodeId, boolean isPublishTimerDisabled, long healthAcknowledge, long processId,
            String processAction, String processStatus, String errorMsg) {
        this.nodeId = nodeId;
        this.isPublishTimerDisabled = isPublishTimerDisabled;
        this.healthAcknowledge = healthAcknowledge;
        this.processId = processId;
        this.processAction = processAction;
        this.processStatus = processStatus;
        this.errorMsg = errorMsg;
    }

    public String getNodeId() {
        return nodeId;
    }

    public boolean getIsPublishTimerDisabled() {
        return isPublishTimerDisabled;
    }

    public long getHealthAcknowledge() {
        return healthAcknowledge;
    }

    /**
     * Set to the process id of the health-check notification being acknowledged.
     */
    public void setHealthAcknowledge(long healthAcknowledge) {
        this.healthAcknowledge = healthAcknowledge;
    }

    public long getProcessId() {
        return processId;
    }

    public void setProcessId(long processId) {
        this.processId = processId;
    }

    public String getProcessAction() {
        return processAction;
    }

    public void setProcessAction(String processAction) {
        this.processAction = processAction;
    }

    public String getProcessStatus() {
        return processStatus;
    }

    public void setProcessStatus(String processStatus) {
        this.processStatus = processStatus;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }
}
