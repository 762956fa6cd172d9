package spy.conversation.whatsappfakechat.objects;

/**
 * A tick status shown in the status spinners: its name and its drawable resource id.
 */
public class SpinnerItem {
    String text;
    int image;

    public SpinnerItem(String text, int image) {
        this.text = text;
        this.image = image;
    }

    public String getText() {
        return text;
    }

    public int getImage() {
        return image;
    }
}
