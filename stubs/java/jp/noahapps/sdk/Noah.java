// Stand-in for the Noah ad SDK (an ad service, not rebuilt): connect answers onConnect(900) to a
// listener context when the device has a network connection and 901 when it has none; banners are
// plain views, and the offer wall is an intent carrying the GUID.
package jp.noahapps.sdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.UUID;

public final class Noah {

	public interface On15minutesListener { void on15minutes(); }
	public interface OnBannerListener { void onBanner(int result); }
	public interface OnBannerViewListener { void onBannerView(int result, View view); }
	public interface OnCommittedListener { void onCommit(int result, String actionId); }
	public interface OnConnectedListener { void onConnect(int result); }
	public interface OnDeletedListener { void onDelete(int result); }
	public interface OnGUIDListener { void onGUID(int result); }
	public interface OnReviewListener { void onReview(int result); }
	public interface OnRewardViewListener { void onRewardView(int result, View view); }

	private static final String TAG = "Noah";
	private static final String NOAH_ID = UUID.randomUUID().toString();
	private static Context context;
	private static boolean connected;
	private static boolean offerFlag;
	private static View banner;

	public static void setDebugMode(boolean debug) {
	}

	public static void connect(final Context context, String appId, String secretKey, int mode, String offerId) {
		Noah.context = context;
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		connected = network != null && network.isConnected();
		offerFlag = offerId != null && offerId.length() > 0;
		final int result = connected ? 900 : 901;
		Log.i(TAG, "connect " + result);
		if (context instanceof OnConnectedListener) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					((OnConnectedListener) context).onConnect(result);
				}
			});
		}
	}

	public static boolean isConnect() {
		return connected;
	}

	public static boolean getOfferFlag() {
		return offerFlag;
	}

	public static String getNoahID() {
		return NOAH_ID;
	}

	public static void setGUID(String guid) {
		Log.i(TAG, "setGUID " + guid);
	}

	public static void onPause() {
	}

	public static void setBannerEffect(int effect) {
	}

	public static View getBanner(int size) {
		TextView view = new TextView(context);
		view.setText("AD");
		view.setTextColor(Color.WHITE);
		view.setBackgroundColor(Color.rgb(0, 90, 160));
		banner = view;
		return view;
	}

	public static void closeBanner() {
		if (banner != null && banner.getParent() != null) {
			((ViewGroup) banner.getParent()).removeView(banner);
		}
		banner = null;
	}

	public static void startOfferActivity(String guid, int mode) {
		context.startActivity(new Intent("jp.noahapps.sdk.OFFER_WALL").putExtra("guid", guid));
	}
}
