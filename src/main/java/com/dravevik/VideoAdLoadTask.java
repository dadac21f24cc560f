package com.dravevik;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the video ad data for isAvailable (reporting to a DraveVikCallBack), or for download also
 * caches the video file (reporting to a DraveVikDownloadCallBack). Either way the loaded data
 * becomes VideoAdState.adData, ready for show.
 */
final class VideoAdLoadTask extends AsyncTask<Void, Integer, String> {
    private final Context context;
    private final DraveVikCallBack callBack;
    private final DraveVikDownloadCallBack downloadCallBack;
    private final String url;
    private final boolean download;
    private JSONObject adData;

    VideoAdLoadTask(final Context context, final DraveVikCallBack callBack, final DraveVikDownloadCallBack downloadCallBack, final String url, final boolean download) {
        this.context = context;
        this.callBack = callBack;
        this.downloadCallBack = downloadCallBack;
        this.url = url;
        this.download = download;
    }

    private static File getCacheFile(final Context context) {
        return new File(context.getCacheDir(), "dravevik_video.mp4");
    }

    /**
     * The cached video's path, or "" when none was downloaded.
     */
    static String getCachedVideoPath(final Context context) {
        File file = getCacheFile(context);
        return file.exists() ? file.getPath() : "";
    }

    @Override
    protected void onPreExecute() {
        if (downloadCallBack != null) {
            downloadCallBack.onDownloadStart();
        }
    }

    /**
     * Returns null on success, else the error text.
     */
    @Override
    protected String doInBackground(final Void... params) {
        try {
            JSONObject data = VideoAdParser.parse(Utils.load(url, PostDataBuilder.build(context)));
            if (download) {
                cacheVideo(VideoAdParser.getVideoUrl(data));
                // Tells playVideo that the cached file belongs to this ad.
                data.put("download", "true");
            }
            adData = data;
            return null;
        } catch (DraveVikException ex) {
            return ex.getMessage();
        } catch (IOException | JSONException ex) {
            return DraveVikServerResponseErrors.CAN_NOT_CONNECT_TO_SERVER;
        }
    }

    /**
     * Writes the video to the cache file, publishing the percentage done whenever it grows (when
     * the server gives the length).
     */
    private void cacheVideo(final String videoUrl) throws IOException {
        HttpURLConnection connection = Utils.open(videoUrl);
        int length = connection.getContentLength();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(getCacheFile(context))) {
            byte[] buffer = new byte[8192];
            long done = 0;
            int percent = 0;
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                done += count;
                if (length > 0 && done * 100 / length > percent) {
                    percent = (int) (done * 100 / length);
                    publishProgress(percent);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(final Integer... values) {
        if (downloadCallBack != null) {
            downloadCallBack.onDownloadProgress(values[0]);
        }
    }

    @Override
    protected void onPostExecute(final String error) {
        if (error == null) {
            VideoAdState.adData = adData;
            if (callBack != null) {
                callBack.onSuccess();
            }
            if (downloadCallBack != null) {
                downloadCallBack.onDownloadComplete();
            }
            return;
        }
        Utils.logError(error);
        if (!download) {
            // No ad to show, so the lock that isAvailable took is released here, not in onDestroy.
            RequestLock.unlock(context, VideoAdViewActivity.class.getName());
        }
        if (callBack != null) {
            callBack.onFailure(error);
        }
        if (downloadCallBack != null) {
            downloadCallBack.onDownloadFailed(error);
        }
    }
}
