/*
 * Maps one server_node_status row, keyed by node_id, to and from NodeInfo on the admin database. A
 * caller loads the row with getNodeInfo, changes it through the setters, and writes it back with
 * updateNodeInfo. The is_publish_timer_disabled column is only read here. Each call opens and
 * closes its own connection, so the read and the write are not one transaction, and a change made
 * to the row between them is overwritten.
 */
package com.wellato.middleware.dbcommons.dao;

import com.solvavo.middleware.common.Closer;
import com.wellato.middleware.dbcommons.entity.NodeInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads and writes a server node's row of server_node_status.
 */
public class NodeStatusDAO extends AbstractDAO {

    private static final String SELECT_NODE = "select is_publish_timer_disabled, health_acknowledge, process_id,"
            + " process_action, process_status, error_msg from server_node_status where node_id = ?";

    private static final String UPDATE_NODE = "update server_node_status set health_acknowledge = ?, process_id = ?,"
            + " process_action = ?, process_status = ?, error_msg = ? where node_id = ?";

    /**
     * @return the node's row, or null when the node has no row
     */
    public NodeInfo getNodeInfo(String nodeId) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(null);
            statement = connection.prepareStatement(SELECT_NODE);
            statement.setString(1, nodeId);
            rs = statement.executeQuery();
            if (!rs.next()) {
                return null;
            }
            // Any nonzero integer counts as disabled, so 1 gives true and 0 gives false. An SQL
            // NULL also gives false, because getInt returns 0 for it, and getLong likewise turns
            // NULL ids into 0.
            return new NodeInfo(nodeId, rs.getInt("is_publish_timer_disabled") != 0, rs.getLong("health_acknowledge"),
                    rs.getLong("process_id"), rs.getString("process_action"), rs.getString("process_status"),
                    rs.getString("error_msg"));
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * Writes the health acknowledgement and the process fields back; the timer switch is left alone.
     */
    public void updateNodeInfo(NodeInfo nodeInfo) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        try {
            connection = getConnection(null);
            statement = connection.prepareStatement(UPDATE_NODE);
            // Bind positions follow UPDATE_NODE: the five set columns take positions 1 to 5 and
            // node_id takes 6.
            statement.setLong(1, nodeInfo.getHealthAcknowledge());
            statement.setLong(2, nodeInfo.getProcessId());
            statement.setString(3, nodeInfo.getProcessAction());
            statement.setString(4, nodeInfo.getProcessStatus());
            statement.setString(5, nodeInfo.getErrorMsg());
            statement.setString(6, nodeInfo.getNodeId());
            // The update count is not checked, so a node without a row writes nothing and raises
            // no error.
            statement.executeUpdate();
        } finally {
            // No result set is opened by an update, so only the statement and connection need
            // closing.
            Closer.closeAllQuietly(statement, connection);
        }
    }
}
