package com.dravevik;

/**
 * Marker interface that tells Proguard to not obfuscate (Hide) the implementing classes
 */
public interface NoProguard {
}
