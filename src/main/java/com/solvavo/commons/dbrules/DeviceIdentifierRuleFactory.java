/*
 * Builds a device identifier rule by reading a class name from configuration under the key
 * "deviceidentifier.<type>" and creating an instance of it by reflection; the class holds only a
 * static method and a private constructor.
 */
package com.solvavo.commons.dbrules;

import com.wellato.mobilefabric.util.ReflectionUtils;
import com.solvavo.middleware.utilities.ConfigUtility;

import org.apache.commons.lang.StringUtils;

public final class DeviceIdentifierRuleFactory {

  public static IDeviceIdentifierRule getDeviceIdentifierRuleHandler(String deviceIdentifierRuleType) {
    String deviceIdentifierRuleHandlerKey = "deviceidentifier" + '.' + deviceIdentifierRuleType;
    String deviceIdentifierRuleHandlerClass = ConfigUtility.getProperty(deviceIdentifierRuleHandlerKey);
    // A missing or blank property yields null, so callers must handle a null rule.
    if(StringUtils.isBlank(deviceIdentifierRuleHandlerClass)) {
      return null;
    }
    // The configured class must implement IDeviceIdentifierRule, or the cast throws
    // ClassCastException.
    return (IDeviceIdentifierRule)ReflectionUtils.newInstanceQuietly(deviceIdentifierRuleHandlerClass);
  }
  
  private DeviceIdentifierRuleFactory() {
    
  }
  
}
