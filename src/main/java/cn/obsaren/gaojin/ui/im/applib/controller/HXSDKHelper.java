/*
 * One shared instance exposes a Model whose getters read the app's default SharedPreferences
 * through GJApplication.newInstance(). Each call reads the preference again, so a changed setting
 * applies on the next read. A missing key counts as true.
 */
package cn.obsaren.gaojin.ui.im.applib.controller;

import android.preference.PreferenceManager;

import cn.obsaren.gaojin.core.GJApplication;

/**
 * The IM settings the app reads.
 */
public class HXSDKHelper {
	private static final HXSDKHelper instance = new HXSDKHelper();
	private final Model model = new Model();

	public static HXSDKHelper getInstance() {
		return instance;
	}

	public Model getModel() {
		return model;
	}

	public static class Model {
		/** Voice messages play through the speaker (preference shared_key_setting_speaker, on by default). */
		public boolean getSettingMsgSpeaker() {
			return PreferenceManager.getDefaultSharedPreferences(GJApplication.newInstance())
					.getBoolean("shared_key_setting_speaker", true);
		}
	}
}
