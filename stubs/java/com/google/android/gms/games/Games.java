// Stand-in for Google Play Games' Games.Achievements (a sign-in service, not rebuilt): the
// achievements screen's intent, and unlocks logged under the tag "Games".
package com.google.android.gms.games;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public final class Games {

	public static final class Achievements {

		public static Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS");
		}

		public static void unlock(GoogleApiClient client, String id) {
			Log.i("Games", "unlock " + id);
		}
	}
}
