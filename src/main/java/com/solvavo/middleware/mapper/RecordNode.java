/*
 * Presents a Record as a mapper node whose keys name its params, child records and datasets. A
 * read looks up the key as a param first, then as a child record id, then as a dataset id, and
 * wraps the hit in the matching node type. A write either updates or creates a named param, or
 * attaches a child Record or Dataset taken from a RecordNode or DatasetNode.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.utilities.MapperUtility;

import java.util.HashSet;
import java.util.Set;

public class RecordNode extends AbstractNode {
    final private Record record;

    public RecordNode(String recordId) {
        // The delegated constructor must run first to assign the final field, so the id is set on
        // the new Record afterwards.
        this(new Record());
        record.setId(recordId);
    }
    
    public RecordNode(Record record) {
        this.record = record;
    }

    public Record getRecord() {
        return record;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getValue(java.lang.String)
     */
    public NodeElement getValue(String nodeName) {
        // When names collide, a param wins over a child record, and a record wins over a dataset;
        // null comes back only when all three lookups miss.
        Object nodeValue = record.getParam(nodeName);
        if(nodeValue != null) {
            return new ObjectNodePrimitive(((Param)nodeValue).getObjectValue());
        }
        nodeValue = record.getRecordById(nodeName);
        if(nodeValue != null) {
            return new RecordNode((Record)nodeValue);
        }
        nodeValue = record.getDatasetById(nodeName);
        if(nodeValue != null) {
            return new DatasetNode((Dataset)nodeValue);
        }
        return null;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#setValue(java.lang.String, com.wellato.mapper.model.NodeElement)
     */
    public void setValue(String key, NodeElement nodeElement) {
        
        if(nodeElement instanceof NodePrimitive) {
            Object object = ((NodePrimitive)nodeElement).getValue();
            Param param = null;
            // An existing param with this name is reused and overwritten, so repeated writes to
            // one key keep a single param.
            if(record.getParam(key)!=null){
                param = record.getParam(key);
            }else{
                param = new Param();
                param.setName(key);
                record.addParam(param);
            }
            param.setObjectValue(object);
            // A null value clears the string value as well (its type is then string).
            param.setValue(object != null ? String.valueOf(object) : null);
            param.setType(MapperUtility.getType(object));
        }else if(nodeElement instanceof RecordNode) {
            RecordNode recordNode = (RecordNode)nodeElement;
            record.addRecord(recordNode.getRecord());
        }else if(nodeElement instanceof DatasetNode) {
            DatasetNode datasetNode = (DatasetNode)nodeElement;
            record.addDataset(datasetNode.getDataset());
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#remove()
     */
    public void remove(String key) {}

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getKeys()
     */
    public Set<String> getKeys() {
        // Keys are flattened: the param names of records inside datasets sit alongside top-level
        // names, and the set keeps one copy of each.
        Set<String> keys = new HashSet<String>();
        for(Dataset dataset : record.getAllDatasets()){
            keys.add(dataset.getId());
            // This loop variable hides the field, so inside the loop it means each record of the
            // dataset; the lines after the loop use the field again.
            for(Record record:dataset.getAllRecords()){
                keys.addAll(record.getNameOfAllParams());
            }
        }
        keys.addAll(record.getIdOfAllRecords());
        keys.addAll(record.getNameOfAllParams());
        return keys;
    }
}
