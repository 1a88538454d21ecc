package app.wearable.bridge;

import static app.wearable.bridge.ScriptHost.*;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Alone in its class, so that it runs on the service's initial state (surefire forks per class). */
@RunWith(RobolectricTestRunner.class)
public class FirstMessageListenerTest {

    @Test
    public void firstMessageListenerHearsNoMessageThatNeverCame() throws Exception {
        ScriptHost host = new ScriptHost(true);
        Callback messages = new Callback();
        // This must be the first message listener in the forked process, so that the service can
        // have held no message for it.
        host.call(SET_MESSAGE_LISTENER, messages);
        idle();

        // No message was ever sent, so any call would be a message held over from an earlier
        // state.
        assertTrue(messages.calls.isEmpty());
    }
}
