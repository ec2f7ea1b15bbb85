// Replacement for the Carrot quest chat SDK, which no reachable registry serves: in memory, no
// network. auth refuses an empty id or key and, like a server's answer, calls back later on the
// main thread; unread conversation ids are the server's part, so only
// setUnreadConversations fills them.
package io.carrotquest_sdk.android;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.carrotquest_sdk.android.models.UserProperty;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Carrot {
    public interface Callback<T> {
        void onResponse(T response);

        void onFailure(Throwable t);
    }

    private static final Map<String, String> sUserProperties = new LinkedHashMap<>();
    private static final List<List<String>> sEvents = new ArrayList<>();
    private static final List<String> sUnreadConversations = new ArrayList<>();
    private static String sUserId;
    private static Context sChatContext;

    private Carrot() {
    }

    public static synchronized void auth(String userId, String userAuthKey, Callback<Boolean> callback) {
        boolean accepted = userId != null && !userId.isEmpty() && userAuthKey != null && !userAuthKey.isEmpty();
        if (accepted) {
            sUserId = userId;
        }
        new Handler(Looper.getMainLooper()).post(() -> callback.onResponse(accepted));
    }

    /**
     * Shows no chat screen, unlike the SDK; it only keeps the context and logs it.
     */
    public static synchronized void openChat(Context context) {
        sChatContext = context;
        Log.i("Carrot", "chat opened on " + context);
    }

    public static synchronized void trackEvent(String event, String params) {
        sEvents.add(Arrays.asList(event, params));
    }

    public static synchronized void setUserProperty(UserProperty property) {
        sUserProperties.put(property.getKey(), property.getValue());
    }

    public static synchronized List<String> getUnreadConversations() {
        return new ArrayList<>(sUnreadConversations);
    }

    public static synchronized void setUnreadConversations(List<String> conversationIds) {
        sUnreadConversations.clear();
        sUnreadConversations.addAll(conversationIds);
    }

    public static synchronized void deInit() {
        sUserId = null;
        sUserProperties.clear();
        sUnreadConversations.clear();
    }

    public static synchronized String getUserId() {
        return sUserId;
    }

    public static synchronized Map<String, String> getUserProperties() {
        return new LinkedHashMap<>(sUserProperties);
    }

    public static synchronized List<List<String>> getEvents() {
        return new ArrayList<>(sEvents);
    }

    public static synchronized Context getChatContext() {
        return sChatContext;
    }
}
