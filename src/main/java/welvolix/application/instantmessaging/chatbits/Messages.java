/*
 * Holds one chat message as seven string fields, which Firebase fills through
 * getValue(Messages.class) and which MyLocalMessageDb rows are read back into.
 */
package welvolix.application.instantmessaging.chatbits;

//one chat message, as the server's inboxes and the local history hold it

public class Messages {
    /**
     * All flags are strings: the tests use "0" and "1" for the flags and "unknown" when there is
     * no mention or image.
     */
    private String message, time, name, mentionflag, mentionedusermessage, imageflag, imglink;

    /**
     * DataSnapshot.getValue needs this no-argument constructor to create an instance before it
     * fills the fields.
     */
    public Messages() {
    }

    public Messages(String message, String time, String name, String mentionflag, String mentionedusermessage, String imageflag, String imglink) {
        this.message = message;
        this.time = time;
        this.name = name;
        this.mentionflag = mentionflag;
        this.mentionedusermessage = mentionedusermessage;
        this.imageflag = imageflag;
        this.imglink = imglink;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getMentionflag() {
        return mentionflag;
    }

    public String getMentionedusermessage() {
        return mentionedusermessage;
    }

    public String getImageflag() {
        return imageflag;
    }

    public String getImglink() {
        return imglink;
    }
}
