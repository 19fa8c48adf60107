// Stand-in for cocos2d-x's PluginWrapper (the engine's plug-in bridge is not rebuilt).
package org.cocos2dx.plugin;

import android.content.Context;
import android.util.Log;

public class PluginWrapper {

	public static void init(Context context) {
		Log.i("PluginWrapper", "init");
	}
}
