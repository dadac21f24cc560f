/*
 * Checked exception of the SDK; getMessage returns exactly the text given to the constructor.
 */
package com.dravevik;

/**
 * Exception type of the SDK
 */
public class DraveVikException extends Exception implements NoProguard {

    public DraveVikException(String message) {
        super(message);
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }
}
