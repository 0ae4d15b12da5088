// Stand-in for Cloud Messaging's RemoteMessage (not served by any registry): in-memory, see README.
package com.google.firebase.messaging;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** A received message: its data payload (no notification payload here). */
public class RemoteMessage {

    private final String to;
    private final Map<String, String> data;

    RemoteMessage(String to, Map<String, String> data) {
        this.to = to;
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /** The notification payload; messages here carry data only. */
    public RemoteMessage.Notification getNotification() {
        return null;
    }

    /** A notification payload. */
    public static class Notification {
        Notification() {
        }
    }

    public static class Builder {
        private final String to;
        private final Map<String, String> data = new HashMap<String, String>();

        public Builder(String to) {
            this.to = to;
        }

        public Builder setData(Map<String, String> data) {
            this.data.clear();
            this.data.putAll(data);
            return this;
        }

        public RemoteMessage build() {
            return new RemoteMessage(to,
                    Collections.unmodifiableMap(new HashMap<String, String>(data)));
        }
    }
}
