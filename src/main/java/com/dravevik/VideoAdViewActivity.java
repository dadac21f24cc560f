/*
 * Runs full-screen video ads in steps that must come in order. First, isAvailable takes a request
 * lock keyed by this class and starts a load task. Next, show opens this activity only when
 * VideoAdState.adData is set. State is shared through the VideoAdState statics token, adData and
 * callBack. playVideo picks a cached or remote source and attaches the player listeners, and
 * onDestroy releases the lock, reports an unwatched ad, and clears adData and callBack. download
 * is a separate path that caches a video and reports progress to a download callback.
 */
package com.dravevik;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

public class VideoAdViewActivity extends Activity implements NoProguard {
    VideoView videoView;
    ProgressBar progressBar;
    ImageView closeButton;
    TextView infoText;
    AdInfo feedback;
    /**
     * Reset to false in onCreate. onDestroy reports USER_DID_NOT_WATCH_THE_AD to the stored
     * callback while it is still false.
     */
    boolean completed;
    private RelativeLayout layout;
    /**
     * -1 means the length is unknown. playVideo sets it from a throwaway MediaPlayer and leaves -1
     * if that fails.
     */
    int duration = -1;

    /**
     * Uses the token that isAvailable last stored, so this URL and the feedback built from it
     * follow the latest isAvailable call.
     */
    private static String buildVideoUrl() {
        return "https://m.dravevik.com/v1/" + VideoAdState.token + "/video/android";
    }

    @Override
    public void onBackPressed() {
        // Back does nothing while the close button is GONE, as onCreate leaves it, so the back key
        // cannot skip the ad early.
        if (closeButton.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
            close();
        }
    }

    final void close() {
        this.sendFeedback("close");
        finish();
    }

    /**
     * Picks the cached video if it was downloaded, else the remote one, and starts playing it
     */
    static void playVideo(VideoAdViewActivity activity) {
        String videoUrl = VideoAdParser.getVideoUrl(VideoAdState.adData);
        String videoPath = "";
        // Only the text "true" (in any case) selects the cache, and a missing key gives "", which
        // means false. If the cached path comes back empty, the remote URL is used, so download
        // "true" with an empty cached path still streams videoUrl.
        if (Boolean.parseBoolean(getStringPref("download"))) {
            videoPath = VideoAdLoadTask.getCachedVideoPath(activity);
            Log.i("DraveVik", "[DraveVik] Video loaded from sd card");
        }
        if (videoPath.equals("")) {
            videoPath = videoUrl;
        }
        try {
            // A separate player is used only to read the length, then released. If create returns
            // null, the exception is caught and duration stays -1.
            MediaPlayer player = MediaPlayer.create(activity, Uri.parse(videoPath));
            activity.duration = player.getDuration();
            player.release();
        } catch (Exception ex) {
        }
        activity.videoView.setVideoPath(videoPath);
        activity.videoView.start();
        activity.videoView.setOnPreparedListener(new VideoPreparedListener(activity));
        activity.videoView.setOnCompletionListener(new VideoCompletionListener(activity));
        activity.videoView.setOnTouchListener(new VideoTouchListener(activity));
        activity.videoView.setOnErrorListener(new VideoErrorListener(activity));
    }

    final void sendFeedback(String feedbackType) {
        // Exceptions from logging or sending are swallowed, so feedback never interrupts closing
        // or playback.
        try {
            if (AdView.loggingEnabled) {
                Log.w("DraveVik", "[AdBann] Sending feedback " + feedbackType);
            }
            FeedbackSender.send(this, feedback, feedbackType);
        } catch (Exception ex) {
        }
    }

