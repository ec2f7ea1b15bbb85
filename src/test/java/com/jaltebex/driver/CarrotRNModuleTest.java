/*
 * Exercises CarrotRNModule against the Carrot class the tests link with: every test starts signed
 * out, calls the module as JS would with a Js as promise, and then reads back from Carrot what was
 * recorded.
 */
package com.jaltebex.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import io.carrotquest_sdk.android.Carrot;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CarrotRNModuleTest {
    private CarrotRNModule module;

    @Before
    public void signOut() {
        // Clears any user, properties or unread ids an earlier test left in Carrot before the
        // module is fetched.
        Carrot.deInit();
        module = Js.module("CarrotRN");
    }

    @Test
    public void authResolvesWhenTheSdkAcceptsAndRejectsWhenItRefuses() {
        Js accepted = new Js();
        module.auth("42", "secret", accepted);
        // Runs the main-looper work that auth queued, so the promise has settled before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("42", "secret"), accepted.value);
        assertEquals("42", Carrot.getUserId());

        Carrot.deInit();
        Js refused = new Js();
        // An empty password is the refused case: Js keeps the reject code, 'Authentication
        // failed', and no user id may remain.
        module.auth("42", "", refused);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Authentication failed", refused.rejected);
        assertNull(Carrot.getUserId());
    }

    @Test
    public void openChatOpensOnTheResumedActivityOnly() {
        Object before = Carrot.getChatContext();
        // With no activity launched yet, openChat must leave the chat context as it was and only
        // log under its tag.
        module.openChat();
        assertSame(before, Carrot.getChatContext());
        assertTrue(ShadowLog.getLogsForTag("CarrotRNModule").stream().anyMatch(log -> log.msg.equals("Failed to get currentActivity")));

        Activity activity = MainActivityTest.launch().get();
        module.openChat();
        assertSame(activity, Carrot.getChatContext());
    }

    @Test
    public void trackRecordsTheEventAndResolvesIt() {
        Js js = new Js();
        module.track("order_taken", "Order 7", js);
        assertEquals(Arrays.asList("order_taken", "Order 7"), js.value);
        // The newest event recorded must be the pair just tracked.
        assertEquals(Arrays.asList("order_taken", "Order 7"), Carrot.getEvents().get(Carrot.getEvents().size() - 1));
    }

    @Test
    public void userPropertiesAreKeptByName() {
        module.setUserProperties("car", "Skoda");
        module.setCarrotUserProperty("$name", "Ivan");
        // The second car value replaces the first, and the $name property goes into the same map:
        // two entries in all.
        module.setUserProperties("car", "Lada");
        Map<String, String> properties = Carrot.getUserProperties();
        assertEquals(2, properties.size());
        assertEquals("Lada", properties.get("car"));
        assertEquals("Ivan", properties.get("$name"));
    }

    @Test
    public void unreadConversationsResolveInOrder() {
        Js none = new Js();
        module.getUnreadConversations(none);
        // Nothing unread still resolves, to an empty list; Js turns the WritableArray into an
        // ArrayList so plain lists compare, with the order kept as set.
        assertEquals(Collections.emptyList(), none.value);

        Carrot.setUnreadConversations(Arrays.asList("c9", "c2", "c5"));
        Js some = new Js();
        module.getUnreadConversations(some);
        assertEquals(Arrays.asList("c9", "c2", "c5"), some.value);
    }

    @Test
    public void deInitForgetsTheUserPropertiesAndUnreadIds() {
        module.auth("42", "secret", new Js());
        module.setUserProperties("car", "Lada");
        Carrot.setUnreadConversations(Collections.singletonList("c1"));

        module.deInit();
        assertNull(Carrot.getUserId());
        assertTrue(Carrot.getUserProperties().isEmpty());
        assertTrue(Carrot.getUnreadConversations().isEmpty());
    }
}
