/*
 * Runs as a scheduled job that acts only when a session exists, the resume flag is 0 and chat
 * notifications are 1. It then reads the user's inbox once and notifies with the decrypted text of
 * the last child. Admins read the adminmessage node and everyone else reads the message node, as
 * chosen by MainActivity.logedInUserIsAdminOrUser.
 */
package welvolix.application.instantmessaging.chatbits;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

//the recurring "viki-task" job: notifies of messages that wait in the inbox while the chat is not on screen

public class MyJobService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        MySessionDbHelper session = new MySessionDbHelper(this);
        MySettingsDbHelper settings = new MySettingsDbHelper(this);
        if (session.getSessionValue() == 1 && settings.getResumeflag() == 0 && settings.getChatNotification() == 1) {
            String user = session.getSessionUser();
            String inbox = MainActivity.logedInUserIsAdminOrUser(user).equals("admin") ? "adminmessage" : "message";
            // the inbox is only read: the chat shows and clears it when opened
            FirebaseDatabase.getInstance().getReference().child(inbox).child(user).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Messages newest = null;
                    // Children arrive in key order, so after the loop newest holds the last one.
                    // An empty inbox leaves it null, and no notification is posted.
                    for (DataSnapshot child : dataSnapshot.getChildren()) {
                        newest = child.getValue(Messages.class);
                    }
                    if (newest != null) {
                        try {
                            MainActivity.triggerMessageNotification(MyJobService.this, new SupportClass().decryptText(newest.getMessage()));
                        } catch (Exception e) {
                            Log.e("My", e.toString());
                        }
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                }
            });
        }
        // Returning false tells the dispatcher that no work remains, even though the single-value
        // listener may still be pending.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
