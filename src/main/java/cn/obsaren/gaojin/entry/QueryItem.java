/*
 * The SerializedName keys id, text and state name the three private fields in JSON; Serializable
 * lets an item be put into an Intent or Bundle.
 */
package cn.obsaren.gaojin.entry;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One option of a member-query picker (a lesson, class, region, industry, specialty or interest):
 * its id, its text and whether it is the stored choice ("1") or not ("0").
 */
public class QueryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	@SerializedName("id")
	private String id;
	@SerializedName("text")
	private String text;
	@SerializedName("state")
	private String state;

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	/**
	 * state is only written from outside this class; there is no getter for it.
	 */
	public void setState(String state) {
		this.state = state;
	}
}
