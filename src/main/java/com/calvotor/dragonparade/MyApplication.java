/*
 * An application class that extends SoomlaApp and adds nothing to its startup.
 */
package com.calvotor.dragonparade;

import com.soomla.SoomlaApp;

public class MyApplication extends SoomlaApp {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
