/*
 * Opens MainActivity as a logged-in user and checks the chat from outside: the message area, the
 * local history, the server inboxes and the presence strings. pushFrom simulates another client by
 * writing encrypted Messages to an inbox. inbox decrypts what the chat delivered, so server checks
 * compare plain text.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.firebase.database.DataSnapshot;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends ChatTestBase {

    /**
     * Returns the same activity so a call can be chained onto openChat.
     */
    private MainActivity send(MainActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.editText)).setText(text);
        activity.findViewById(R.id.sendButton).performClick();
        idle();
        return activity;
    }

    private List<Messages> inbox(String path) throws Exception {
        List<Messages> messages = new ArrayList<>();
        DataSnapshot node = read(path);
        for (DataSnapshot child : node.getChildren()) {
            Messages m = child.getValue(Messages.class);
            // Decryption throws for any text the chat did not encrypt, which fails the test
            // instead of letting plain text pass.
            messages.add(new Messages(new SupportClass().decryptText(m.getMessage()), m.getTime(), m.getName(),
                    m.getMentionflag(), m.getMentionedusermessage(), m.getImageflag(), m.getImglink()));
        }
        return messages;
    }

    private void pushFrom(String sender, String inbox, String text) throws Exception {
        // The text is encrypted with SupportClass, as another client would send it, and the flags
        // mark no mention and no image.
        server.child(inbox).push().setValue(new Messages(new SupportClass().encryptText(text), "9:30 AM", sender, "0", "unknown", "0", "unknown"), null);
        idle();
    }

    @Test
    public void openingShowsNewestFifteenUnderLoadMoreAndEachTapShowsFifteenMore() {
        MyLocalMessageDb history = new MyLocalMessageDb(app);
        // Even i comes from ME and odd i from BOB, so both bubble kinds appear.
        for (int i = 0; i < 20; i++) {
            history.addNewMessage(i % 2 == 0 ? ME : BOB, "m" + i, "9:00 AM", "0", "unknown", "0", "unknown");
        }
        LinearLayout area = messageArea(openChat(ME));
        // Showing 15 of the 20 messages plus the load-more row gives 16 children. The newest 15
        // are m5 to m19, so m5 sits at index 1.
        assertEquals(16, area.getChildCount());
        assertNotNull(area.getChildAt(0).findViewById(R.id.loadmore));
        // m5 is odd and from BOB, so it uses the received view. m18 at index 14 is even, so it
        // uses the sent view.
        assertEquals("m5", text(area.getChildAt(1), R.id.messagesRetrived));
        assertEquals("m18", text(area.getChildAt(14), R.id.message));

        area.getChildAt(0).findViewById(R.id.loadmore).performClick();
        // The tap adds the remaining five, m0 to m4, and drops the load-more row: 15 + 5 = 20
        // children, with m0 on top.
        assertEquals(20, area.getChildCount());
        assertEquals("m0", text(area.getChildAt(0), R.id.message));
        // Paging changes only the view; the stored history still holds all 20 rows.
        assertEquals(20, history.getValues().size());
    }

    @Test
    public void sendingShowsStoresAndDeliversEncryptedToEveryOtherParticipant() throws Exception {
        participants("users", ME, BOB, "carolUid");
        MainActivity activity = send(openChat(ME), "hello");

        View bubble = messageArea(activity).getChildAt(0);
        assertEquals("hello", text(bubble, R.id.message));
        assertFalse(text(bubble, R.id.timeStamp).isEmpty());
        assertTrue(activity.Splayer.isPlaying());
        assertEquals("hello", new MyLocalMessageDb(app).getValues().get(0).getMessage());
        for (String other : new String[]{BOB, "carolUid"}) {
            // The raw stored text must differ from the plain text, which shows the text is
            // encrypted before upload.
            DataSnapshot stored = read("message/" + other).getChildren().iterator().next();
            assertNotEquals("hello", stored.getValue(Messages.class).getMessage());
            Messages delivered = inbox("message/" + other).get(0);
            assertEquals("hello", delivered.getMessage());
            assertEquals(ME, delivered.getName());
            assertEquals("0", delivered.getMentionflag());
        }
        // The sender gets no copy in their own inbox.
        assertNull(read("message/" + ME).getValue(Object.class));

        // Whitespace-only input adds no bubble, no history row and no inbox entry.
        send(activity, "   ");
        assertEquals(1, messageArea(activity).getChildCount());
        assertEquals(1, new MyLocalMessageDb(app).getValues().size());
        assertEquals(1, inbox("message/" + BOB).size());

        participants("users", "daveUid");
        idle();
        // A participant who joins after a send does not receive that earlier message.
        assertNull(read("message/daveUid").getValue(Object.class));
    }

    @Test
    public void receivedMessageIsShownStoredAndClearedFromTheInboxUnlessItCannotBeDecrypted() throws Exception {
        participants("users", ME, BOB);
        MainActivity activity = openChat(ME);

        pushFrom(BOB, "message/" + ME, "hi there");
        View bubble = messageArea(activity).getChildAt(0);
        assertEquals("hi there", text(bubble, R.id.messagesRetrived));
        assertEquals("9:30 AM", text(bubble, R.id.timeRetrived));
        assertTrue(activity.Rplayer.isPlaying());
        assertEquals(BOB, new MyLocalMessageDb(app).getValues().get(0).getName());
        // Once a message is shown and stored, it is removed from the server inbox.
        assertNull(read("message/" + ME).getValue(Object.class));

        // Plain text that cannot be decrypted adds no bubble and stays in the inbox, as the count
        // of 1 shows.
        server.child("message/" + ME).push().setValue(new Messages("not encrypted", "9:31 AM", BOB, "0", "unknown", "0", "unknown"), null);
        idle();
        assertEquals(1, messageArea(activity).getChildCount());
        assertEquals(1, read("message/" + ME).getValue(java.util.Map.class).size());
    }

    private void mention(MainActivity activity, View bubble) {
        // Long-pressing a bubble opens a dialog, and its positive button picks that bubble for a
        // mention.
        bubble.performLongClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void mentionQuotesTheBubbleInTheNextSendAndCancelMakesItPlain() throws Exception {
        participants("users", ME, BOB, "carolUid");
        MainActivity activity = openChat(ME);
        pushFrom(BOB, "message/" + ME, "lunch?");
        ViewGroup extra = activity.findViewById(R.id.extraspace);

        mention(activity, messageArea(activity).getChildAt(0));
        assertEquals("lunch?", text(extra.getChildAt(0), R.id.msg));
        send(activity, "yes");
        // Index 1 holds the sent bubble because the received "lunch?" sits at 0. The reply shows
        // as a caption with the quote below it.
        View bubble = messageArea(activity).getChildAt(1);
        assertEquals("yes", text(bubble, R.id.messagescaption));
        assertEquals("lunch?", text(bubble, R.id.messagemetioned));
        assertEquals(0, extra.getChildCount());
        for (String other : new String[]{BOB, "carolUid"}) {
            Messages copy = inbox("message/" + other).get(0);
            assertEquals("1", copy.getMentionflag());
            assertEquals("lunch?", copy.getMentionedusermessage());
        }

        mention(activity, bubble);
        // Cancel drops the quote, so the next message goes out with flag "0".
        extra.getChildAt(0).findViewById(R.id.cancel).performClick();
        assertEquals(0, extra.getChildCount());
        send(activity, "plain");
        assertEquals("plain", text(messageArea(activity).getChildAt(2), R.id.message));
        // get(1) is used because BOB's inbox still keeps "yes" at index 0; no chat runs as BOB to
        // read it.
        assertEquals("0", inbox("message/" + BOB).get(1).getMentionflag());
    }

    @Test
    public void presenceIsOnlineTypingThenTimeAndToolbarShowsTheOtherSide() {
        participants("users", ME, BOB);
        MainActivity activity = openChat(ME);
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Opening sets the user's own entry to Online, while the subtitle shows the other
        // participant's stored time.
        assertEquals("Online", read("userlastseen/" + ME).getValue(String.class));
        assertEquals("lastseen : 9:00 AM", toolbar.getSubtitle().toString());
        server.child("users").push().setValue("carolUid", null); // never opened the chat: no last seen
        idle();
        assertEquals("lastseen : 9:00 AM", toolbar.getSubtitle().toString());

        ((EditText) activity.findViewById(R.id.editText)).setText("h");
        idle();
        // One typed character writes "typing.." for ME. BOB's "typing.." and "Online" are shown as
        // they are, without the lastseen prefix.
        assertEquals("typing..", read("userlastseen/" + ME).getValue(String.class));
        server.child("userlastseen/" + BOB).setValue("typing..", null);
        idle();
        assertEquals("typing..", toolbar.getSubtitle().toString());
        server.child("userlastseen/" + BOB).setValue("Online", null);
        idle();
        assertEquals("Online", toolbar.getSubtitle().toString());

        chat.pause().stop();
        idle();
        String lastSeen = read("userlastseen/" + ME).getValue(String.class);
        // After stop, the user's own entry becomes a clock time such as "9:05 AM".
        assertTrue(lastSeen, lastSeen.matches("\\d{1,2}:\\d{2} \\S+"));
        server.child("userlastseen/" + BOB).setValue("9:45 AM", null);
        idle();
        // While the chat is stopped the subtitle does not update, so a new time for BOB still
        // shows Online.
        assertEquals("Online", toolbar.getSubtitle().toString());
        chat.restart().resume();
        idle();
        assertEquals("lastseen : 9:45 AM", toolbar.getSubtitle().toString());
    }

    @Test
    public void adminsChatOnTheAdminNodes() throws Exception {
        // The chat treats these uids as admins, so it uses adminusers, adminlastseen and
        // adminmessage in place of the user nodes.
        String admin = "mucDXSo1KjaRW2JdBZqscTIPAyU2", otherAdmin = "ZGjlXyjItIOHY156cCAIWqwVZSq2";
        participants("users", ME, admin);
        participants("adminusers", admin, otherAdmin);
        MainActivity activity = openChat(admin);
        assertEquals("Online", read("adminlastseen/" + admin).getValue(String.class));
        assertEquals("lastseen : 9:00 AM", ((Toolbar) activity.findViewById(R.id.toolbar)).getSubtitle().toString());

        send(activity, "to admins");
        assertEquals("to admins", inbox("adminmessage/" + otherAdmin).get(0).getMessage());
        // Nothing lands in ME's user inbox, even though the admin is also listed under users.
        assertNull(read("message/" + ME).getValue(Object.class));

        pushFrom(otherAdmin, "adminmessage/" + admin, "noted");
        assertEquals("noted", text(messageArea(activity).getChildAt(1), R.id.messagesRetrived));
        assertNull(read("adminmessage/" + admin).getValue(Object.class));
    }

    @Test
    public void backClosesTheDrawerThenSendsTheChatToTheBackgroundKeepingTheSession() {
        MainActivity activity = openChat(ME);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);

        activity.onBackPressed();
        // Thirty 20 ms steps give the closing slide 600 ms of looper time.
        for (int frame = 0; frame < 30; frame++) { // Robolectric draws no frames: the slide moves on computeScroll
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());

        // With the drawer already closed, back moves the task to the background instead of
        // finishing the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        // Stopping the chat afterwards must leave the session logged in for ME.
        chat.pause().stop();
        assertEquals(1, new MySessionDbHelper(app).getSessionValue());
        assertEquals(ME, new MySessionDbHelper(app).getSessionUser());
    }

    @Test
    public void emojiButtonOpensAPanelWhoseEmojiGoIntoTheInput() {
        MainActivity activity = openChat(ME);
        EditText input = activity.findViewById(R.id.editText);
        input.setText("hi ");
        // The cursor sits at offset 3, after the space, which is where the emoji must be inserted.
        input.setSelection(3);
        activity.findViewById(R.id.emoji_open).performClick();

        PopupWindow panel = shadowOf(app).getLatestPopupWindow();
        assertTrue(panel.isShowing());
        ViewGroup emoji = (ViewGroup) panel.getContentView();
        emoji.getChildAt(0).performClick();
        assertEquals("hi \uD83D\uDE00", input.getText().toString());

        activity.findViewById(R.id.emoji_open).performClick();
        // A second tap on the same button closes the panel.
        assertFalse(panel.isShowing());
    }
}
