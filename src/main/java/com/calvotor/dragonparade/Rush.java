/*
 * Runs the game's Android activity: it hosts the native cocos2d-x engine from the cocos2dcpp
 * library and offers static entry points for push registration, local alarms, location, Noah
 * banners and offers, Play Games sign-in and achievements, a device id, clipboard, links, mail and
 * root checks. onCreate stores the instance in the static context and activity fields, and the
 * static helpers reach views, services and preferences through them, so those helpers must not run
 * before onCreate. Helpers that touch views post their work with runOnUiThread, while the blocking
 * push registration runs on its own thread. Push registration and the Noah connection can finish
 * in either order, and whichever finishes second sends the device tags. Lifecycle callbacks
 * reconnect Noah and start or stop the location client.
 */
package com.calvotor.dragonparade;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.AssetManager;
import android.location.Location;
import android.media.AudioManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.example.games.basegameutils.GameHelper;
import com.google.example.games.basegameutils.GameHelper.GameHelperListener;
import com.kayac.lobi.sdk.LobiCore;
import com.soomla.cocos2dx.common.ServiceManager;
import com.soomla.cocos2dx.store.StoreService;

import it.partytrack.sdk.Track;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import jp.noahapps.sdk.Noah;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.plugin.PluginWrapper;

/**
 * Implements the version check, location, Noah, GameHelper and click callbacks, so this one
 * instance receives all of them. The location client is handed the static context cast to
 * LocationListener, which works only because that context is this activity.
 */
public class Rush extends Cocos2dxActivity implements CheckResultInterface,

