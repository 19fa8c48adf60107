// Stand-in for cocos2d-x's Cocos2dxHelper (the engine is not rebuilt): the values the game stores,
// kept in SharedPreferences.
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

	private static final String PREFS_NAME = "Cocos2dxHelper";
	private static SharedPreferences prefs;

	static void init(Context context) {
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static int getIntegerForKey(String key, int defaultValue) {
		return prefs.getInt(key, defaultValue);
	}

	public static String getStringForKey(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}
}
