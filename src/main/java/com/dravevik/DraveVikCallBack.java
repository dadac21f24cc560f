package com.dravevik;

/**
 * DraveVikCallback
 */
public interface DraveVikCallBack extends NoProguard {
    /**
     * Method to trigger on success
     */
    public void onSuccess();

    /**
     * Method to trigger when an error occurs
     *
     * @param errorCause the error in string
     */
    public void onFailure(String errorCause);

}
