/*
 * Each test starts with freshProcess, which resets the server and registers the app's two tones.
 * Tests then build data with participants, open the chat with openChat, and inspect results with
 * read, messageArea and text. Server callbacks run on the main looper, so idle must run before
 * their effects are checked. The login and chat fields keep the controllers so tests can drive
 * further lifecycle steps.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the app as its launcher does, against a fresh in-process server (stubs/). */
@RunWith(RobolectricTestRunner.class)
public abstract class ChatTestBase {
    /**
     * These uids serve as participant entries and as inbox keys, such as message/bobUid.
     */
    static final String ME = "meUid", BOB = "bobUid";

    final Application app = RuntimeEnvironment.getApplication();
    final DatabaseReference server = FirebaseDatabase.getInstance().getReference();
    ActivityController<LoginActivity> login;
    ActivityController<MainActivity> chat;

    @Before
    public void freshProcess() {
        DatabaseReference.reset();
        // Static fields keep their values across tests in one JVM, so the loaded message count is
        // set back to 15 before each test.
        MainActivity.loadedMessageCount = 15;
        // the host plays the app's tones
        for (int tone : new int[]{R.raw.sendtone, R.raw.receivetone}) {
            // MediaInfo(200, 0) gives each tone a 200 ms duration and no preparation delay, so the
            // shadow players can start playing.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + tone),
                    new ShadowMediaPlayer.MediaInfo(200, 0));
        }
    }

    /** Lists the uids as participants under index ("users" or "adminusers"), each last seen at 9:00 AM. */
    void participants(String index, String... uids) {
        for (String uid : uids) {
            // push() gives every entry a fresh key, so listing the same uid twice adds two
            // entries.
            server.child(index).push().setValue(uid, null);
            // The "users" index pairs with userlastseen; any other index pairs with adminlastseen.
            server.child(index.equals("users") ? "userlastseen" : "adminlastseen").child(uid).setValue("9:00 AM", null);
        }
    }

    /** A stored session for uid, then the launcher, which opens the chat. */
    MainActivity openChat(String uid) {
        new MySessionDbHelper(app).updateValues(1, uid);
        // setup() runs create, start and resume. With the stored session, onResume starts
        // MainActivity, and that intent is captured on the next line.
        login = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent intent = shadowOf(login.get()).getNextStartedActivity();
        // Pause and stop are split around the chat's setup to follow the order Android uses when
        // one activity starts another.
        login.pause();
        chat = Robolectric.buildActivity(MainActivity.class, intent).setup();
        login.stop();
        idle();
        return chat.get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    DataSnapshot read(String path) {
        // A one-element array lets the anonymous listener hand its snapshot out; the value stays
        // null if idle runs no callback.
        final DataSnapshot[] value = new DataSnapshot[1];
        server.child(path).addListenerForSingleValueEvent(new ValueEventListener() {
            public void onDataChange(DataSnapshot snapshot) {
                value[0] = snapshot;
            }

            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value[0];
    }

    static LinearLayout messageArea(MainActivity activity) {
        return activity.findViewById(R.id.messageArea);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
