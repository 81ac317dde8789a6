/*
 * Stand-in for the old support library's FragmentManager (not served), which OneSignal 3 names
 * when it starts: the app uses androidx, so no support-library fragment ever reaches it.
 */
package android.support.v4.app;

public abstract class FragmentManager {
    /**
     * Empty here, unlike the support library's class, which has callback methods.
     */
    public abstract static class FragmentLifecycleCallbacks {
    }
}
