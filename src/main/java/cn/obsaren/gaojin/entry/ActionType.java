/*
 * Gson model of one event type, pairing its EventTypeID with its Title as strings.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class ActionType {
	@SerializedName("EventTypeID")
	public String EventTypeID ;
	
	@SerializedName("Title")
	public String Title ;
	
}
