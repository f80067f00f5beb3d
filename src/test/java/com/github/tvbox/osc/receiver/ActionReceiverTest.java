/*
 * Calls ActionReceiver.onReceive directly and records what reaches this test's EventBus
 * subscriber.
 */
package com.github.tvbox.osc.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import action.ActionHandler;

/** A broadcast reaching ActionReceiver comes out on the EventBus as its action string and "action" code. */
@RunWith(RobolectricTestRunner.class)
public class ActionReceiverTest {

    private final List<String> actions = new ArrayList<>();

    /**
     * EventBus's default POSTING mode calls this on the posting thread, so onReceive has added to
     * actions before it returns and no waiting is needed.
     */
    @Subscribe
    public void onAction(ActionHandler event) {
        actions.add(event.action + ":" + event.code);
    }

    @Test
    public void dispatchesTheAction() {
        EventBus.getDefault().register(this);
        try {
            ActionReceiver receiver = new ActionReceiver();
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent("VOD_CONTROL").putExtra("action", 1));
            // An Intent with no action must post nothing, so the list stays at one entry.
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent());
            assertEquals(1, actions.size());
            assertEquals("VOD_CONTROL:1", actions.get(0));
        } finally {
            // EventBus.getDefault is shared by the whole process, so the test unregisters even
            // when an assertion fails.
            EventBus.getDefault().unregister(this);
        }
    }
}
