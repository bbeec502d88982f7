package com.solvavo.middleware.common;

public enum ActionType {
    create, update, delete, partialupdate;
    
    /** 
	 * This method is used to check if consuming service supports specified action type
	 */
    public static ActionType getActionType(String actionType) {
    	// The match ignores case, so "PartialUpdate" maps to partialupdate.
    	for(ActionType type : ActionType.values()) {
    		if(type.name().equalsIgnoreCase(actionType)) {
    			return type;
    		}
    	}
       // An unknown or null name yields null rather than an exception.
       return null;
    }
    
}
