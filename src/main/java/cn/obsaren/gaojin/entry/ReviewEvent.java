/*
 * Extends BaseEvent with the "EventsCredits" list, each element parsed as Credits.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ReviewEvent extends BaseEvent {
    //回顾的评分类型
    @SerializedName("EventsCredits")
    public List<Credits> EventsCredits;
}
