// Stand-in for the SuperNova-Emoji library (on no registry reached here): see README, "stubs/".
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text of a chat bubble; emoji are plain Unicode text in it. */
public class EmojiconTextView extends TextView {
    public EmojiconTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
