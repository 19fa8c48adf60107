/*
 * Receives cloud push messages while holding a wake lock and hands them to GCMIntentService. It
 * also posts a notification directly from the receiver. analyzeIntent reads the extras and chooses
 * between a silent-push notice stamped with the current time and a normal alert with an optional
 * badge count. generateNotification builds a notification that opens Rush and carries the launch
 * and mid values.
 */
package com.calvotor.dragonparade;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;
import java.util.Iterator;

/**
 *  GCMメッセージを受信してGCMIntentServiceを起動し、通知を表示する
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

  private static final String TAG = "Pnote";

  @Override
  public void onReceive(final Context context, final Intent intent) {
    // GCMIntentServiceの設定
    final ComponentName comp = new ComponentName(context.getPackageName(), GCMIntentService.class.getName());
    // IntentServiceを起動します。
    startWakefulService(context, (intent.setComponent(comp)));
    // Reports RESULT_OK for the broadcast. The intent parsed below now carries the service
    // component that setComponent set on it.
    setResultCode(Activity.RESULT_OK);
    // ここで受信したメッセージの解析をします。
    analyzeIntent(context, intent);
  }

  /** 受信したメッセージの解析 */
  protected void analyzeIntent(final Context context, final Intent intent) {
    final Bundle extras = intent.getExtras();
    // Every extra is logged by key and string value. A failure on one key is logged, and the loop
    // moves on.
    final Iterator<String> it = extras.keySet().iterator();
    while (it.hasNext()) {
      try {
        final String key = it.next();
        Log.d(TAG, key);
        Log.d(TAG, key + " = " + extras.getString(key));
      } catch (final Exception e) {
              Log.e(TAG, e.getMessage(), e);
      }
    }

    final String launch = extras.getString("launch");  // 遷移先フラグ
    final String mid = extras.getString("mid");  // pushに紐づいたメッセージID

    // Silent Notification
    if (extras.getString("content-available") != null) {
      // 受信したことを示すために時刻を表示させる。
      final CharSequence time = DateFormat.format("yyyy/MM/dd,  E, kk:mm:ss", Calendar.getInstance());
      final String alert = "Receive Silent Noti at " + time;
      GcmBroadcastReceiver.generateNotification(context, alert, 0, launch, mid);
    } else {
      final String alert = extras.getString("alert");
      // "badge" is a decimal integer string; if it is absent or malformed, the count is left unset.
      int badge = -1;
      // For example, "3" gives 3. A missing badge makes parseInt(null) throw
      // NumberFormatException, which leaves -1.
      try {
        badge = Integer.parseInt(extras.getString("badge"));
      } catch (final NumberFormatException e) {
        // バッジ数なし
      }
      extras.getString("sound");
      GcmBroadcastReceiver.generateNotification(context, alert, badge, launch, mid);
    }
  }

  /** Notificationの生成 */
  private static void generateNotification(final Context context, final String message, final int badge, final String launch, final String mid) {
    final Intent notificationIntent = new Intent(context, Rush.class);
    // 遷移先フラグ情報をextraに追加
    if (launch != null) {
      notificationIntent.putExtra("launch", launch);
    }
    if (mid != null) {
      notificationIntent.putExtra("mid", mid);
    }
    // SINGLE_TOP delivers the intent to a Rush instance already on top instead of stacking a new
    // one.
    notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    // Request code 0 with FLAG_UPDATE_CURRENT makes each push overwrite the extras of the one
    // shared PendingIntent.
    final PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                                                                  PendingIntent.FLAG_UPDATE_CURRENT);

    final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
    builder.setContentTitle(context.getString(R.string.app_name)); //プルダウン時のタイトル
    builder.setContentText(message);//プルダウン時のメッセージ
    builder.setContentIntent(contentIntent);
    builder.setSmallIcon(R.drawable.notification_48);//ステータスバーのアイコン
    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));//プルダウン時のアイコン
    builder.setWhen(System.currentTimeMillis());
    // A negative badge means no count, so the number is left off.
    if (0 <= badge) {
      builder.setNumber(badge);
    }
    builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
    builder.setAutoCancel(true);

    // The notification ID is fixed at 0, so each push replaces the one shown before, as does an
    // alarm whose intentId is 0.
    final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    notificationManager.notify(0, builder.build());
  }
}
