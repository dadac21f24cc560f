// Stand-in for Crisp's chat screen (im.crisp.client.ChatActivity): an empty chat for the configured
// website and nickname; the user leaves it with Back.
package im.crisp.client;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ChatActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView chat = new TextView(this);
        chat.setText("Chat " + Crisp.websiteId + ": " + Crisp.userNickname);
        setContentView(chat);
    }
}
