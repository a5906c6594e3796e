/*
 * Provides a one-line text field painted by TextRenderer. It keeps a StringBuilder, a cursor index
 * from 0 to the text length, an optional mask character, a length limit and a select-all flag. Key
 * presses reach it through the observer from getKeyListener, and handleKey edits the text. A click
 * maps its x position to a cursor index by measuring prefix widths. Every cursor move goes through
 * setCursor, which clears the selection. Typing or backspacing while select-all is set first
 * empties the whole text.
 */
package app.gauge;

import static app.theme.ScreenConfig.density;

import java.util.Arrays;

import dial.ui.ItemPainter;
import dial.ui.PaintedWidget;
import reactive.Observables.Observer;
import geom.Size;
import graphics.Font;
import graphics.Renderer;
import scene.PointerEvent;
import style.Behavior;
import style.StyleContext;
import style.StyleKey;
import style.StyleSet;
import style.TextBlock;
import style.TextEffect;
import style.TextStyle;

public class TextInput extends PaintedWidget<TextInput> {

    private static class TextRenderer implements ItemPainter<TextInput> {

        @Override
        public void paint(Renderer g, float w, float h, TextInput inst) {
            // Painting and hit-testing both use the masked text, so a masked field measures its
            // mask characters.
            String fullText = inst.displayText();
            String preCursor = fullText.substring(0, inst.cursor);
            TextInput f = inst;
            Font textBase = StyleSet.resolve(inst, StyleKey.font);
            int textColor = StyleSet.resolve(inst, StyleKey.textColor);
            float xPad = StyleSet.resolve(inst, LEFT_PADDING);
            float yPad = StyleSet.resolve(inst, TOP_PADDING);
            TextStyle textStyle = new TextStyle(textBase, true, textColor, TextEffect.NONE, false);
            TextBlock label = f.layoutText(fullText, textStyle);
            g.setColor(textColor);
            // The text is centered vertically, while the cursor line spans from yPad to h - yPad.
            float yOff = (h - label.getHeight()) / 2;
            label.draw(g, xPad, yOff);
            if (inst.selectAll) {
                float selectionW = measureWidth(f, fullText, textStyle) + 0;
                // save and restore keep the XOR blend mode from affecting the cursor drawn
                // afterwards.
                g.save();
                g.setBlendMode(Renderer.BlendMode.XOR);
                g.fillRect(xPad, yOff, selectionW, label.getHeight());
                g.restore();
            }
            // The cursor sits 1 unit past the width of the text before it.
            float x1 = xPad + measureWidth(f, preCursor, textStyle) + 1;
            g.setColor(textColor);
            g.setStrokeWidth(1 * density);
            g.drawLine(x1, yPad, x1, h - yPad);
        }
    }

    // Leading and trailing spaces are measured by padding with "m" and subtracting its width.
    private static float measureWidth(TextInput f, String text, TextStyle textStyle) {
        boolean startsWithSpace = text.startsWith(" ");
        boolean endsWithSpace = text.endsWith(" ");
        if (!startsWithSpace && !endsWithSpace)
            return f.layoutText(text, textStyle).getWidth();

        if (startsWithSpace)
            text = "m" + text;
        if (endsWithSpace)
            text += "m";
        // Counts the added "m" characters: " a " becomes "m a m", and two "m" widths are
        // subtracted. An empty string takes the first return.
        int spaceChars = 1;
        if (startsWithSpace && endsWithSpace)
            spaceChars = 2;

        float w1 = f.layoutText(text, textStyle).getWidth();
        float w2 = f.layoutText("m", textStyle).getWidth();
        return w1 - spaceChars * w2;
    }

    /**
     * Both paddings default to 0 and are read at paint time and at click time.
     */
    public static final StyleKey<Float> LEFT_PADDING = StyleKey.createKey(true, 0f);

    public static final StyleKey<Float> TOP_PADDING = StyleKey.createKey(true, 0f);

    private final Size prefSize = new Size(0, 0);

    private StringBuilder text = new StringBuilder();

    /**
     * 0 or less means no limit.
     */
    private int maxLength = 0;

    /**
     * 0 means no masking.
     */
    private char maskChar = 0;

    private int cursor = 0;

    private boolean selectAll;

    /**
     * The same Observer instance is returned by every getKeyListener call.
     */
    private final Observer<VirtualKeyboard.KeyPress> keyListener = (p)->handleKey(p);

    public TextInput() {
        super(new TextRenderer());
    }

    /** A click on this field (not elsewhere) moves its cursor. */
    @Override
    protected Behavior<TextInput> createBehavior() {
        return new Behavior<TextInput>(this) {
            @Override
            public void onClick(PointerEvent evt) {
                // local.x is relative to this widget; cursorIndexAt subtracts the left padding.
                setCursor(cursorIndexAt(evt.local.x));
                repaint();
            }
        };
    }

