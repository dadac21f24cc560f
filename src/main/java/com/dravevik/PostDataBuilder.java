package com.dravevik;

import android.content.Context;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Form data that tells the ad server which app and device ask for an ad, for example
 * "package=com.example.app&sdk=34&model=Pixel+7".
 */
final class PostDataBuilder {

    private PostDataBuilder() {
    }

    static byte[] build(final Context context) {
        return text(context).getBytes(StandardCharsets.UTF_8);
    }

    static String text(final Context context) {
        return field("package", context.getPackageName()) + "&" + field("sdk", String.valueOf(Build.VERSION.SDK_INT)) + "&" + field("model", Build.MODEL);
    }

    /**
     * One URL-encoded name=value pair.
     */
    static String field(final String name, final String value) {
        try {
            return name + "=" + URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // UTF-8 is always supported.
            throw new IllegalStateException(ex);
        }
    }
}
