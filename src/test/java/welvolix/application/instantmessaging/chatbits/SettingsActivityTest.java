/*
 * Covers the settings screen as it is reached from the chat. One test shows that the notification
 * switch is saved and read back by a newly created chat; the other shows that clearing history
 * empties both the message list and the local store. openSettings checks that the intent the chat
 * started opens the settings screen, and it builds that screen between the chat's pause and stop,
 * the order in which one activity covers another.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.Switch;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsActivityTest extends ChatTestBase {

    private SettingsActivity openSettings(Intent intent) {
        // This fails if the menu or drawer item started any other screen.
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        chat.pause();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        chat.stop();
        return settings;
    }

    @Test
    public void notificationSwitchIsStoredAndReadBackByTheChat() {
        MainActivity activity = openChat(ME);
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Switch chatNotification = openSettings(shadowOf(activity).getNextStartedActivity()).findViewById(R.id.chat_notification);
        assertTrue(chatNotification.isChecked());

        chatNotification.performClick();
        assertEquals(0, new MySettingsDbHelper(app).getChatNotification());
        MainActivity.chatNotificationFlag = 1; // a new process reads it back
        Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(0, MainActivity.chatNotificationFlag);
        // A fresh settings screen must show the stored value, not the switch state from before.
        Switch reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get().findViewById(R.id.chat_notification);
        assertFalse(reopened.isChecked());
    }

    @Test
    public void clearingHistoryLeavesTheChatEmpty() {
        // One stored message should show as one bubble when the chat opens, so the emptying below
        // can be seen.
        new MyLocalMessageDb(app).addNewMessage(BOB, "old", "9:00 AM", "0", "unknown", "0", "unknown");
        MainActivity activity = openChat(ME);
        assertEquals(1, messageArea(activity).getChildCount());

        NavigationView nav = activity.findViewById(R.id.nav_view);
        // Clearing is reached here through the drawer's manage item, not through the overflow menu
        // used in the other test.
        nav.getMenu().performIdentifierAction(R.id.nav_manage, 0);
        openSettings(shadowOf(activity).getNextStartedActivity()).findViewById(R.id.clear_history).performClick();
        // Restarting the chat rebuilds its list, so the zero count reflects the cleared store.
        chat.restart().resume();
        assertEquals(0, messageArea(activity).getChildCount());
        assertTrue(new MyLocalMessageDb(app).getValues().isEmpty());
    }
}
