/*
 * Handles cloud messages handed over by GcmBroadcastReceiver on the IntentService worker thread.
 * It reads the message type, logs the extras for send-error, deleted and normal messages, and then
 * releases the wake lock that the receiver acquired.
 */
package com.calvotor.dragonparade;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * GCMでのintentエントリ。
 */
public class GCMIntentService extends IntentService {

  private static final String TAG = "Pnote";

  public GCMIntentService() {
    // The sender ID is used as the worker thread's name.
    super(PnoteUtil.getSenderId());
  }

  @Override
  protected void onHandleIntent(final Intent intent) {
    final Bundle extras = intent.getExtras();
    final GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
    // メッセージの種別を取得します。
    final String messageType = gcm.getMessageType(intent);

    // Empty extras skip only the logging. The wake lock release below runs on every path and must
    // stay last.
    if (!extras.isEmpty()) {
      if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
        Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
        Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
      } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
        Log.d(TAG, "messageType: " + messageType + ",body:" + extras.toString());
      }
    }
    // ウェイクロックを解放します。
    GcmBroadcastReceiver.completeWakefulIntent(intent);
  }
}
