/*
 * Tests the store version check, with the StubServer's versions map as the store page. The first
 * test puts a newer version on the page, waits for the update dialog and presses OK under a
 * SecurityManager that turns System.exit into a SecurityException, so the store intent can still
 * be checked. The second drives AsyncCheck directly for both outcomes. It then calls Rush's
 * callbacks with the current version, a non-numeric one and not-found, and none of these may show
 * a dialog.
 */
package com.calvotor.dragonparade;

import static com.calvotor.dragonparade.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

	@Test
	public void aNewerVersionOnTheStoreAsksForTheUpdate() throws Exception {
		Rush rush = Launch.rush();
		Launch.server().versions.put(rush.getPackageName(), "1.1");
		Rush.checkVersion();

		assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("最新バージョンが入手可能です。\nアップデートしてください。", shadowOf(dialog).getMessage().toString());

		// OK opens the store app's page, then exits: the exit is stopped here.
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything, so only the exit is blocked; the previous manager
		// comes back in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			fail("no exit");
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(previous);
		}
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Rush.ROOT_PLAY_STORE_DEVICE + rush.getPackageName(), store.getDataString());
	}

	@Test
	public void theStorePageDecidesFoundOrNotFoundAndOnlyAnotherVersionAsks() throws Exception {
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// With no version for the package the page gives no match, so AsyncCheck reports not
		// found; "2.0.1" must come back exactly as stored.
		Launch.server().versions.remove(pkg);
		assertEquals("not found", check());
		Launch.server().versions.put(pkg, "2.0.1");
		assertEquals("2.0.1", check());

		Rush rush = Launch.rush();
		rush.versionDownloadableFound("1.0");
		rush.versionDownloadableFound("beta");
		rush.versionDownloadableNotFound();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** What AsyncCheck hands its CheckResultInterface for this package's store page. */
	private static String check() throws Exception {
		final List<String> results = new ArrayList<String>();
		new AsyncCheck(new CheckResultInterface() {
			@Override
			public void versionDownloadableFound(String version) {
				results.add(version);
			}

			@Override
			public void versionDownloadableNotFound() {
				results.add("not found");
			}
		}, RuntimeEnvironment.getApplication()).execute();
		// execute runs doInBackground off the main thread and onPostExecute on the main looper,
		// which await idles, so results fills within ten seconds.
		assertTrue(await(() -> results.size() == 1));
		return results.get(0);
	}
}