LocationListener,Noah.On15minutesListener,Noah.OnBannerListener,Noah.OnBannerViewListener,Noah.OnCommittedListener,Noah.OnConnectedListener,Noah.OnDeletedListener,Noah.OnGUIDListener,Noah.OnReviewListener,Noah.OnRewardViewListener,GameHelperListener, OnClickListener
{
	// プッシュ通知関連
	// The push server; the stand-in in stubs/server listens here.
	static final String SERVER_URL = "http://localhost:18080/";
	private static GoogleCloudMessaging gcm;
	private static final String TAG = "Rush";
	private static final String GAME_USER_ID = "YOUR_GAME_USER_ID";

	/**
	 * Written by the registration thread and read on the UI thread in onConnect, so it is
	 * volatile. It stays empty until gcm.register succeeds, and onConnect checks for that before
	 * registering the device.
	 */
	private volatile String registrationId = "";
	/**
	 * Request code passed to the Play services error dialog shown by checkPlayServices.
	 */
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	static {
		// Loaded in a static block so that native methods such as applicationDidAnnotation are
		// bound before any instance exists.
		System.loadLibrary("cocos2dcpp");
	}

	/**
	 * Set from Noah.getNoahID in onConnect on success. registerInBackground sends tags only once
	 * this is non-empty, which is how the two asynchronous paths learn that the other has
	 * finished.
	 */
	private static volatile String noahId  = "";
	/**
	 * Becomes true only after a successful Noah connect while the default locale is Japan and Noah
	 * reports an offer flag; getOffer turns it into 1 or 0.
	 */
	private static Boolean isNoahAlive = false;
	private static String guId = "";
	/**
	 * False between onResume and onStop, and true before the first resume.
	 */
	public static Boolean inBackground =  true;
	private static final int MILLISECONDS_PER_SECOND = 1000;
	public static final int UPDATE_INTERVAL_IN_SECONDS = 5;
	/**
	 * 1000 ms × 5 = 5000 ms, the normal interval requested for location updates.
	 */
	private static final long UPDATE_INTERVAL = MILLISECONDS_PER_SECOND * UPDATE_INTERVAL_IN_SECONDS;
	private static final int 	FASTEST_INTERVAL_IN_SECONDS = 1;
	/**
	 * 1000 ms × 1 = 1000 ms, the fastest rate at which updates are accepted.
	 */
	private static final long FASTEST_INTERVAL = MILLISECONDS_PER_SECOND * FASTEST_INTERVAL_IN_SECONDS;

	private static boolean mUpdatesRequested = false;
	/**
	 * Replaced by a new client on every startLocationManager2 call, and null until the first one.
	 */
	private static LocationClient locationManager = null;
	/**
	 * Set when a client connects and cleared only by stopLocationManager. onPause and onStop leave
	 * it set, so onResume reconnects a client that was running before the pause.
	 */
	private static boolean useLocationManager = false;
	// 緯度経度
	private static double[] loc = {0, 0};
	private static LocationRequest mLocationRequest;
	private static GoogleApiClient mGoogleApiClient;
	/**
	 * Assigned in onCreate. Static helpers cast it to Rush or Activity, so it must be this
	 * activity.
	 */
	static Context context;
	private static RelativeLayout.LayoutParams bannerParams = null;
	private static RelativeLayout relativeLayout = null;
	/**
	 * Bottom-centered container that showBanner fills with Noah banner views.
	 */
	private static LinearLayout mBannerLayout = null;

	private static Activity activity = null;
	private static final String UUID_KEY = "UUID_KEY";
	/**
	 * Play Store link prefix; versionDownloadableFound appends the package name.
	 */
	public static final String ROOT_PLAY_STORE_DEVICE = "market://details?id=";

	public static final boolean NOAH_DEBUG_MODE  = false;
	public static final boolean PNOTE_DEBUG_MODE  = false;
	public static final boolean DEBUG_MODE  = false;

	/**
	 * Each of the three notification tags selects its own preference files and its own stored
	 * PendingIntent, so the stamina, money and mana alarms never replace one another.
	 */
	public static final int kTagStaminaLocalNotification  = 12345;
	public static final int kTagMoneyLocalNotification  = 67890;
	public static final int kTagManaLocalNotification  = 13579;

	private SharedPreferences savedValues;

	/**
	 * Used by getUUID twice: its MD5 pads the raw id, and its characters form the lookup table
	 * that digits are mapped through.
	 */
	private static final String TEMP_KEY = "6e9c2b5d0f3a1874";
    
    static ClipboardManager clipboardManager;
	
	// ===========================================================
	// アチーブメント
	// ===========================================================
	private static RelativeLayout relativeLayoutAcv = null;
	private static RelativeLayout.LayoutParams bannerParamsAcv = null;

	static String[] achieveTbl = { "CggIv6-Yt3sQAhAB", "CggIv6-Yt3sQAhAC", "CggIv6-Yt3sQAhAD", "CggIv6-Yt3sQAhAE", "CggIv6-Yt3sQAhAF" };
	/**
	 * Pairs a player level with a Play Games achievement id. onCreate fills the list in ascending
	 * level order, and unlockAchievement depends on that order.
	 */
	class Achievement
	{
		int level;
		String id;
	}
	static ArrayList<Achievement> achieveList= null;
	
	/** Whether GameHelper debug logging is enabled */
	protected boolean mDebugLog = false;	
	// Client request flags
	/** Request the games client */
	public final static int CLIENT_GAMES    = 1;

	/**
	 * True only when Play services were available and GameHelper setup did not throw;
	 * showLoginButton shows the buttons only then.
	 */
	static boolean isGameHelper = false;
	
	protected int mRequestedClients = CLIENT_GAMES;

	/**
	 * Creates the helper lazily with the requested clients and debug flag. mHelper is static, so a
	 * later instance reuses the helper created by the first.
	 */
	public GameHelper getGameHelper() {
	    if (mHelper == null) {
	        mHelper = new GameHelper(this, mRequestedClients);
	        mHelper.enableDebugLog(mDebugLog);
	    }
	    return mHelper;
	}

	/**
	 * Holds the sign-in and sign-out buttons, aligned bottom-right and hidden until
	 * showLoginButton.
	 */
	private static LinearLayout mAchieveLayout = null;

	// 位置情報クライアントの接続コールバック
	private static GooglePlayServicesClient.ConnectionCallbacks mConnectionCallbacks = new GooglePlayServicesClient.ConnectionCallbacks()
	{
		@Override
		public void onConnected(Bundle bundle) {
			// Updates are requested only after the connection is up, because a client that is not
			// connected cannot register requests.
			locationManager.requestLocationUpdates(mLocationRequest, (LocationListener) context);
			// From now on onResume reconnects after each pause.
			useLocationManager = true;
		}

		@Override
		public void onDisconnected() {
		}
	};

	private static GooglePlayServicesClient.OnConnectionFailedListener mOnConnectionFailedListener = new GooglePlayServicesClient.OnConnectionFailedListener()
	{
		@Override
		public void onConnectionFailed(ConnectionResult connectionResult) {
			// A failed connection builds a new client and connects again.
			startLocationManager2();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Assigned before anything else, because every static helper used below and afterwards
		// reaches the app through these fields.
		context = this;
		activity = this;
		
		LobiCore.setup(this);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		// プッシュ通知
		if (checkPlayServices())
		{
			// GCM and GameHelper are set up only when Play services are usable; otherwise
			// checkPlayServices has already shown its dialog or finished the activity.
			gcm = GoogleCloudMessaging.getInstance(this);
			registerInBackground(getApplicationContext(), PnoteUtil.getSenderId());
			try
			{
				// Set before setup so that an exception from setup leaves it false and the login
				// buttons stay hidden.
				isGameHelper = true;
				getGameHelper();
				if( mHelper != null )
					mHelper.setup(this);
			}
			catch(Exception e)
			{
				isGameHelper = false;
				e.printStackTrace();
			}
		}
		
		// A launch from a push notification carries a message id in the "mid" extra, which is
		// reported through PnoteUtil. retrieveIntent does the same for intents that arrive later
		// through onNewIntent.
		Bundle extra = getIntent().getExtras();
		if( extra != null )
		{
			String launch =  extra.getString("launch");
			String mid =  extra.getString("mid");
			// interpret callback.
			if (mid != null)
			{
				PnoteUtil.sendMessageCounter(getApplicationContext(), mid);
			}
		}

		PluginWrapper.init(this);
		
	 	// ステータスバー非表示
	 	getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

	 	// Overlay layer placed over the game view. The banner container is aligned to the bottom
	 	// and centered.
	 	relativeLayout = new RelativeLayout(context);
	 	mBannerLayout = new LinearLayout(this);
	 	bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
	 	bannerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
	 	bannerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
	 	relativeLayout.addView(mBannerLayout, bannerParams);
	 	addContentView(relativeLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

	 	Intent intent = getIntent();
	 	String action= intent.getAction();

	 	// A launch through a VIEW link passes the full URI string to the native engine.
	 	if (Intent.ACTION_VIEW.equals(action))
	 	{
	 		Uri uri = intent.getData();
	 		if (uri != null)
	 		{
	 			Log.i(TAG, uri.toString());
	 			applicationDidAnnotation(uri.toString());    
	 		}
	 	}

		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

	 	// ===========================================================
	 	// Noahの初期化
	 	// ===========================================================
		Noah.setDebugMode(NOAH_DEBUG_MODE);
   		// Connects to Noah; the outcome arrives asynchronously in onConnect, which retries on
   		// failure.
   		final String consumerKey = getResources().getString(R.string.noahAppID);
		final String secretKey = getResources().getString(R.string.noahKeyID);
		final String offerId = getResources().getString(R.string.noahOffID);
		Noah.connect(context, consumerKey, secretKey, 0, offerId);
		
		// Track
		final String ptAppIdStr = getResources().getString(R.string.partyTrackAppID);
		final String ptAppKey = getResources().getString(R.string.partyTrackAppKey);
		// parseInt throws on a non-numeric value, so partyTrackAppID must hold a decimal integer.
		Integer ptAppId = Integer.parseInt(ptAppIdStr);
		Track.start(context, ptAppId, ptAppKey);
		
		// Extracts the font archive into the files directory on every launch.
		fontUnzip();
		
		achieveList = new ArrayList<Achievement>();
		// Each line sets one entry, adds it and allocates the next one, giving levels 5, 10, 15,
		// 20, 30 … 100 in ascending order.
		Achievement acv = new Achievement();
		acv.level = 5;acv.id = "CgkItYXv4LgEEAIQAA";achieveList.add(acv);acv = new Achievement();
		acv.level = 10;acv.id = "CgkItYXv4LgEEAIQAQ";achieveList.add(acv);acv = new Achievement();
		acv.level = 15;acv.id = "CgkItYXv4LgEEAIQAg";achieveList.add(acv);acv = new Achievement();
		acv.level = 20;acv.id = "CgkItYXv4LgEEAIQAw";achieveList.add(acv);acv = new Achievement();
		acv.level = 30;acv.id = "CgkItYXv4LgEEAIQBA";achieveList.add(acv);acv = new Achievement();
		acv.level = 40;acv.id = "CgkItYXv4LgEEAIQBQ";achieveList.add(acv);acv = new Achievement();
		acv.level = 50;acv.id = "CgkItYXv4LgEEAIQBg";achieveList.add(acv);acv = new Achievement();
		acv.level = 60;acv.id = "CgkItYXv4LgEEAIQBw";achieveList.add(acv);acv = new Achievement();
		acv.level = 70;acv.id = "CgkItYXv4LgEEAIQCA";achieveList.add(acv);acv = new Achievement();
		acv.level = 80;acv.id = "CgkItYXv4LgEEAIQCQ";achieveList.add(acv);acv = new Achievement();
		acv.level = 90;acv.id = "CgkItYXv4LgEEAIQCg";achieveList.add(acv);acv = new Achievement();
		acv.level = 100;acv.id = "CgkItYXv4LgEEAIQCw";achieveList.add(acv);

		relativeLayoutAcv = new RelativeLayout(context);
		mAchieveLayout = new LinearLayout(this);
		mAchieveLayout.setVisibility(View.GONE);
		bannerParamsAcv = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		bannerParamsAcv.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		bannerParamsAcv.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		// Keeps the buttons above the bottom 90 design pixels of the game screen; on a
		// 1920-pixel-high display the rate is 2.0, so the margin is 180 px.
		int bottom = (int)(getHightRate() * 90.0);
		int left = 0;
		// Shifts the buttons left of any bar beside the game screen, so they stay over the game
		// picture.
		int right = getRightMargin();
		int top = 0;
		bannerParamsAcv.setMargins(left, top, right, bottom);
		relativeLayoutAcv.addView(mAchieveLayout, bannerParamsAcv);
		addContentView(relativeLayoutAcv, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		sInButton = new Button(this);
		sInButton.setBackgroundResource(R.drawable.ic_play_games_badge_green);
	    // ログアウトボタン
		sOutButton = new Button(this);
		// Both buttons live in the same layout and only one is visible at a time: sign-in while
		// signed out, sign-out while signed in.
		sOutButton.setText("ログアウト");
		sInButton.setOnClickListener(this);
		sOutButton.setOnClickListener(this);
		
		sInButton.setVisibility(View.VISIBLE);
		sOutButton.setVisibility(View.GONE);
		mAchieveLayout.addView(sInButton);
		mAchieveLayout.addView(sOutButton);
		
		// The "gpLogin" flag records a successful sign-in, so a later launch signs in again
		// without a tap.
		SharedPreferences settings = context.getSharedPreferences( "gpLogin", MODE_PRIVATE );
		Boolean isLogin		= settings.getBoolean( "gpLogin", false );

		if( isLogin == true )
			beginUserInitiatedSignIn();
	}
	
	Button sInButton;
	Button sOutButton;

	// ゲーム画面の設計解像度(ピクセル)
	private static final double DESIGN_WIDTH = 640.0;
	private static final double DESIGN_HEIGHT = 960.0;

	/** Screen height over the design height: the scale of the game screen. */
	private double getHightRate()
	{
		// For example, 1920 px / 960 = 2.0.
		return getResources().getDisplayMetrics().heightPixels / DESIGN_HEIGHT;
	}

	/** Width of the bar right of the game screen when the display is wider than it, else 0. */
	private int getRightMargin()
	{
		// A 1440 × 1920 display gives (1440 − 640 × 2.0) / 2 = 80. At 1080 × 1920 the result is
		// −100, which is clamped to 0.
		return Math.max(0, (int)((getResources().getDisplayMetrics().widthPixels - DESIGN_WIDTH * getHightRate()) / 2));
	}
	
	protected static GoogleApiClient getApiClient()
	{
		// Requires mHelper; callers check isSignedIn first.
		return mHelper.getApiClient();
	}

	/**
	 * False while GameHelper was never created.
	 */
	protected static boolean isSignedIn()
	{
		return mHelper != null && mHelper.isSignedIn();
	}

	protected static void beginUserInitiatedSignIn()
	{
		// Does nothing when GameHelper was never created, for example when Play services were
		// unavailable.
		if( mHelper != null )
			mHelper.beginUserInitiatedSignIn();
	}

	/**
	 * Swaps the buttons back and clears "gpLogin", so the next launch does not sign in
	 * automatically.
	 */
	protected void signOut()
	{
		mHelper.signOut();
		
		sInButton.setVisibility(View.VISIBLE);
		sOutButton.setVisibility(View.GONE);
		
		SharedPreferences settings = context.getSharedPreferences( "gpLogin", MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean( "gpLogin", false );
		editor.commit();
	}

	protected static GameHelper mHelper;

	
	// ログイン失敗
	@Override
	public void onSignInFailed() {

		// A failed sign-in leaves the same state as signOut: the sign-in button is shown and the
		// auto-login flag is cleared.
		sInButton.setVisibility(View.VISIBLE);
		sOutButton.setVisibility(View.GONE);

		SharedPreferences settings = context.getSharedPreferences( "gpLogin", MODE_PRIVATE );
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean( "gpLogin", false );
		editor.commit();
	}
	
	// ログイン成功
	@Override
	public void onSignInSucceeded() {

		sInButton.setVisibility(View.GONE);
		sOutButton.setVisibility(View.VISIBLE);
		
		SharedPreferences settings = context.getSharedPreferences( "gpLogin", MODE_PRIVATE); 
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean( "gpLogin", true );
		editor.commit();
		
		// Set by showAchievement when it had to start a sign-in; the achievements screen it asked
		// for is opened here once sign-in succeeds.
		if( showAchievementFlag == true )
		{
			showAchievementFlag = false;
			// Request code 123456 is the same one showAchievement uses, so the result is handled
			// in the same way on both paths.
			startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 123456);
		}
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        super.onActivityResult(requestCode, resultCode, intent);
        // Uses the same request code 123456 as showAchievement, so the helper sees that result
        // too. GameHelper is missing when Play services needed the update dialog.
        if( mHelper != null )
            mHelper.onActivityResult(requestCode, resultCode, intent);
    }
    
    
	@Override
	public void onClick(View view) 
	{
		// ログイン
		if (view == sInButton)
		{
			// Button taps are told apart by comparing the view with the two stored button
			// references.
			beginUserInitiatedSignIn();
		}
		// ログアウト
		else if (view == sOutButton)
		{
			signOut();
		}
	}

	@Override
	public Cocos2dxGLSurfaceView onCreateView() {
		Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
		// create stencil buffer
		glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
		
		// The Soomla service manager is given this activity and the GL view before the store
		// service is registered.
		ServiceManager serviceMgr = ServiceManager.getInstance();
		serviceMgr.setActivity(this);
		serviceMgr.setGlSurfaceView(glSurfaceView);
		// Register our InApp Purchase service in Soomla.
		serviceMgr.registerService(StoreService.getInstance());
		
		return glSurfaceView;
	}
		
	/**
	 * Handles a notification intent delivered to the running activity and reports its "mid" in the
	 * same way onCreate does for the launch intent.
	 */
	private void retrieveIntent(Intent intent)
	{
		Bundle extra = intent.getExtras();
		if( extra != null )
		{
			String launch =  extra.getString("launch");
			String mid =  extra.getString("mid");
	    
			// interpret callback.
			if (mid != null)
			{
				PnoteUtil.sendMessageCounter(getApplicationContext(), mid);
			}
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		retrieveIntent(intent);
	}
	
	/**
	 * Registers with GCM on a new thread because register blocks on network I/O. An IOException is
	 * only logged, which leaves registrationId empty.
	 */
	private void registerInBackground(final Context context, final String senderID) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() {
				try
				{
					if (gcm == null)
					{
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					// The id obtained here is sent to PnoteUtil at once; onConnect sends it again
					// when Noah connects later.
					registrationId = gcm.register(senderID);
					PnoteUtil.registDevice(context, registrationId);
					
					// Tags are sent here only when Noah has already connected. Otherwise onConnect
					// sends them after it reads a non-empty registrationId.
					if (noahId != null && !noahId.equals(""))
					{
						String valueGuid = getUserId_2();
						if( valueGuid != null )
						{
							int valueInfo = Cocos2dxHelper.getIntegerForKey("pInfo", 1);
							int valueChat = Cocos2dxHelper.getIntegerForKey("pChat", 1);
							// With pInfo = 1 and pChat = 0 the tags become "1,0,1,1,1"; both
							// values default to 1 when unset.
							String valueTags = valueInfo+","+valueChat+","+1+","+1+","+1;
		
							PnoteUtil.registTags(context,valueTags,valueGuid);
						}
					}
				}
				catch(IOException ex)
				{
					Log.e(TAG, "Error :" + ex.getMessage());
				}
			}
		}).start();
	}

	private void unregisterInBackground(final Context context, final String senderID) 
	{
		new Thread(new Runnable() 
		{
			@Override
			public void run() {
				try
				{
					if (gcm == null)
					{
						gcm = GoogleCloudMessaging.getInstance(context);
					}
					gcm.unregister();
					PnoteUtil.unregistDevice(context, registrationId);
				}
				catch(IOException ex)
				{
					Log.e(TAG, "Error :" + ex.getMessage());
				}
			}
		}).start();
	}

	/**
	 * Returns false when Play services are missing or outdated: a fixable problem shows the
	 * platform dialog, and an unsupported device finishes the activity.
	 */
	private boolean checkPlayServices() 
	{
		try
		{
			int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (resultCode != ConnectionResult.SUCCESS) 
			{
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) 
				{
					GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
				} else {
						Log.i(TAG, "This device is not supported.");
						finish();
					}
				return false;
			}
		}
		catch( Throwable ex )
		{
			// When the check itself throws, the error is logged and the method falls through to
			// return true.
			Log.e(TAG, "GooglePlayServiceUil Exception", ex);
		}
		return true;
	}

	@Override
	public void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The result is ignored here; the call is made so that the Play services dialog appears
		// again on resume when needed.
		inBackground = false;
		checkPlayServices();
		// Restarts location updates that stopLocationManager2 halted in onPause.
		if (useLocationManager) {
			startLocationManager2();
		}
		// Noah is reconnected on every resume, and the result again arrives in onConnect.
		final String consumerKey = getResources().getString(R.string.noahAppID);
		final String secretKey = getResources().getString(R.string.noahKeyID);
		final String offerId = getResources().getString(R.string.noahOffID);
		Noah.connect(context, consumerKey, secretKey, 0, offerId);
	}

	@Override
	public void onPause() {
		super.onPause();
		Noah.onPause();
		// Location updates stop on every pause, stop and destroy; useLocationManager is kept, so
		// onResume can restart them.
		stopLocationManager2();
	}

	@Override
	public void onStop() {
		super.onStop();
		inBackground = true;
		stopLocationManager2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLocationManager2();
	}

	private String getMessage(int numOfMissedMessages)
	{
		String message = "";
		String linesOfMessageCount = getString(R.string.lines_of_message_count);
		if (numOfMissedMessages > 0)
		{
			for (int i = 0; i < savedValues.getInt(linesOfMessageCount, 0); i++)
			{
				String line = savedValues.getString("MessageLine" + i, "");
				message = message + line + "\n";
			}
			NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			notificationManager.cancel(R.string.notification_number);
		}
		else
		{
			Intent intent = getIntent();
			if (intent != null)
			{
				Bundle extras = intent.getExtras();
				if (extras != null)
				{
					for (String key : extras.keySet())
					{
						message = message + key + "=" + extras.getString(key) + "\n";
					}
				}
			}
		}
		return message + "\n";
	}
	
	/**
	 * Returns null for both a missing and an empty "user_id", so callers need only a single null
	 * check.
	 */
	public static String getUserId_2()
	{
		String uid = Cocos2dxHelper.getStringForKey("user_id",  "");
		if( uid == null || uid.equals("") )
			uid = null;
		return uid;
	}
	
	/**
	 * Builds a persistent device id: the cached value, then the one saved in preferences, then one
	 * derived from the telephony device id, the Wi-Fi MAC or the serial number, and finally a
	 * random UUID. The result is saved, so later calls and launches return the same string.
	 */
	public static String getUUID() {
		if (uuid != null) {
			return uuid;
		}
		

		SharedPreferences sharedPrefs = context.getSharedPreferences(UUID_KEY, MODE_PRIVATE);
		// Once saved, this value wins over every hardware source.
		uuid = sharedPrefs.getString(UUID_KEY,  null);
	    if( uuid == null )
	    {
			TelephonyManager tMgr =(TelephonyManager)context.getSystemService(TELEPHONY_SERVICE);
			String devId = tMgr.getDeviceId();
			
			// A missing id or one of two characters or fewer is treated as none, which moves on to
			// the Wi-Fi MAC.
			if( devId == null || devId.length() <= 2 )
				devId = null;
			else
			{
				try
				{
			        // A numeric id must be positive to be used. A non-numeric id raises an
			        // exception, and the catch builds the value from it, which the branch further
			        // down builds again the same way.
			        long imei = Long.parseLong(devId);
			        if( imei <= 0 )
			        	devId = null;
				}
				catch( Exception ex )
				{
					uuid = devId+md5(TEMP_KEY);
					uuid = uuid.substring(0, 32);
				}
			}
			
			boolean isNo = false;
			
			// Without a usable device id the Wi-Fi MAC is tried. An exception or a null MAC leaves
			// uuid null, which leads to a random UUID.
			if( devId == null )
			{
			    try
			    {
					WifiManager wMgr = (WifiManager)context.getSystemService(WIFI_SERVICE);
					WifiInfo wInfo = wMgr.getConnectionInfo();
					String mac = wInfo.getMacAddress();
					if( mac == null )
					{
				        devId = null;
					}
					else
					{
						// From API 23 the MAC is reported as the fixed 02:00:00:00:00:00, so the
						// serial number is used instead and isNo marks that case.
						if(Build.VERSION.SDK_INT >= 23  && mac.equals("02:00:00:00:00:00"))
						{
							uuid = Build.SERIAL+md5(TEMP_KEY);
							isNo = true;
						}
						else
						{
							// The colons are removed, so 12 hex digits are followed by the
							// 32-character MD5 text, and the first 32 characters are kept.
							uuid = mac.replace(":","")+md5(TEMP_KEY);
						}
				        uuid = uuid.substring(0, 32);
					}
			    }
			    catch( Exception ex )
			    {
			    	System.err.println("getUUID: "+ex);
			    	ex.printStackTrace();
			        devId = null;
			    }
			    
			}
			else
			{
				uuid = devId+md5(TEMP_KEY);
				uuid = uuid.substring(0, 32);
			}
			
			if( uuid != null )
			{
		        String tNum = "";
		        char[] src = {};
		        char[] pas = {};
		        
		        // A serial-based value is kept as it is; every other value has each character
		        // replaced below.
		        if(Build.VERSION.SDK_INT >= 23  && isNo)
		        {
			        tNum = uuid;
		        }
		        else
		        {
			        src = uuid.toCharArray();
			        pas = TEMP_KEY.toCharArray();
	        
			        for (int i = 0; i < uuid.length(); i++) {
			            // getNumericValue turns '0'–'9' into 0–9 and 'a'–'f' into 10–15, and that
			            // number indexes TEMP_KEY; for example '3' selects TEMP_KEY's fourth
			            // character.
			            tNum += pas[Character.getNumericValue(src[i])];
			        }
		        }

		        // Groups the string as 8-4-4-4-rest; a 32-character value gives the usual
		        // 8-4-4-4-12 UUID layout.
		        uuid = tNum.substring(0, 8)+"-"+tNum.substring(8, 12)+"-"+tNum.substring(12, 16)+"-"+tNum.substring(16, 20)+"-"+tNum.substring(20);
			}
			else
				uuid = UUID.randomUUID().toString();

		    // Saved under UUID_KEY both as file name and key, so the next call returns it at the
		    // check above.
		    SharedPreferences.Editor editor = sharedPrefs.edit();
	        editor.putString(UUID_KEY, uuid);
	        editor.commit();
		}


		return uuid;
	}

	private static String uuid = null;
	private static String versionName = null;
	private static String deviceInfo = null;
	private static String userAgent = null;

	static String prMessageStamina = "bcMessage";
	static String prMessageMoney = "bcMessageMoney";
	static String prMessageMana = "bcMessageMana";
	static String prTagStamina = "bcTag";
	static String prTagMoney = "bcTagMoney";
	static String prTagMana = "bcTagMana";
	static String prTimeStamina = "bcStartTime";
	static String prTimeMoney = "bcStartTimeMoney";
	static String prTimeMana = "bcStartTimeMana";

	static PendingIntent alarmIntent = null;
	static PendingIntent alarmIntentMoney = null;
	static PendingIntent alarmIntentMana = null;
	
	/**
	 * Caches the installed versionName after the first lookup; it stays null if the package cannot
	 * be found.
	 */
	public static String getVersion() {
		if (versionName != null)
			return versionName;
		PackageInfo packageInfo = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);

			versionName = packageInfo.versionName;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
		
		return versionName;

	}

	public static void checkVersion() {
		// The check runs as an AsyncTask, and its result comes back to this activity through
		// CheckResultInterface: versionDownloadableFound or versionDownloadableNotFound.
		AsyncCheck asynctask = new AsyncCheck((CheckResultInterface) context, context);
	    asynctask.execute(new String[0]);
	}

	public static String getDeviceInfo() {
		if (deviceInfo != null) {
			return deviceInfo;
		}
		// Built once from the build's product name and release string, for example "Android
		// <product> 4.4.2".
		deviceInfo = "Android " + android.os.Build.PRODUCT +" "+ android.os.Build.VERSION.RELEASE;
		return deviceInfo;
	}

	public static void setStatusBarHidden(final boolean isHidden) {
		Rush activity = (Rush) context;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Toggles the fullscreen flag that onCreate set, which hides or shows the status
				// bar.
				Window window = ((Activity) context).getWindow();
				if (isHidden)
					window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				else
					window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		});
	}

	public static String getUserAgent() {
		// Null until the first onStart has created a WebView to read it from.
		return userAgent;
	}

	@Override
	public void onStart() {
		super.onStart();

		// The WebView is created only once per process, because its user-agent string is then
		// cached in the static field.
		if (userAgent == null) {
			// WebKit用のWebViewを生成してみる
			WebView mWebView = new WebView(context);
	
			// WebViewにある設定をそのままUAとする
			userAgent = mWebView.getSettings().getUserAgentString();
		}
	}

	/**
	 * Implemented in the native library; receives the URI of a VIEW launch.
	 */
	public native static void applicationDidAnnotation(String strPageFlipURLOpen);

    public static String getUrlEncParam(String src) {
    	String ret = null;
    	try {
			ret = URLEncoder.encode(src, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
    	// Null if UTF-8 encoding fails.
    	return ret;
    }

    
    public static String getEncBase64Param(String src, int mode) {
    	// Encodes the bytes of the string in the platform default charset, with no line breaks in
    	// the output.
    	return android.util.Base64.encodeToString(src.getBytes(), android.util.Base64.NO_WRAP);
    }

    public static String md5(String src) {
    	String ret = "";
    	try {
			MessageDigest md = MessageDigest.getInstance("MD5");
		    md.update(src.getBytes());
		    byte[] bytes = md.digest();
		    StringBuffer sb = new StringBuffer();
		    for (int i = 0; i < bytes.length; i++) {
		         // Each digest byte is masked to 0–255 and appended as lowercase hex.
		         sb.append(Integer.toHexString(0xff & bytes[i]));
		    }
		    ret = sb.toString();
		 } catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		 }
    	// Returns "" if MD5 is not available.
    	return ret;
    }
    
    public static void copyPasteBoard(final String text){
    	final Activity activity = (Activity) context;

    	activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				try {
					// Runs on the UI thread; a failure is only logged.
					clipboardManager.setText(text);
				} catch (Exception e) {
					Log.e("copy error", "not copy!!");
				}
			}
		});
    }
    
    public  static void openURL(String url)
    {
    	try
    	{
	        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			// Any failure, such as no activity able to handle the URI, is ignored silently.
			context.startActivity(intent);          
		}
		catch( Exception ex )
		{
		}
    }
    
    public  static void openLine(final String uri)
    {
    	final Activity activity = (Activity) context;
    	
    	activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				boolean lineInstalled = false;
				String[] parsedUri = uri.split("\\?", 0);
				String encodedMsg;
				try {
					encodedMsg = URLEncoder.encode(parsedUri[1], "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
					return;
				}
				String msgUri = parsedUri[0] + "?" + encodedMsg;

				PackageManager pm = context.getPackageManager();
				try {
					// Checks whether the package is installed; if it is not, the store page for it
					// opens instead.
					pm.getPackageInfo("jp.naver.line.android", PackageManager.GET_ACTIVITIES);
					lineInstalled = true;
				} catch (PackageManager.NameNotFoundException e2) {	}            
				if (lineInstalled) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(msgUri));
					context.startActivity(intent);          
				} else {
					openURL("https://play.google.com/store/apps/details?id=jp.naver.line.android&hl=ja");
				}
			}
		});
    }
    
    public static void sendMail(String subject, String text) {
    	try
    	{
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
			// The message/rfc822 type limits the chooser to apps that handle mail.
			intent.setType("message/rfc822");
			context.startActivity(intent);
		}
		catch( Exception ex )
		{
		}
    }

    public static void startLocationManager() {


    	Rush activity = (Rush) context;

    	activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run() {

					// Starts a client only when none exists or the current one is not connected,
					// so repeated calls do not replace a working client.
					if( locationManager == null || locationManager.isConnected() == false ) {
						startLocationManager2();
					}
				}

			});

	}

	private static void startLocationManager2() {
		// Each call builds a new request and client and then connects. The result arrives in
		// mConnectionCallbacks or mOnConnectionFailedListener.
		mLocationRequest = LocationRequest.create().setInterval(UPDATE_INTERVAL).setFastestInterval(FASTEST_INTERVAL);
		locationManager = new LocationClient(context, mConnectionCallbacks, mOnConnectionFailedListener);
		locationManager.connect();
	}

	public static void stopLocationManager() {

		Rush activity = (Rush) context;

		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {

				// Unlike the lifecycle stops, this also clears useLocationManager, so onResume
				// does not restart updates.
				stopLocationManager2();
				useLocationManager = false;
			}

		});

	}

	private static void stopLocationManager2() {
		// Updates can only be removed from a connected client, so an unconnected one is left
		// alone.
		if( locationManager != null && locationManager.isConnected() ) {
			locationManager.removeLocationUpdates((LocationListener) context);
			locationManager.disconnect();
		}
	}
	
    // 緯度経度を返すメソッド
    public static double[] getLocation() {
    	
    	// LocationMangerが起動された時のみ動作
    	if( locationManager != null &&  locationManager.isConnected() == true ) {

    		// Index 0 receives the longitude and index 1 the latitude. A null last location leaves
    		// the previous pair unchanged.
    		Location location = locationManager.getLastLocation();

    		if( location != null ) {

    			// 緯度経度を取得
    			loc[0] = location.getLongitude();
    			loc[1] = location.getLatitude();
    		}else{
    			// 取得できない場合は何もしない。
    		}
    		
    	} else {
    		// Without a connected client, a start is requested and the stored pair is returned,
    		// which is {0, 0} until a fix arrives.
    		Rush.startLocationManager();
    	}

		// The same static array is returned on every call, so callers see it change after later
		// calls.
		return loc;
	}

	
	/**
	 * Set while a sign-in was started only to open the achievements screen; onSignInSucceeded
	 * reads it and resets it.
	 */
	static boolean showAchievementFlag = false;
    
    /**
     * Maps a notification tag to the name of its message preferences file; any other tag gives "".
     */
    public static String getFileNameMessage(int tag) {

		String fileName = "";
		
		if (tag == kTagStaminaLocalNotification) {
			fileName = prMessageStamina;
		}
		if (tag == kTagMoneyLocalNotification) {
			fileName = prMessageMoney;
		}
		if (tag == kTagManaLocalNotification) {
			fileName = prMessageMana;
		}

		return fileName;
	}


	/**
	 * Same mapping as above, for the file that stores the tag.
	 */
	public static String getFileNameTag(int tag) {

		String fileName = "";
		
		if (tag == kTagStaminaLocalNotification) {
			fileName = prTagStamina;
		}
		if (tag == kTagMoneyLocalNotification) {
			fileName = prTagMoney;
		}
		if (tag == kTagManaLocalNotification) {
			fileName = prTagMana;
		}

		return fileName;
	}
	
	/**
	 * Same mapping as above, for the file that stores the start time.
	 */
	public static String getFileNameTime(int tag) {

		String fileName = "";
		
		if (tag == kTagStaminaLocalNotification) {
			fileName = prTimeStamina;
		}
		if (tag == kTagMoneyLocalNotification) {
			fileName = prTimeMoney;
		}
		if (tag == kTagManaLocalNotification) {
			fileName = prTimeMana;
		}

		return fileName;
	}
	
	public static void localNotification(final String message,final int _kTag,final int timeout)
	{
		localNotification(context, message, _kTag, timeout);
	}

	/** The same, from a given context, such as a receiver's while Rush has not been created. */
	static void localNotification(final Context context, final String message,final int _kTag,final int timeout)
	{
		// A timeout of zero or less, or no context, schedules nothing.
		if( timeout <= 0 || context == null )
			return;
		
		final long sysTime =  System.currentTimeMillis();
		
		long startTime = 0;
		// A timeout larger than the clock is taken as an absolute time in milliseconds; otherwise
		// it counts seconds from now, so 60 gives now + 60000 ms.
		if( timeout > sysTime )
			startTime = timeout;
		else
			startTime = sysTime + timeout * 1000L;
				
		Intent bootIntent = null;
		
		AlarmManager alarm = (AlarmManager) (context.getSystemService(ALARM_SERVICE));

		String prMessage = getFileNameMessage(_kTag);
		String prTag=  getFileNameTag(_kTag);
		String prTime=  getFileNameTime(_kTag);
		
		// Message, tag and start time go to three preference files named by the tag, so the data
		// is kept after the process ends.
		SharedPreferences sharedPrefs = context.getSharedPreferences(prMessage, MODE_PRIVATE);
	    SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(prMessage, message);
        editor.commit();
        
        sharedPrefs = context.getSharedPreferences(prTag, MODE_PRIVATE);
	    editor = sharedPrefs.edit();
        editor.putInt(prTag, _kTag);
        editor.commit();
        
        sharedPrefs = context.getSharedPreferences(prTime, MODE_PRIVATE);
	    editor = sharedPrefs.edit();
        editor.putLong(prTime, startTime);
        editor.commit();

		bootIntent = new Intent(context, AlarmBroadcastReceiver.class);
		bootIntent.putExtra("intentId", _kTag);
		bootIntent.putExtra("message", message);
		bootIntent.putExtra("startTime", startTime);

		// All alarms use request code 0. Setting the tag as the intent type keeps the three
		// PendingIntents distinct, and FLAG_CANCEL_CURRENT replaces only an earlier alarm with the
		// same tag.
		bootIntent.setType(String.valueOf(_kTag));

		PendingIntent pIntent = PendingIntent.getBroadcast(context, 0, bootIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		// RTC_WAKEUP fires at wall-clock time even when the device is asleep.
		alarm.set(AlarmManager.RTC_WAKEUP, startTime, pIntent);
		
		// The PendingIntent is stored by tag so that cancelLocalNotification can find it.
		if( _kTag == kTagStaminaLocalNotification )
			alarmIntent = pIntent;
		if( _kTag == kTagMoneyLocalNotification )
			alarmIntentMoney = pIntent;
		if( _kTag == kTagManaLocalNotification )
			alarmIntentMana = pIntent;
	}
	
	/**
	 * Cancels only an alarm whose PendingIntent is held in the static fields of this process, and
	 * clears that slot. An unknown tag does nothing.
	 */
	public static void cancelLocalNotification(final int _kTag)
	{
		PendingIntent pIntent = null;
		
		if( _kTag == kTagStaminaLocalNotification )
		{
			pIntent = alarmIntent;
			alarmIntent = null;
		}
		if( _kTag == kTagMoneyLocalNotification )
		{
			pIntent = alarmIntentMoney;
			alarmIntentMoney = null;
		}
		if( _kTag == kTagManaLocalNotification )
		{
			pIntent = alarmIntentMana;
			alarmIntentMana = null;
		}

		if( pIntent != null )
		{
			AlarmManager alarmManager = (AlarmManager) context.getSystemService(ALARM_SERVICE);
			alarmManager.cancel(pIntent);
		}
	}
	
	public static void iconBadgeNumber(final int num)
	{
	}
	
	public static void iconBadgeClear()
	{
	}
	
	public static void sendTags(final String tags,final String guid)
	{
		// Null tags or a null guid are ignored; otherwise the tags are sent to PnoteUtil on the UI
		// thread.
		if( tags == null || guid == null )
			return;
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				PnoteUtil.registTags(context,tags,guid);
			}
		});
	}
	
	public static void showBanner()
	{
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				
				// A banner is added only while Noah is connected and returns a view, and only into
				// the layout built in onCreate.
				if (Noah.isConnect()) {
					Noah.setBannerEffect(401);
					View banner = Noah.getBanner(100);
					if (banner != null) {
						try {
							if (mBannerLayout != null) {
								mBannerLayout.addView(banner);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}
		});
	}
	
	public static void closeBanner()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				Noah.closeBanner();
			}
		});
	}

	public static int getOffer()
	{
		int ret = 0;
		// 1 only when onConnect found Noah connected and offering under the Japanese locale.
		if( isNoahAlive )
			ret = 1;
		return ret;
	}

	public static void setGuid(final String uid)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Prefixes the id, so uid "42" becomes "GUID42". showOffer uses the stored value,
				// and onConnect sets it again after a reconnect.
				guId = "GUID"+uid;
				Noah.setGUID(guId);
			}
		});
	}
	
	public static void showOffer()
	{
		// オファーウォール表示
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Opens the offer wall for the GUID last set by setGuid; it is "" until then.
				Noah.startOfferActivity(guId,  4);
			}
		});
	}
	
	public static String getNoahId()
	{
		return noahId;
	}
	
	public static String getNoahGuId()
	{
		return guId;
	}
	
	public static void enablePush()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Does the same as onCreate, on demand: a new registration runs only when Play
				// services pass the check.
				if (((Rush)activity).checkPlayServices())
				{
					gcm = GoogleCloudMessaging.getInstance(context);
					((Rush)activity).registerInBackground(context.getApplicationContext(), PnoteUtil.getSenderId());
				}
			}
		});
	}
	
	public static void disablePush()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Unregisters the device through PnoteUtil with a null registration id.
				PnoteUtil.unregistDevice(context, null);
			}
		});
	}
	
	public static void setBackgroundImage()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				((Cocos2dxActivity)activity).setBackground();
			}
		});
	}
	
	/**
	 * Returns 1 at the first surrogate or at any character outside the allowed blocks: ASCII, CJK
	 * punctuation with kana, halfwidth and fullwidth forms, the kana extension, CJK Extension A
	 * with Unified Ideographs, and compatibility ideographs. "abc" gives 0, while "é" (U+00E9)
	 * gives 1.
	 */
	public static int isEmojiExist(byte[] bytes)
	{
		int result = 0;
		try {
			String _nickName = new String(bytes, "UTF-8");
			char[] charArray = _nickName.toCharArray();
			
			for (int i = 0; i < charArray.length; i++) {
				
				if (Character.isHighSurrogate(charArray[i])) {
					result = 1;
					break;
				} else if (Character.isLowSurrogate(charArray[i])) {
					result = 1;
					break;
				} else if ((0x0000 <= charArray[i] && charArray[i] <= 0x007f)
						|| ('\u3000' <= charArray[i] && charArray[i] <= '\u30ff')
						|| (0xff00 <= charArray[i] && charArray[i] <= 0xffef)
						|| ('\u31f0' <= charArray[i] && charArray[i] <= '\u31ff')
						|| ('\u3400' <= charArray[i] && charArray[i] <= '\u9fff')
						|| ('\uf900' <= charArray[i] && charArray[i] <= '\ufaff')) {
				} else {
					result = 1;
					break;
				}
			}
		} catch (UnsupportedEncodingException e) {
			// A decoding failure is only logged, and the result stays 0.
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Keeps only the characters that isEmojiExist allows and drops both halves of each surrogate
	 * pair, so "a😀b" becomes "ab".
	 */
	public static String removedEmoji(byte[] bytes)
	{
		String ret = "";
		try {
			String _nickName = new String(bytes, "UTF-8");
			char[] charArray = _nickName.toCharArray();
			
			for (int i = 0; i < charArray.length; i++) {
				
				if (Character.isHighSurrogate(charArray[i])) {
				} else if (Character.isLowSurrogate(charArray[i])) {
				} else if ((0x0000 <= charArray[i] && charArray[i] <= 0x007f)
						|| ('\u3000' <= charArray[i] && charArray[i] <= '\u30ff')
						|| (0xff00 <= charArray[i] && charArray[i] <= 0xffef)
						|| ('\u31f0' <= charArray[i] && charArray[i] <= '\u31ff')
						|| ('\u3400' <= charArray[i] && charArray[i] <= '\u9fff')
						|| ('\uf900' <= charArray[i] && charArray[i] <= '\ufaff')) {
					ret = ret+charArray[i];
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return ret;
	}
	
	public static void showLoginButton()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// The buttons are shown only when GameHelper setup succeeded in onCreate.
				if( isGameHelper == true &&  mAchieveLayout != null )
					mAchieveLayout.setVisibility(View.VISIBLE);
			}
		});
	}
	
	public static void hideLoginButton()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				if( mAchieveLayout != null )
					mAchieveLayout.setVisibility(View.GONE);
			}
		});
	}
	
	public static void showAchievement()
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// If the player is signed in, the achievements screen opens at once. Otherwise
				// sign-in starts, and onSignInSucceeded opens the screen through
				// showAchievementFlag.
				if (isSignedIn()) {
					activity.startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), 123456);
				} else {
					showAchievementFlag  = true;
					beginUserInitiatedSignIn();
				}
			}
		});
	}
	
	/**
	 * Unlocks every achievement whose level is at or below the given level, walking the ascending
	 * list. For level 25: levelIdx counts up to 5 and unlocks it, then to 10, 15 and 20; the entry
	 * for 30 exceeds 25, so the loop stops.
	 */
	public static void unlockAchievement(final int level)
	{
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				
				if( isSignedIn() == false )
					return;
				
				int aListCnt = achieveList.size();
				int i;
				int levelIdx = 1;
				for( i=0; i<aListCnt; i++ )
				{
					Achievement achievement = achieveList.get(i);
					if( achievement.level > level )
						break;
					
					for(; levelIdx<=level; levelIdx++ )
					{
						if( achievement.level != levelIdx )
							continue;
						// The explicit increment is needed because break skips the loop's own
						// increment, so the next search starts just above the matched level.
						Games.Achievements.unlock(getApiClient(), achievement.id); levelIdx++; break;
					}
				}
			}
		});
	}
	private void fontUnzip()
	{
		ZipInputStream zis = null;
		FileOutputStream fos = null;
		try
		{
			// Only the first entry of the archive is extracted, into the files directory under its
			// own name; an existing file is overwritten.
			InputStream is = getResources().getAssets().open("fonts/rounded-mplus-1p-bold.zip", AssetManager.ACCESS_STREAMING);
			zis = new ZipInputStream(is);  // ZipInputStreamオブジェクトを生成
			ZipEntry ze = zis.getNextEntry();  // 圧縮ファイル内の最初のファイル

			if ( ze != null ) 
			{
				String path=ze.getName();  // ファイル名の取得
				path = getFilesDir().toString() + "/" + path;  // 解凍ファイルの出力先パス
				
				
				fos = new FileOutputStream(path, false);
				// ZIPの内容を解凍ファイルに書き込み
				int size;
				byte[] buf = new byte[1024];
				// Copies in 1024-byte chunks until read returns −1 at the end of the entry.
				while ((size = zis.read(buf, 0, buf.length)) > -1) 
				{
					fos.write(buf, 0, size);
				}
				// 閉じる
				fos.close();
				zis.closeEntry();
			}
			zis.close();  // ZipInputStreamを閉じる
 
		}catch(Exception e){
			// Any failure is only logged; the finally block then closes both streams.
			e.printStackTrace();
		}
		finally
		{
			// 失敗しても閉じる(閉じ済みなら何もしない)
			try { if( fos != null ) fos.close(); } catch(IOException e) {}
			try { if( zis != null ) zis.close(); } catch(IOException e) {}
		}
	}
	
	
	public static String playingMusicPlayer()
	{
		return "0";
	}
	
	public static void finishApp()
	{
		// Stops location updates and drops the achievement list; a later unlockAchievement call
		// would then find the list null.
		stopLocationManager2();
		if( achieveList != null )
		{
			achieveList.clear();
			achieveList = null;
		}
	}
	
	public static double getFreeStorage() {
		double MEGA_BYTE = 1024.0 * 1024.0;
		
	    String dataDirectory = Environment.getDataDirectory().getAbsolutePath();
	    StatFs dataStat = new StatFs(dataDirectory);
	    // Free space = available blocks × block size, so 100000 blocks of 4096 bytes give
	    // 409,600,000 bytes, or about 390.6 MiB.
	    long freeBlocks = dataStat.getAvailableBlocks();
	    long blockSize = dataStat.getBlockSize();
	    double dataFree =	freeBlocks * blockSize;

	    Log.d("Rush", "Free:"+(dataFree/MEGA_BYTE));
	    

	    return dataFree / MEGA_BYTE;
	}

	/**
	 * Shared output buffer for execLsCommand, zeroed after each use.
	 */
	static byte[] buffer = new byte[512];
	
	private static boolean canExecuteCommand(final String command)
	{
		Process process = null;
		
		boolean executedSuccessfully;
		try
		{
			process = Runtime.getRuntime().exec(command);
			process.waitFor();
			
			process.destroy();
			process = null;
			executedSuccessfully = true;
		}
		catch (final Exception e)
		{
			executedSuccessfully = false;
		}
		finally
		{
			if (process != null)
			{
				process.destroy();
				process = null;
			}
		}
		
		return executedSuccessfully;
	}
	
	/**
	 * Runs "ls" on the path and treats the path as present when the output is non-empty, at most
	 * two characters longer than the path, and contains it. "/system/bin/su" is 14 characters, so
	 * the 15-byte echo with its newline passes, while a longer "No such file" message fails.
	 */
	private static boolean execLsCommand(final String filename)
	{
		Process process = null;

		boolean isExist = false;

		try
		{
			process = Runtime.getRuntime().exec("ls "+filename);
			
			byte[] buf = buffer;
			InputStream is = process.getInputStream(); // プロセスの標準出力を取得
			int size;
			int posSrc = 0;
			while ((size = is.read(buf, posSrc, 128)) != -1) {
				posSrc += size;
		    }

			is.close();
			process.waitFor();
			
			process.destroy();
			process = null;

			// The whole 512-byte buffer is decoded; zeroing it in finally keeps bytes from an
			// earlier call out of this text.
			String str = new String(buf, "UTF-8");

			if( posSrc > 0 && posSrc <= filename.length()+2 && str.indexOf(filename) >= 0 )
				isExist = true;
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			isExist = false;
		}
		finally
		{
			if (process != null)
			{
				process.destroy();
				process = null;
			}

			for( int i=0; i<buffer.length; i++ )
				buffer[i] = 0;
		}
		
		return isExist;
	}
	
	/**
	 * True when the package manager knows the package; a missing package is logged and gives
	 * false.
	 */
	private static boolean checkInstall(String packageName) {
		PackageManager pm = activity.getPackageManager();
		boolean isInstall;
		try {
			pm.getApplicationInfo(packageName, 0);
			isInstall = true;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
			isInstall = false;
		}
		return isInstall;
	}
	
	private static boolean checkDevice( String deviceName )
	{
		// Compares against Build.DEVICE exactly.
		if( Build.DEVICE.equals(deviceName) )
			return true;
		else
			return false;
	}
	
	private static boolean isCrack = false;
	
	public static int isCracked()
	{
		// The checks short-circuit in order: file probes, installed packages and device names. The
		// first match makes the result 1.
		if( execLsCommand("/system/app/Superuser.apk") || checkInstall("com.noshufou.android.su") || execLsCommand("/system/bin/su") || checkInstall("eu.chainfire.supersu") || execLsCommand("/system/xbin/su") || checkDevice("Y88") || checkDevice("N70 3G") || execLsCommand("/sbin/su") || checkDevice("E708 3G Pro"))
		{
			isCrack = true;
		}
		else
		{
			isCrack = false;
		}
		return isCrack?1:0;
	}

	@Override
	public void versionDownloadableFound(String version) {

		// A version string with no digit is ignored. Otherwise any string that differs from the
		// installed versionName, higher or lower, opens the dialog.
		if( containsNumber(version) )
		{
			try {
				if( version.equals(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName) == false )
				{
					// The dialog cannot be cancelled; OK opens the store page and ends the process
					// with System.exit.
					new AlertDialog.Builder(this)
		            .setTitle("お知らせ")
		            .setMessage("最新バージョンが入手可能です。\nアップデートしてください。")
		            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
		                public void onClick(DialogInterface dialog, int which) {
		                	// ゲーム終わらせて、マーケットへ遷移させる。
		                	Rush.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ROOT_PLAY_STORE_DEVICE+Rush.context.getPackageName())));
		                	System.exit(1);
		                }
		            })
		            .setCancelable(false)	// 戻るボタンで終了しない
		            .show();
				}
			}
			catch (NameNotFoundException ex)
			{
			}
		}
	}
	
	public final boolean containsNumber(String string){
	   // Matches when the string contains at least one ASCII digit.
	   return string.matches(".*[0-9].*"); //0 - 9までの数字が含まれる
	 }

	@Override
	public void versionDownloadableNotFound() {
		// アプリのバージョンを更新できない時の処理
	}
	
	@Override
	public void onLocationChanged(Location location) {
	}

	@Override
	public void onConnect(int result) {
		
		// 900 is treated as a successful connect and 901 as a failure; other codes are ignored.
		switch (result) {
	        // 接続成功
		    case 900:
   			isNoahAlive = false;
   			// The offer flag counts only under the Japanese default locale, so everywhere else
   			// getOffer returns 0.
   			if (Locale.JAPAN.equals(Locale.getDefault())) {
   				if (Noah.isConnect() && Noah.getOfferFlag()) {
   					isNoahAlive = true;
   				}
   			}
   			noahId = Noah.getNoahID();
   			if( guId.equals("") == false )
   			{
   				// A GUID set before the connect finished is passed to Noah again here.
   				Noah.setGUID(guId);
   			}
   			// If GCM registration finished first, the device and tags are registered here; if it
   			// finishes later, registerInBackground does it, because noahId is now set.
   			if (registrationId != null && !registrationId.equals(""))
   			{
   				PnoteUtil.registDevice(context, registrationId);
   				String valueGuid = getUserId_2();
   				if( valueGuid != null )
   				{
   					int valueInfo = Cocos2dxHelper.getIntegerForKey("pInfo", 1);
   					int valueChat = Cocos2dxHelper.getIntegerForKey("pChat", 1);
   					String valueTags = valueInfo+","+valueChat+","+1+","+1+","+1;

   					PnoteUtil.registTags(context,valueTags,valueGuid);
   				}
   			}
        	break;

        // 接続失敗時は5回まで再接続
	    case 901:
	    	// At most five reconnects are made. The counter is an instance field that success
	    	// never resets, so the five are shared by all failures of this activity instance.
	    	if( noahRetryCnt < 5 )
	    	{
				noahRetryCnt++;
				final String consumerKey = getResources().getString(R.string.noahAppID);
				final String secretKey = getResources().getString(R.string.noahKeyID);
				final String offerId = getResources().getString(R.string.noahOffID);
				Noah.connect(context, consumerKey, secretKey, 0, offerId);
	    	}
        	break;

	    default:
	    	break;
	    }
	}
	
	private int noahRetryCnt = 0;

	@Override
	public void onCommit(int result, String actionId) {
	}

	@Override
	public void onGUID(int result) {
	}

	@Override
	public void onBanner(int result) {
	}

	@Override
	public void on15minutes() {
	}

	@Override
	public void onDelete(int result) {
	}

	@Override
	public void onBannerView(int result, View view) {
	}

	@Override
	public void onReview(int result) {
	}

	@Override
	public void onRewardView(int result, View view) {
	}


}
