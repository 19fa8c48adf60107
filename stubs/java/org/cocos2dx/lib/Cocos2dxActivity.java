// Stand-in for cocos2d-x's Cocos2dxActivity (the engine is not rebuilt): an Activity that sets up
// Cocos2dxHelper and shows the view that onCreateView() gives.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

public abstract class Cocos2dxActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Cocos2dxHelper.init(this);
		setContentView(onCreateView());
	}

	public abstract Cocos2dxGLSurfaceView onCreateView();

	public void setBackground() {
		Log.i("Cocos2dxActivity", "setBackground");
	}
}
