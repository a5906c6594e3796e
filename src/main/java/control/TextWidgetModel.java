package control;

/**
 * Type 12: an icon with the text the device reports for it.
 */
public class TextWidgetModel extends BaseControl {

    private String icon;
    private String text;

    public TextWidgetModel() {

        super(12);
    }

    public String getIcon() {

        return icon;
    }

    public void setIcon(String icon) {

        this.icon = icon;
    }

    public String getText() {

        return text;
    }

    /** Notifies listeners only when the text changes. */
    public void setText(String text) {

        if (text == null ? this.text != null : !text.equals(this.text)) {
            this.text = text;
            notifyChange();
        }
    }
}
