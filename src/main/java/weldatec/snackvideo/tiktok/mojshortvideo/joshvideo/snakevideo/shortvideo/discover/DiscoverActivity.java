/*
 * Lists the tags returned by the discover endpoint and opens a TagedVideosFragment for the tapped
 * one. The request body is an empty JSON object. Only onListLoaded acts: it builds one text row
 * per element and maps taps back to the same elements by position.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.discover;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

import java.util.ArrayList;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.ApiCallback;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.Utils.AppUtils;
import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.taged.TagedVideosFragment;

/**
 * The #tags in use with their number of videos; a tap opens that tag's videos.
 */
public class DiscoverActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);
        findViewById(R.id.Goback).setOnClickListener(v -> onBackPressed());
        final ListView list = findViewById(R.id.listview);
        AppUtils.post(this, "api/discover", new JSONObject(), new ApiCallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(String error) {
            }

            @Override
            public void onListLoaded(final ArrayList tags) {
                ArrayList<String> rows = new ArrayList<>();
                // For example, tag "dance" with count "12" becomes "#dance  (12)"; a missing key
                // shows as empty text.
                for (Object tag : tags) rows.add("#" + ((JSONObject) tag).optString("tag") + "  (" + ((JSONObject) tag).optString("count") + ")");
                list.setAdapter(new ArrayAdapter<>(DiscoverActivity.this, R.layout.item_text, rows));
                // Rows are built in the order of tags, so a row's position indexes the same
                // element here.
                list.setOnItemClickListener((parent, view, position, id) -> {
                    TagedVideosFragment fragment = new TagedVideosFragment();
                    Bundle args = new Bundle();
                    // The raw tag is passed on, without the "#" that was added for display.
                    args.putString("tag", ((JSONObject) tags.get(position)).optString("tag"));
                    fragment.setArguments(args);
                    // Added over the list and put on the back stack, so the back button returns to
                    // the list.
                    getSupportFragmentManager().beginTransaction().addToBackStack(null).add(R.id.container, fragment).commit();
                });
            }
        });
    }
}
