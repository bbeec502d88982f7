/*
 * Wraps an AbstractServiceList as a mapper list. Reading converts each stored ServiceData by its
 * collection type into a primitive, a ServiceDataNode or a nested ServiceDataList. Adding works
 * the other way: primitives become service params through the creator the factory picks for this
 * list, and service objects and lists are appended as they are.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.constants.CollectionType;
import com.wellato.adapter.service.runtime.AbstractServiceList;
import com.wellato.adapter.service.runtime.AbstractServiceObject;
import com.wellato.adapter.service.runtime.AbstractServiceParam;
import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.mapper.model.AbstractNodeList;
import com.wellato.mapper.model.NodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.wellato.mapper.model.impl.object.ObjectNodePrimitive;

public class ServiceDataList extends AbstractNodeList {

    final private AbstractServiceList serviceList;

    public ServiceDataList(AbstractServiceList serviceList) {
        this.serviceList = serviceList;
    }

    public AbstractServiceList getServiceList() {
        return serviceList;
    }

    @Override
    public Iterable<NodeElement> getNodeElements() {
        // A list built over null yields null instead of an empty iterable.
        if(serviceList == null) {
            return null;
        }

        return new IterableWrapper<ServiceData, NodeElement>(serviceList.getParamRecordDataset(), new IteratorWrapper.Converter<ServiceData, NodeElement>() {
            public NodeElement convert(ServiceData servData) {
                if(servData.getType() == CollectionType.PARAM) {
                    return new ObjectNodePrimitive(((AbstractServiceParam)servData).getValue());
                } else if(servData.getType() == CollectionType.RECORD) {
                    return new ServiceDataNode((AbstractServiceObject)servData);
                } else if(servData.getType() == CollectionType.DATASET) {
                    return new ServiceDataList((AbstractServiceList)servData);
                }
                // Items of any other collection type come through as null elements.
                return null;
            }
        });
    }

    @Override
    public void addNodeElement(NodeElement nodeElement) {
        // Elements that are neither primitives nor service data nodes or lists are not added.
        if(nodeElement instanceof NodePrimitive) {
            Object serviceDataPrimitive = ((NodePrimitive)nodeElement).getValue();
            // List items carry no name, so primitives are created with an empty name.
            ServiceData serviceParam = ServiceDataNodeCreatorFactory.getNodeCreator(serviceList).createServiceParam("", serviceDataPrimitive);
            serviceList.addParamRecordDataset(serviceParam);
        } else if(nodeElement instanceof ServiceDataNode) {
            serviceList.addParamRecordDataset(((ServiceDataNode)nodeElement).getServiceObject());
        } else if(nodeElement instanceof ServiceDataList) {
            serviceList.addParamRecordDataset(((ServiceDataList)nodeElement).getServiceList());
        }
    }
}
