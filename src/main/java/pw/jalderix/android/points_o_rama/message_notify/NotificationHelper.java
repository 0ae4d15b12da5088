/*
 * Shows a notification about one person on a single shared channel. The constructor registers the
 * channel on Android O and later. Each public notify method builds a title and text and posts them
 * through showNotification. Tapping the notification opens MainActivity with PersonFocusActivity
 * for personId on top.
 */
package pw.jalderix.android.points_o_rama.message_notify;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import java.util.Objects;

import pw.jalderix.android.points_o_rama.R;
import pw.jalderix.android.points_o_rama.person_focus.PersonFocusActivity;
import pw.jalderix.android.points_o_rama.person_list.MainActivity;

public class NotificationHelper {

    private String personName;
    private final Context context;
    private String personId;

    /**
     * Keeps the application context rather than the given one, so a short-lived caller such as a
     * service is not held.
     */
    NotificationHelper(Context createContext, String personName, String personId) {
        this.personName = personName;
        // Get application context from context
        this.context = createContext.getApplicationContext();
        this.personId = personId;

        createChannel();
    }

    private void createChannel() {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // channels supported since 8/O/26 and up
            return;
        }
        String name = context.getString(R.string.channel_name);
        String description = context.getString(R.string.channel_description);

        // This id must match the one used in showNotification. Registering a channel that already
        // exists only updates its name and description, so creating it on every instance adds no
        // duplicates.
        final String CHANNEL_ID = "CHANNEL_ID";
        NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);
        mChannel.setDescription(description);

        // registering the channel with the system
        NotificationManager notificationManager = Objects.requireNonNull(
                context.getSystemService(NotificationManager.class));
        notificationManager.createNotificationChannel(mChannel);
    }

    private void showNotification(final String titleStr,
                                  final String textStr) {

        // prepare the notification
        final String CHANNEL_ID = "CHANNEL_ID";
        NotificationCompat.Builder notifyBuilder = new NotificationCompat.Builder(context, CHANNEL_ID);

        notifyBuilder.setSmallIcon(R.mipmap.ic_launcher_score);
        notifyBuilder.setContentTitle(titleStr);
        notifyBuilder.setContentText(textStr);
        notifyBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        notifyBuilder.setContentIntent(createContentIntent());
        notifyBuilder.setAutoCancel(true);

        NotificationManagerCompat managerCompat = NotificationManagerCompat.from(context);
        // The fixed id 7 means each new notification replaces the one already shown instead of
        // stacking.
        managerCompat.notify(7, notifyBuilder.build());
    }

    /**
     * Builds a two-activity back stack: the tap opens PersonFocusActivity, and Back from it leads
     * to MainActivity.
     */
    private PendingIntent createContentIntent() {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Intent focusIntent = new Intent(context, PersonFocusActivity.class);
        focusIntent.putExtra("extra_id_6aa07", personId);

        // Every call shares request code 0, so FLAG_UPDATE_CURRENT replaces the extras of any
        // outstanding pending intent with the latest personId. FLAG_ONE_SHOT lets the pending
        // intent fire only once.
        return PendingIntent.getActivities(context, 0,
                new Intent[]{mainIntent, focusIntent},
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public void notifyScoreChanged() {
        showNotification(context.getString(R.string.score_change_notification_title), personName);
    }

    public void notifyPersonShared(String sharedByEmail) {
        // The title is the sharer's email, a space, then the shared-with-you string; the text is
        // the person's name.
        showNotification(sharedByEmail + ' ' + context.getString(R.string.score_shared_with_you), personName);
    }
}
