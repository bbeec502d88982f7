/*
 * Reads devices with their capabilities over the caller's connection. Every public lookup builds
 * its SQL on SELECT_DEVICES and goes through readDevices. readDevices calls query once for the
 * device rows and then once more for each device's capabilities. Single-device lookups go through
 * first, so finding no row gives an empty Device. The user-agent rule lookups try the exact user
 * agent first, then each rule's LIKE patterns in order, and stop at the first device whose id is
 * not 0.
 */
package com.solvavo.devicecentral.api.apiimpl;

import com.solvavo.commons.constants.DeviceIdentifierEnum;
import com.solvavo.commons.dbrules.DeviceIdentifierRuleFactory;
import com.solvavo.commons.dbrules.IDeviceIdentifierRule;
import com.solvavo.commons.exception.KonyDeviceCentralException;
import com.solvavo.commons.vo.Device;
import com.solvavo.devicecentral.api.DeviceCentralAccessConsumerAPI;
import com.solvavo.middleware.common.Closer;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Reads devices with their capabilities from the device database (tables device,
 * device_capability and device_rule of sql/devicedb.sql) over the caller's connection. A single
 * lookup that finds nothing answers a Device with id 0; a null connection or a failing query throws
 * KonyDeviceCentralException.
 */
public class DCAConsumerAPIImpl implements DeviceCentralAccessConsumerAPI {

	private static final Logger LOGGER = Logger.getLogger(DCAConsumerAPIImpl.class);

	private static final String SELECT_DEVICES = "SELECT deviceid, useragent, rcidentifier, primarysrc, secondarysrc,"
			+ " version, createts, updatets FROM device";

	@Override
	public Device getDevice(Connection con, String uniqueIdentifier, DeviceIdentifierEnum uniqueIdentifierType)
			throws KonyDeviceCentralException {
		// Any type other than RCDEVICEIDENTIFIER, null included, selects the useragent column. The
		// column name only ever comes from these two literals, and the identifier itself is bound
		// as a parameter after trimming.
		String column = uniqueIdentifierType == DeviceIdentifierEnum.RCDEVICEIDENTIFIER ? "rcidentifier" : "useragent";
		// When several rows share the identifier, ORDER BY deviceid with LIMIT 1 returns the
		// lowest id.
		return first(readDevices(con, SELECT_DEVICES + " WHERE " + column + " = ? ORDER BY deviceid LIMIT 1",
				Collections.singletonList(StringUtils.trim(uniqueIdentifier))));
	}

	@Override
	public Device getDevice(Connection con, int uniqueIdentifier) throws KonyDeviceCentralException {
		return first(readDevices(con, SELECT_DEVICES + " WHERE deviceid = ?", Collections.singletonList(uniqueIdentifier)));
	}

	/**
	 * The devices of the given user agents.
	 */
	@Override
	public ArrayList<Device> getDevices(Connection con, String[] uniqueIdentifier) throws KonyDeviceCentralException {
		// The user agents are trimmed as in the single lookup, so " abc " and "abc" find the same
		// row.
		List<Object> userAgents = new ArrayList<Object>();
		for (String userAgent : uniqueIdentifier) {
			userAgents.add(StringUtils.trim(userAgent));
		}
		// IN returns each matching device once, ordered by id rather than by input order, so
		// duplicates in the input do not duplicate the output.
		return readDevicesIn(con, "useragent", userAgents);
	}

	@Override
	public ArrayList<Device> getDevices(Connection con, int[] uniqueIdentifier) throws KonyDeviceCentralException {
		List<Object> ids = new ArrayList<Object>();
		for (int id : uniqueIdentifier) {
			ids.add(id);
		}
		return readDevicesIn(con, "deviceid", ids);
	}

	@Override
	public ArrayList<Device> getPopularDevices(Connection con) throws KonyDeviceCentralException {
		return readDevices(con, SELECT_DEVICES + " WHERE popular = TRUE ORDER BY deviceid", Collections.emptyList());
	}

	@Override
	public ArrayList<Device> getAllDevices(Connection con) throws KonyDeviceCentralException {
		return readDevices(con, SELECT_DEVICES + " ORDER BY deviceid", Collections.emptyList());
	}

	/**
	 * The device of exactly this user agent, else the first device found by the rule types of
	 * table device_rule (by priority) whose class is configured.
	 */
	public Device getDeviceByApplyingUARules(Connection con, String userAgent) throws KonyDeviceCentralException {
		// A device id of 0 here means the exact user agent matched no row, which is what lets the
		// rule loop below run.
		Device device = getDevice(con, userAgent, DeviceIdentifierEnum.USERAGENT);
		List<String> ruleTypes = new ArrayList<String>();
		// All rule types are read before any rule is applied; row[0] holds the only selected
		// column.
		for (Object[] row : query(con, "SELECT rule_type FROM device_rule ORDER BY priority, rule_type",
				Collections.emptyList(), 1)) {
			ruleTypes.add((String) row[0]);
		}
		// The loop ends at the first rule whose patterns find a device. Rule types for which the
		// factory returns null are skipped.
		for (int i = 0; i < ruleTypes.size() && device.getDeviceid() == 0; i++) {
			IDeviceIdentifierRule rule = DeviceIdentifierRuleFactory.getDeviceIdentifierRuleHandler(ruleTypes.get(i));
			if (rule != null) {
				device = applyRule(con, userAgent, rule);
			}
		}
		return device;
	}

