/*
 * Builds form-encoded POST bodies for device registration, tag registration, unregistration and
 * message-open counts. Each body goes to a path under Rush.SERVER_URL on one shared single-thread
 * executor, and every request carries the device UUID from Rush.getUUID(). Encoding happens on the
 * caller's thread, so an encoding error is logged and the request is dropped before anything is
 * queued. Network failures and non-200 answers are only logged.
 */
package com.calvotor.dragonparade;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * プッシュサーバー(Rush.SERVER_URL)との通信。端末はRush.getUUID()で識別されます。
 * Requests are sent one at a time, in call order, off the calling thread.
 */
public class PnoteUtil {

  private static final String TAG = "Pnote";
  /**
   * One worker thread runs the posts one after another in the order they were queued, so a later
   * call such as an unregistration never reaches the server before an earlier registration.
   */
  private static final ExecutorService SENDER = Executors.newSingleThreadExecutor();

  /** GCMの送信者ID */
  public static String getSenderId() {
    return Constants.PROJECT_ID;
  }

  /** 端末と登録IDをサーバーに登録します。 */
  public static void registDevice(final Context context, final String regId) {
    post("device", "uuid", Rush.getUUID(), "regid", regId);
  }

  /** 端末のタグとユーザーのguidを登録します。 */
  public static void registTags(final Context context, final String tags, final String guid) {
    post("tags", "uuid", Rush.getUUID(), "tags", tags, "guid", guid);
  }

  /** 端末の登録を解除します。 */
  public static void unregistDevice(final Context context, final String regId) {
    post("unregist", "uuid", Rush.getUUID(), "regid", regId);
  }

  /** メッセージmidが開かれたことを送ります。 */
  public static void sendMessageCounter(final Context context, final String mid) {
    post("open", "uuid", Rush.getUUID(), "mid", mid);
  }

  /** Posts the name/value pairs, form-encoded; a null value is left out. */
  private static void post(final String path, final String... params) {
    final StringBuilder body = new StringBuilder();
    try {
      // Walks params as name/value pairs; a trailing name with no value is ignored because i + 1
      // must be in range. Names are appended as they are and only values are encoded. For example
      // ("uuid", "u", "tags", null, "guid", "g h") gives uuid=u&guid=g+h.
      for (int i = 0; i + 1 < params.length; i += 2) {
        if (params[i + 1] != null) {
          body.append(body.length() == 0 ? "" : "&").append(params[i]).append('=').append(URLEncoder.encode(params[i + 1], "UTF-8"));
        }
      }
    } catch (final IOException e) {
      Log.e(TAG, path + ": " + e);
      return;
    }
    SENDER.execute(new Runnable() {
      @Override
      public void run() {
        try {
          final HttpURLConnection con = (HttpURLConnection) new URL(Rush.SERVER_URL + path).openConnection();
          con.setRequestMethod("POST");
          con.setDoOutput(true);
          con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          final OutputStream out = con.getOutputStream();
          out.write(body.toString().getBytes("UTF-8"));
          out.close();
          final int code = con.getResponseCode();
          con.disconnect();
          if (code != HttpURLConnection.HTTP_OK) {
            Log.e(TAG, path + ": HTTP " + code);
          }
        } catch (final IOException e) {
          Log.e(TAG, path + ": " + e);
        }
      }
    });
  }
}
