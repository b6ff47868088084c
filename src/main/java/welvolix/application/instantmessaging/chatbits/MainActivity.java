/*
 * Runs the chat screen for the signed-in account. It reads the session user, classes it as "admin"
 * or "user", and uses that role to choose which Firebase nodes it sends to, listens on and writes
 * presence to. Outgoing text is drawn as a bubble, encrypted through SupportClass, pushed once to
 * each other participant's inbox and saved to the local message store. Incoming inbox children are
 * decrypted, drawn, saved locally and then deleted from the inbox. onResume rebuilds the list from
 * local storage and attaches the inbox and last-seen listeners, and onStop detaches them, clears
 * the list and writes a last-seen time, so the two must stay paired.
 */
package welvolix.application.instantmessaging.chatbits;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.firebase.jobdispatcher.Constraint;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.RetryStrategy;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import hani.momanii.supernova_emoji_library.Actions.EmojIconActions;
import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;
import hani.momanii.supernova_emoji_library.Helper.EmojiconTextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//this activity will be used to display the chat messages where users can communicate

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Rplayer plays for each received message and Splayer for each completed send while resumed.
     * Both are created in onCreate and released in onDestroy.
     */
    MediaPlayer Splayer, Rplayer;
    /**
     * These hold the listeners returned by addChildEventListener, so onStop can detach the same
     * instances. Only the one that matches the role is ever set.
     */
    ChildEventListener userMessageListner, adminMessageListner;
    //last-seen listeners from getLastSeen and the nodes they watch
    ChildEventListener lastSeenListner;
    /**
     * The index reference that lastSeenListner is attached to, kept so removeLastSeenListners can
     * detach the listener from the right node.
     */
    DatabaseReference lastSeenIndex;
    /**
     * Maps each value listener on a participant's last-seen node to that node, so every one can be
     * detached and none keeps writing the toolbar after onStop.
     */
    Map<ValueEventListener, DatabaseReference> lastSeenStateListners = new HashMap<>();
    FirebaseDatabase database;
    DatabaseReference messageReference, dbUserMessage, fireBaseDb, dbAdminMessage;
    /**
     * Holds "admin" or "user" and is fixed once in onCreate. Every role branch compares against
     * these two strings, so any other value makes those branches do nothing.
     */
    String who;
    private String logedInUser;
    private MySessionDbHelper dbHelperSession;
    /**
     * Set to 1 from onResume until onStop. Send completions start Splayer only while it is
     * non-zero.
     */
    int resumeFlag;
    /**
     * Used as the id of each notification posted by triggerMessageNotification, so while it is
     * unchanged a newer notification replaces the one shown.
     */
    static int mNotificationId = 1;
    static MySettingsDbHelper mySettingsDbHelper;
    private SupportClass supportClass;
    /**
     * Text of the message picked by long press for a mention. It is sent as the mentioned text
     * only while mentionFlag is 1.
     */
    String mentionedMessage = "unknown";
    static MyLocalMessageDb localMessageDb;
    FirebaseJobDispatcher jobDispatcher;
    NotificationManager mNotificationManager;
    /**
     * This count is static, so it outlives the activity instance. onStop resets it to 15, and each
     * partial page shown adds 15.
     */
    static int loadedMessageCount = 15;//defines initial message load count
    Toolbar toolbar;

    //flags for handling message states
    static int chatNotificationFlag, messageHistoryFlag;


    //layout inflation
    LayoutInflater layoutInflater;

    //views
    LinearLayout messageArea, base, extraSpace;
    /**
     * sv wraps messageArea. Every populate method scrolls it after adding a row.
     */
    ScrollView sv;
    View.OnLayoutChangeListener scrollListener; //the one layout listener that keeps sv scrolled
    ImageButton sendButton, attachButton;
    /**
     * Emoji-capable input. The send button reads its text, and every change to it marks this
     * account as typing.
     */
    EmojiconEditText editText;
    ImageView imageView;
    /**
     * Toggles the emoji panel for editText from imageView and switches that icon between the
     * keyboard and smiley drawables.
     */
    EmojIconActions emojIconActions;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The session user must be read first, because the role, the inbox paths and every
        // presence write depend on it.
        dbHelperSession = new MySessionDbHelper(this);
        logedInUser = dbHelperSession.getSessionUser();
        who = logedInUserIsAdminOrUser(logedInUser); //admin or user

        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this));

        // Runs on every creation. Because the job is built with setReplaceCurrent(false), a job
        // already scheduled under the same tag is left in place.
        scheduleJob();

        //db helpers instances
        localMessageDb = new MyLocalMessageDb(this);
        mySettingsDbHelper = new MySettingsDbHelper(this);
        // Read once here and written back unchanged as the first setting value in onStop, onResume
        // and logout.
        chatNotificationFlag = mySettingsDbHelper.getChatNotification();

        //fireBase
        database = FirebaseDatabase.getInstance();
        fireBaseDb = database.getReference();

        //DB reference
        try {
            // Each account has its own inbox, keyed by its id, under "adminmessage" or "message".
            // Only the inbox that matches who gets a listener. If building either reference throws
            // NullPointerException, the error is logged and the references stay null.
            dbAdminMessage = fireBaseDb.child("adminmessage").child(logedInUser);
            dbUserMessage = fireBaseDb.child("message").child(logedInUser);
        } catch (NullPointerException e) {
            Log.e("My", e.toString());
        }

        //support class for encrypting & decrypting messages
        supportClass = new SupportClass();

        //Toolbar
        toolbar = findViewById(R.id.toolbar);
        // The subtitle stays like this until a last-seen listener reports some participant's
        // state.
        toolbar.setSubtitle("connecting...");   //first state
        setSupportActionBar(toolbar);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        //sounds receive
        Rplayer = MediaPlayer.create(MainActivity.this, R.raw.receivetone);

        //sound send
        Splayer = MediaPlayer.create(MainActivity.this, R.raw.sendtone);

        // layout inflater
        layoutInflater = LayoutInflater.from(this);

        //edit-text
        messageArea = findViewById(R.id.messageArea);
        base = findViewById(R.id.base);
        extraSpace = findViewById(R.id.extraspace);
        editText = findViewById(R.id.editText);
        sendButton = findViewById(R.id.sendButton);

        sv = findViewById(R.id.scrollView);

        //emoji icon
        imageView = findViewById(R.id.emoji_open);
        // Binds the emoji panel to base so it opens over the layout, with editText as the target
        // for picked emoji.
        emojIconActions = new EmojIconActions(this, base, editText, imageView);
        emojIconActions.ShowEmojIcon();
        emojIconActions.setIconsIds(R.drawable.ic_action_keyboard, R.drawable.smiley);

        // Notification tray channel

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.default_notification_channel_name);
            String description = getString(R.string.default_notification_channel_name);
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // The id "ViKi" must match the channel that triggerMessageNotification builds with. On
            // Android 8 and later, a notification posted to an unregistered channel is not shown.
            NotificationChannel channel = new NotificationChannel("ViKi", name, importance);
            channel.setDescription(description);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            mNotificationManager = getSystemService(NotificationManager.class);
            try {
                mNotificationManager.createNotificationChannel(channel);
            } catch (NullPointerException e) {
                Log.e("My", e.toString());
            }
        } else {
            // Before Android O there are no channels, so only the manager is fetched. onResume
            // needs it non-null for cancelAll.
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }

        //scrolls the screen upto last message on app start(when user logs in)
        sv.fullScroll(View.FOCUS_DOWN);

        //sending message(when send button clicked)
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Whitespace-only input is not sent. For example, "   " trims to "" and the click
                // does nothing.
                if (!editText.getText().toString().trim().equals("")) {
                    String time = getCurrentTime();
                    // With a mention armed and no image, the mention row is sent and its preview
                    // is cleared from extraSpace. With the image flag set, nothing is sent.
                    // Otherwise a plain message is sent.
                    if (mentionFlag == 1 || imageFlag == 1) {//(mentioned or image data has present)
                        if (mentionFlag == 1 && imageFlag != 1) {//checks only mentioned data
                            // populateChat draws the bubble, and through the view builder it also
                            // pushes and stores the message. The mentionFlag field still reads 1
                            // at this point, which the Firebase update methods use to pick the
                            // mention format.
                            populateChat(editText.getText().toString(), time, "1", "unknown", mentionedMessage, "0", "unknown");
                            extraSpace.removeAllViews();
                        } else if (imageFlag == 1) {
                            //image messages are not sent
                        }
                    } else {
                        Log.e("My","comes here");
                        populateChat(editText.getText().toString(), time, "0", "unknown", "unknown", "0", "unknown");//inseting into layout and into the disk
                    }
                    // setText fires onTextChanged, which writes "typing..", so updateTyping(0)
                    // must come after it to leave the state at "Online". The box then holds one
                    // space, which the trim check treats as empty.
                    editText.setText(" ");
                    updateTyping(0); //erasing the typing state
                }
            }
        });
        //end sending message

        //getLastSeen TOP
        getLastSeen();

        // Every keystroke, and every setText done by code, writes "typing.." to this account's
        // last-seen node.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //online state to typing state
                updateTyping(1);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }
    //end oncreate

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // An open drawer takes the first back press. Session value 0 means logged out, so the
        // activity finishes normally. Value 1 keeps the activity alive by sending its task to the
        // back, and starts the home screen if that move fails. Any other value does nothing.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else if (dbHelperSession.getSessionValue() == 0) { //0 - logged out
            dbHelperSession.updateValues(0, "unknown");  // 0 - logout or not logged in
            super.onBackPressed();
        } else if (dbHelperSession.getSessionValue() == 1) { //1 - already logged in
            if (!moveTaskToBack(true)) {
                Intent startMain = new Intent();
                startMain.setAction(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startActivity(startMain);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // onResume attached only the listener for this role's inbox. A NullPointerException, such
        // as from a reference that onCreate could not build, is logged.
        if (who.equals("admin")) {
            try {
                dbAdminMessage.removeEventListener(adminMessageListner);
            } catch (NullPointerException e) {
                Log.e("My", e.toString());
            }
        } else if (who.equals("user")) {
            try {
                dbUserMessage.removeEventListener(userMessageListner);
            } catch (NullPointerException e) {
                Log.e("My", e.toString());
            }
        }
        // This makes the next onResume show the newest 15 again instead of the window enlarged by
        // load more.
        loadedMessageCount = 15;
        // Writes the session values held in LoginActivity's static fields back through its helper.
        LoginActivity.dbHelperSession.updateValues(LoginActivity.session, LoginActivity.logedInUser);// restore login session
        // The second setting value becomes 0 here and 1 in onResume. The inbox listeners act only
        // while getResumeflag returns 1.
        mySettingsDbHelper.updateSettingValues(chatNotificationFlag, 0); //updating chat notification
        resumeFlag = 0;
        removeLastSeenListners(); // onResume attaches them again
        // The current time replaces "Online" or "typing..", so other participants see a last-seen
        // time.
        updateLastSeenTime();
        // Cleared so that onResume's reload from local storage does not add the same rows twice.
        messageArea.removeAllViewsInLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Local rows are drawn first and scrolled to the bottom. New inbox messages then append
        // below them.
        populateLocalMessage(0);//populating local messages
        // Marks the screen as active for the getResumeflag check in the inbox listeners.
        mySettingsDbHelper.updateSettingValues(chatNotificationFlag, 1);
        resumeFlag = 1;
        // The chat is now on screen, so pending message notifications are dismissed.
        mNotificationManager.cancelAll();
        // messageHistoryFlag is static and is set outside this class. When it is 1, the rows just
        // loaded are removed and the flag is reset.
        if (messageHistoryFlag == 1) {
            messageArea.removeAllViewsInLayout();
            messageHistoryFlag = 0;
        }
        // Like getLastSeen in onCreate, each resume attaches the listeners on the user index again.
        getLastSeen();// get last seen state of the other side
        updateLastSeenOnline();
        //retrive message according to the user (admin or user)
        if (who.equals("user")) {
            retriveMessageFromFireBase();
        } else if (who.equals("admin")) {
            retriveMessageFromAdminFireBase();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After release the players cannot be started again, so no later callback may rely on
        // them.
        Splayer.release();
        Rplayer.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            startActivity(new Intent(this, SettingsActivity.class));
            return true;
        }
        if (id == R.id.action_logout) {
            // Logout signs out of Firebase, erases the local history, clears the active flag and
            // the session, then runs onBackPressed. Because the session value is now 0, that
            // finishes the activity, unless the drawer is open, in which case only the drawer
            // closes.
            FirebaseAuth.getInstance().signOut();
            localMessageDb.deleteMessageHistory();
            mySettingsDbHelper.updateSettingValues(chatNotificationFlag, 0);
            dbHelperSession.updateValues(0, "unknown");
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //handles menu clicks according to the item selected
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        // The manage item opens settings. The drawer is then closed for every item, and returning
        // true marks the item as handled.
        if (id == R.id.nav_manage) {
            DrawerLayout drawer = findViewById(R.id.drawer_layout);
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START);
            }
            startActivity(new Intent(this, SettingsActivity.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    //------------------ LOCAL MESSAGE RETRIVE------------

    private void populateLocalMessage(final int scrollSignal) {
        // The index arithmetic below treats the end of this list as the newest messages.
        List<Messages> localMessages;
        localMessages = localMessageDb.getValues();
        Log.e("My", Integer.valueOf(localMessages.size()).toString());
        try {
            // firstShownIndex is the index of the oldest message to show. With 40 stored messages
            // and loadedMessageCount 15, firstShownIndex is 25, so messages 25 to 39 are shown. The
            // count then becomes 30, so a "load more" gives firstShownIndex 10 and shows 30
            // messages. The next one gives firstShownIndex -5, which falls to the else branch and
            // shows all 40 with no load-more row.
            int firstShownIndex = localMessages.size() - loadedMessageCount;
            // When 15 or fewer messages are stored this test fails, so all of them are shown with
            // no load-more row and loadedMessageCount is not raised.
            if (localMessages.size() > 15 && firstShownIndex >= 0) {
                Log.e("My", "from 1 local message count value" + loadedMessageCount + " and first shown index " + firstShownIndex);
                // The load-more row is added before the messages, so it sits above the oldest one
                // shown.
                messageArea.addView(addLoadMoreView()); //load message buttton view
            }
            if (localMessages.size() > 15 && firstShownIndex >= 0) {
                for (int i = firstShownIndex; i < localMessages.size(); i++) {
                    populateChatFromLocalDisk(
                            localMessages.get(i).getName(),
                            localMessages.get(i).getMessage(),
                            localMessages.get(i).getTime(),
                            localMessages.get(i).getMentionflag(),
                            localMessages.get(i).getMentionedusermessage(),
                            localMessages.get(i).getImageflag(),
                            localMessages.get(i).getImglink(),
                            scrollSignal);
                }
                // The count grows only after a partial page, so the next load-more click reaches
                // 15 messages further back.
                loadedMessageCount += 15;
                Log.e("My", "from 2 local message count value" + loadedMessageCount + " and first shown index " + firstShownIndex);
            } else {
                // Also runs for an empty list, in which case it adds nothing.
                for (int i = 0; i < localMessages.size(); i++) {
                    Log.e("My", "from 3 local message count value" + loadedMessageCount);
                    populateChatFromLocalDisk(
                            localMessages.get(i).getName(),
                            localMessages.get(i).getMessage(),
                            localMessages.get(i).getTime(),
                            localMessages.get(i).getMentionflag(),
                            localMessages.get(i).getMentionedusermessage(),
                            localMessages.get(i).getImageflag(),
                            localMessages.get(i).getImglink(),
                            scrollSignal);
                }
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e("My", e.toString());
        }
    }

    public void populateChatFromLocalDisk(String name, String message, String time, String mentionFlag, String MentionedUsermessage, String imageFlag, String imglink, final int scrollSignal) {
        try {
            // Flags are the strings "0" and "1". Rows whose name equals logedInUser use the
            // outgoing layouts and all others the incoming ones. Passing isFromLocal 1 keeps the
            // builders from sending or saving again. An image row only logs, and a row with both
            // flags "1" adds nothing.
            if (mentionFlag.equals("0") && imageFlag.equals("0")) {
                if (name.equals(logedInUser)) {
                    messageArea.addView(addViewNormal(message, time, 1));
                } else {
                    messageArea.addView(addViewRetrivedNormal(name, message, time, 1));
                }
            } else if (mentionFlag.equals("1") && imageFlag.equals("0")) {
                if (!name.equals(logedInUser)) {
                    messageArea.addView(addViewMentionedRetrived(name, MentionedUsermessage, message, time, 1));
                } else {
                    messageArea.addView(addViewMentionedNormal(MentionedUsermessage, message, time, 1));
                }
            } else if (imageFlag.equals("1") && mentionFlag.equals("0")) {
                Log.e("My", "image flag comes here");
            }
        } catch (Exception e) {
            // A null flag or name throws here. The row is skipped, but the scroll handling below
            // still runs.
            Log.e("My", "From layout" + e.toString());
        }
        // fullScroll runs before the new row is laid out. The layout listener scrolls again once
        // the height is known. Each call replaces the previous listener on sv.
        sv.fullScroll(View.FOCUS_DOWN);
        sv.removeOnLayoutChangeListener(scrollListener);
        sv.addOnLayoutChangeListener(scrollListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // scrollSignal 0 (resume) keeps the view at the newest row. 1 (load more) keeps it
                // at the top, where the load-more row and the older messages are. The listener
                // stays attached, so later layouts keep scrolling to that end until another call
                // replaces it.
                if (scrollSignal == 0) {
                    sv.fullScroll(View.FOCUS_DOWN);
                } else if (scrollSignal == 1) {
                    sv.fullScroll(View.FOCUS_UP);
                }
            }
        });

    }
    //-------------END LOCAL MESSAGE RETRIVE------------


    //--------------POPULATE LOADED CHAT-------------------


    public void populateChat(final String message, final String time, final String mentionFlag, final String MentionedUser, final String MentionedUsermessage, final String ImageFlag, final String imglink) {
        try {
            // Used for this account's outgoing messages. isFromLocal 0 makes the builder push to
            // Firebase and save locally. MentionedUser and imglink are not used, and an image flag
            // of "1" adds no row.
            if (mentionFlag.equals("0") && ImageFlag.equals("0")) {
                Log.e("My","second comes here");
                messageArea.addView(addViewNormal(message, time, 0));
            } else if (mentionFlag.equals("1") && ImageFlag.equals("0")) {
                messageArea.addView(addViewMentionedNormal(MentionedUsermessage, message, time,0));
            }
        } catch (Exception e) {
            Log.e("My", "From layout" + e.toString());
        }
        sv.fullScroll(View.FOCUS_DOWN);
        sv.removeOnLayoutChangeListener(scrollListener);
        // Unlike local loading, this always pins to the bottom, and it replaces any top-pinning
        // listener left by load more.
        sv.addOnLayoutChangeListener(scrollListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                sv.fullScroll(View.FOCUS_DOWN);
            }
        });
    }


    public void populateChatRetrived(String name, final String message, final String time, String mentionFlag, String MentionedUsermessage, String ImageFlag, String imglink) {
        try {
            // Used for incoming messages. isFromLocal 0 makes the builder save the row locally,
            // and the incoming builders never push anything. A mentionFlag of "1" is shown as a
            // mention whatever the image flag is.
            if (mentionFlag.equals("0") && ImageFlag.equals("0")) {
                messageArea.addView(addViewRetrivedNormal(name, message, time,0));
            } else if (mentionFlag.equals("1")) {
                messageArea.addView(addViewMentionedRetrived(name, MentionedUsermessage, message, time,0));
            }
        } catch (Exception e) {
            Log.e("My", "From layout" + e.toString());
        }
        sv.fullScroll(View.FOCUS_DOWN);
        sv.removeOnLayoutChangeListener(scrollListener);
        sv.addOnLayoutChangeListener(scrollListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                sv.fullScroll(View.FOCUS_DOWN);
            }


        });
    }

    //--------------END POPULATE LOADED CHAT-------------------


    private View popUpMentionView(String Message) {
        // Builds the preview that the mention dialog places in extraSpace. Cancel removes
        // everything in extraSpace and disarms the mention. mentionedMessage keeps its text but
        // goes unused until another mention arms it again.
        View v = layoutInflater.inflate(R.layout.extraspace_pop_up, null, false);
        TextView mentionmsg = v.findViewById(R.id.msg);
        ImageView cancelMention = v.findViewById(R.id.cancel);
        mentionmsg.setText(Message);
        cancelMention.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                extraSpace.removeAllViews();
                mentionFlag = 0;
            }
        });
        return v;
    }

    //update message to client fireBase Database
    private void updateToFireBaseDataBase(final String Name, final String Message, final String Time) {
        // The "users" list is read once, and one copy of the message goes to every listed user
        // except the sender.
        fireBaseDb.child("users").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                // Each child's value is a participant id that names an inbox. For example, with
                // users a, b and c and sender b, two messages are pushed, to message/a and
                // message/c.
                for (DataSnapshot dataSnapshot : users.getChildren()) {
                    try {
                        String recipient = dataSnapshot.getValue(String.class);
                        // The reference is built before the self check. A child whose value is
                        // null or not a string throws, and the outer catch skips it.
                        DatabaseReference recipientInbox = fireBaseDb.child("message").child(recipient); //used to access childs of main db
                        if (!recipient.equals(logedInUser)) {
                            // mentionFlag and imageFlag are read when the list arrives, not when
                            // populateChat was called.
                            if (mentionFlag == 0 && imageFlag == 0) {//update normal message
                                try {
                                    // push() creates a new unique key for each message, so sends
                                    // never overwrite each other. The Messages record carries the
                                    // ciphertext, with flags as strings, in the shape the
                                    // receivers map back.
                                    String encryptMessage = supportClass.encryptText(Message);
                                    Messages m = new Messages(encryptMessage, Time, Name, "0", "unknown", "0", "unknown");
                                    recipientInbox.push().setValue(m, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            Log.e("My", "message updated sucessfully");
                                            // This completion runs once per recipient, so the send
                                            // tone is started once per push. It runs whether or
                                            // not databaseError is set.
                                            if (resumeFlag != 0) {
                                                Splayer.start();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "Unable to send message error while encrypting", Toast.LENGTH_SHORT).show();
                                }

                            } else if (mentionFlag == 1 && imageFlag == 0) {//mentioned message and text inserted into messsage class
                                // This branch has no inner try. An encryption failure reaches the
                                // outer catch, is logged, and skips that recipient without a
                                // toast.
                                String encryptMessage = supportClass.encryptText(Message);
                                Messages m = new Messages(encryptMessage, Time, Name, "1", mentionedMessage, "0", "unknown");
                                recipientInbox.push().setValue(m, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    }
                                });
                            } else if (imageFlag == 1 && mentionFlag == 0) {//image message only
                                imageFlag = 0;
                                new Thread(new Runnable(){
                                    public void run(){
                                    }
                                }).start();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                }
                // A mention has now gone to every recipient, so the next send is a normal message.
                mentionFlag = 0;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("My", "databaseerror" + databaseError.toString());
            }
        });
    }

    //database admin update

    private void updateToAdminFireBaseDataBase(final String Name, final String Message, final String Time) {
        // Same fan-out as updateToFireBaseDataBase, but it reads the ids listed under "adminusers"
        // and pushes into their "adminmessage" inboxes.
        fireBaseDb.child("adminusers").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot users) {
                for (DataSnapshot dataSnapshot : users.getChildren()) {
                    try {
                        String recipient = dataSnapshot.getValue(String.class);
                        DatabaseReference recipientInbox = fireBaseDb.child("adminmessage").child(recipient); //used to access childs of main db

                        if (!recipient.equals(logedInUser)) {
                            // As on the user path, both flags are read when the list arrives, and
                            // mentionedMessage supplies the mention text.
                            if (mentionFlag == 0 && imageFlag == 0) {//update normal message
                                try {
                                    String encryptMessage = supportClass.encryptText(Message);
                                    Messages m = new Messages(encryptMessage, Time, Name, "0", "unknown", "0", "unknown");
                                    recipientInbox.push().setValue(m, new DatabaseReference.CompletionListener() {
                                        @Override
                                        public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                            Log.e("My", "message updated sucessfully");
                                            if (resumeFlag != 0) {
                                                Splayer.start();
                                            }
                                        }
                                    });
                                } catch (Exception e) {
                                    Toast.makeText(MainActivity.this, "Unable to send message error while encrypting", Toast.LENGTH_SHORT).show();
                                }

                            } else if (mentionFlag == 1 && imageFlag == 0) {//mentioned message and text inserted into messsage class
                                String encryptMessage = supportClass.encryptText(Message);
                                Messages m = new Messages(encryptMessage, Time, Name, "1", mentionedMessage, "0", "unknown");
                                recipientInbox.push().setValue(m, new DatabaseReference.CompletionListener() {
                                    @Override
                                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                                    }
                                });
                            } else if (imageFlag == 1 && mentionFlag == 0) {//image message only
                                imageFlag = 0;
                                new Thread(new Runnable(){
                                    public void run(){
                                    }
                                }).start();
                            }
                        }

                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                }
                // A mention has now gone to every recipient, so the next send is a normal message.
                mentionFlag = 0;
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("My", "databaseerror" + databaseError.toString());
            }
        });
    }

