/*
 * Checks the static session state behind nuSDKService: one client object per identifier, a
 * single-slot message hand-off, the channel id reported while each kind of session is open, and
 * the frame size that new remote views take from how a session was started. This state is shared
 * by every instance and every test, so each test begins disconnected and awake.
 */
package io.calraro.SDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import androidx.core.app.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class nuSDKServiceTest {

    private final nuSDKService service = new nuSDKService();

    @Before
    public void connect() {

        nuSDKService.disconnect();
        nuSDKService.setSleepState(false);
    }

    @Test
    public void instancePerIdentifierAndNewAfterDisconnect() {

        // The same identifier yields the same object until disconnect, after which the next call
        // creates a new one.
        NotificationService alice = nuSDKService.getInstance("alice");
        assertSame(alice, nuSDKService.getInstance("alice"));
        assertNotSame(alice, nuSDKService.getInstance("bob"));

        nuSDKService.disconnect();
        assertNotSame(alice, nuSDKService.getInstance("alice"));
    }

    @Test
    public void messageIsHandedOverOnce() {

        nuSDKService.getInstance("alice");
        assertNull(service.receiveIM("alice"));

        // Only the latest message is kept: "second" replaces "first", another identifier receives
        // nothing, and a receive consumes the message.
        service.sendIM("alice", "first");
        service.sendIM("alice", "second");
        assertNull(service.receiveIM("bob"));
        assertEquals("second", service.receiveIM("alice"));
        assertNull(service.receiveIM("alice"));
    }

    @Test
    public void noMessageWhileUnregisteredOrAsleep() {

        service.sendIM("alice", "hello");
        // A message sent before registering survives being unregistered and then asleep, and it is
        // delivered once the client is registered and awake again.
        nuSDKService.unregisterReceiver();
        assertNull(service.receiveIM("alice"));

        nuSDKService.getInstance("alice");
        nuSDKService.setSleepState(true);
        assertNull(service.receiveIM("alice"));

        nuSDKService.setSleepState(false);
        assertEquals("hello", service.receiveIM("alice"));
    }

    @Test
    public void eachSessionIsSeenWhileOpen() {

        // A value of -1 means no session is open. While one is open, the test expects the id to
        // follow the last identifier to start, join or be added ("a" is 0, "b" 1, "c" 2, "d" 3),
        // and switchCamera leaves it unchanged.
        assertEquals(-1, service.nGetChannelId());

        service.startAudioCall("a");
        assertEquals(0, service.nGetChannelId());
        service.stopAudioCall("a");
        assertEquals(-1, service.nGetChannelId());

        service.startVideoCall("b", 0, null, null);
        assertEquals(1, service.nGetChannelId());
        service.switchCamera("b");
        service.addParty("c");
        assertEquals(2, service.nGetChannelId());
        service.stopVideoCall("c");
        assertEquals(-1, service.nGetChannelId());

        service.startLiveStreaming("a", 0, null);
        assertEquals(0, service.nGetChannelId());
        service.watchLiveStreaming("b");
        assertEquals(1, service.nGetChannelId());
        service.stopLiveStreaming();
        assertEquals(-1, service.nGetChannelId());

        service.startScreenSharing("c");
        assertEquals(2, service.nGetChannelId());
        service.watchScreenSharing("d");
        assertEquals(3, service.nGetChannelId());
        service.stopScreenSharing();
        assertEquals(-1, service.nGetChannelId());

        service.startConferenceRoom("a", 0, null, null);
        assertEquals(0, service.nGetChannelId());
        service.joinConferenceRomm("b", null);
        assertEquals(1, service.nGetChannelId());
        // stopVideoCall is expected to end a conference room as well.
        service.stopVideoCall("b");
        assertEquals(-1, service.nGetChannelId());
    }

    @Test
    public void lowestStartShrinksTheFrame() {

        // A start argument of 1 makes new views 320 by 240, while starting again with 0 brings
        // back a width of 640.
        service.startVideoCall("a", 1, null, null);
        nuSDKRemoteView view = new nuSDKRemoteView(RuntimeEnvironment.getApplication());
        assertEquals(320, view.nGetImageWidth());
        assertEquals(240, view.bitmap.getHeight());

        service.startLiveStreaming("a", 0, null);
        assertEquals(640, new nuSDKRemoteView(RuntimeEnvironment.getApplication()).nGetImageWidth());
    }
}
