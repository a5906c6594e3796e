package app.settings;

import dial.ui.Label;
import app.layout.EdgeLayout;
import app.model.Descriptor;
import app.model.Range;
import reactive.Observables;
import reactive.Subject;
import style.Icon;
import style.Element;
import style.Spacing;
import style.Panel;
import style.StyleKey;
import style.Widget;
import themes.Theme;

/**
 Widget combining a value label with two step buttons in configurable layouts.

 <p>Two modes:</p>
 <ul>
   <li><b>Continuous</b> — driven by a {@link Range}; concrete subclasses format values.</li>
   <li><b>Discrete</b> — driven by a {@link Descriptor} array; the unit label shows the
       currently selected step's name.</li>
 </ul>
 */
public class StepSelector extends Widget<StepSelector> {

    /** Button that steps the index up (discrete) or offsets the value (continuous). */
    private Label previousItem;

    /** Button that steps the index down (discrete) or snaps the value by delta (continuous). */
    private Label nextItem;

    /** Step descriptors — only meaningful in discrete mode. */
    private Descriptor[] steps;

    /** Current step index in discrete mode; unused in continuous mode. */
    private int currentIndex = 0;

    /** Current value in continuous mode; unused in discrete mode. */
    private double currentValue = 0.0;

    /** {@code true} if in discrete mode; {@code false} for continuous. */
    private boolean discrete;

    /** Range descriptor used in continuous mode. */
    private Range scale;

    /** {@code true} if stepping wraps around at the ends. */
    private boolean wrap;

    /** Center unit-display widget; updated by {@link #setValue} / {@link #setIndex}. */
    private Label label;

    /**
     Subject plumbing for {@link #fireChanged()}.

     @see #fireChanged()
     */
    private final Subject<StepSelector> changed = Subject.create();

    /**
     Init a step selector with the specified layout type of:
     <dl>
       <dt>0</dt><dd>Row of step buttons below the current value</dd>
       <dt>1</dt><dd>Row of step buttons above the current value</dd>
       <dt>2</dt><dd>Step buttons left and right of the current value</dd>
       <dt>other</dt><dd>Step buttons above and below the current value</dd>
     </dl>

     @param previousIcon Icon used for previous value button.
     @param nextIcon Icon used for next value button.
     @param layout Layout type as described.
     */
    protected StepSelector(Icon previousIcon, Icon nextIcon, int layout) {
        super(new EdgeLayout());
        initButtons(previousIcon, nextIcon, layout);
    }

    /**
     On the release of a button, step by one unit (continuous) or one index (discrete) in its
     direction, update the label and fire {@link #fireChanged()}.

     @param pressed {@code true} from the press listener, {@code false} from the release listener.
     @param item Pressed button.
     */
    private void onStep(boolean pressed, Label item) {
        // A tap steps once: the press only arms the button, its release steps.
        if(pressed) {
            return;
        }
        // Discrete stepping needs setSteps to have been called first, and continuous stepping
        // needs setScale.
        if(discrete) {
            // step description
            if(item == previousItem) {
                // previousItem raises the index. With 5 steps at index 4, wrap gives 0 and no wrap
                // keeps 4.
                if(++currentIndex >= steps.length) {
                    currentIndex = (wrap) ? 0 : steps.length - 1;
                }
            } else {
                // With 5 steps at index 0, wrap gives 4 and no wrap keeps 0.
                if(--currentIndex < 0) {
                    currentIndex = (wrap) ? steps.length - 1 : 0;
                }
            }
            label.setText(steps[currentIndex].name);

        } else {
            // step scalar values
            if(item == previousItem) {
                currentValue = scale.stepUp(currentValue, pressed, wrap);
            } else {
                currentValue = scale.stepDown(currentValue, pressed, wrap);
            }
            label.setText(formatValue(currentValue));
        }

        // send the changed signal
        if(!pressed) {
            fireChanged();
        }
    }

    /**
     Set the horizontal and vertical gaps between layout cells.

     @param hgap Horizontal gap in pixels (added between adjacent columns).
     @param vgap Vertical gap in pixels (added between adjacent rows).
     */
    private void setLayoutGap(float hgap, float vgap) {
        ((EdgeLayout)getLayout()).setGap(hgap, vgap);
    }

