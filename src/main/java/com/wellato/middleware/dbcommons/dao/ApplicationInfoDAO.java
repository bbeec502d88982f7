package com.wellato.middleware.dbcommons.dao;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.common.Closer;
import com.solvavo.middleware.registry.ApplicationInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.serial.SerialBlob;

/**
 * Reads published apps (table app_info) of the admin database or of a tenant schema.
 */
public class ApplicationInfoDAO extends AbstractDAO {

    /** The app_info columns toApplicationInfo reads, for queries that alias app_info as "ai". */
    public static final String APP_INFO_COLUMNS = "ai.app_id, ai.application_id, ai.app_version, ai.app_content,"
            + " ai.content_type, ai.jar_module, ai.updated_date";

    /** The served app states; bind its two values with setServedStatus. */
    public static final String SERVED_STATUS_CONDITION = "ai.app_status in (?, ?)";

    private static final String SELECT_APP = "select " + APP_INFO_COLUMNS + " from app_info ai where "
            + SERVED_STATUS_CONDITION + " and ai.application_id = ? and ai.app_version = ?";

    private static final String SELECT_APP_VERSIONS = "select " + APP_INFO_COLUMNS + " from app_info ai where "
            + SERVED_STATUS_CONDITION + " and ai.application_id = ? order by ai.app_version";

    /**
     * Binds "deployed" and "app_loading_inprogress" from the given index; returns the next free index.
     */
    public static int setServedStatus(PreparedStatement statement, int index) throws SQLException {
        statement.setString(index, "deployed");
        statement.setString(index + 1, "app_loading_inprogress");
        return index + 2;
    }

    /**
     * Reads the current row; the content is copied so it stays readable after the connection closes.
     */
    public static ApplicationInfo toApplicationInfo(ResultSet rs) throws SQLException {
        ApplicationInfo applicationInfo = new ApplicationInfo();
        applicationInfo.setAppID(rs.getInt("app_id"));
        applicationInfo.setApplicationId(rs.getString("application_id"));
        applicationInfo.setApiVersion(rs.getString("app_version"));
        byte[] content = rs.getBytes("app_content");
        applicationInfo.setAppContent(content != null ? new SerialBlob(content) : null);
        applicationInfo.setContentType(rs.getString("content_type"));
        applicationInfo.setJarModuleName(rs.getString("jar_module"));
        applicationInfo.setLastReloadedTime(rs.getTimestamp("updated_date"));
        return applicationInfo;
    }

    /**
     * @return the served app of that id and version in the schema (blank: admin database), or null
     */
    public ApplicationInfo getAppInfo(AppVersion appVersion, String schemaName, String tenantId) throws SQLException {
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(schemaName);
            statement = connection.prepareStatement(SELECT_APP);
            int index = setServedStatus(statement, 1);
            statement.setString(index, appVersion.getAppId());
            statement.setString(index + 1, appVersion.getVersion());
            rs = statement.executeQuery();
            return rs.next() ? toApplicationInfo(rs) : null;
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
    }

    /**
     * @return every served version of the app in the schema (blank: admin database)
     */
    public List<ApplicationInfo> getAppInfoList(String appId, String schemaName, String envGuid) throws SQLException {
        List<ApplicationInfo> appInfoList = new ArrayList<>();
        Connection connection = null;
        PreparedStatement statement = null;
        ResultSet rs = null;
        try {
            connection = getConnection(schemaName);
            statement = connection.prepareStatement(SELECT_APP_VERSIONS);
            int index = setServedStatus(statement, 1);
            statement.setString(index, appId);
            rs = statement.executeQuery();
            while (rs.next()) {
                appInfoList.add(toApplicationInfo(rs));
            }
        } finally {
            Closer.closeAllQuietly(rs, statement, connection);
        }
        return appInfoList;
    }
}
