/*
 * Tests push messaging with the StubServer from Launch and the GCM broadcast path. The launch test
 * follows registration, tag upload, disable, enable and a new tag set through the server's devices
 * and tags maps; it polls with await because PnoteUtil posts from its own thread. The service test
 * broadcasts GCM intents, checks the started GCMIntentService intent and the held wake lock, then
 * runs the service by hand and expects the lock released. The last test checks that each opening
 * message id is counted once.
 */
package com.calvotor.dragonparade;

import static com.calvotor.dragonparade.Launch.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void launchRegistersTheDeviceAndItsTags() throws Exception {
		// The stored user_id is expected to come back at the end of the tag string the server
		// holds, "1,0,1,1,1 u42".
		Launch.gamePrefs().edit().putString("user_id", "u42").putInt("pChat", 0).commit();
		Launch.rush();
		StubServer server = Launch.server();
		String uuid = Rush.getUUID();

		// The registration id stored for the UUID must begin with the project id and a colon.
		assertTrue(await(() -> server.devices.get(uuid) != null && server.devices.get(uuid).startsWith(Constants.PROJECT_ID + ":")));
		assertTrue(await(() -> "1,0,1,1,1 u42".equals(server.tags.get(uuid))));

		Rush.disablePush();
		assertTrue(await(() -> !server.devices.containsKey(uuid)));
		Rush.enablePush();
		assertTrue(await(() -> server.devices.containsKey(uuid)));
		Rush.sendTags("0,0,1,1,1", "u7");
		assertTrue(await(() -> "0,0,1,1,1 u7".equals(server.tags.get(uuid))));
	}

	@Test
	public void aPushPostsItsNotificationAndTheServiceReleasesTheWakeLock() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

		// Badge "3" must become notification.number 3, and mid and launch must travel in the
		// content intent that opens Rush.
		Intent service = receive(gcm().putExtra("alert", "スタミナ満タン").putExtra("badge", "3").putExtra("mid", "m1").putExtra("launch", "shop"));
		Notification notification = shadowOf(manager).getNotification(0);
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("スタミナ満タン", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(3, notification.number);
		Intent open = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(Rush.class.getName(), open.getComponent().getClassName());
		assertEquals("m1", open.getStringExtra("mid"));
		assertEquals("shop", open.getStringExtra("launch"));
		handle(service);

		// An empty badge must give number 0, and the new alert replaces notification 0.
		handle(receive(gcm().putExtra("alert", "バッジなし").putExtra("badge", "")));
		notification = shadowOf(manager).getNotification(0);
		assertEquals("バッジなし", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(0, notification.number);

		// A content-available message with no alert is expected to post a text beginning "Receive
		// Silent Noti at ".
		handle(receive(gcm().putExtra("content-available", "1")));
		String silent = shadowOf(manager).getNotification(0).extras.getString(Notification.EXTRA_TEXT);
		assertTrue(silent, silent.startsWith("Receive Silent Noti at "));

		// Nothing is checked for the error and deleted-messages types beyond handle, which still
		// requires the wake lock to be released.
		handle(receive(gcm().putExtra("message_type", "send_error")));
		handle(receive(gcm().putExtra("message_type", "deleted_messages")));
	}

	@Test
	public void openingFromAPushIsCountedOnce() throws Exception {
		StubServer server = Launch.server();
		Launch.rush(new Intent().putExtra("mid", "m-open"));
		assertTrue(await(() -> server.opens.getOrDefault("m-open", 0) == 1));

		// A second activity gets its mid through onNewIntent. The pause and resume after it, and
		// the 300 ms sleep, check that no further open is counted for either id.
		Robolectric.buildActivity(Rush.class).setup().newIntent(new Intent().putExtra("mid", "m-new")).pause().resume();
		assertTrue(await(() -> server.opens.getOrDefault("m-new", 0) == 1));
		Thread.sleep(300);
		assertEquals(1, (int) server.opens.get("m-open"));
		assertEquals(1, (int) server.opens.get("m-new"));
	}

	private static Intent gcm() {
		// Every GCM intent starts with badge "0"; callers override it with putExtra.
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.calvotor.dragonparade").putExtra("badge", "0");
	}

	/** Broadcasts the GCM intent and answers the service intent it started, under a held wake lock. */
	private static Intent receive(Intent intent) {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(intent);
		// Idling the main looper runs the broadcast receiver, so the service start is recorded
		// before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), service.getComponent().getClassName());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		return service;
	}

	private static void handle(Intent service) {
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		// handleIntent runs the service's work on this thread, so the wake lock can be checked
		// right after it returns.
		Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
		assertFalse(lock.isHeld());
	}
}
