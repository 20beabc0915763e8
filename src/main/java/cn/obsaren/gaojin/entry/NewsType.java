/*
 * Holds one news type as two public strings, with no logic.
 */
package cn.obsaren.gaojin.entry;

/**
 * One news type: its id (asked for in the news list) and its name (the tab's text).
 */
public class NewsType {
	public String NewsTypeId;
	public String NewsTypeName;
}