    /**
     * Any exception, such as a missing key or adData being null, yields the empty string.
     */
    static String getStringPref(String key) {
        String result = "";
        try {
            result = VideoAdState.adData.getString(key);
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Pre-caches the video without taking the request lock that isAvailable uses. An empty token
     * is reported through onDownloadFailed with NO_TOKEN_ERROR.
     */
    public static void download(final Context context, final DraveVikDownloadCallBack callBack) {
        if (Utils.isReadyForDownload(context, callBack)) {

            if (VideoAdState.token.equals("")) {
                if (callBack != null) {
                    callBack.onDownloadFailed(DraveVikServerResponseErrors.NO_TOKEN_ERROR);
                }
            } else {
                // No DraveVikCallBack is passed; progress goes only to the download callback, with
                // the download flag true.
                new VideoAdLoadTask(context, null, callBack, buildVideoUrl(), true).execute();
            }
        }
    }

    static void startBackgroundTask(VideoAdViewActivity activity) {
        new Thread(new VideoBackgroundTask(activity)).start();
    }

    public static void isAvailable(final Context context, final String token, final DraveVikCallBack callBack) {
        if (Utils.isReady(context, callBack)) {
            // The token is stored before the lock check, so even a rejected call changes the token
            // used by later URL builds in download and onCreate.
            VideoAdState.token = token;

            if (AdView.loggingEnabled) {
                Log.i("DraveVik", "[DraveVik] Your token has been set to " + token);
            }

            // The lock is released in onDestroy. While it is held, further requests fail with
            // ANOTHER_PROCESS_IS_RUNNING.
            if (RequestLock.isLocked(context, VideoAdViewActivity.class.getName())) {
                Log.e("DraveVik", DraveVikServerResponseErrors.getLogMessage(DraveVikServerResponseErrors.ANOTHER_PROCESS_IS_RUNNING));
                if (callBack != null) {
                    callBack.onFailure(DraveVikServerResponseErrors.ANOTHER_PROCESS_IS_RUNNING);
                }
            } else {
                if (token.equals("")) {
                    if (callBack != null) {
                        callBack.onFailure(DraveVikServerResponseErrors.NO_TOKEN_ERROR);
                    }
                } else {
                    // The lock is taken only once the token is non-empty, so an empty-token call
                    // leaves no lock behind.
                    RequestLock.lock(context, VideoAdViewActivity.class.getName());
                    new VideoAdLoadTask(context, callBack, null, buildVideoUrl(), false).execute();
                }
            }
        }
    }

    static void openAdLink(VideoAdViewActivity activity) {
        AdClickHandler.handleClick(activity, activity.feedback);
    }

    public static void show(final Context context, final DraveVikCallBack callBack) {
        if (Utils.isReady(context, callBack)) {
            // The callback is stored even when adData is missing. It is cleared again only in
            // onDestroy or replaced by the next show.
            VideoAdState.callBack = callBack;
            if (VideoAdState.adData == null) {
                if (AdView.loggingEnabled) {
                    Log.e("DraveVik", "[DraveVik] Maybe you have forgotten to call isAvailable method or there is no ads available!");
                }
                if (callBack != null) {
                    callBack.onFailure(DraveVikServerResponseErrors.ERROR_CALLING_SHOW_METHOD);
                }
            } else {
                context.startActivity(new Intent(context, VideoAdViewActivity.class));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.layout = new RelativeLayout(this);

        RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.layout.setLayoutParams(rootParams);
        this.layout.setBackgroundColor(Color.parseColor("#212121"));
        this.setContentView(this.layout);

        if (getActionBar() != null) {
            this.getActionBar().hide();
        }

        this.completed = false;
        // The ad details start from the video URL and are then filled from adData, which show
        // checks is non-null before starting this activity.
        this.feedback = new AdInfo(VideoAdViewActivity.buildVideoUrl());
        this.feedback.loadFromJson(VideoAdState.adData);
        this.videoView = new VideoView(this);
        this.videoView.setBackgroundColor(Color.parseColor("#aa212121"));

        RelativeLayout.LayoutParams videoViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        if (AdView.loggingEnabled) {
            Log.i("DraveVik", "[DraveVik] Loading ads!");
        }

        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        videoViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);


        videoView.setLayoutParams(videoViewParams);
        // Children are added in the order video, progress bar, info text, close button, and
        // RelativeLayout draws later children on top, so the text and close button sit above the
        // video.
        layout.addView(videoView);

        this.progressBar = new ProgressBar(this);
        int progressBarWidth = (int) (50f * Utils.getDensity(this));
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(progressBarWidth, progressBarWidth);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        this.progressBar.setLayoutParams(layoutParams);

        layout.addView(progressBar);

        infoText = new TextView(this);
        RelativeLayout.LayoutParams infoTextParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoTextParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        infoTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        infoText.setLayoutParams(infoTextParams);

        infoText.setTextColor(Color.WHITE);
        infoText.setBackgroundColor(Color.parseColor("#aa212121"));
        infoText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        infoText.setPadding((int) (7.0F * Utils.getDensity(this)), 0, (int) (7.0F * Utils.getDensity(this)), 0);

        layout.addView(infoText);

        closeButton = new ImageView(this);

        // The close button is 30dp square and 7dp from the top and right edges. At density 2 that
        // is 60 px with 14 px margins.
        int dimension = (int) (Utils.getDensity(this) * 30);
        int margin = (int) (Utils.getDensity(this) * 7);

        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(dimension, dimension);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        relativeLayoutParams.setMargins(0, margin, margin, 0);
        closeButton.setLayoutParams(relativeLayoutParams);
        closeButton.setScaleType(ImageView.ScaleType.FIT_XY);

        closeButton.setOnClickListener(new CloseClickListener(this));
        ImageLoader.load(this, closeButton, "https://m.dravevik.com/media/close.png");
        closeButton.setVisibility(View.GONE);
        layout.addView(closeButton);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the lock taken in isAvailable.
        RequestLock.unlock(this, VideoAdViewActivity.class.getName());

        // Any exit while completed is still false, such as back or close, counts as not watched.
        if (!completed && VideoAdState.callBack != null) {
            VideoAdState.callBack.onFailure(DraveVikServerResponseErrors.USER_DID_NOT_WATCH_THE_AD);
        }

        // With both cleared, show fails with ERROR_CALLING_SHOW_METHOD until new ad data is
        // loaded.
        VideoAdState.adData = null;
        VideoAdState.callBack = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new thread is started on every resume, including the first one after onCreate.
        new Thread(new ResumeTask(this)).start();
    }

}
