/*
 * Stand-in for the maker's messaging client, which is not rebuilt here. Its statics are native and
 * are served by the stand-in engine stubs/nuSDK.c (libnuSDK), which keeps the state.
 */
package androidx.core.app;

public class NotificationService {

    static {
        System.loadLibrary("nuSDK");
    }

    public NotificationService() {
    }

    public static native NotificationService getIInstance(String identifier);

    public static native void unregisterReceiver();

    public static native void changeSleepState(boolean state);

    public static native void stopConnection();

    public static native int nGetImageWidth();

    public static native int nGetImageHeight();
}
