/*
 * Gson wrapper that reads the EventsTypeList array into a list of ActionType entries.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionTypeBean {
	@SerializedName("EventsTypeList")
	public List<ActionType> EventsTypeList ;
	
}
