/*
 * Value control of type code 7 that also holds a text string, null until set, whose changes notify
 * no one.
 */
package control;

public class TextControl extends ValueControl {

    private String text;

    public TextControl() {

        super(7);
    }

    public String getText() {

        return text;
    }

    public void setText(String text) {

        this.text = text;
    }
}
