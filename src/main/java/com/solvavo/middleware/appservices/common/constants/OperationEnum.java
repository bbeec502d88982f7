/*
 * Lists object and binary operations, maps HTTP method strings to them, and gives each operation
 * an OperationStrategy. Only update and delete override getStrategy; every other constant falls
 * back to the default.
 */
package com.solvavo.middleware.appservices.common.constants;

import com.solvavo.middleware.http.HttpMethods;
import com.solvavo.middleware.request.builder.CreateOperationStrategy;
import com.solvavo.middleware.request.builder.DeleteOperationStrategy;
import com.solvavo.middleware.request.builder.OperationStrategy;
import com.solvavo.middleware.request.builder.UpdateOperationStrategy;

public enum OperationEnum {

	get, create, update {
		public OperationStrategy getStrategy() {
			return new UpdateOperationStrategy();
		}
	},delete{
		public OperationStrategy getStrategy() {
			return new DeleteOperationStrategy();
		}
	}, partialupdate,
	createBinary, updateBinary, deleteBinary, getBinary, getupdated, getbatch, getbypk;

	private String operationName;
	
	/**
	 * This default is what get, create, partialupdate and all the binary and batch constants
	 * return; a new constant gets CreateOperationStrategy unless it overrides this method.
	 */
	public OperationStrategy getStrategy() {
		return new CreateOperationStrategy();
	}
	
	/**
	 * Every declared constant uses this constructor, so getOperationName equals name(), for
	 * example "getbypk".
	 */
	private OperationEnum() {
		this.operationName = this.name();
	}

	private OperationEnum(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return this.operationName;
	}

	/**
	 * Returns null when HttpMethods does not recognise the string, and also for any method outside
	 * the five cases, for example HEAD.
	 */
	public static OperationEnum getObjectOperationByHttpmethod(String httpmethod) {
		HttpMethods method = HttpMethods.getHttpMethod(httpmethod);
		if (method == null) {
			return null;
		}
		switch (method) {
		case GET:
			return OperationEnum.get;
		case DELETE:
			return OperationEnum.delete;
		case POST:
			return OperationEnum.create;
		case PUT:
			return OperationEnum.update;
		case PATCH:
			return OperationEnum.partialupdate;
		}
		return null;
	}

	/**
	 * Binary operations have no PATCH case, so "PATCH" gives null here while
	 * getObjectOperationByHttpmethod gives partialupdate.
	 */
	public static OperationEnum getBinaryOperationByHttpmethod(String httpmethod) {
		HttpMethods method = HttpMethods.getHttpMethod(httpmethod);
		if (method == null) {
			return null;
		}
		switch (method) {
		case GET:
			return OperationEnum.getBinary;
		case DELETE:
			return OperationEnum.deleteBinary;
		case POST:
			return OperationEnum.createBinary;
		case PUT:
			return OperationEnum.updateBinary;
		}
		return null;
	}
}
