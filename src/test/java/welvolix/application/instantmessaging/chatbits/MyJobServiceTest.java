/*
 * Checks that the job the chat schedules turns a message left on the server while the chat is
 * stopped into one notification, and that it stays silent otherwise. runScheduledJob plays the
 * platform's part: it takes the pending job, starts its service and lets posted work run, then
 * hands back the notification manager for the assertions. Each test stops the chat first, because
 * the job is meant to report messages the chat is not showing.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MyJobServiceTest extends ChatTestBase {

    /** Runs the job that the chat scheduled, as the platform's scheduler would. */
    private NotificationManager runScheduledJob() throws Exception {
        JobInfo job = app.getSystemService(JobScheduler.class).getAllPendingJobs().get(0);
        JobService service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(JobService.class)).create().get();
        // Null is accepted because the dispatcher's JobService wraps the platform call in its own
        // empty JobParameters before the subclass sees it.
        service.onStartJob(null);
        // The database delivers its callbacks later on the main thread, so they must be allowed to
        // run before any notification exists.
        idle();
        return app.getSystemService(NotificationManager.class);
    }

    @Test
    public void aMessageWaitingWhileTheChatIsStoppedGivesOneNotificationThatOpensTheChat() throws Exception {
        participants("users", ME, BOB);
        openChat(ME);
        chat.pause().stop();
        server.child("message/" + ME).push().setValue(new Messages(new SupportClass().encryptText("are you there?"), "9:30 AM", BOB, "0", "unknown", "0", "unknown"), null);

        NotificationManager manager = runScheduledJob();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The message was stored encrypted, so matching plain text shows that the job decrypted
        // it.
        assertEquals("are you there?", shadowOf(notification).getContentText().toString());
        assertEquals("ViKi", notification.getChannelId());
        assertTrue(manager.getNotificationChannel("ViKi") != null);
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // Showing the notification leaves the message on the server for the chat to fetch later.
        assertEquals(1, read("message/" + ME).getValue(java.util.Map.class).size());

        chat.restart().resume();
        idle();
        // Coming back to the chat clears the notification and shows the waiting message as the
        // first bubble.
        assertEquals(0, shadowOf(manager).size());
        assertEquals("are you there?", text(messageArea(chat.get()).getChildAt(0), R.id.messagesRetrived));
    }

    @Test
    public void noNotificationWithNotificationsOffOrAnEmptyInbox() throws Exception {
        participants("users", ME, BOB);
        openChat(ME);
        chat.pause().stop();
        // An empty inbox gives no notification.
        assertEquals(0, shadowOf(runScheduledJob()).size());

        server.child("message/" + ME).push().setValue(new Messages(new SupportClass().encryptText("hi"), "9:30 AM", BOB, "0", "unknown", "0", "unknown"), null);
        // This run differs from the first only by this settings write and the waiting message, so
        // a silent result comes from the setting.
        new MySettingsDbHelper(app).updateSettingValues(0, 0);
        assertEquals(0, shadowOf(runScheduledJob()).size());
    }
}