    /**
     Create the step buttons and the value label and arrange them for the given layout mode.

     @param previousIcon Previous-position button icon.
     @param nextIcon Next-position button icon.
     @param mode Layout mode.
     */
    private void initButtons(Icon previousIcon, Icon nextIcon, int mode) {
        // init the label items
        nextItem = new Label(nextIcon);
        nextItem.setBaseStyle(Theme.current.valueStyle);

        previousItem = new Label(previousIcon);
        previousItem.setBaseStyle(Theme.current.valueStyle);

        label = new Label("");
        label.setBaseStyle(Theme.current.unitStyle);

        attachListeners(previousItem);
        attachListeners(nextItem);

        // Modes 0 and 1 differ only in whether the button row sits at the bottom or the top.
        if(mode == 0 || mode == 1) {
            // row of buttons below or above the value
            Panel midValueLabelLayer = new Panel(new EdgeLayout());
            midValueLabelLayer.addChild(label.withLayout(EdgeLayout.CENTER));
            midValueLabelLayer.applyStyle(StyleKey.margin.withValue(Spacing.create().withPadding(12, 0, 12, 0)));

            Panel buttonLayer = new Panel(new EdgeLayout());
            buttonLayer.addChild(previousItem.withLayout(EdgeLayout.START));
            buttonLayer.addChild(nextItem.withLayout(EdgeLayout.END));

            // A horizontal gap of 6 and no vertical gap.
            setLayoutGap(6, 0);
            addChild(buttonLayer.withLayout((mode == 0) ? EdgeLayout.BOTTOM : EdgeLayout.TOP));
            addChild(midValueLabelLayer.withLayout(EdgeLayout.CENTER));

        } else if(mode == 2) {
            // horizontal layout
            addChild(previousItem.withLayout(EdgeLayout.START));
            addChild(nextItem.withLayout(EdgeLayout.END));
            addChild(label.withLayout(EdgeLayout.CENTER));

        } else {
            // simple vertical layout
            setLayoutGap(4 - 1, 0);
            addChild(previousItem.withLayout(EdgeLayout.TOP));
            addChild(nextItem.withLayout(EdgeLayout.BOTTOM));
            addChild(label.withLayout(EdgeLayout.CENTER));
        }
    }

    /** Attach press / release / changed listeners to {@code item}.
        @param item The item to configure */
    private void attachListeners(Label item) {
        item.addPressListener(new Observables.Observer<Element>() {
          public void onChanged(Element interaction) {
            onStep(true, item);
          }
        });
        item.addReleaseListener(new Observables.Observer<Element>() {
          public void onChanged(Element interaction) {
            onStep(false, item);
          }
        });
        // Any changed event from either button also notifies this selector's listeners.
        item.addChangedListener(new Observables.Observer<Element>() {
          public void onChanged(Element interaction) {
            fireChanged();
          }
        });
    }

    /**
     Format {@code value} for display in continuous mode. Subclasses that use continuous mode
     override this.

     @param value The current value to format.
     @return Formatted display string.
     */
    protected String formatValue(double value) {
        // throw null raises NullPointerException. Without an override, setScale and setValue fail
        // as soon as they format.
        throw null;
    }

    /**
     Fire the changed status of this step selector.
     */
    private void fireChanged() {
        this.changed.emit(this);
    }

    /**
     Set the current step index in discrete mode. Clamps to a valid step range and updates the
     label.

     @param id Index of the step; will be clamped to the array bounds.
     */
    public void setIndex(int id) {
        // Clamps the index. With 3 steps, 7 becomes 2 and -1 becomes 0. An empty array leaves -1,
        // and the lookup below then throws.
        this.currentIndex = id;
        this.currentIndex = Math.max(0, id);
        this.currentIndex = Math.min(steps.length - 1, currentIndex);
        // Only the label changes here. No changed event is fired.
        label.setText(steps[currentIndex].name);
    }

    /**
     Set the descriptor array as the current value set of this step selector and switch to
     discrete mode. The current index reverts to zero.

     @param steps Step descriptors.
     */
    protected void setSteps(Descriptor[] steps) {
        this.steps = steps;
        this.discrete = true;
        // Shows the first step's name at once, without firing changed.
        setIndex(0);
    }

    /**
     Set the value range for the current step selector and switch to continuous mode. The
     current value reverts to the range origin.

     @param scale Range descriptor.
     */
    protected void setScale(Range scale) {
        this.scale = scale;
        this.discrete = false;
        // The displayed value is snapValue(0). This needs formatValue to be overridden.
        setValue(0);
    }

    /**
     Set the wrap flag configuration of this step selector.

     @param wrap wrap-around stepping if the max/min value has been reached.
     */
    protected void setWrap(boolean wrap) {
        this.wrap = wrap;
    }

    /**
     Set the current value in continuous mode. Snaps to the nearest step via
     {@link Range#snapValue(double)} and updates the label via {@link #formatValue(double)}.

     @param value The current value to display.
     */
    public void setValue(double value) {
        // No changed event is fired. Only stepping and button changes notify listeners.
        currentValue = scale.snapValue(value);
        label.setText(formatValue(currentValue));
    }

    /**
     @return The current index — meaningful only in discrete mode.
     */
    public int getIndex() {
        return currentIndex;
    }

    /**
     Return the current value. Note: in variable-value case this property must be interpreted
     according to the value range of this step selector.

     @return The value.
     */
    public double getValue() {
        return currentValue;
    }
}
