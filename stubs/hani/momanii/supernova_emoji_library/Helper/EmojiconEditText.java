// Stand-in for the SuperNova-Emoji library (on no registry reached here): see README, "stubs/".
package hani.momanii.supernova_emoji_library.Helper;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat's input box; emoji are plain Unicode text in it. */
public class EmojiconEditText extends EditText {
    public EmojiconEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
