/*
 * Checks that Rush.getLocation registers the activity as a location listener and returns {0, 0}
 * until a fix arrives. After a fix it returns longitude first, then latitude. The listener must be
 * removed on pause and added again on resume, and once stopLocationManager has run, a later resume
 * must not register it again.
 */
package com.calvotor.dragonparade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class LocationTest {

	@Test
	public void getLocationStartsTheClientThenAnswersTheFix() throws Exception {
		ActivityController<Rush> controller = Launch.start(new Intent(Intent.ACTION_MAIN));
		ShadowLocationManager locations = shadowOf((LocationManager) controller.get().getSystemService(Context.LOCATION_SERVICE));

		assertArrayEquals(new double[] {0, 0}, Rush.getLocation(), 0);
		assertTrue(locations.getLocationUpdateListeners().contains(controller.get()));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(35.68);
		fix.setLongitude(139.76);
		fix.setTime(System.currentTimeMillis());
		locations.simulateLocation(fix);
		// The fix at latitude 35.68, longitude 139.76 must read back as {139.76, 35.68}.
		assertArrayEquals(new double[] {139.76, 35.68}, Rush.getLocation(), 1e-9);

		controller.pause();
		assertFalse(locations.getLocationUpdateListeners().contains(controller.get()));
		controller.resume();
		assertTrue(locations.getLocationUpdateListeners().contains(controller.get()));

		Rush.stopLocationManager();
		assertFalse(locations.getLocationUpdateListeners().contains(controller.get()));
		// A full pause/resume round trip proves the stopped state is not undone by the lifecycle.
		controller.pause().resume();
		assertFalse(locations.getLocationUpdateListeners().contains(controller.get()));
	}
}
