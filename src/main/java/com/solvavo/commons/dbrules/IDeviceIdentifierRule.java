/*
 * Maps an identifier string to a list of patterns of unspecified element type.
 */
package com.solvavo.commons.dbrules;

import java.util.List;

public interface IDeviceIdentifierRule {
  List<?> getDeviceIdentifierPatterns(String identifier);
}
