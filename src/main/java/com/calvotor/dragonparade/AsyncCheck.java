/*
 * Fetches this app's page from the store address in resources on a background thread and pulls the
 * first softwareVersion value out of its HTML with a regex. The result is handed back on the UI
 * thread. A non-empty match goes to versionDownloadableFound; no match, an empty value or an I/O
 * failure goes to versionDownloadableNotFound.
 */
package com.calvotor.dragonparade;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * ストアのアプリページ(R.string.store_page_url + パッケージ名)から配信中のバージョンを読み取り、
 * UIスレッドでCheckResultInterfaceに結果を返す。
 */
public class AsyncCheck extends AsyncTask<String, Void, String> {

    /**
     * Group 1 is the text between the tag's closing bracket and the next '<', with surrounding
     * whitespace dropped by the lazy quantifier and the outer \s*; for example '>  1.1 <' gives
     * '1.1'.
     */
    private static final Pattern VERSION = Pattern.compile("itemprop=\"softwareVersion\">\\s*([^<]*?)\\s*<");

    private final CheckResultInterface result;
    private final Context context;

    public AsyncCheck(final CheckResultInterface result, final Context context) {
        this.result = result;
        this.context = context;
    }

    /** ページに示されたバージョン。読めない、または示されていなければnull */
    @Override
    protected String doInBackground(final String... params) {
        try {
            final InputStream in = new URL(context.getString(R.string.store_page_url) + context.getPackageName()).openStream();
            // The \A delimiter makes next() return the whole stream as one token; an empty page
            // has no token, so the matcher is given an empty string.
            final Scanner page = new Scanner(in, "UTF-8").useDelimiter("\\A");
            final Matcher m = VERSION.matcher(page.hasNext() ? page.next() : "");
            page.close();
            return m.find() && m.group(1).length() > 0 ? m.group(1) : null;
        } catch (final IOException e) {
            Log.e("AsyncCheck", "store page: " + e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(final String version) {
        if (version != null) {
            result.versionDownloadableFound(version);
        } else {
            result.versionDownloadableNotFound();
        }
    }
}
