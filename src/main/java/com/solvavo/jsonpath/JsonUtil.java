/*
 * Static helpers that convert between JSON text and Gson types: string-keyed maps, JsonObject
 * trees and arbitrary objects. They also pretty-print JSON text. Each call builds a fresh Gson or
 * parser and shares no state.
 */
package com.solvavo.jsonpath;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

public class JsonUtil {
	
	private static final Logger LOGGER = Logger.getLogger(JsonUtil.class);

	public static Map<String,String> jsonToMap( String jsonString ){
		Type mapType = new TypeToken<HashMap<String,String>>() {}.getType();
		return new Gson().fromJson(jsonString, mapType);
	}
	
	public static String getPrettyJsonIfValid(String string){
		try {
			JsonParser parser = new JsonParser();
			// getAsJsonObject also throws for a valid JSON array or primitive, so those fall back
			// to the raw string as well.
			JsonObject jsonObj = parser.parse(string).getAsJsonObject(); 
			// With HTML escaping off, characters such as < and > print as they are instead of as
			// unicode escapes.
			Gson gson = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
			return gson.toJson(jsonObj);
		} catch (Exception e) {
			LOGGER.error("recorded response is not a valid json");
			return string;
		}
	}
	
	/**
	 * Unlike getPrettyJsonIfValid, parse errors and non-object input are thrown to the caller.
	 */
	public static JsonObject jsonToObject( String jsonString ){
		return new JsonParser().parse(jsonString).getAsJsonObject(); 
	}
	
	public static String toJSON(Object object){
		return new Gson().toJson(object);
	}
	
	public static <T> T fromJSON(String json, Class<T> clas){
		return new Gson().fromJson(json, clas);
	}

}
