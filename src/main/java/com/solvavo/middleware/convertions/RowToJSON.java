/*
 * Serializes a ResultRow to JSON by taking the Gson JsonObject held by the row and adding each of
 * the row's params to it. OfflineUtil writes each param with its declared type. The result is that
 * object's string form.
 */
package com.solvavo.middleware.convertions;

import com.google.gson.JsonObject;
import com.solvavo.middleware.appservices.common.util.OfflineUtil;
import com.solvavo.middleware.controller.DataControllerResponse;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.request.builder.ResultRow;

import java.util.List;

import org.json.JSONException;

/**
 * This class is to build JSON from Result Row object by retaining their sequence.
 */
public final class RowToJSON {

    public static String convert(ResultRow row, DataControllerResponse dcresponse) throws JSONException {
		return convertRow(row);
	}
	
	private static  String convertRow(ResultRow resultRow) throws JSONException {
		// Params are added to the object obtained from the row, after whatever members it already
		// holds.
		JsonObject jsonObject = resultRow.getRow().getJsonElement().getAsJsonObject();
		copyResultParamsToRow(resultRow, jsonObject);
		resultRow = null;
		return jsonObject.toString();
	}
	
    private static void copyResultParamsToRow(ResultRow resultRow,
                                              JsonObject jsonObject) {
    	List<Param> resultParams = resultRow.getAllParams();
    	// Params are written in the order getAllParams returns them.
    	for (Param param : resultParams) {
    		OfflineUtil.addTypedValueToJson(param.getName(), param.getValue(), param.getType(),jsonObject);
    	}
    }

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private RowToJSON(){
    }
}
