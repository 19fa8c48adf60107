/*
 * Tests Rush's static helpers: UUID derivation and storage, text encoding and emoji checks, and
 * clipboard, URL, LINE-package and mail intents. It also covers the status bar, Noah ad calls,
 * Play Games sign-in and achievements, storage and package checks, and engine calls. Most tests
 * launch Rush first because the helpers act on Rush.context and the running activity. The Play
 * Games tests start with Rush.mHelper set to null.
 */
package com.calvotor.dragonparade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import jp.noahapps.sdk.Noah;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class RushJobsTest {

	@Test
	public void uuidIsDerivedFromTheDeviceIdAndKept() throws Exception {
		Launch.rush();
		// The device id is set after launch and the cached uuid cleared, so getUUID derives the
		// value again from this id.
		shadowOf((TelephonyManager) Rush.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		forgetUuid();
		assertEquals("cb5fc06c-b52c-06f8-9eaf-20213d9f5136", Rush.getUUID());

		// With no device id and the cache cleared, the same UUID must come back, so it has to be
		// read from the UUID_KEY preferences written by the first derivation.
		shadowOf((TelephonyManager) Rush.context.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);
		forgetUuid();
		Launch.rush();
		assertEquals("cb5fc06c-b52c-06f8-9eaf-20213d9f5136", Rush.getUUID());

		// Clearing the stored UUID as well forces the fallback that the next comment describes.
		Rush.context.getSharedPreferences("UUID_KEY", Context.MODE_PRIVATE).edit().clear().commit();
		forgetUuid();
		// Wi-Fi gives the fixed MAC from API 23 on, so the build serial is used, unmapped.
		assertEquals("unknownd-21b9-484c-a729-6ca0c8b250ff", Rush.getUUID());
	}

	@Test
	public void textHelpers() {
		// Form encoding: space becomes '+', '&' and '=' are escaped, and あ becomes its three UTF-8
		// bytes.
		assertEquals("a+b%26c%3D%E3%81%82", Rush.getUrlEncParam("a b&c=あ"));
		// The second argument 0 yields plain padded Base64: "abc" gives "YWJj".
		assertEquals("YWJj", Rush.getEncBase64Param("abc", 0));
		assertEquals("cc175b9c0f1b6a831c399e269772661", Rush.md5("a"));
		// Kana, kanji, full-width letters and ideographic punctuation must not count as emoji. A
		// four-byte emoji and the heart symbol both count, and removedEmoji must drop both while
		// keeping the surrounding text.
		assertEquals(0, Rush.isEmojiExist("ドラゴン漢字ａｂc、。".getBytes(StandardCharsets.UTF_8)));
		assertEquals(1, Rush.isEmojiExist("ab😀".getBytes(StandardCharsets.UTF_8)));
		assertEquals(1, Rush.isEmojiExist("♥".getBytes(StandardCharsets.UTF_8)));
		assertEquals("あb", Rush.removedEmoji("あ😀b♥".getBytes(StandardCharsets.UTF_8)));
	}

	@Test
	public void sharing() throws Exception {
		Rush rush = Launch.rush();
		Rush.copyPasteBoard("招待コード 123");
		assertEquals("招待コード 123", ((ClipboardManager) rush.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());

		Rush.openURL("https://example.com/news");
		assertEquals("https://example.com/news", shadowOf(rush).getNextStartedActivity().getDataString());

		// Without the jp.naver.line.android package, openLine must open that package's store page.
		// Once the package is installed, the text after '?' is form-encoded and the line: link is
		// opened directly.
		Rush.openLine("line://msg/text/?一緒に遊ぼう a");
		assertEquals("https://play.google.com/store/apps/details?id=jp.naver.line.android&hl=ja", shadowOf(rush).getNextStartedActivity().getDataString());
		Launch.installPackage("jp.naver.line.android");
		Rush.openLine("line://msg/text/?一緒に遊ぼう a");
		Intent line = shadowOf(rush).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, line.getAction());
		assertEquals("line://msg/text/?%E4%B8%80%E7%B7%92%E3%81%AB%E9%81%8A%E3%81%BC%E3%81%86+a", line.getDataString());

		Rush.sendMail("件名", "本文");
		Intent mail = shadowOf(rush).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertEquals("件名", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("本文", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void statusBar() throws Exception {
		Rush rush = Launch.rush();
		// Flags are read back from the window, so the call must both clear and set
		// FLAG_FULLSCREEN.
		Rush.setStatusBarHidden(false);
		assertEquals(0, rush.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		Rush.setStatusBarHidden(true);
		assertTrue((rush.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
	}

	@Test
	public void noahAds() throws Exception {
		Locale locale = Locale.getDefault();
		// The Japanese default locale is set only for this launch and restored in finally. Under
		// it getOffer must be 1, and a second launch under the restored locale must give 0.
		Locale.setDefault(Locale.JAPAN);
		Rush rush;
		try {
			rush = Launch.rush();
		} finally {
			Locale.setDefault(locale);
		}
		assertEquals(Noah.getNoahID(), Rush.getNoahId());
		assertEquals(1, Rush.getOffer());

		// setGuid prefixes the value with "GUID", and that same string must reach the Noah log and
		// the offer intent's guid extra.
		Rush.setGuid("x");
		assertEquals("GUIDx", Rush.getNoahGuId());
		assertTrue(Launch.logged("Noah", "setGUID GUIDx"));

		// The first child of the content view's second child, where banners are added and removed.
		ViewGroup banners = (ViewGroup) layout(rush, 1);
		Rush.showBanner();
		assertEquals(1, banners.getChildCount());
		Rush.closeBanner();
		assertEquals(0, banners.getChildCount());

		Rush.showOffer();
		assertEquals("GUIDx", shadowOf(rush).getNextStartedActivity().getStringExtra("guid"));

		Launch.rush();
		assertEquals(0, Rush.getOffer());
	}

	@Test
	public void noahRetriesFiveTimesWithoutANetwork() throws Exception {
		// With no active network each Noah connect attempt is logged as "connect 901", so counting
		// those lines counts the attempts.
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Launch.rush();
		int connects = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Noah")) {
			connects += item.msg.equals("connect 901") ? 1 : 0;
		}
		// onCreate and onResume connect, then five retries.
		assertEquals(7, connects);
	}

	@Test
	public void playGamesSignInAndOut() throws Exception {
		Rush.mHelper = null;
		Rush rush = Launch.rush();
		assertFalse(gpLogin(rush));
		// With no Google account the click changes nothing: gpLogin stays false and the sign-in
		// button stays visible.
		rush.sInButton.performClick();
		assertFalse(gpLogin(rush));
		assertEquals(View.VISIBLE, rush.sInButton.getVisibility());

		// Adding an account makes the next click sign in, store gpLogin true and swap the two
		// buttons.
		shadowOf(AccountManager.get(rush)).addAccount(new Account("player@example.com", "com.google"));
		rush.sInButton.performClick();
		assertTrue(gpLogin(rush));
		assertEquals(View.GONE, rush.sInButton.getVisibility());
		assertEquals(View.VISIBLE, rush.sOutButton.getVisibility());

		rush.sOutButton.performClick();
		assertFalse(gpLogin(rush));
		assertEquals(View.VISIBLE, rush.sInButton.getVisibility());
		assertEquals(View.GONE, rush.sOutButton.getVisibility());

		// After sign-out the first call starts the achievements intent and leaves the player
		// signed in; the second call must start its request with code 123456.
		Rush.showAchievement();
		assertEquals("com.google.android.gms.games.VIEW_ACHIEVEMENTS", shadowOf(rush).getNextStartedActivityForResult().intent.getAction());
		assertTrue(Rush.isSignedIn());
		Rush.showAchievement();
		assertEquals(123456, shadowOf(rush).getNextStartedActivityForResult().requestCode);

		// Unlocking with 25 must log exactly four unlocks, one for each listed id.
		Rush.unlockAchievement(25);
		assertEquals(4, ShadowLog.getLogsForTag("Games").size());
		for (String id : new String[] {"CgkItYXv4LgEEAIQAA", "CgkItYXv4LgEEAIQAQ", "CgkItYXv4LgEEAIQAg", "CgkItYXv4LgEEAIQAw"}) {
			assertTrue(id, Launch.logged("Games", "unlock " + id));
		}

		View buttons = layout(rush, 2);
		Rush.showLoginButton();
		assertEquals(View.VISIBLE, buttons.getVisibility());
		Rush.hideLoginButton();
		assertEquals(View.GONE, buttons.getVisibility());
	}

	@Test
	public void withoutPlayServicesTheUpdateDialogAndAchievementsDoNotCrash() throws Exception {
		Rush.mHelper = null;
		Launch.server();
		// Launching without installing the Play services package shows a dialog. The result for
		// request 9000 must then be accepted without a crash, and achievement calls must log
		// nothing and stay signed out.
		Rush rush = Robolectric.buildActivity(Rush.class).setup().get();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		rush.onActivityResult(9000, Activity.RESULT_OK, null);

		Rush.unlockAchievement(25);
		Rush.showAchievement();
		assertFalse(Rush.isSignedIn());
		assertTrue(ShadowLog.getLogsForTag("Games").isEmpty());
	}

	@Test
	public void aStoredLoginSignsInAtLaunch() throws Exception {
		Rush.mHelper = null;
		// An account plus a stored gpLogin true must sign in during launch, without a click.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("player@example.com", "com.google"));
		RuntimeEnvironment.getApplication().getSharedPreferences("gpLogin", Context.MODE_PRIVATE).edit().putBoolean("gpLogin", true).commit();
		Rush rush = Launch.rush();
		assertTrue(Rush.isSignedIn());
		assertEquals(View.VISIBLE, rush.sOutButton.getVisibility());
	}

	@Test
	public void deviceChecks() throws Exception {
		Launch.rush();
		// Registers 512 available blocks for the data directory; getFreeStorage is expected in
		// MiB, that is 512 × BLOCK_SIZE / 1048576.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 600, 512);
		assertEquals(512 * (double) ShadowStatFs.BLOCK_SIZE / (1024 * 1024), Rush.getFreeStorage(), 1e-9);

		assertEquals(0, Rush.isCracked());
		// Installing eu.chainfire.supersu must change isCracked from 0 to 1.
		Launch.installPackage("eu.chainfire.supersu");
		assertEquals(1, Rush.isCracked());

		// getUserId_2 reads user_id from the game's Cocos2dxHelper preferences and gives null
		// while it is unset.
		assertNull(Rush.getUserId_2());
		Launch.gamePrefs().edit().putString("user_id", "u9").commit();
		assertEquals("u9", Rush.getUserId_2());
	}

	@Test
	public void engineCalls() throws Exception {
		Rush rush = Launch.rush();
		Rush.setBackgroundImage();
		assertTrue(Launch.logged("Cocos2dxActivity", "setBackground"));

		Rush.getLocation();
		// finishApp after getLocation must remove the location listener and clear
		// Rush.achieveList.
		Rush.finishApp();
		assertTrue(shadowOf((LocationManager) rush.getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().isEmpty());
		assertNull(Rush.achieveList);
	}

	private static View layout(Rush rush, int index) {
		// Takes content child index, then that group's first child: index 1 holds the banners,
		// index 2 the login buttons.
		return ((ViewGroup) ((ViewGroup) rush.findViewById(android.R.id.content)).getChildAt(index)).getChildAt(0);
	}

	private static boolean gpLogin(Rush rush) {
		return rush.getSharedPreferences("gpLogin", Context.MODE_PRIVATE).getBoolean("gpLogin", false);
	}

	private static void forgetUuid() throws Exception {
		// Resets the private static uuid cache by reflection so getUUID must derive or load it
		// again.
		Field uuid = Rush.class.getDeclaredField("uuid");
		uuid.setAccessible(true);
		uuid.set(null, null);
	}
}
