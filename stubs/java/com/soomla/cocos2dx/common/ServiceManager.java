// Stand-in for Soomla's cocos2d-x ServiceManager (the store SDK, not rebuilt): registrations are
// logged under the tag "ServiceManager".
package com.soomla.cocos2dx.common;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.util.Log;

public class ServiceManager {

	private static final ServiceManager INSTANCE = new ServiceManager();

	public static ServiceManager getInstance() {
		return INSTANCE;
	}

	public void setActivity(Activity activity) {
	}

	public void setGlSurfaceView(GLSurfaceView glSurfaceView) {
	}

	public void registerService(Object service) {
		Log.i("ServiceManager", "registerService " + service.getClass().getSimpleName());
	}
}
