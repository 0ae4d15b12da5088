// Stand-in for Cloud Messaging's FirebaseMessaging (not served by any registry): see README.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashSet;
import java.util.Set;
import java.util.regex.Pattern;

/** This device's topic subscriptions. */
public class FirebaseMessaging {

    private static final Pattern TOPIC = Pattern.compile("[a-zA-Z0-9-_.~%]{1,900}");
    private static FirebaseMessaging instance;

    private final Set<String> topics = new HashSet<String>();

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<Void> subscribeToTopic(String topic) {
        return change(topic, true);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        return change(topic, false);
    }

    /** The instance id was deleted: its subscriptions go with it. */
    public void forgetSubscriptions() {
        synchronized (topics) {
            topics.clear();
        }
    }

    private Task<Void> change(String topic, boolean subscribe) {
        // A "/topics/" prefix fails this pattern, while the Firebase SDK strips the prefix and
        // subscribes. Subscriptions here stay local, and no server is told.
        if (topic == null || !TOPIC.matcher(topic).matches()) {
            return Tasks.forException(new IllegalArgumentException("Invalid topic name: " + topic));
        }
        synchronized (topics) {
            if (subscribe) {
                topics.add(topic);
            } else {
                topics.remove(topic);
            }
        }
        return Tasks.forResult(null);
    }
}
