package weldatec.snackvideo.tiktok.mojshortvideo.joshvideo.snakevideo.shortvideo.dashboard.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's pages. By default a page does not take the back press, and the activity
 * handles it.
 */
public class BaseFragment extends Fragment implements BackPressHandler {
    /**
     * Pages override this to take the press; this default always returns false.
     */
    @Override
    public boolean onBackPressed() {
        return false;
    }
}
