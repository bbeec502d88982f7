package com.wellato.adapter.fileservice.utils;

/**
 * Layout of the file service store: the files of a service namespace and security key lie in the
 * directory "&lt;serviceNameSpace&gt;/&lt;securityKey&gt;/" under the store's root.
 */
public final class FilePathComputationUtils {

    private FilePathComputationUtils() {
    }

    /**
     * The directory of the namespace and key relative to the root, ending with "/".
     */
    public static String computeFilePathFromSvcAndOpn(String serviceNameSpace, String securityKey) {
        return serviceNameSpace + "/" + securityKey + "/";
    }
}
