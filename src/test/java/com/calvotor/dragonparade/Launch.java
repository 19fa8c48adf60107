package com.calvotor.dragonparade;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubserver.StubServer;

/** Test helper: launches Rush as Android would, with the stand-in servers and Play services. */
final class Launch {

	private static StubServer server;

	static synchronized StubServer server() throws IOException {
		if (server == null) {
			server = new StubServer(StubServer.PORT);
		}
		return server;
	}

	static void installPackage(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** Rush through onCreate, onStart and onResume, Play services present. */
	static ActivityController<Rush> start(Intent intent) throws IOException {
		server();
		installPackage("com.google.android.gms");
		return Robolectric.buildActivity(Rush.class, intent).setup();
	}

	static Rush rush(Intent intent) throws IOException {
		return start(intent).get();
	}

	static Rush rush() throws IOException {
		return rush(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
	}

	static SharedPreferences gamePrefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxHelper", Context.MODE_PRIVATE);
	}

	/** Runs the main looper until the condition holds, for 10 seconds at most. */
	static boolean await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return condition.getAsBoolean();
	}

	/** Whether the tag logged exactly this message. */
	static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
