/*
 * Builds JSON-backed row nodes for the mapper's output and attaches metadata and the shared
 * processing strategy to every row and row list it creates. Metadata for a named child is looked
 * up by that name through the application metadata of the creator's own object metadata. It stays
 * null when that object metadata is absent.
 */
package com.solvavo.middleware.mapper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.wellato.mapper.model.AbstractNodeCreator;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeList;
import com.wellato.mapper.model.NodePrimitive;
import com.solvavo.middleware.appservices.common.util.OfflineUtil;
import com.solvavo.middleware.objservices.runtime.metadata.ObjectMetadata;
import com.solvavo.middleware.request.builder.Row;
import com.solvavo.middleware.request.builder.RowList;
import com.solvavo.middleware.request.builder.RowMetadata;
import com.solvavo.middleware.request.builder.RowPrimitive;
import com.solvavo.middleware.request.builder.RowProcessingStrategy;

import java.util.Date;

import org.apache.commons.lang.StringUtils;

public class RowNodeCreator extends AbstractNodeCreator{
    /**
     * Root metadata shared with every caller: createNode hands this same instance to response_out
     * rows and marks it as root, while other rows get metadata of their own.
     */
    RowMetadata             rowMetaData = null;
    /**
     * Set on the metadata of every row and row list this creator returns.
     */
    RowProcessingStrategy   rowSummaryStrategy;

    public RowNodeCreator(RowMetadata rowMetaData, RowProcessingStrategy rowSummaryStrategy) {
        this.rowMetaData = rowMetaData;
        this.rowSummaryStrategy = rowSummaryStrategy;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodeList(java.lang.String)
     */
    public NodeList createNodeList(String nodeName) {
        // The list starts over an empty JSON array, and elements are added later through the list.
        RowList rowList = new RowList(new JsonArray());
        ObjectMetadata rowListObjectMetadata = null;
        if(rowMetaData.getObjectMetadata() != null)
            rowListObjectMetadata = rowMetaData.getObjectMetadata().getAppMetadata().getObjectMetadata(nodeName);
        rowList.setMetadata(new RowMetadata(rowListObjectMetadata, nodeName));
        rowList.getMetadata().setRowSummaryStrategy(rowSummaryStrategy);
        return rowList;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNodePrimitive(java.lang.Object)
     */
    public NodePrimitive createNodePrimitive(Object value) {
        if(value instanceof Number){
            // Numbers and booleans keep their JSON types, while a Date is turned into a string by
            // OfflineUtil before wrapping.
            return new RowPrimitive(new JsonPrimitive((Number)value));
        }else if(value instanceof Boolean){
            return new RowPrimitive(new JsonPrimitive((Boolean)value));
        }else if(value instanceof Date){
            return new RowPrimitive(new JsonPrimitive(OfflineUtil.getUTCDateFromDate(value)));
        } else {
            // Any other value is stored as its toString text, and null becomes an empty JSON
            // string rather than a JSON null.
            return value != null ? new  RowPrimitive(new JsonPrimitive(value.toString())) : new  RowPrimitive(new JsonPrimitive(""));
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodeCreator#createNode(java.lang.String)
     */
    public Node createNode(String nodeName) {
        // StringUtils.isEmpty treats null and the empty string alike, so both yield the root
        // output node.
        if(StringUtils.isEmpty(nodeName)) {
            return new ServiceOutputNode();
        } else {
            Row row = new Row(new JsonObject());
            if (nodeName.equals("response_out")){
                // This changes the shared rowMetaData, so every response_out row from this creator
                // carries the same metadata object.
                rowMetaData.setRootNode(true);
                row.setMetadata(rowMetaData);
            }else {
                ObjectMetadata currentRowObjectMetaData = null;
                if(rowMetaData.getObjectMetadata() != null)
                    currentRowObjectMetaData = rowMetaData.getObjectMetadata().getAppMetadata().getObjectMetadata(nodeName);
                row.setMetadata(new RowMetadata(currentRowObjectMetaData, nodeName));
            }

            row.getMetadata().setRowSummaryStrategy(rowSummaryStrategy);
            return row;
        }
    }

}
