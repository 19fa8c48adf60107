// Stand-in for the Lobi SDK (a social sign-in service, not rebuilt).
package com.kayac.lobi.sdk;

import android.content.Context;
import android.util.Log;

public class LobiCore {

	public static void setup(Context context) {
		Log.i("LobiCore", "setup");
	}
}
