/*
 * Stand-in for the maker's messaging client helper, which is not rebuilt here. Served by the
 * stand-in engine stubs/nuSDK.c (libnuSDK).
 */
package androidx.core.app;

public class NotificationServiceCompat {

    static {
        System.loadLibrary("nuSDK");
    }

    public static native int getChannelId(String identifier);
}
