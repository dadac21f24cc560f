// Stand-in for OneSignal (com.onesignal.OneSignal): keeps the context, app id and external user id
// it is given.
package com.onesignal;

import android.content.Context;

public final class OneSignal {
    public static volatile Context appContext;
    public static volatile String appId;
    public static volatile String externalUserId;

    private OneSignal() {
    }

    public static void initWithContext(Context context) {
        appContext = context.getApplicationContext();
    }

    public static void setAppId(String id) {
        appId = id;
    }

    public static void setExternalUserId(String id) {
        externalUserId = id;
    }
}
