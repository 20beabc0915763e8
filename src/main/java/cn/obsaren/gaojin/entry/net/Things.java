/*
 * Built with all four values at once; QueryNet.getSchoolFriendsByChioce turns a list of these into
 * a JSON array whose objects carry the keys Name, Column, Value and Type.
 */
package cn.obsaren.gaojin.entry.net;

import java.io.Serializable;

/**
 * One member-query filter: its label, the column it filters, the chosen value and its option type.
 */
public class Things implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Name;
	public String Column;
	public String Value;
	public String Type;

	public Things(String name, String column, String value, String type) {
		Name = name;
		Column = column;
		Value = value;
		Type = type;
	}
}
