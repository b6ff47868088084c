/*
 * Works through MainActivity's static state. The switch starts from
 * MainActivity.chatNotificationFlag and writes each change both to that flag and to
 * MySettingsDbHelper. The clear button empties MainActivity.localMessageDb and sets
 * messageHistoryFlag. Those statics must already be set by MainActivity before this screen opens.
 */
package welvolix.application.instantmessaging.chatbits;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

//settings: chat notifications on or off, and clearing the local chat history

public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Switch chatNotification = findViewById(R.id.chat_notification);
        chatNotification.setChecked(MainActivity.chatNotificationFlag == 1);
        chatNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                MainActivity.chatNotificationFlag = isChecked ? 1 : 0;
                // The resume flag is read back and written unchanged, because updateSettingValues
                // always sets both columns.
                MainActivity.mySettingsDbHelper.updateSettingValues(MainActivity.chatNotificationFlag, MainActivity.mySettingsDbHelper.getResumeflag());
            }
        });

        findViewById(R.id.clear_history).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MainActivity.localMessageDb.deleteMessageHistory();
                MainActivity.messageHistoryFlag = 1; //the chat is emptied on return
                Toast.makeText(SettingsActivity.this, "Chat history cleared", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
