/*
 * Round-trips a typed Result through ResultToJSON and back through JSONToResult, guided by a
 * Service definition whose output declares five top-level params and an orders dataset with a
 * nested items dataset. The first test builds two orders, each with one item, converts them to
 * JSON and checks values in the JSON tree. It then reads the JSON back and checks that values
 * return as strings with their declared types, and that nested records are reached by index. The
 * second test shows that a non-zero opstatus makes the reader keep only the error params and drop
 * the declared output.
 */
package com.solvavo.middleware.convertions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solvavo.middleware.dataobject.Dataset;
import com.solvavo.middleware.dataobject.Param;
import com.solvavo.middleware.dataobject.Record;
import com.solvavo.middleware.dataobject.Result;
import com.solvavo.middleware.dataobject.ResultToJSON;
import com.solvavo.middleware.registry.vo.Service;

import org.junit.jupiter.api.Test;

class JSONToResultTest {

	/**
	 * Gson's fromJson parses leniently, so the single-quoted JSON is accepted. "missing" is
	 * declared but never set. qty is declared as "Int", yet the first test expects its type back
	 * as "int".
	 */
	private static final Service SERVICE = new Gson().fromJson("{'id':'getOrders','serviceOutput':{"
			+ "'params':[{'name':'count','dataType':'int'},{'name':'name','dataType':'string'},"
			+ "{'name':'price','dataType':'double'},{'name':'active','dataType':'boolean'},{'name':'missing','dataType':'int'}],"
			+ "'datasets':[{'id':'orders','params':[{'name':'orderId','dataType':'string'}],"
			+ "'datasets':[{'id':'items','params':[{'name':'qty','dataType':'Int'}]}]}]}}", Service.class);

	@Test
	void typedResultGoesToJsonAndBack() {
		Result result = new Result();
		// opstatus is not declared in the service output, but the test still expects it back after
		// the round trip.
		result.addParam(new Param("opstatus", "0", "int"));
		result.addParam(new Param("count", "3", "int"));
		result.addParam(new Param("name", "Ann", "string"));
		result.addParam(new Param("price", "9.5", "double"));
		result.addParam(new Param("active", "true", "boolean"));
		Dataset orders = new Dataset("orders");
		// Each order gets one items record holding qty 2, so index 1 later selects o2 and its
		// single item.
		for (String id : new String[] {"o1", "o2"}) {
			Record order = new Record();
			order.addParam(new Param("orderId", id, "string"));
			Dataset items = new Dataset("items");
			Record item = new Record();
			item.addParam(new Param("qty", "2", "int"));
			items.addRecord(item);
			order.addDataset(items);
			orders.addRecord(order);
		}
		result.addDataset(orders);

		String json = ResultToJSON.convert(result, null);
		JsonObject tree = JsonParser.parseString(json).getAsJsonObject();
		// The tree is checked by value: count 3, active true, and qty 2 in the items of the second
		// order.
		assertEquals(3, tree.get("count").getAsJsonPrimitive().getAsInt());
		assertEquals(true, tree.get("active").getAsJsonPrimitive().getAsBoolean());
		assertEquals(2, tree.getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonArray("items")
				.get(0).getAsJsonObject().get("qty").getAsInt());

		Result back = new Result();
		// getResult fills the Result it is given rather than returning a new one.
		JSONToResult.getResult(back, SERVICE, json);
		assertEquals("0", back.getParamByName("opstatus").getValue());
		assertEquals("3", back.getParamByName("count").getValue());
		assertEquals("Ann", back.getParamByName("name").getValue());
		assertEquals("9.5", back.getParamByName("price").getValue());
		// The declared type "double" is expected to come back along with the value "9.5".
		assertEquals("double", back.getParamByName("price").getType());
		assertEquals("true", back.getParamByName("active").getValue());
		// The declared param that is absent from the JSON is added with an empty value rather than
		// left out.
		assertEquals("", back.getParamByName("missing").getValue());
		Record second = back.getDatasetById("orders").getAllRecords().get(1);
		assertEquals("o2", second.getParam("orderId").getValue());
		Param qty = second.getDatasetById("items").getAllRecords().get(0).getParam("qty");
		assertEquals("2", qty.getValue());
		assertEquals("int", qty.getType());
	}

	@Test
	void failedOpstatusKeepsOnlyTheError() {
		Result back = new Result();
		// opstatus 8009 is non-zero, so errmsg and httpStatusCode survive but the declared count
		// of 3 is dropped.
		JSONToResult.getResult(back, SERVICE, "{\"opstatus\":8009,\"errmsg\":\"backend down\",\"count\":3,\"httpStatusCode\":502}");
		assertEquals("8009", back.getParamByName("opstatus").getValue());
		assertEquals("backend down", back.getParamByName("errmsg").getValue());
		assertEquals("502", back.getParamByName("httpStatusCode").getValue());
		assertNull(back.getParamByName("count"));
	}
}