	/**
	 * The first device whose user agent matches (SQL LIKE) one of the patterns the rule of the given
	 * type (setting deviceidentifier.&lt;type&gt;) makes of the user agent, in the rule's order.
	 */
	public Device getDeviceByApplyingUARule(Connection con, String userAgent, String deviceIdentifierRule)
			throws KonyDeviceCentralException {
		IDeviceIdentifierRule rule = DeviceIdentifierRuleFactory.getDeviceIdentifierRuleHandler(deviceIdentifierRule.trim());
		if (rule == null) {
			throw new KonyDeviceCentralException("No device identifier rule is configured for " + deviceIdentifierRule);
		}
		return applyRule(con, userAgent, rule);
	}

	private Device applyRule(Connection con, String userAgent, IDeviceIdentifierRule rule)
			throws KonyDeviceCentralException {
		// The rule turns the user agent into patterns. A null list or null entries are skipped,
		// and each entry's toString is used as a LIKE pattern, so % and _ in it act as wildcards.
		List<?> patterns = rule.getDeviceIdentifierPatterns(userAgent);
		if (patterns != null) {
			for (Object pattern : patterns) {
				if (pattern != null) {
					// Each pattern runs its own query, in the rule's order; the lowest matching id
					// wins for a pattern.
					Device device = first(readDevices(con, SELECT_DEVICES + " WHERE useragent LIKE ? ORDER BY deviceid LIMIT 1",
							Collections.singletonList(pattern.toString())));
					if (device.getDeviceid() != 0) {
						LOGGER.debug("Device " + device.getDeviceid() + " found by the pattern " + pattern);
						return device;
					}
				}
			}
		}
		// An id of 0 tells getDeviceByApplyingUARules to try the next rule type.
		return new Device();
	}

	private ArrayList<Device> readDevicesIn(Connection con, String column, List<Object> values)
			throws KonyDeviceCentralException {
		// Returning early here keeps an empty list from producing "IN ()", which SQL does not
		// accept.
		if (values.isEmpty()) {
			return new ArrayList<Device>();
		}
		// One placeholder per value, for example three values give "?, ?, ?".
		String marks = StringUtils.repeat("?", ", ", values.size());
		return readDevices(con, SELECT_DEVICES + " WHERE " + column + " IN (" + marks + ") ORDER BY deviceid", values);
	}

	/**
	 * The devices of the query (columns as in SELECT_DEVICES), each with its capabilities.
	 */
	private ArrayList<Device> readDevices(Connection con, String sql, List<?> params) throws KonyDeviceCentralException {
		ArrayList<Device> devices = new ArrayList<Device>();
		// 8 is the number of columns selected by SELECT_DEVICES, read by position.
		for (Object[] row : query(con, sql, params, 8)) {
			Device device = new Device();
			// Numeric columns are read through Number, so any numeric JDBC type the driver returns
			// converts with intValue.
			device.setDeviceid(((Number) row[0]).intValue());
			device.setUseragent((String) row[1]);
			device.setRcidentifier((String) row[2]);
			device.setPrimarysrc(((Number) row[3]).intValue());
			device.setSecondarysrc(((Number) row[4]).intValue());
			device.setVersion(((Number) row[5]).intValue());
			device.setCreatets((java.sql.Timestamp) row[6]);
			device.setUpdatets((java.sql.Timestamp) row[7]);
			HashMap<String, String> capabilities = new HashMap<String, String>();
			// This is one capability query for each device row. If a name repeats, put keeps the
			// last value read.
			for (Object[] capability : query(con, "SELECT name, value FROM device_capability WHERE deviceid = ?",
					Collections.singletonList(device.getDeviceid()), 2)) {
				capabilities.put((String) capability[0], (String) capability[1]);
			}
			device.setCapabilityMap(capabilities);
			devices.add(device);
		}
		return devices;
	}

	private static List<Object[]> query(Connection con, String sql, List<?> params, int columns)
			throws KonyDeviceCentralException {
		if (con == null) {
			throw new KonyDeviceCentralException("No connection to the device database");
		}
		PreparedStatement statement = null;
		ResultSet resultSet = null;
		try {
			statement = con.prepareStatement(sql);
			// JDBC parameters are 1-based, so list entry i binds to placeholder i + 1.
			for (int i = 0; i < params.size(); i++) {
				statement.setObject(i + 1, params.get(i));
			}
			resultSet = statement.executeQuery();
			List<Object[]> rows = new ArrayList<Object[]>();
			while (resultSet.next()) {
				Object[] row = new Object[columns];
				for (int i = 0; i < columns; i++) {
					row[i] = resultSet.getObject(i + 1);
				}
				rows.add(row);
			}
			return rows;
		} catch (SQLException e) {
			throw new KonyDeviceCentralException("Device database query failed", e);
		} finally {
			// The result set is closed before its statement. The connection belongs to the caller
			// and stays open.
			Closer.closeQuietly(resultSet);
			Closer.closeQuietly(statement);
		}
	}

	private static Device first(List<Device> devices) {
		return devices.isEmpty() ? new Device() : devices.get(0);
	}
}
