/*
 * A control of type 20 whose behaviour follows its kind. Kind 4 reports state code 1 and sends
 * only non-empty text. Kind 16 reports 14 and sends any text. Every other kind reports -1 and
 * sends nothing.
 */
package app.control;

import util.Strings;

public class ModeController extends ControlBase {
    public ModeController() {
        super(20);
    }

    public int getStateCode() {
        switch (getKind()) {
            case 4:
                return 1;
            case 16:
                return 14;
            default:
                return -1;
        }
    }

    public void setText(String text) {
        int kind = getKind();
        if (kind == 4) {
            if (!Strings.isEmpty(text)) {
                sendText(text);
            }
        } else if (kind == 16) {
            sendText(text);
        }
    }
}
