/*
 * Exposes a single Param as a mapper primitive whose value is read from the Param's object value
 * on each call, so later changes to the Param show through.
 */
package com.solvavo.middleware.mapper;

import com.wellato.mapper.model.AbstractNodeElement;
import com.wellato.mapper.model.NodePrimitive;
import com.solvavo.middleware.dataobject.Param;

public class ParamNode extends AbstractNodeElement implements NodePrimitive {

    final private Param param;

    public ParamNode(Param param) {
        this.param = param;
    }

    /* (non-Javadoc)
     * @see com.wellato.mapper.model.NodePrimitive#getValue()
     */
    public Object getValue() {
        return param.getObjectValue();
    }
}
