/*
 * Lazily creates one shared instance with double-checked locking; the volatile field publishes the
 * fully built object to other threads.
 */
package mtp.peltevan.com.overseas.storge;

public class OverSeasCache {
    private static volatile OverSeasCache mInstance;

    public static OverSeasCache getInstance() {
        if (mInstance == null) {
            synchronized (OverSeasCache.class) {
                if (mInstance == null) {
                    mInstance = new OverSeasCache();
                }
            }
        }
        return mInstance;
    }
}
