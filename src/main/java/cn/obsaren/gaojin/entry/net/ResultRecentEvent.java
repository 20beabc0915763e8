package cn.obsaren.gaojin.entry.net;

import cn.obsaren.gaojin.entry.BaseEvent;

import java.util.List;

/** One page of the events of a type. */
public class ResultRecentEvent {
	public int PageCount;
	public List<BaseEvent> EventListByTypeName;
}
