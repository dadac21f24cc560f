package com.dravevik;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Helpers shared by the views, the activities and the load tasks.
 */
final class Utils {

    private Utils() {
    }

    /**
     * Pixels per dp, for example 2.0 on an xhdpi screen.
     */
    static float getDensity(final Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * True when a network is connected. Otherwise INTERNET_IS_NOT_AVAILABLE goes to callBack (which
     * may be null) and false is returned.
     */
    static boolean isReady(final Context context, final DraveVikCallBack callBack) {
        if (isConnected(context)) {
            return true;
        }
        if (callBack != null) {
            callBack.onFailure(DraveVikServerResponseErrors.INTERNET_IS_NOT_AVAILABLE);
        }
        return false;
    }

    /**
     * Same check as isReady, reporting to a download callback.
     */
    static boolean isReadyForDownload(final Context context, final DraveVikDownloadCallBack callBack) {
        if (isConnected(context)) {
            return true;
        }
        if (callBack != null) {
            callBack.onDownloadFailed(DraveVikServerResponseErrors.INTERNET_IS_NOT_AVAILABLE);
        }
        return false;
    }

    private static boolean isConnected(final Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        logError(DraveVikServerResponseErrors.INTERNET_IS_NOT_AVAILABLE);
        return false;
    }

    static boolean isAppInstalled(final Context context, final String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException ex) {
            return false;
        }
    }

    static void logError(final String error) {
        if (AdView.loggingEnabled) {
            Log.e("DraveVik", DraveVikServerResponseErrors.getLogMessage(error));
        }
    }

    /**
     * A connection to the ad server that identifies itself with the SDK's user agent.
     */
    static HttpURLConnection open(final String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setRequestProperty("User-Agent", UserAgentProvider.getUserAgent());
        return connection;
    }

    /**
     * Posts form data and returns the answer. An empty answer (the server's "204 No Content")
     * means there is no ad: NO_ADS_AVAILABLE. Any connection failure or error status is
     * CAN_NOT_CONNECT_TO_SERVER.
     */
    static String load(final String url, final byte[] data) throws DraveVikException {
        String answer;
        try {
            HttpURLConnection connection = open(url);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(data);
            }
            try (InputStream in = connection.getInputStream()) {
                answer = new String(readAll(in), "UTF-8");
            }
        } catch (IOException ex) {
            throw new DraveVikException(DraveVikServerResponseErrors.CAN_NOT_CONNECT_TO_SERVER);
        }
        if (answer.equals("")) {
            throw new DraveVikException(DraveVikServerResponseErrors.NO_ADS_AVAILABLE);
        }
        return answer;
    }

    private static byte[] readAll(final InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }
}
