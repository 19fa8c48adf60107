/*
 * Launches Rush with log output sent to standard output and waits up to ten seconds for
 * Rush.getNoahId() to be non-empty; the run carries on even if the wait times out. It then prints
 * the application and activity classes, the first content view, version, device info, UUID, user
 * agent and the files in the files directory.
 */
package com.calvotor.dragonparade;

import android.view.ViewGroup;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The start command (mvn -q test -Dtest=Start): launches the app and prints what it did. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Rush rush = Launch.rush();
		Launch.await(() -> Rush.getNoahId().length() > 0);
		System.out.println("Application: " + rush.getApplication().getClass().getName());
		System.out.println("Activity: " + rush.getClass().getName() + ", content: "
				+ ((ViewGroup) rush.findViewById(android.R.id.content)).getChildAt(0).getClass().getName());
		System.out.println("Version " + Rush.getVersion() + ", " + Rush.getDeviceInfo() + ", UUID " + Rush.getUUID());
		System.out.println("User agent: " + Rush.getUserAgent());
		System.out.println("Files: " + Arrays.toString(rush.getFilesDir().list()));
	}
}
