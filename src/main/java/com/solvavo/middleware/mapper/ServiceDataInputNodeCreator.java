/*
 * Gives the mapper its input-side nodes: each call wraps a new, empty input object or list of the
 * given name in the shared ServiceDataNode and ServiceDataList adapters.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.adapter.service.runtime.ServiceInputList;
import com.wellato.adapter.service.runtime.ServiceInputObject;
import com.wellato.adapter.service.runtime.ServiceInputParam;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeList;

/**
 * Creates nodes over the data a service takes: records become ServiceInputObject, lists
 * ServiceInputList and params ServiceInputParam.
 */
public class ServiceDataInputNodeCreator extends AbstractServiceDataNodeCreator {

    /**
     * Unlike the output creator, this does not turn an empty or null name into a root node; the
     * name is passed on unchanged.
     */
    public Node createNode(String nodeName) {
        return new ServiceDataNode(new ServiceInputObject(nodeName));
    }

    public NodeList createNodeList(String nodeName) {
        return new ServiceDataList(new ServiceInputList(nodeName));
    }

    @Override
    public ServiceData createServiceParam(String name, Object value) {
        return new ServiceInputParam(name, value);
    }
}
