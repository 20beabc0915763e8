/*
 * Gson model that reads the EventListByTypeName array into a list of BaseEvent; the list stays
 * null when the key is absent.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ActionListBean {
	@SerializedName("EventListByTypeName")
	public List<BaseEvent> EventListByTypeName ;

	public List<BaseEvent> getEventListByTypeName() {
		return EventListByTypeName;
	}

	public void setEventListByTypeName(List<BaseEvent> eventListByTypeName) {
		EventListByTypeName = eventListByTypeName;
	}
	
}
