/*
 * Carries one int tag, set once in the constructor and only read after that.
 */
package cn.obsaren.gaojin.core;

/**
 * An EventBus message between screens and their adapters; the tag says what happened
 * (0: a row of the query options was picked).
 */
public class EventCategory {
	private int tag;

	public EventCategory(int tag) {
		this.tag = tag;
	}

	public int getTag() {
		return tag;
	}
}
