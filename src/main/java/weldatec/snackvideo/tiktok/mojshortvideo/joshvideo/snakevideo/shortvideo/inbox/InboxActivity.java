/*
 * Either opens a chat directly or shows the inbox list first. When the intent carries user_id, its
 * extras go straight to a ChatFragment and no list is requested. Otherwise the inbox endpoint is
 * posted an empty JSON body, and each element becomes a "user_name: message" row. A tap copies
 * that element's user_id, user_name and user_pic into the chat arguments, the same keys the direct
 * path uses.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.inbox;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.chat.ChatFragment;

/**
 * With extras user_id, user_name, user_pic: the chat with that user. Without them: the users the
 * logged-in user chats with; a tap opens that chat.
 */
public class InboxActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());
        // Only user_id is checked; user_name and user_pic are passed as whatever extras are
        // present.
        if (getIntent().hasExtra("user_id")) {
            openChat(getIntent().getExtras());
            // Returns here so that no inbox list is loaded behind the chat.
            return;
        }
        final ListView list = findViewById(R.id.listview);
        AppUtils.post(this, "api/inbox", new JSONObject(), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onListLoaded(final ArrayList chats) {
                ArrayList<String> rows = new ArrayList<>();
                for (Object chat : chats) rows.add(((JSONObject) chat).optString("user_name") + ": " + ((JSONObject) chat).optString("message"));
                list.setAdapter(new ArrayAdapter<>(InboxActivity.this, R.layout.item_text, rows));
                // The position indexes chats directly, since the rows were added in the same
                // order.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    JSONObject chat = (JSONObject) chats.get(position);
                    Bundle args = new Bundle();
                    args.putString("user_id", chat.optString("user_id"));
                    args.putString("user_name", chat.optString("user_name"));
                    args.putString("user_pic", chat.optString("user_pic"));
                    openChat(args);
                });
            }
        });
    }

    /**
     * Adds the chat over the current content and puts it on the back stack, so the back button
     * closes the chat and returns to the list, which is empty on the direct path.
     */
    private void openChat(Bundle args) {
        ChatFragment chat = new ChatFragment();
        chat.setArguments(args);
        getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, chat).commit();
    }
}
