// Stand-in for the SuperNova-Emoji library (on no registry reached here): see README, "stubs/".
package hani.momanii.supernova_emoji_library.Actions;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import hani.momanii.supernova_emoji_library.Helper.EmojiconEditText;

/** A tap on the emoji button opens a panel of emoji above the root view; a tapped emoji goes into the edit text. */
public class EmojIconActions {
    private static final String[] EMOJI = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE0D", "\uD83D\uDE22", "\uD83D\uDC4D", "\uD83D\uDE4F", "\u2764"};

    private final Context context;
    private final View rootView;
    private final EmojiconEditText editText;
    private final ImageView emojiButton;
    private int keyboardIcon, smileyIcon;
    private PopupWindow panel;

    public EmojIconActions(Context context, View rootView, EmojiconEditText editText, ImageView emojiButton) {
        this.context = context;
        this.rootView = rootView;
        this.editText = editText;
        this.emojiButton = emojiButton;
    }

    /** Makes the button open the panel, and close it when it is open. */
    public void ShowEmojIcon() {
        emojiButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (panel != null && panel.isShowing()) {
                    panel.dismiss();
                } else {
                    openPanel();
                }
            }
        });
    }

    /** The button shows keyboardIcon while the panel is open, smileyIcon while it is closed. */
    public void setIconsIds(int keyboardIcon, int smileyIcon) {
        this.keyboardIcon = keyboardIcon;
        this.smileyIcon = smileyIcon;
        emojiButton.setImageResource(smileyIcon);
    }

    private void openPanel() {
        LinearLayout row = new LinearLayout(context);
        for (final String emoji : EMOJI) {
            TextView item = new TextView(context);
            item.setText(emoji);
            item.setTextSize(28);
            item.setPadding(12, 12, 12, 12);
            item.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    int start = Math.max(editText.getSelectionStart(), 0);
                    int end = Math.max(editText.getSelectionEnd(), 0);
                    editText.getText().replace(Math.min(start, end), Math.max(start, end), emoji);
                }
            });
            row.addView(item);
        }
        panel = new PopupWindow(row, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panel.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                emojiButton.setImageResource(smileyIcon);
            }
        });
        panel.showAtLocation(rootView, Gravity.BOTTOM, 0, rootView.getHeight());
        emojiButton.setImageResource(keyboardIcon);
    }
}
