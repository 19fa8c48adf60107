/*
 * Posts the app's local notifications when an alarm broadcast fires, and re-registers pending ones
 * after a date, clock or time zone change, a boot or a package replacement. onReceive picks the
 * path from the intent action. Those five system actions call startTimeResetting once each for the
 * stamina, money and mana tags. Any other action is treated as a fired alarm whose message is
 * shown. Scheduled times, messages and tags are read back from SharedPreferences.
 */
package com.calvotor.dragonparade;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {

    // Rushに飛ぶためのPendingIntentのリクエストコード
    private static int REQUEST_CODE_MAIN_ACTIVITY = 100;

    @Override
    public void onReceive(Context context, Intent intent) {
        // 実行処理を分ける
        String action = intent.getAction();
        if (Intent.ACTION_DATE_CHANGED.equals(action)
                || Intent.ACTION_TIMEZONE_CHANGED.equals(action)
                || Intent.ACTION_TIME_CHANGED.equals(action)
                || Intent.ACTION_BOOT_COMPLETED.equals(action)
                || Intent.ACTION_PACKAGE_REPLACED.equals(action)
                ) {
            Log.d("AlarmBroadcastReceiver", "##broadcast:システム時刻変更");

            // カウントダウン再設定
            startTimeResetting(context, Rush.kTagStaminaLocalNotification);
            startTimeResetting(context, Rush.kTagMoneyLocalNotification);
            startTimeResetting(context, Rush.kTagManaLocalNotification);
        }else{
            // The intent ID doubles as the notification ID, and a missing extra gives 0. A later
            // alarm with the same ID replaces the notification already shown.
            int intentId = intent.getIntExtra("intentId", 0);
            String message = intent.getStringExtra("message");

            Log.d("AlarmBroadcastReceiver", "##broadcast:Alarm起動!!");

            // 通知領域に表示
            try {
                Intent myIntent = new Intent(context, Rush.class);
                PendingIntent pending = PendingIntent.getActivity(context, REQUEST_CODE_MAIN_ACTIVITY, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                // Bitmap画像(id : R.drawable.ic_launcher)をデコードして、Bitmapオブジェクトを作成。
                Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.drawable.ic_launcher);

                // Notificationのインスタンス生成
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

                // NotificationManagerのインスタンス生成
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


                builder.setContentIntent(pending);
                builder.setTicker(message); //バーに表示するメッセージ
                builder.setSmallIcon(R.drawable.notification_48);//ステータスバーのアイコン
                builder.setContentTitle(context.getString(R.string.app_name)); //プルダウン時のタイトル
                builder.setContentText(message);//プルダウン時のメッセージ
                builder.setLargeIcon(bmp);//プルダウン時のアイコン
                builder.setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
                builder.setAutoCancel(true);

                // Notificationを表示
                manager.notify(intentId, builder.build());

            }catch(Exception e){
                // Any failure while building or posting the notification is only logged, so the
                // broadcast still completes normally.
                Log.e("AlarmBroadcastReceiver", "localNotification: " + e);
            }
        }
    }


    /** 各ローカル通知を制御する */
    private void startTimeResetting(Context context, int intentId) {
        // Each of the three values lives in its own SharedPreferences file, and the file name is
        // also the key. Both come from the notification kind.
        String keyMsg = Rush.getFileNameMessage(intentId);
        String keyTag = Rush.getFileNameTag(intentId);
        String keyTime = Rush.getFileNameTime(intentId);

        String message = context.getSharedPreferences(keyMsg, Context.MODE_PRIVATE).getString(keyMsg, "");
        int tag = context.getSharedPreferences(keyTag, Context.MODE_PRIVATE).getInt(keyTag, 0);
        // Unsaved entries read as an empty message, tag 0 and time 0. A time of 0 is never in the
        // future, so nothing is registered for them.
        long startTime = context.getSharedPreferences(keyTime, Context.MODE_PRIVATE).getLong(keyTime, 0);

        long now = System.currentTimeMillis();
        // Only times strictly in the future are registered again, with the seconds still to go;
        // past or equal ones are dropped.
        if(startTime > now){
            // The stored tag, not intentId, is passed on. The delay is whole seconds with the rest
            // cut off, e.g. 90,500 ms left gives 90.
            Rush.localNotification(context, message, tag, (int)((startTime - now) / 1000));
        }
    }

}
