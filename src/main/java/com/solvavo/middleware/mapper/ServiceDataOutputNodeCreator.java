package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.adapter.service.runtime.ServiceOutputList;
import com.wellato.adapter.service.runtime.ServiceOutputObject;
import com.wellato.adapter.service.runtime.ServiceOutputParam;
import com.wellato.mapper.model.Node;
import com.wellato.mapper.model.NodeList;

import org.apache.commons.lang.StringUtils;

/**
 * Creates nodes over the data a service returns: records become ServiceOutputObject, lists
 * ServiceOutputList and params ServiceOutputParam.
 */
public class ServiceDataOutputNodeCreator extends AbstractServiceDataNodeCreator {

    /**
     * A null or empty name gives the root ServiceOutputNode, any other name a node over a new
     * ServiceOutputObject of that name.
     */
    public Node createNode(String nodeName) {
        if (StringUtils.isEmpty(nodeName)) {
            return new ServiceOutputNode();
        }
        return new ServiceDataNode(new ServiceOutputObject(nodeName));
    }

    public NodeList createNodeList(String nodeName) {
        return new ServiceDataList(new ServiceOutputList(nodeName));
    }

    @Override
    public ServiceData createServiceParam(String name, Object value) {
        return new ServiceOutputParam(name, value);
    }
}
