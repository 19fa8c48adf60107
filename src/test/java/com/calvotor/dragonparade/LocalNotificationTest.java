/*
 * Tests local notifications against Robolectric's alarm and notification shadows. Scheduling,
 * cancelling and firing go through Rush.localNotification, Rush.cancelLocalNotification, the
 * pending intents they leave in AlarmManager, and AlarmBroadcastReceiver. The reboot case starts
 * from schedules written straight into the one-key preference files Rush reads. Alarms are matched
 * to tags through the intentId extra of their saved intents.
 */
package com.calvotor.dragonparade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class LocalNotificationTest {

	@Test
	public void scheduleCancelAndFire() throws Exception {
		Rush rush = Launch.rush();
		long now = System.currentTimeMillis();
		Rush.localNotification("スタミナが回復しました", 12345, 60);
		Rush.localNotification("お金が貯まりました", 67890, 120);
		// A delay of 0 must schedule nothing, so three calls leave two alarms.
		Rush.localNotification("none", 13579, 0);

		List<ScheduledAlarm> alarms = alarms();
		assertEquals(2, alarms.size());
		// The 60-second schedule's message, tag and fire time are kept in preference files named
		// after their keys. The fire time must be about now plus 60000 ms, with 2 s allowed for
		// the time spent launching, and must equal the alarm's trigger time.
		long at = rush.getSharedPreferences("bcStartTime", Context.MODE_PRIVATE).getLong("bcStartTime", 0);
		assertEquals(now + 60000, at, 2000);
		assertEquals("スタミナが回復しました", rush.getSharedPreferences("bcMessage", Context.MODE_PRIVATE).getString("bcMessage", null));
		assertEquals(12345, rush.getSharedPreferences("bcTag", Context.MODE_PRIVATE).getInt("bcTag", 0));
		assertEquals(at, alarmFor(12345).getTriggerAtMs());

		Rush.cancelLocalNotification(12345);
		assertEquals(1, alarms().size());
		Intent fired = shadowOf(alarmFor(67890).operation).getSavedIntent();
		assertEquals(AlarmBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

		Application app = RuntimeEnvironment.getApplication();
		// Calling onReceive directly with the saved intent shows what the alarm would post:
		// notification id 67890 with the message as text, the app name as title, and a content
		// intent that opens Rush.
		new AlarmBroadcastReceiver().onReceive(app, fired);
		Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(67890);
		assertEquals("お金が貯まりました", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(app.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals(Rush.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void bootRegistersTheSavedFutureSchedulesAgain() {
		// Starts with no Rush.context, as when no activity has been launched.
		Rush.context = null;
		Application app = RuntimeEnvironment.getApplication();
		long at = System.currentTimeMillis() + 3600000;
		save(app, "bcMessage", "bcTag", "bcStartTime", 12345, at);
		// This schedule is already 1 s in the past, so only the future one at tag 12345 may be
		// registered again after the boot broadcast.
		save(app, "bcMessageMoney", "bcTagMoney", "bcStartTimeMoney", 67890, System.currentTimeMillis() - 1000);

		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, alarms().size());
		assertEquals(at, alarmFor(12345).getTriggerAtMs(), 1000);
	}

	private static void save(Context context, String message, String tag, String time, int id, long at) {
		context.getSharedPreferences(message, Context.MODE_PRIVATE).edit().putString(message, "msg" + id).commit();
		context.getSharedPreferences(tag, Context.MODE_PRIVATE).edit().putInt(tag, id).commit();
		context.getSharedPreferences(time, Context.MODE_PRIVATE).edit().putLong(time, at).commit();
	}

	private static List<ScheduledAlarm> alarms() {
		return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
	}

	private static ScheduledAlarm alarmFor(int tag) {
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getIntExtra("intentId", 0) == tag) {
				return alarm;
			}
		}
		// Throwing here instead of returning null makes the failure name the missing tag.
		throw new AssertionError("no alarm for " + tag);
	}
}
