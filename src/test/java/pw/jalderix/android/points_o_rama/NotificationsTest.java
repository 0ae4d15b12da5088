/*
 * Feeds data messages straight into the messaging service's onMessageReceived and inspects what
 * the shadow notification manager holds. A score change by another user and a new share each post
 * a notification. Tapping it opens the main screen with the person screen above it, for the
 * message's personID. A change by the current user, an empty message, a message without a subject
 * and one with an unknown subject post nothing.
 */
package pw.jalderix.android.points_o_rama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.HashMap;
import java.util.Map;

import pw.jalderix.android.points_o_rama.message_notify.MyFirebaseMessagingService;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

/** Data messages post a notification that opens the person. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private final MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
    private final ShadowNotificationManager notes =
            shadowOf((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE));

    /**
     * Arguments are read as key, value pairs, and an odd count ends in
     * ArrayIndexOutOfBoundsException. Returns the first notification the manager reports, or null
     * when there is none.
     */
    private Notification receive(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) data.put(pairs[i], pairs[i + 1]);
        service.onMessageReceived(new RemoteMessage.Builder("me").setData(data).build());
        return notes.getAllNotifications().isEmpty() ? null : notes.getAllNotifications().get(0);
    }

    /** Checks the texts and taps it (one shot): the main screen, then the person. */
    private void assertShown(Notification n, String title, String personId) throws Exception {
        assertEquals(title, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Ann", n.extras.getString(Notification.EXTRA_TEXT));
        // The content intent holds two intents as a back stack, main screen then person screen,
        // and the person's id travels under the extra key extra_id_6aa07.
        Intent[] opens = shadowOf(n.contentIntent).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[0].getComponent().getClassName());
        assertEquals(PersonFocusActivity.class.getName(), opens[1].getComponent().getClassName());
        assertEquals(personId, opens[1].getStringExtra("extra_id_6aa07"));
        n.contentIntent.send();
    }

    @Test
    public void scoreChangedAndNewShareNotify() throws Exception {
        Flows.newUser();
        // An earlier notification, not tapped: the next one still opens its own person.
        receive("subject", "newShare", "personName", "Jack", "personID", "p0", "sharedByEmail", "bo@mail.test");
        assertShown(receive("subject", "scoreChanged", "personName", "Ann", "personID", "p1",
                "changedByUID", "other"), service.getString(R.string.score_change_notification_title), "p1");
        // For a share, the title is the sharer's e-mail, a space, then the shared-with-you text.
        assertShown(receive("subject", "newShare", "personName", "Ann", "personID", "p2",
                "sharedByEmail", "bo@mail.test"),
                "bo@mail.test " + service.getString(R.string.score_shared_with_you), "p2");
    }

    @Test
    public void ownEmptyAndUnknownMessagesIgnored() {
        String uid = Flows.newUser();
        // A changedByUID equal to the current uid marks the user's own change, which must not
        // notify.
        assertNull(receive("subject", "scoreChanged", "personName", "Ann", "personID", "p1",
                "changedByUID", uid));
        assertNull(receive());
        assertNull(receive("personName", "Ann", "personID", "p1"));
        assertNull(receive("subject", "later", "personName", "Ann", "personID", "p1"));
    }
}
