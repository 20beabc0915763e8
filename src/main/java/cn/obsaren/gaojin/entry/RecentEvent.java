/*
 * Adds the "EventStatus" text to the fields Gson fills from BaseEvent.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

public class RecentEvent extends BaseEvent {
    @SerializedName("EventStatus")
    public String EventStatus;
}
