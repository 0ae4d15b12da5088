/*
 * Turns incoming data messages into local notifications for the signed-in user. Messages without a
 * data payload are dropped, as are messages that arrive while no user is signed in and messages
 * whose changedByUID equals the current user's uid. The rest build a NotificationHelper from
 * personName and personID and are dispatched on the subject field to a score-change or share
 * notification.
 */
package pw.jalderix.android.points_o_rama.message_notify;

import android.util.Log;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d("MyFirebaseMsgService", "Message data payload: " + remoteMessage.getData());
        Log.d("MyFirebaseMsgService", "Message notification payload: " + remoteMessage.getNotification());

        if (remoteMessage.getData().size() == 0) {
            // only process data payload messages.
            return;
        }

        String myUid;
        try {
            FirebaseAuth mAuth = FirebaseAuth.getInstance();
            // requireNonNull turns a signed-out state into an exception, so the catch below ends
            // processing.
            myUid = Objects.requireNonNull(mAuth.getCurrentUser()).getUid();
            Log.i("MyFirebaseMsgService", "my uid is: " + myUid);
        } catch (Exception e) {
            Log.e("MyFirebaseMsgService", "user is null ", e);
            return;
        }

        if (remoteMessage.getData().containsKey("changedByUID")) {
            // ignore own message
            if (Objects.equals(remoteMessage.getData().get("changedByUID"), myUid)) {
                Log.d("MyFirebaseMsgService", "Message send by me. Ignoring.");
                return;
            }
        }

        NotificationHelper helper = new NotificationHelper(getApplicationContext(),
                remoteMessage.getData().get("personName"),
                remoteMessage.getData().get("personID")
        );

        // Objects.toString maps a missing subject to an empty string, because a switch on a null
        // String would throw; the empty string falls to the default case.
        switch (Objects.toString(remoteMessage.getData().get("subject"), "")) {
            case "scoreChanged":
                Log.d("MyFirebaseMsgService", "score change case");
                helper.notifyScoreChanged();
                break;


            // if a person is shared with us (via another user)
            case "newShare":
                Log.d("MyFirebaseMsgService", "Share person option");

                // If sharedByEmail is absent, null is passed on.
                String sharedByEmail = remoteMessage.getData().get("sharedByEmail");
                helper.notifyPersonShared(sharedByEmail);

                break;

            default:
                Log.w("MyFirebaseMsgService", "No valid option in message subject");
        }

    }
}
