/*
 * Decides at each resume whether to keep the sign-in form or go straight to MainActivity, based on
 * the session row in MySessionDbHelper. onCreate must run first, since it creates dbHelperSession
 * for both onResume and signIn. A successful Firebase email sign-in stores session 1 and the uid
 * before opening the chat, so later resumes skip the form.
 */
package welvolix.application.instantmessaging.chatbits;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

//the launcher: sign-in screen; with a stored login session it opens the chat at once

public class LoginActivity extends AppCompatActivity {

    // the login session; MainActivity.onStop writes these back through dbHelperSession
    static MySessionDbHelper dbHelperSession;
    static int session;
    static String logedInUser;

    EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        dbHelperSession = new MySessionDbHelper(this);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The email is trimmed, but the password is passed exactly as typed.
                signIn(email.getText().toString().trim(), password.getText().toString());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The session is read on every resume, not only at creation, so a session cleared while
        // the chat was open keeps the form up when this screen returns.
        session = dbHelperSession.getSessionValue();
        logedInUser = dbHelperSession.getSessionUser();
        if (session == 1) { //already logged in
            openChat();
        }
    }

    private void signIn(String mail, String pass) {
        // An email of only spaces is empty after the trim and is rejected here, before any network
        // call.
        if (mail.isEmpty() || pass.isEmpty()) {
            Toast.makeText(this, "Enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                if (task.isSuccessful()) {
                    logedInUser = FirebaseAuth.getInstance().getCurrentUser().getUid();
                    session = 1;
                    // The session is written before the chat opens, so a later launch finds
                    // session 1 and this uid.
                    dbHelperSession.updateValues(session, logedInUser);
                    openChat();
                } else {
                    Toast.makeText(LoginActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openChat() {
        startActivity(new Intent(this, MainActivity.class));
    }
}
