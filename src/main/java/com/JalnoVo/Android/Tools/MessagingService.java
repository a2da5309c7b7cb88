/*
 * Firebase messaging service that passes refreshed push tokens to a static listener, then hands
 * each data-payload value whose key has a registered handler to that handler.
 */
package com.JalnoVo.Android.Tools;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import c.a.log.Logger;
import app.plugin.PluginPredicate;
import app.plugin.PushTokenListener;

import java.util.HashMap;
import java.util.Map;

public class MessagingService extends FirebaseMessagingService {
    /**
     * Static and may be null, in which case a token refresh is only logged.
     */
    public static PushTokenListener tokenListener;

    /**
     * Static map from a data-payload key to the handler that receives that key's value.
     */
    private static final HashMap<String, PluginPredicate> handlers = new HashMap<String, PluginPredicate>();

    private static void handleNewToken(String s, boolean real) {
        Logger.debug("DeviceId", "Refreshed token");

        if (tokenListener != null) {
            tokenListener.onTokenRefreshed(s);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Logger.debug("DeviceId", "From: " + message.getFrom());

        Map<String, String> data = message.getData();
        if (data != null && data.size() > 0) {
            Logger.debug("DeviceId", "Message data payload: "
                                        + data);

            // Each handler whose key is present gets the value; an exception is logged per
            // handler, so the other handlers still run.
            for (String key : handlers.keySet()) {
                if (!data.containsKey(key)) {
                    continue;
                }
                PluginPredicate handler = handlers.get(key);
                if (handler == null) {
                    handlers.remove(key);
                    continue;
                }
                try {
                    handler.accepts(this, data.get(key));
                } catch (Exception e) {
                    Logger.warnWithError("DeviceId", "handler " + key, e);
                }
            }
        }

        if (message.getNotification() != null) {
            Logger.debug("DeviceId", "Message Notification Body: "
                                        + message.getNotification().getBody());
        }
    }

    @Override
    public void onNewToken(String s) {
        handleNewToken(s, true);
    }
}
