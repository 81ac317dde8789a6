/*
 * Shows a ContestEventFragment in the shared container layout.
 */
package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.contest;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.R;

/**
 * Hosts the contest board.
 */
public class ContestEventActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        // Only on a first start. After recreation the fragment manager restores the fragment it
        // already holds, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.container, new ContestEventFragment()).commit();
        }
    }
}
