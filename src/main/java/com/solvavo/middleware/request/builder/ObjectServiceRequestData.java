/*
 * Object-service request data that adds parsed rows, an abort policy, an upload checksum and an
 * object service id to RequestData. The inherited app-id accessors are overridden to read and
 * write objectServiceId, so setAppId and setObjectServiceId change the same field.
 */
package com.solvavo.middleware.request.builder;

import com.solvavo.middleware.registry.impl.ApplicationMetadata;
import com.solvavo.middleware.request.parser.RequestData;

import java.util.ArrayList;
import java.util.List;

public class ObjectServiceRequestData extends RequestData {
    /**
     * Starts as an empty list, so addRow works before any setRowElement call. setRowElement
     * replaces the list by reference, and passing it null makes a later addRow throw a
     * NullPointerException.
     */
    private List<Row> rowList = new ArrayList<Row>();
    private AbortPolicy abortPolicy;
    private String uploadChecksum;
    
    private String objectServiceId;

    public ObjectServiceRequestData(ApplicationMetadata appMetadata) {
        super(appMetadata);
    }

    /**
     * The row, abort-policy and object-service-id setters are package-private, so only classes in
     * this package can fill them.
     */
    void setRowElement(List<Row> rowList) {
        this.rowList = rowList;
    }

    public List<Row> getRowList() {
        return this.rowList;
    }

    void addRow(Row row) {
        this.rowList.add(row);
    }

    void setAbortPolicy(AbortPolicy abortPolicy) {
        this.abortPolicy = abortPolicy;
    }

    public AbortPolicy getAbortPolicy() {
        return this.abortPolicy;
    }

    void setObjectServiceId(String objectServiceId) {
        this.objectServiceId = objectServiceId;

    }
    
    /**
     * The app id of this request data is backed by the object service id.
     */
    @Override
    public String getAppId() {
        return this.objectServiceId;
    }
    
    @Override
    public void setAppId(String serviceId) {
        this.objectServiceId = serviceId;

    }

    public String getUploadChecksum() {
        return uploadChecksum;
    }

    public void setUploadChecksum(String uploadChecksum) {
        this.uploadChecksum = uploadChecksum;
    }
    

}
