/*
 * Integer stepper widget: a label shows a value held in a BehaviorSubject, and two arrow buttons
 * step that value. A press goes through applyStep, which clamps to min and max and sets the
 * subject. The subscription then rewrites the label through formatValue. setValue writes the
 * subject directly, without clamping.
 */
package app.gauge;

import app.layout.ScaleFlowLayout;
import app.theme.ScreenConfig;
import app.theme.WidgetFactory;
import dial.ui.Button;
import dial.ui.DelayedGestureHandler;
import dial.ui.Label;
import reactive.BehaviorSubject;
import scene.PointerEvent;
import style.Widget;

public class Stepper extends Widget
{
   private final BehaviorSubject<Integer> value = BehaviorSubject.createDefault(0);
   private int min, max, step; private final Label valueLabel;

    public Stepper(int width, int minValue, int maxValue, int stepSize, int arrowOrientation, int arrowWidth, int arrowHeight) {
        super(ScaleFlowLayout.startAligned().setMaxPerLine(arrowHeight).setScaleMode(ScaleFlowLayout.ScaleMode.EQUALIZE));
        min = minValue; max = maxValue; step = stepSize;
        valueLabel = WidgetFactory.createEmptyLabel();
        // Subscribed once the label exists: the subject hands its value (0) to a new observer at once.
        value.subscribe(newValue -> refreshLabel(newValue));
        var downBtn = createArrowButton("arrowUp", true);
      downBtn.setSize(arrowWidth, arrowWidth);
      var upBtn = createArrowButton("arrowDown", false);
      upBtn.setSize(arrowWidth, arrowWidth);
        int labelWidth;
        if (arrowOrientation == 2) {
            addChildren(downBtn, valueLabel, upBtn);
            // Each side reserves arrowWidth + arrowHeight. Example: width 200, arrowWidth 30 and
            // arrowHeight 10 leave 200 - 80 = 120 for the label.
            labelWidth = width - (arrowWidth + arrowHeight) * 2;
        } else {
            // Arrows stacked in one column, placed before (0) or after (1) the label
            Widget arrowCol = new Widget(ScaleFlowLayout.topAligned().setMaxPerLine(0));
          arrowCol.addChildren(downBtn, upBtn);
            // An orientation other than 0, 1 or 2 adds only the label, and the arrow column is
            // never shown.
            if (arrowOrientation == 0) addChildren(arrowCol);
            addChildren(valueLabel);
            if (arrowOrientation == 1) addChildren(arrowCol);
            int totalPerLine = arrowWidth + arrowHeight;
            // One column reserves the space once, so the same numbers leave 160.
            labelWidth = width - totalPerLine;
        }
        valueLabel.setSize(labelWidth, arrowWidth);
    }

    private Button createArrowButton(String iconName, boolean isDown) {
      var btn = WidgetFactory.createLabelText(iconName);
      // Press steps once. Release passes isRepeat true, which applyStep ignores.
      btn.setOnPress(e -> onPress(isDown, e));
      btn.setOnRelease(e -> onRelease(isDown, e));
      btn.applyStyle(DelayedGestureHandler.DEFAULT_HOLD_DELAY.withValue(ScreenConfig.skin.holdDelay), DelayedGestureHandler.DEFAULT_REPEAT_DELAY.withValue(ScreenConfig.skin.repeatDelay));
        return btn;
    }

    private void onPress(boolean isDown, PointerEvent e) { applyStep(isDown, false); }
    private void onRelease(boolean isDown, PointerEvent e) { applyStep(isDown, true); }

   private void refreshLabel(int val) { valueLabel.setText(formatValue(val)); }
   public void setValue(int v) { value.set(v); }
   public int getValue() { return value.get(); }

   protected String formatValue(int val) { return String.valueOf(val); }
   /** A press steps the value by the step, down or up, within min and max; the release does not step again. */
   protected void applyStep(boolean isDown, boolean isRepeat) {
      // Example: min 0, max 10, step 3. Up from 9 gives min(10, 12) = 10, and down from 1 gives
      // max(0, -2) = 0. If min exceeds max, the result is always min.
      if (!isRepeat) setValue(Math.max(min, Math.min(max, getValue() + (isDown ? -step : step))));
   }
}
