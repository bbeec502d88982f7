package com.solvavo.middleware.connectors.sap;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 
 * Simple helper to filter the config files for SAP.
 */
class FileListFilter implements FilenameFilter {
    @Override
    public boolean accept(File dir, String name) {
        return name.startsWith("sap_") && name.endsWith(".properties");
    }
}
