/*
 * Resolves the package's launch intent and checks that it names LoginActivity. It also checks
 * that, with the session still at its seeded 0, the sign-in form shows and no other activity is
 * started.
 */
package welvolix.application.instantmessaging.chatbits;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The README's start command: the manifest's launcher activity, started as the home screen would. */
public class LauncherTest extends ChatTestBase {

    @Test
    public void launcherShowsSignInWhenNobodyIsLoggedIn() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        assertNotNull(screen.findViewById(R.id.email));
        assertNotNull(screen.findViewById(R.id.password));
        assertNotNull(screen.findViewById(R.id.sign_in));
        // A null next intent means onResume did not jump to the chat.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
