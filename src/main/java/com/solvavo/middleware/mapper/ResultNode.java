/*
 * Presents a Result as a mapper node in the same way as the record adapter: keys resolve to params
 * by name, then to record ids, then to dataset ids. A write either sets a named param or attaches
 * a Record or Dataset. ResultNodeCreator builds one for the name response_out, and getResult
 * exposes the filled Result afterwards.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.utilities.MapperUtility;

import java.util.HashSet;
import java.util.Set;

public class ResultNode extends AbstractNode {

    final private Result result;
    
    public ResultNode() {
        this(new Result());
    }

    public ResultNode(Result result) {
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public NodeElement getValue(String nodeName) {
        // Lookup order settles name clashes: a param shadows a record with the same id, and a
        // record shadows a dataset.
        Object nodeValue = result.getParamByName(nodeName);
        if(nodeValue != null) {
            return new ObjectNodePrimitive(((Param)nodeValue).getObjectValue());
        }
        nodeValue = result.getRecordById(nodeName);
        if(nodeValue != null) {
            return new RecordNode((Record)nodeValue);
        }
        nodeValue = result.getDatasetById(nodeName);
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
            // An existing param with this key is reused; otherwise a new one is named and added to
            // the Result before its value is set.
            if(result.getParamByName(key)!=null){
                param = result.getParamByName(key);
            }else{
                param = new Param();
                param.setName(key);
                result.addParam(param);
            }
            param.setObjectValue(object);
            // For a null value only the object value is cleared, and the string value and type
            // keep what they held. A param first set to 5 and then set to null still has the
            // string value 5.
            if(object != null) {
                param.setValue(String.valueOf(object));
                param.setType(MapperUtility.getType(object));
            }
        }else if(nodeElement instanceof RecordNode) {
            // The key is not applied to added records or datasets; they keep their own ids.
            RecordNode recNode = (RecordNode)nodeElement;
            result.addRecord(recNode.getRecord());
        }else if(nodeElement instanceof DatasetNode) {
            DatasetNode datasetNode = (DatasetNode)nodeElement;
            result.addDataset(datasetNode.getDataset());
        }
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#remove()
     */
    public void remove(String key) {}

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.Node#getKeys()
     */
    @SuppressWarnings("deprecation")
    public Set<String> getKeys() {
        // Gathers the dataset ids, the param names of every record inside those datasets, the
        // Result's own param names and its record ids into one set, so a duplicate name appears
        // once.
        Set<String> keys = new HashSet<String>();
        for(Dataset dataset:result.getAllDatasets()){
            keys.add(dataset.getId());
            for(Record record:dataset.getAllRecords()){
                keys.addAll(record.getNameOfAllParams());
            }
        }
        keys.addAll(result.getNameOfAllParams());
        keys.addAll(result.getIdOfAllRecords());
        return keys;
    }

    @Override
    public String toString() {
        return "ResultNode [result=" + result + "]";
    }

}
