/*
 * Holds the key that GJApplication hands to the push service and the binding that its push
 * receiver fills in.
 */
package cn.obsaren.gaojin.core;

/**
 * Values shared across the app.
 */
public class GJConstants {
	/** The push service's API key. */
	public static final String PUSH_API_KEY = "YOUR_PUSH_API_KEY";

	/** The push binding: filled by the push service's bind callback. */
	public static class Global {
		public static String pushAppId;
		public static String pushChannelId;
		public static String pushUserId;
	}
}