    private void insertChar(char ch) {
        // A select-all is removed first, so the typed character replaces the whole text.
        deleteSelection();
        int len = text.length();
        // When the text is full, the character is dropped and the cursor stays put.
        if (maxLength <= 0 || len < maxLength) {
            if (cursor == len) {
                text.append(ch);
            } else {
                text.insert(cursor, ch);
            }
            setCursor(cursor + 1);
        }
    }

    private void deleteBeforeCursor() {
        deleteSelection();
        int trg = cursor - 1;
        int len = text.length();
        // At cursor 0, trg is -1, so nothing is deleted.
        if (trg >= 0 && trg < len) {
            text.deleteCharAt(trg);
            setCursor(cursor - 1);
        }
    }

    /**
     * Walks the prefixes from shortest to longest until one is wider than x, then returns the
     * nearer boundary. For "ab" with widths 0, 10 and 20 and x = 13, i = 2 gives diff 7 and
     * prevDiff 3, so the result is 1. An x at or left of the padding returns 0, and an x past the
     * end returns the length. Each step lays out one more prefix.
     */
    private int cursorIndexAt(float x) {
        x = x - StyleSet.resolve(this, LEFT_PADDING);
        TextInput f = this;
        String queryText = displayText();
        Font fontBase = StyleSet.resolve(this, StyleKey.font);
        TextStyle textStyle = new TextStyle(fontBase, true, 0, TextEffect.NONE, false);

        float curW = 0;
        int cursorTrg = queryText.length();
        for (int i = 0; i <= cursorTrg; i++) {
            String t = queryText.substring(0, i);
            float w = measureWidth(f, t, textStyle);
            float diff = w - x;
            if (diff > 0) {
                if (i == 0)
                    return i;
                float prevDiff = x - curW;
                int cursorPos = (prevDiff < diff) ? i - 1 : i;
                return cursorPos;
            }
            curW = w;
        }
        return queryText.length();
    }

    private String displayText() {
        char maskCh = maskChar;
        if (maskCh == 0)
            return text.toString();
        // The result has the same length as the text, so cursor indexes stay valid.
        char[] arr = new char[text.length()];
        Arrays.fill(arr, maskCh);
        return new String(arr);
    }

    private void handleKey(VirtualKeyboard.KeyPress press) {
        // Key types other than these four are ignored and cause no repaint.
        switch (press.type) {
        case CHAR:
            insertChar((char) press.character);
            repaint();
            break;
        case BACKSPACE:
            deleteBeforeCursor();
            repaint();
            break;
        case LEFT:
            clearSelection();
            if (cursor > 0)
                setCursor(cursor - 1);
            repaint();
            break;
        case RIGHT:
            clearSelection();
            if (cursor < text.length())
                setCursor(cursor + 1);
            repaint();
            break;
        }
    }

    private void setCursor(int index) {
        // The index is not bounds-checked here; callers keep it between 0 and the text length.
        clearSelection();
        cursor = index;
    }

    public void setMaxLength(int chars) {
        maxLength = chars;
        // Text that is already too long is cut and the cursor is pulled back: 8 characters with a
        // limit of 5 leave 5, and a cursor at 7 moves to 5. A limit of 0 or less only removes the
        // limit.
        if (chars > 0 && chars < text.length()) {
            text.setLength(maxLength);
            setCursor(Math.min(cursor, chars));
        }
    }

    @Override
    protected Size computePreferredSize(StyleContext<TextInput>.Frame context, float pw, float ph) {
        // The same Size object is returned every time; setPrefSize changes it in place.
        return prefSize;
    }

    public void setPrefSize(float w, float h) {
        prefSize.set(w, h);
    }

    public void setText(String text) {
        // null becomes empty text. The cursor goes to the end, and setCursor clears the selection,
        // so deleteSelection's setText("") also ends the select-all.
        this.text = new StringBuilder(text == null ? "" : text);
        if (maxLength > 0 && maxLength < this.text.length())
            this.text.setLength(maxLength);
        setCursor(this.text.length());
    }

    protected void clearSelection() {
        selectAll = false;
    }

    protected void deleteSelection() {
        if (selectAll) {
            setText("");
        }
    }

    @Override
    protected Class<?> getSelfClass() {
        return TextInput.class;
    }

    public String getText() {
        return this.text.toString();
    }

    public Observer<VirtualKeyboard.KeyPress> getKeyListener() {
        return keyListener;
    }

    public void selectAll() {
        // Only sets the flag. The next typed character or backspace wipes the text, and a left or
        // right key clears the flag.
        this.selectAll = true;
    }

    public void setMaskChar(char ch) {
        this.maskChar = ch;
    }

}
