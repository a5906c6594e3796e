/*
 * Slider dialog whose control is a 250 by 250 rotary dial built from two layouts in the style
 * registry. It arranges the value label and the knob by screen orientation, with a padding
 * constant for each orientation. It sets the label's template text from the formatter's scale. It
 * then passes the knob to bindSlider so that LabeledSliderBase can drive the label and the result.
 */
package app.colorpicker;

import format.ValueFormatter;

import flags.ScreenFlags;

import assets.StyleRegistry;

import platform.Layout;

import dial.ui.RotaryDial;

import dial.ui.Label;

import geometry.Padding;

import style.Panel;

import app.layout.ScaleFlowLayout;

public class KnobSlider extends LabeledSliderBase<RotaryDial> {

	// Constructors
	
	public KnobSlider(ValueFormatter formatter) {
		super(formatter);
		// This runs after the superclass constructor has created the label that getLabel returns.
		setupKnob(formatter);
	}
	
	// Methods

	private void setupKnob(ValueFormatter context) {
		StyleRegistry registry = StyleRegistry.getInstance();
		Layout backLayout = registry.loadLayout("knob_bg");
		Layout dialLayout = registry.loadLayout("knob_dial");

		// Create the knob (fixed desired size)
		RotaryDial knob = new RotaryDial(backLayout, dialLayout, 250, 250);
		
		Label label = getLabel();
		
		// Arrange the label and the knob
		if (ScreenFlags.portrait) {
			// In portrait the label sits above the knob, and in landscape the knob comes first and
			// the label follows it.
			setContentPane(new Panel(ScaleFlowLayout.topAligned().setMaxPerLine(15)));
			addChildren(label, knob);
			setBackground(primaryPadding);
			
		} else {
			setContentPane(new Panel(ScaleFlowLayout.startAligned().setMaxPerLine(15)));
			addChildren(knob, label);
			setBackground(secondaryPadding);
		}
		
		// The template is the formatter's scale with "X" appended, so a scale of 10 gives "10X".
		label.setTemplateText(context.getScale() + "X");
		// Binding comes last so the knob is already placed when its listeners are attached.
		bindSlider(knob);
	}

	private static final Padding primaryPadding = new Padding(25, 15, 15, 15);
	private static final Padding secondaryPadding = new Padding(5, 25, 5, 15);
}