//end fireBAseDatabase update

    private void retriveMessageFromFireBase() {
        // Listens on message/<logedInUser>. The returned listener is stored so onStop can remove
        // it, since each onResume attaches a new one.
        userMessageListner = dbUserMessage.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                // When getResumeflag is not 1, the snapshot is left in the inbox. It is delivered
                // again the next time a listener is attached.
                if (mySettingsDbHelper.getResumeflag() == 1) {
                    try { //receive sound
                        if (mySettingsDbHelper.getResumeflag() == 1) {
                            // The inner check repeats the outer one. The try only keeps a player
                            // error from blocking the display below.
                            Rplayer.start();
                        }
                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                    try {
                        Messages m = dataSnapshot.getValue(Messages.class);//gets a value to messages class
                        // If decryption or mapping throws, the message is skipped.
                        // deleteMessageFromIndex is not reached, so it stays in the inbox.
                        String Dmessage = supportClass.decryptText(m.getMessage());
                        populateChatRetrived(m.getName(), Dmessage, m.getTime(), m.getMentionflag(), m.getMentionedusermessage(), m.getImageflag(), m.getImglink());
                        // Each delivered message is removed from this user's inbox node. Removal
                        // does not fire onChildAdded again.
                        deleteMessageFromIndex(dataSnapshot.getKey());
                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            // Cancellation is ignored, so delivery stops without retry or message until the next
            // onResume attaches a listener again.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }


    private void retriveMessageFromAdminFireBase() {
        // Mirror of the user listener on adminmessage/<logedInUser>, stored for removal in onStop.
        adminMessageListner = dbAdminMessage.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {

                if (mySettingsDbHelper.getResumeflag() == 1) {
                    try { //receive sound
                        if (mySettingsDbHelper.getResumeflag() == 1) {
                            Rplayer.start();
                        }
                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                    try {
                        Messages m = dataSnapshot.getValue(Messages.class);//gets a value to messages class
                        // As on the user path, a decryption or mapping failure skips the deletion,
                        // so the message stays in the admin inbox.
                        String Dmessage = supportClass.decryptText(m.getMessage());
                        populateChatRetrived(m.getName(), Dmessage, m.getTime(), m.getMentionflag(), m.getMentionedusermessage(), m.getImageflag(), m.getImglink());
                        deleteMessageFromAdminIndex(dataSnapshot.getKey());
                        Log.e("My", "frommain");
                    } catch (Exception e) {
                        Log.e("My", e.toString());
                    }
                }
            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

//delete message from firebase disk

    private void deleteMessageFromIndex(String key) {
        // This removes only the child that was just shown, so messages that arrived since stay.
        fireBaseDb.child("message").child(logedInUser).child(key).removeValue(new DatabaseReference.CompletionListener() {
            // The result is ignored. If the removal fails, the child stays and is shown and stored
            // again when a listener is next attached.
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

            }
        });
    }

    private void deleteMessageFromAdminIndex(String key) {
        // This removes only the shown child of adminmessage/<logedInUser>, as in the user inbox.
        fireBaseDb.child("adminmessage").child(logedInUser).child(key).removeValue(new DatabaseReference.CompletionListener() {
            // The result is ignored here too, with the same redelivery if the removal fails.
            @Override
            public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {

            }
        });
    }
    //identify the logged in  user

    static String logedInUserIsAdminOrUser(String user) {
        //check whether the user is admin or normal user
        if (user.equals("mucDXSo1KjaRW2JdBZqscTIPAyU2") || user.equals("ZGjlXyjItIOHY156cCAIWqwVZSq2")) {
            // Exactly two fixed account ids count as admin, and every other id is a user. A null
            // user throws NullPointerException because equals is called on it. The method is
            // static, so it needs no activity instance.
            Log.e("My","Logged in user is admin");
            return "admin";
        } else {
            Log.e("My","Logged in user is normal user");
            return "user";
        }

    }

//trigger message notification

    public static void triggerMessageNotification(Context context, String message) {
        // Sets the default notification sound on the builder. On Android O and later the channel's
        // own sound settings apply instead.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // NEW_TASK is needed because the context may not be an activity. CLEAR_TASK makes a tap
        // replace any existing task with a new MainActivity.
        Intent resultIntent = new Intent(context, MainActivity.class);//go to mainactivity after notification click
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent intent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        // Uses channel "ViKi", which onCreate registers. On Android O and later, a call made
        // before onCreate has ever registered the channel posts nothing visible.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "ViKi")
                .setSmallIcon(R.mipmap.ic_launcher, 3)
                .setColor(context.getResources().getColor(R.color.red))
                .setContentTitle(" New Message")
                .setColorized(true)
                .setContentText(message)
                .setSound(notification)
                .setContentIntent(intent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        // mNotificationId identifies the notification
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(mNotificationId, mBuilder.build());
    }

    //loadmore view
    private View addLoadMoreView() {
        View v = layoutInflater.inflate(R.layout.load_more_view, null, false);
        TextView loadMore = v.findViewById(R.id.loadmore);
        loadMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list is cleared and then redrawn with the enlarged loadedMessageCount.
                // scrollSignal 1 keeps the view at the top, where the older messages were added.
                messageArea.removeAllViewsInLayout();
                populateLocalMessage(1);
            }
        });
        return v;
    }


    //online state changes
    private void updateLastSeenOnline() {
        //according to the user update last seen state
        if (who.equals("user")) {
            //updating last seen for normal user
            fireBaseDb.child("userlastseen").child(logedInUser).setValue("Online", new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    Log.e("My", "lastseen updated");
                }
            });
        } else if (who.equals("admin")) {
            //updating last seen for admin
            fireBaseDb.child("adminlastseen").child(logedInUser).setValue("Online", new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    Log.e("My", "lastseen updated");
                }
            });
        }
    }

    //updating last seen to the current time
    private void updateLastSeenTime() {
        //according to the user update last seen state
        if (who.equals("user")) {
            //updating last seen for normal user
            fireBaseDb.child("userlastseen").child(logedInUser).setValue(getCurrentTime(), new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    Log.e("My", "lastseen updated");
                }
            });
        } else if (who.equals("admin")) {
            //updating last seen for admin
            fireBaseDb.child("adminlastseen").child(logedInUser).setValue(getCurrentTime(), new DatabaseReference.CompletionListener() {
                @Override
                public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                    Log.e("My", "lastseen updated");
                }
            });
        }
    }

    //updated typing
    private void updateTyping(int flag) {
        //according to the user update last seen state
        if (who.equals("user")) {
            //updating last seen for normal user
            DatabaseReference lastSeenState = fireBaseDb.child("userlastseen").child(logedInUser);
            // Flag 1 writes "typing.." and flag 0 writes "Online". Any other flag writes nothing.
            if (flag == 1) {
                lastSeenState.setValue("typing..", new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.e("My", "lastseen updated");
                    }
                });

            } else if (flag == 0) {
                lastSeenState.setValue("Online", new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.e("My", "lastseen updated");
                    }
                });
            }
        } else if (who.equals("admin")) {
            //updating last seen for admin
            DatabaseReference lastSeenState = fireBaseDb.child("adminlastseen").child(logedInUser);
            if (flag == 1) {
                lastSeenState.setValue("typing..", new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.e("My", "lastseen updated");
                    }
                });

            } else if (flag == 0) {
                lastSeenState.setValue("Online", new DatabaseReference.CompletionListener() {
                    @Override
                    public void onComplete(DatabaseError databaseError, DatabaseReference databaseReference) {
                        Log.e("My", "lastseen updated");
                    }
                });
            }
        }
    }

    //get last seen second
    private void getLastSeen() {
        //according to the user pick the index of users to watch
        String index = "unknown";
        if (who.equals("user")) {
            index = "users";
        } else if (who.equals("admin")) {
            index = "adminusers";
        }
        // index picks the list of other participants whose last seen is watched. With any other
        // who value it stays "unknown". An earlier call's listeners are detached first.
        removeLastSeenListners();
        // On attach, onChildAdded fires once for each existing child of the index and again for
        // each child added later.
        lastSeenIndex = fireBaseDb.child(index);
        lastSeenListner = lastSeenIndex.addChildEventListener(new ChildEventListener() {
            @Override
            public void onChildAdded(DataSnapshot dataSnapshot, String s) {
                try {
                    String lastseenusername = dataSnapshot.getValue(String.class);

                    // This account's own id is skipped. Each other participant gets its own value
                    // listener, and each one writes the same subtitle, so with several
                    // participants the subtitle shows whichever state changed last. For example,
                    // if a is "Online" and then c writes "typing..", the subtitle reads
                    // "typing..".
                    if (!lastseenusername.equals(logedInUser)) {
                        Log.e("My", lastseenusername);
                        updateLastSeenToToolbar(lastseenusername);
                    }
                } catch (NullPointerException e) {
                    Log.e("My", e.toString());
                }

            }

            @Override
            public void onChildChanged(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onChildRemoved(DataSnapshot dataSnapshot) {

            }

            @Override
            public void onChildMoved(DataSnapshot dataSnapshot, String s) {

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                Log.e("My", "databaseerror" + databaseError.toString());
            }
        });

    }

    //shows the last seen state of the given user in the toolbar
    private void updateLastSeenToToolbar(String toolBarUserName) {

        String identi = "unknown";
        if (who.equals("user")) {
            identi = "user";
        } else if (who.equals("admin")) {
            identi = "admin";
        }
        // identi follows who in the same way. Each listener is stored with its node so
        // removeLastSeenListners can detach it.
        if (identi.equals("user")) {
            DatabaseReference lastSeenState = fireBaseDb.child("userlastseen").child(toolBarUserName);
            // addValueEventListener returns the listener it was given, so the map key is the same
            // object that must be removed later.
            lastSeenStateListners.put(lastSeenState.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String state = dataSnapshot.getValue(String.class);
                    // Any value other than "Online" or "typing.." is taken as a time written by
                    // updateLastSeenTime and shown with a "lastseen" prefix. A participant who
                    // never opened the chat has no value yet, and the subtitle is left as it is.
                    if (state == null) {
                        return;
                    }
                    // A stored time such as "3:07 PM" shows as "lastseen : 3:07 PM", while
                    // "Online" and "typing.." show as they are.
                    if (!state.equals("Online") && !state.equals("typing..")) {
                        toolbar.setSubtitle("lastseen : " + state);
                    } else {
                        toolbar.setSubtitle(state);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }), lastSeenState);
        } else if (identi.equals("admin")) {
            DatabaseReference lastSeenState = fireBaseDb.child("adminlastseen").child(toolBarUserName);
            lastSeenStateListners.put(lastSeenState.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    String state = dataSnapshot.getValue(String.class);
                    if (state == null) {
                        return;
                    }
                    if (!state.equals("Online") && !state.equals("typing..")) {
                        toolbar.setSubtitle("lastseen : " + state);
                    } else {
                        toolbar.setSubtitle(state);
                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            }), lastSeenState);
        }
    }

    //detaches the listeners that getLastSeen attached
    private void removeLastSeenListners() {
        // The null check covers the first call from onCreate, made before any index listener
        // exists.
        if (lastSeenListner != null) {
            lastSeenIndex.removeEventListener(lastSeenListner);
        }
        // Each value listener is detached from the node it was added to. The map is then cleared
        // so it does not grow across resumes.
        for (Map.Entry<ValueEventListener, DatabaseReference> entry : lastSeenStateListners.entrySet()) {
            entry.getValue().removeEventListener(entry.getKey());
        }
        lastSeenStateListners.clear();
    }

    //getCurrent Time
    private String getCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        // Formats with the default locale's am/pm text and no date, so last-seen times from
        // different days look the same.
        SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");
        return timeFormat.format(calendar.getTime());
    }

    //mention and image flags
    private int mentionFlag = 0, imageFlag = 0;

    ////*** all inflations***//////

    //add Normal message to layout

    private View addViewNormal(final String Message, String Time, final int isFromLocal) {
        // Builds an outgoing bubble. Building it also sends and stores the message unless
        // isFromLocal is 1.
        final View child = layoutInflater.inflate(R.layout.message_pop_normal, null, false);
        EmojiconTextView messageTextView = child.findViewById(R.id.message);
        EmojiconTextView timeTextView = child.findViewById(R.id.timeStamp);
        messageTextView.setText(Message);
        timeTextView.setText(Time);
        child.setLongClickable(true);
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("My", "LongClickedInitiated");
                // The text is read from the view when the long press happens, which is the text
                // shown in this bubble.
                final String messageText = ((TextView) child.findViewById(R.id.message)).getText().toString();
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setPositiveButton("mention", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Arms a mention: a preview row goes into extraSpace, its text is kept,
                        // and mentionFlag becomes 1. Mentioning again adds another preview row,
                        // and sending clears every row in extraSpace.
                        extraSpace.addView(popUpMentionView(messageText));
                        mentionedMessage = messageText;
                        mentionFlag = 1;
                    }
                });
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alert.show();
                return true;
            }
        });
        // With isFromLocal 0 the message is pushed for the role and saved locally with both flags
        // "0". Replaying from disk passes 1, because otherwise every reload would resend the
        // messages and store them twice.
        if (isFromLocal != 1) { //adds to firebase db when not from local disk
            if (who.equals("admin")) {
                updateToAdminFireBaseDataBase(logedInUser, Message, Time);
            } else if (who.equals("user")) {
                updateToFireBaseDataBase(logedInUser, Message, Time);
            }
            localMessageDb.addNewMessage(logedInUser, Message, Time, "0", "unknown", "0", "unknown");
        }
        return child;
    }

    //view normal retrived message

    private View addViewRetrivedNormal(final String name, final String message, final String time, final int isFromLocal) {
        // Builds an incoming bubble. Nothing is sent from here.
        final View child = layoutInflater.inflate(R.layout.message_pop_retrived, null, false);
        EmojiconTextView messageTextView = child.findViewById(R.id.messagesRetrived);
        EmojiconTextView timeTextView = child.findViewById(R.id.timeRetrived);
        messageTextView.setText(message);
        timeTextView.setText(time);
        child.setLongClickable(true);
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("My", "LongClickedInitiated");
                final String messageText = ((TextView) child.findViewById(R.id.messagesRetrived)).getText().toString();
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setPositiveButton("mention", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        extraSpace.addView(popUpMentionView(messageText));
                        mentionedMessage = messageText;
                        mentionFlag = 1;
                    }
                });
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alert.show();
                return true;
            }
        });
        if (isFromLocal != 1) {
            // name is the sender from the Messages record, so when this row is reloaded later it
            // is laid out as incoming.
            localMessageDb.addNewMessage(name, message, time, "0", "unknown", "0", "unknown");
        }
        return child;
    }

    //add view mentioned normal if present

    private View addViewMentionedNormal(final String mentionText, final String message, final String time, final int isFromLocal) {
        // Builds an outgoing bubble that shows the mentioned text above the reply.
        final View child = layoutInflater.inflate(R.layout.message_mentioned_normal, null, false);
        EmojiconTextView messagecaptionTextView = child.findViewById(R.id.messagescaption);
        EmojiconTextView timecaptionTextView = child.findViewById(R.id.timecaption);
        EmojiconTextView messagemetionedTextView = child.findViewById(R.id.messagemetioned);
        messagecaptionTextView.setText(message);
        messagemetionedTextView.setText(mentionText);
        timecaptionTextView.setText(time);

        child.setLongClickable(true);
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("My", "LongClickedInitiated");
                final String messageText = ((TextView) child.findViewById(R.id.messagescaption)).getText().toString();
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setPositiveButton("mention", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        extraSpace.addView(popUpMentionView(messageText));
                        mentionedMessage = messageText;
                        mentionFlag = 1;
                    }
                });
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alert.show();
                return true;

            }

        });
        // The push carries only the message, and the update methods take the mention text from the
        // mentionedMessage field. The local copy stores the mentionText argument.
        if (isFromLocal != 1) {
            if (who.equals("admin")) {
                updateToAdminFireBaseDataBase(logedInUser, message, time);
            } else if (who.equals("user")) {
                updateToFireBaseDataBase(logedInUser, message, time);
            }
            localMessageDb.addNewMessage(logedInUser, message, time, "1", mentionText, "0", "unknown");
        }
        return child;
    }

    //view for mentioned retrived if present
    private View addViewMentionedRetrived(final String name, final String mentionedmessage, final String message, final String time, final int isFromLocal) {
        // Builds an incoming mention bubble. The sender name is kept only in the local copy.
        final View child = layoutInflater.inflate(R.layout.message_mentioned_retrived, null, false);
        EmojiconTextView messagecaptionTextView = child.findViewById(R.id.messagescaption);
        EmojiconTextView timecaptionTextView = child.findViewById(R.id.timecaption);
        EmojiconTextView mentionedmessageTextView = child.findViewById(R.id.messagemetioned);

        messagecaptionTextView.setText(message);
        mentionedmessageTextView.setText(mentionedmessage);
        timecaptionTextView.setText(time);
        child.setLongClickable(true);
        child.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Log.e("My", "LongClickedInitiated");
                final String messageText = ((TextView) child.findViewById(R.id.messagescaption)).getText().toString();
                AlertDialog.Builder alert = new AlertDialog.Builder(MainActivity.this);
                alert.setPositiveButton("mention", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        extraSpace.addView(popUpMentionView(messageText));
                        mentionedMessage = messageText;
                        mentionFlag = 1;
                    }
                });
                alert.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
                alert.show();
                return true;

            }

        });
        if (isFromLocal != 1) {
            localMessageDb.addNewMessage(name, message, time, "1", mentionedmessage, "0", "unknown");
        }
        return child;
    }


    //schedules the recurring background job

    private void scheduleJob() {
        // Defines a recurring job that runs MyJobService under the tag "viki-task". Each run falls
        // in a window of 0 to 60 seconds, needs any network, and retries with the linear default.
        Job myJob = jobDispatcher.newJobBuilder().setService(MyJobService.class).setTag("viki-task").setRecurring(true).setLifetime(1).setTrigger(Trigger.executionWindow(0, 60)).setReplaceCurrent(false).setRetryStrategy(RetryStrategy.DEFAULT_LINEAR).setConstraints(Constraint.ON_ANY_NETWORK).build();
        // mustSchedule throws if scheduling fails instead of returning a result code.
        jobDispatcher.mustSchedule(myJob);
        Log.e("My", "JobPlaced");
    }


}
