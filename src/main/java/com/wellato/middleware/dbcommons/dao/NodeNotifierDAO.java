package com.wellato.middleware.dbcommons.dao;

import com.solvavo.middleware.common.Closer;
import com.wellato.middleware.dbcommons.entity.TimerNotification;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * Reads the notifications announced to all server nodes (table server_node_notification).
 */
public class NodeNotifierDAO extends AbstractDAO {

    private static final String SELECT_LAST_TIME = "select coalesce(max(updated_date), current_timestamp) from server_node_notification";

    private static final String SELECT_NOTIFICATION = "select id, process_id, action, updated_date"
            + " from server_node_notification";

    /**
     * @return the time of the newest notification, or the database's current time when there is
     *         none (notifications published from then on are handled)
     */
    public Timestamp getLastNotificationTimeStamp() throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(null);
            statement = connection.prepareStatement(SELECT_LAST_TIME);
            rs = statement.executeQuery();
            return rs.next() ? rs.getTimestamp(1) : null;
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * @param lastUpdatedTime time of the last handled notification; null means none was handled
     * @return the oldest notification updated after lastUpdatedTime, or null when there is none
     */
    public TimerNotification getNotification(Timestamp lastUpdatedTime) throws SQLException {
        StringBuilder query = new StringBuilder(SELECT_NOTIFICATION);
        if (lastUpdatedTime != null) {
            query.append(" where updated_date > ?");
        }
        query.append(" order by updated_date asc, id asc");

        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(null);
            statement = connection.prepareStatement(query.toString());
            statement.setMaxRows(1);
            if (lastUpdatedTime != null) {
                statement.setTimestamp(1, lastUpdatedTime);
            }
            rs = statement.executeQuery();
            if (!rs.next()) {
                return null;
            }
            return new TimerNotification(rs.getLong("id"), rs.getLong("process_id"), rs.getString("action"),
                    rs.getTimestamp("updated_date"));
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }
}
