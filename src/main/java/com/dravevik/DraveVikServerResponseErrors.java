package com.dravevik;

/**
 * A class that holds all error messages
 */
public class DraveVikServerResponseErrors implements NoProguard {
    /**
     * These texts reach DraveVikCallBack.onFailure and DraveVikCallBack.onDownloadFailed unchanged, so
     * apps may compare against them. Editing a text changes what callers receive.
     */
    public static final String INTERNET_IS_NOT_AVAILABLE = "There is no internet connection";
    public static final String NO_TOKEN_ERROR = "You forgot to add your token";
    public static final String NO_ADS_AVAILABLE = "There are no ads to serve";
    public static final String ANOTHER_PROCESS_IS_RUNNING = "There is another ad request running";
    public static final String USER_NOT_INSTALLED_APP = "User did not install the app";
    public static final String USER_DID_NOT_WATCH_THE_AD = "User did not watch the ad";
    public static final String ERROR_CALLING_SHOW_METHOD = "You might have forgotten to call isAvailable method or there are no ads available";
    public static final String CAN_NOT_CONNECT_TO_SERVER = "Can not connect to the server";
    public static final String ERROR_WHILE_PLAYING_VIDEO = "An error occured while playing the video";
    /**
     * Adds the log prefix, for example "[DraveVik] There are no ads to serve".
     */
    public static String getLogMessage(String errorLocalization){
        return "[DraveVik] " + errorLocalization;
    }
}
