package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model with EventTypeID, Title and ClientID. Each field is public and also reachable through
 * a getter and setter that read and write that same field.
 */
public class Huodong {
	
	/**
	 * 
	 * 标题+活动的ID
	 *
	 */
	
	
	// 活动类型
	@SerializedName("EventTypeID")
	public String EventTypeID;
	// 活动标题
	@SerializedName("Title")
	public String Title;
	// 活动的ID
	@SerializedName("ClientID")
	public String ClientID;

	public String getEventTypeID() {
		return EventTypeID;
	}

	public void setEventTypeID(String eventTypeID) {
		this.EventTypeID = eventTypeID;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getClientID() {
		return ClientID;
	}

	public void setClientID(String clientID) {
		this.ClientID = clientID;
	}

}
