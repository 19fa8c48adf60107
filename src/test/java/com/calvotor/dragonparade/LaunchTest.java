/*
 * Robolectric tests of launching Rush. A plain launch must put the Cocos2d-x GL view first in the
 * content view, log the StoreService registration and write a font file of more than 10000 bytes
 * to the files directory. It must also fill in the user agent, version and device info and set the
 * window to fullscreen. A launch with a VIEW intent must pass the link's full string to the game,
 * which shows up under the applicationDidAnnotation log tag.
 */
package com.calvotor.dragonparade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void launchShowsTheGameAndSetsUpTheShell() throws Exception {
		Rush rush = Launch.rush();

		ViewGroup content = rush.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(Launch.logged("ServiceManager", "registerService StoreService"));
		assertTrue(new File(rush.getFilesDir(), "rounded-mplus-1p-bold.ttf").length() > 10000);
		assertNotNull(Rush.getUserAgent());
		assertEquals("1.0", Rush.getVersion());
		assertTrue(Rush.getDeviceInfo().startsWith("Android "));
		assertTrue((rush.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void aViewLinkIsHandedToTheGame() throws Exception {
		Launch.rush(new Intent(Intent.ACTION_VIEW, Uri.parse("com.calvotor.dragonparade://event?id=7")));

		assertTrue(Launch.logged("applicationDidAnnotation", "com.calvotor.dragonparade://event?id=7"));
	}
}
