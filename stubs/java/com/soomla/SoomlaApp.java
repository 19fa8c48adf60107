// Stand-in for Soomla's SoomlaApp (the store SDK, not rebuilt): a plain Application.
package com.soomla;

import android.app.Application;

public class SoomlaApp extends Application {
}
