package io.calraro.SDK;

import android.view.TextureView;
import android.widget.ImageView;

import androidx.core.app.NotificationService;
import androidx.core.app.NotificationServiceCompat;

/**
 * The static methods delegate straight to NotificationService. The call, streaming and messaging
 * operations are native.
 */
public final class nuSDKService extends NotificationService {

    public final static NotificationService getInstance(final String identifier) {

        return NotificationService.getIInstance(identifier);
    }

    public final static void unregisterReceiver() {

        NotificationService.unregisterReceiver();
    }

    /**
     * Always passes null to getChannelId.
     */
    public final int nGetChannelId() {

        return NotificationServiceCompat.getChannelId(null);
    }

    /**
     * Package-private, so only code in io.calraro.SDK can change the sleep state or
     * disconnect.
     */
    final static void setSleepState(boolean state) {

        NotificationService.changeSleepState(state);
    }

    final static void disconnect() {

        NotificationService.stopConnection();
    }

    /**
     * These methods are declared native and have no Java body. The library that registers them
     * must be loaded before the first call, or the JVM throws UnsatisfiedLinkError.
     */
    public final native void sendIM(String identifier, final Object message);

    public final native Object receiveIM(String identifier);

    public final native void startAudioCall(final String identifier);

    public final native void stopAudioCall(final String identifier);

    public final native void startVideoCall(final String identifier, final int set2Lowest, final ImageView imageView, final TextureView textureView);

    public final native void switchCamera(String id);

    public final native void stopVideoCall(final String identifier);
    public final native void addParty(final String identifier);

    public final native void startLiveStreaming(final String identifier, final int set2Lowest, final TextureView textureView);

    public final native void watchLiveStreaming(final String identifier);
    public final native void stopLiveStreaming();

    public final native void startScreenSharing(final String identifier);

    public final native void watchScreenSharing(final String identifier);

    public final native void stopScreenSharing();

    public final native void startConferenceRoom(final String identifier, final int set2Lowest, final ImageView localView, final TextureView remoteView);

    public final native void joinConferenceRomm(final String identifier, final ImageView remoteView);
}
