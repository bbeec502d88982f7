/*
 * Lists the two kinds of identifier used to look up a device.
 */
package com.solvavo.commons.constants;

public enum DeviceIdentifierEnum {
	USERAGENT, RCDEVICEIDENTIFIER
}
