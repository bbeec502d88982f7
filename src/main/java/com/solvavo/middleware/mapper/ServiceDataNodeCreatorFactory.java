/*
 * Picks a node creator by the concrete class of a ServiceData. A ServiceInputParam,
 * ServiceInputObject or ServiceInputList gets a new ServiceDataInputNodeCreator, and the three
 * output counterparts get a new ServiceDataOutputNodeCreator. Any other ServiceData, and null,
 * gets null, and a new creator is made on each call.
 */
package com.solvavo.middleware.mapper;

import com.wellato.adapter.service.runtime.ServiceData;
import com.wellato.adapter.service.runtime.ServiceInputList;
import com.wellato.adapter.service.runtime.ServiceInputObject;
import com.wellato.adapter.service.runtime.ServiceInputParam;
import com.wellato.adapter.service.runtime.ServiceOutputList;
import com.wellato.adapter.service.runtime.ServiceOutputObject;
import com.wellato.adapter.service.runtime.ServiceOutputParam;

public class ServiceDataNodeCreatorFactory {

    public static AbstractServiceDataNodeCreator getNodeCreator(ServiceData serviceData) {
        if(serviceData instanceof ServiceInputParam || 
                serviceData instanceof ServiceInputObject || serviceData instanceof ServiceInputList ) {
            return new ServiceDataInputNodeCreator();
        } else if (serviceData instanceof ServiceOutputParam || serviceData instanceof ServiceOutputObject
                || serviceData instanceof ServiceOutputList) {
            return new ServiceDataOutputNodeCreator();
        }
        
        return null;
    }
    
}
