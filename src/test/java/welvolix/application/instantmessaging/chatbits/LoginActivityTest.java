/*
 * Drives LoginActivity through its sign-in button and checks the session row, the server and the
 * started intents. The tests cover a successful sign-in followed by a relaunch, the empty-field
 * guard, and logout from the chat, which must also clear the local history and the Firebase user.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends ChatTestBase {

    private Intent signIn(LoginActivity screen, String email, String password) {
        ((EditText) screen.findViewById(R.id.email)).setText(email);
        ((EditText) screen.findViewById(R.id.password)).setText(password);
        screen.findViewById(R.id.sign_in).performClick();
        idle();
        // Returns null when the click started nothing, which is how a rejected sign-in shows up.
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void signInOpensTheChatForThatUserAndARelaunchGoesStraightThere() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent chatIntent = signIn(screen, "ann@example.com", "secret");
        // The uid is taken from the auth instance, so the checks below confirm that the session
        // stores the uid rather than the email.
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        assertEquals(MainActivity.class.getName(), chatIntent.getComponent().getClassName());
        assertEquals(1, new MySessionDbHelper(app).getSessionValue());
        assertEquals(uid, new MySessionDbHelper(app).getSessionUser());

        participants("users", uid, BOB);
        Robolectric.buildActivity(MainActivity.class, chatIntent).setup().get();
        idle();
        // Opening the chat with that intent marks the signed-in user Online under userlastseen.
        assertEquals("Online", read("userlastseen/" + uid).getValue(String.class));

        // A new launcher instance reads the stored session and goes straight to the chat.
        LoginActivity relaunched = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(relaunched).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anEmptyFieldSignsNobodyIn() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertNull(signIn(screen, "ann@example.com", ""));
        assertNull(signIn(screen, "", "secret"));
        assertEquals("Enter your email and password", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new MySessionDbHelper(app).getSessionValue());
    }

    @Test
    public void logoutReturnsToSignInAndStaysLoggedOut() {
        participants("users", ME, BOB);
        // One stored message lets the logout check see the history emptied.
        new MyLocalMessageDb(app).addNewMessage(BOB, "old", "9:00 AM", "0", "unknown", "0", "unknown");
        MainActivity activity = openChat(ME);

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        assertTrue(activity.isFinishing());
        // as Android orders it: the chat pauses, the sign-in screen comes back, then the chat stops
        chat.pause();
        // Resuming runs LoginActivity.onResume again; it now reads the cleared session and stays
        // on the form.
        login.restart().resume();
        chat.stop().destroy();

        assertNull(shadowOf(login.get()).getNextStartedActivity());
        assertEquals(0, new MySessionDbHelper(app).getSessionValue());
        assertEquals("unknown", new MySessionDbHelper(app).getSessionUser());
        assertTrue(new MyLocalMessageDb(app).getValues().isEmpty());
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }
}
