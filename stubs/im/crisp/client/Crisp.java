// Stand-in for Crisp chat (im.crisp.client.Crisp): keeps the website id, session data, segment and
// nickname it is given, which ChatActivity shows.
package im.crisp.client;

import android.content.Context;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class Crisp {
    public static volatile String websiteId;
    public static final Map<String, String> sessionStrings = Collections.synchronizedMap(new HashMap<>());
    public static volatile String sessionSegment;
    public static volatile String userNickname;

    private Crisp() {
    }

    public static void configure(Context context, String id) {
        websiteId = id;
    }

    public static void setSessionString(String key, String value) {
        sessionStrings.put(key, value);
    }

    public static void setSessionSegment(String segment) {
        sessionSegment = segment;
    }

    public static void setUserNickname(String nickname) {
        userNickname = nickname;
    }
}
