package com.dravevik;

/**
 * This is an interface to deal with every possible event on downloading process.
 * It has methods that trigger on specific events.
 */
public interface DraveVikDownloadCallBack extends NoProguard {

    /**
     * Triggers when video caching starts
     */
    public void onDownloadStart();

    /**
     * Triggers when video caching progresses
     *
     * @param progress the download progress
     */
    public void onDownloadProgress(int progress);

    /**
     * Triggers when downloading has been finished
     */
    public void onDownloadComplete();

    /**
     * Triggers of course in any case an error occurs during downloading
     */
    public void onDownloadFailed(String cause);
}
