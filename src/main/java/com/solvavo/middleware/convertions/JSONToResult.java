/*
 * Builds a Result from a service's JSON response, copying only the params and datasets that the
 * service's output metadata declares. getResult parses the string, and makeResult branches on
 * "opstatus". Zero copies the top-level params and then the datasets; any other value records the
 * status and, if configured, the error message. Each dataset is a JSON array keyed by the dataset
 * id, and each element becomes a Record; makeRecord recurses into nested datasets as far as the
 * metadata nests them. A param whose value is missing or cannot be read as its declared type
 * becomes an empty string rather than an error.
 */
package com.solvavo.middleware.convertions;

import com.solvavo.middleware.dataobject.AbstractRecord;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.registry.vo.Dataset;
import com.solvavo.middleware.registry.vo.Param;
import com.solvavo.middleware.registry.vo.Service;
import com.solvavo.middleware.registry.vo.ServiceOutput;
import com.solvavo.middleware.utilities.ConfigUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a Result from output JSONArray based on the service meta
 */
public final class JSONToResult {

	/**
	 * Throws JSONException if the text is not a JSON object, or if "opstatus" is missing or not
	 * numeric.
	 */
	public static void getResult(Result result, Service service, String jsonString) throws JSONException {
		JSONObject jsonObject = new JSONObject(jsonString);
		makeResult(result, service, jsonObject);
	}
	
	private static void makeResult(Result result, Service service, JSONObject jsonObject) throws JSONException {
		ServiceOutput serviceOutput = service.getServiceOutput();
		ArrayList<Param> params = serviceOutput.getParams();
		// The response must always carry "opstatus"; getInt throws when it is absent.
		int opstatus = jsonObject.getInt("opstatus");
		if (opstatus == 0) {
			result.addParam(new com.solvavo.middleware.dataobject.Param("opstatus", "0", "int"));
			
			processParams(result, params, jsonObject);
			
			ArrayList<Dataset> datasets = serviceOutput.getDatasets();
			makeResult(result, datasets, jsonObject);

		} else {
			// A non-zero status is stored as text, for example 8009 becomes "8009"; declared
			// params and datasets are skipped.
			result.addParam(new com.solvavo.middleware.dataobject.Param("opstatus", "" + opstatus, "int"));

			// The flag defaults to true, and when it is on, a response without "errmsg" makes
			// getString throw JSONException.
			if (ConfigUtility.getBoolean("log.description.error", true)) {
				result.addParam(new com.solvavo.middleware.dataobject.Param("errmsg", jsonObject.getString("errmsg"), "string"));
			}
		}

		//copy http status code from service response
		if (jsonObject.has("httpStatusCode")) {
			// Added on both branches, after the other params; it must be numeric or getInt throws.
			result.addParam(new com.solvavo.middleware.dataobject.Param("httpStatusCode", "" + jsonObject.getInt("httpStatusCode"), "int"));
		}
	}

    /**
     * Takes AbstractRecord so the same loop fills both the top-level Result and each nested
     * Record.
     */
    private static void processParams(AbstractRecord result,
                                      List<Param> params,
                                      JSONObject jsonObject) {
	    for (Param param : params) {
	    	 result.addParam(buildParam(param, jsonObject));                					
        }
    }

    /**
     * Name and type come from the metadata, the value comes from the JSON key of the same name,
     * and the stored type is lowercased except in the fallback branch.
     */
    private static com.solvavo.middleware.dataobject.Param buildParam(Param param,
                                      JSONObject jsonObject) {
    	String type = param.getDataType();
    	String key = param.getName();
    	com.solvavo.middleware.dataobject.Param resultParam = new com.solvavo.middleware.dataobject.Param(key, null, type.toLowerCase());
    	//Note,For string datatype, retrieving the value as getString itself so as to avoid type conversion. 
    	if("string".equalsIgnoreCase(type)){
    		try {
                resultParam.setValue(jsonObject.getString(key));
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
    	}
		else if("image".equalsIgnoreCase(type)){
			try {
                resultParam.setValue(jsonObject.getString(key));
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
		}
		else if("double".equalsIgnoreCase(type)){
			try {
                // Double concatenation formats whole numbers with a fraction, so JSON 5 becomes
                // "5.0".
                resultParam.setValue(jsonObject.getDouble(key)+"");
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
		}
		else if("int".equalsIgnoreCase(type)){
			try {
                resultParam.setValue(jsonObject.getInt(key)+"");
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
		}
		else if("boolean".equalsIgnoreCase(type)){
			try {
                // Produces the text "true" or "false".
                resultParam.setValue(jsonObject.getBoolean(key)+"");
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
		}
		else{
			// Unknown types keep the metadata's original casing, undoing the lowercasing done when
			// the Param was built.
			resultParam.setType(type);
			try {
                // A nested object or array is stored as its JSON text.
                resultParam.setValue(jsonObject.get(key)+"");
            } catch (JSONException jex) {
            	resultParam.setValue("");
            }
		}
		return resultParam;
    }

	/**
	 * Dataset ids missing from the JSON are skipped, so no dataset is added for them, but an empty
	 * array still adds an empty dataset.
	 */
	private static void makeResult(Result result, ArrayList<Dataset> serviceDatasets, JSONObject jsonObject) throws JSONException {
		for (Dataset serviceDataset : serviceDatasets) {
			String id = serviceDataset.getId();
			if(jsonObject.has(id)){
			// getJSONArray throws JSONException if the value under the id is not an array.
			JSONArray jsonArray = jsonObject.getJSONArray(id);
			com.solvavo.middleware.dataobject.Dataset resultDataset = new com.solvavo.middleware.dataobject.Dataset(id);
			for (int j = 0; j < jsonArray.length(); j++) {
				// Each array element must be an object, because a primitive element fails this
				// cast with ClassCastException.
				JSONObject jobj = (JSONObject) jsonArray.get(j);
				Record resultRecord = new Record();
				makeRecord(resultRecord, serviceDataset, jobj);
				
				resultDataset.addRecord(resultRecord);
				
			}
			result.addDataset(resultDataset);
		}}
	}

	/**
	 * Fills one record's params, then its nested datasets, recursing to the depth of the metadata
	 * rather than the depth of the JSON.
	 */
	private static void makeRecord(Record resultRecord, Dataset serviceDataset, JSONObject jsonObject)
			throws JSONException {
		processParams(resultRecord, serviceDataset.getParams(), jsonObject);
		ArrayList<Dataset> innerServiceDatasets = serviceDataset.getDatasets();
		for (Dataset innerServiceDataset : innerServiceDatasets) {
			String id = innerServiceDataset.getId();
			if(jsonObject.has(id)){
			JSONArray jsonArray = jsonObject.getJSONArray(id);
			com.solvavo.middleware.dataobject.Dataset innerDataset = new com.solvavo.middleware.dataobject.Dataset(id);
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jobj = (JSONObject) jsonArray.get(j);
				Record innerRecord = new Record();
				makeRecord(innerRecord, innerServiceDataset, jobj);
				
				innerDataset.addRecord(innerRecord);
			}
			resultRecord.addDataset(innerDataset);}
		}
	}

    /**
     * The private constructor keeps this static-only class from being instantiated.
     */
    private JSONToResult(){
    }
}
