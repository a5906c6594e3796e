/*
 * Shared fonts and style sets for the device UI. The fonts are created when the class loads, while
 * the panel, state and label styles stay null until initStyles runs. SceneController calls
 * initStyles on construction, and ArmingPanel and LoadingDeviceScene read these fields.
 */
package ui.device;

import dial.ui.Button;

import graphics.Colors;
import graphics.Font;
import graphics.GraphicsContext;

import palette.Palette;

import style.Spacing;
import style.StyleKey;
import style.StyleSet;
import style.StyleSource;

public class UiStyles {
    public static final Font titleFont;
    static final Font largeFont;
    static final Font bodyFont;
    static final Font smallFont;
    static final Font captionFont;
    public static StyleSource defaultPanelStyle;
    public static StyleSet idleStyle;
    public static StyleSet armedStyle;
    public static StyleSet alarmStyle;
    public static StyleSet labelStyle;

    static {
        titleFont = new Font("DroidSans", 18.0f);
        largeFont = new Font("DroidSans", 20.0f);
        bodyFont = new Font("DroidSans", 17.5f);
        smallFont = new Font("DroidSans", 14.0f);
        captionFont = new Font("DroidSans", 16.0f);
    }

    public static void initStyles(GraphicsContext context) {
        // Three solid backgrounds, one for each ArmState that ArmingPanel.setState selects.
        Spacing idleColor = Spacing.color(-16777216);
        Spacing armedColor = Spacing.color(-16752385);
        Spacing alarmColor = Spacing.color(-3932160);
        // An alpha of 178 out of 255 makes the label backdrop about 70 percent opaque.
        int labelShadowColor = Colors.argb(178, 0, 0, 0);
        int labelTextColor = Palette.TEXT;
        // The toolkit has no blurred decoration; the shadow is a plain translucent box.
        Spacing labelShadow = Spacing.color(labelShadowColor).symmetric(30.0f, 30.0f);
        StyleKey<Integer> colorKey = StyleKey.shadowColor;
        StyleKey<Spacing> backgroundKey = StyleKey.background;
        // Buttons in a panel get this shadow colour and no background. The same key later carries
        // the label text colour in labelStyle.
        defaultPanelStyle = StyleSource.builder().with(Button.class, colorKey.withValue(-1118482), backgroundKey.withValue(Spacing.none())).build();
        idleStyle = StyleSet.of(backgroundKey.withValue(idleColor));
        armedStyle = StyleSet.of(backgroundKey.withValue(armedColor));
        alarmStyle = StyleSet.of(backgroundKey.withValue(alarmColor));
        // Labels are forced visible and drawn over the translucent box in the title font.
        labelStyle = StyleSet.of(StyleKey.visible.trueValue, backgroundKey.withValue(labelShadow), StyleKey.font.withValue(titleFont), colorKey.withValue(labelTextColor));
    }
}
