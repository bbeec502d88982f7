/*
 * Presents an AbstractServiceObject as a mapper node whose keys are the names of its child params,
 * objects and lists. A read finds the first child whose name matches the key, ignoring case, and
 * wraps it by collection type. A write creates a service param for a primitive, or renames a given
 * child object or list to the key and appends it.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.constants.CollectionType;
import com.wellato.adapter.service.runtime.AbstractServiceList;
import com.wellato.adapter.service.runtime.AbstractServiceObject;
import com.wellato.adapter.service.runtime.AbstractServiceParam;
import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.mapper.model.AbstractNode;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

import java.util.HashSet;
import java.util.Set;

public class ServiceDataNode extends AbstractNode {

    final private AbstractServiceObject serviceObject;

    public ServiceDataNode(AbstractServiceObject serviceObject) {
        this.serviceObject = serviceObject;
    }

    public AbstractServiceObject getServiceObject() {
        return serviceObject;
    }

    @Override
    public NodeElement getValue(String key) {
        // Matching ignores case, so a key of id finds a child named ID; with several matches, the
        // first in child order is returned.
        ServiceData serviceData = getValueFromServiceData(serviceObject, key);
        if(serviceData != null) {
            if(serviceData.getType() == CollectionType.PARAM) {
                return new ObjectNodePrimitive(((AbstractServiceParam)serviceData).getValue());
            } else if(serviceData.getType() == CollectionType.RECORD) {
                return new ServiceDataNode((AbstractServiceObject)serviceData);
            } else if(serviceData.getType() == CollectionType.DATASET) {
                return new ServiceDataList((AbstractServiceList)serviceData);
            }
        }
        return null;
    }

    @Override
    public void setValue(String key, NodeElement nodeElement) {
        if(nodeElement instanceof NodePrimitive) {
            Object serviceDataPrimitive = ((NodePrimitive)nodeElement).getValue();
            // The factory picks the param creator from the concrete service class of this object.
            ServiceData serviceParam = ServiceDataNodeCreatorFactory.getNodeCreator(serviceObject).createServiceParam(key, serviceDataPrimitive);
            serviceObject.addParamRecordDataset(serviceParam);
        } else if(nodeElement instanceof ServiceDataNode) {
            ServiceDataNode serviceDataNode = (ServiceDataNode)nodeElement;
            // The child's own name is overwritten with the key before it is appended, so the added
            // object is found under that key afterwards.
            serviceDataNode.getServiceObject().setName(key);
            serviceObject.addParamRecordDataset(serviceDataNode.getServiceObject());
        } else if(nodeElement instanceof ServiceDataList) {
            ServiceDataList serviceDataList = (ServiceDataList)nodeElement;
            serviceDataList.getServiceList().setName(key);
            serviceObject.addParamRecordDataset(serviceDataList.getServiceList());
        }
    }

    @Override
    public void remove(String key) {
    }

    @Override
    public Set<String> getKeys() {
        Set<String> keys = new HashSet<String>();
        getKeysFromServiceData(keys, serviceObject);
        return keys;
    }

    /**
     * Only direct children are listed, and nested objects and lists are not descended into. Names
     * that differ only in case stay as separate keys.
     */
    private void getKeysFromServiceData(Set<String> keys, ServiceData serviceData) {
        for(ServiceData serviceDataValue : serviceData.getParamRecordDataset()) {
            keys.add(serviceDataValue.getName());
        }
    }

    private ServiceData getValueFromServiceData(ServiceData serviceData, String key) {
        // Walks the direct children in order and returns null when none matches.
        for(ServiceData serviceDataValue : serviceData.getParamRecordDataset()) {
            if(serviceDataValue.getName().equalsIgnoreCase(key)) {
                return serviceDataValue;
            }
        }
        return null;
    }
}
