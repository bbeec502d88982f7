package com.solvavo.middleware.connectors.dataadapter;

import com.solvavo.commons.vo.AppVersion;
import com.solvavo.middleware.registry.AppCache;
import com.solvavo.middleware.registry.impl.ServiceMetadata;
import com.solvavo.middleware.utilities.TenantUtilities;
import com.wellato.adapter.DataAdapterFactory.DataAdapterType;
import com.wellato.api.gateway.Gateway;
import com.wellato.api.gateway.GatewayConfig;

import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * Data adapter helpers of the registry load and of the data adapter connector.
 */
public final class DataAdapterUtil {

    private static final Logger LOGGER = Logger.getLogger(DataAdapterUtil.class);

    /** Service config param naming the kind of data adapter (a DataAdapterType name). */
    public static final String ADAPTER_TYPE = "adaptertype";

    private DataAdapterUtil() {
    }

    /**
     * Ends a registry load: the apps whose data adapters must start afresh are those with updated
     * adapter assets, or every app of the cache after a jar refresh. Their kept data adapters are
     * dropped, so they are created again on their next use. The load's cache is left as it is.
     */
    public static void performAdapterIntialization(AppCache appCache, DataAdapterCache dataAdapterCache) {
        Set<AppVersion> apps = dataAdapterCache.isJarRefresh() ? appCache.getAllKeys() : dataAdapterCache.getUpdatedAssets();
        for (AppVersion app : apps) {
            LOGGER.debug("Data adapters of app " + app + " start afresh");
            DataAdapterCache.removeDataAdapters(app);
        }
    }

    /**
     * True when the service's config param "adaptertype" is STORAGE: its data adapter is the app's
     * storage database and needs no custom code. The asset map and app cache are not consulted.
     */
    public static boolean isCodeless(Map<String, Object> assetMap, ServiceMetadata serviceMetadata, AppCache appCache) {
        return DataAdapterType.STORAGE.name()
                .equals(serviceMetadata.getService().getServiceConfig().getConfigParamValue(ADAPTER_TYPE));
    }

    /**
     * The user id (puid) the identity gateway reads from the claims token (header
     * X-Kony-Authorization), with the environment's properties as its settings; null when there
     * is no token or the gateway knows no user for it.
     */
    public static String getPuidFromClaimsToken(String claimsToken) {
        if (StringUtils.isBlank(claimsToken)) {
            return null;
        }
        GatewayConfig gatewayConfig = new GatewayConfig(TenantUtilities.loadTenantEnvLevelProperties(), null);
        return new Gateway(gatewayConfig, claimsToken).getClaimsToken().getUserId();
    }

    /**
     * The value of a field of the given datatype written as text: "int" gives an Integer (a Long
     * when too large), "double" a Double, "boolean" a Boolean (true, false, 1 or 0, ignoring
     * case); every other datatype keeps the text.
     *
     * @throws IllegalArgumentException when the text is no value of the datatype
     */
    public static Object toFieldValue(String datatype, String text) {
        if ("int".equals(datatype)) {
            long value = Long.parseLong(text.trim());
            return value == (int) value ? Integer.valueOf((int) value) : Long.valueOf(value);
        }
        if ("double".equals(datatype)) {
            return Double.valueOf(text.trim());
        }
        if ("boolean".equals(datatype)) {
            String value = text.trim();
            if ("true".equalsIgnoreCase(value) || "1".equals(value)) {
                return Boolean.TRUE;
            }
            if ("false".equalsIgnoreCase(value) || "0".equals(value)) {
                return Boolean.FALSE;
            }
            throw new IllegalArgumentException("not a boolean: " + text);
        }
        return text;
    }
}
