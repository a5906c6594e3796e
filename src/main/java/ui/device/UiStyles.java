package ui.device;

import gfx.Colors;
import gfx.Font;
import gfx.GraphicsContext;

import palette.Palette;

import style.Background;
import style.Button;
import style.StyleKey;
import style.StyleSet;
import style.StyleSource;

/**
 * Fonts are fixed at class load. The style fields stay null until initStyles runs.
 */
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
        // ArmingPanel splits its header height using the ratio of bodyFont to smallFont, so
        // changing either size moves the title/subtitle split.
        titleFont = new Font("DroidSans", 18.0f);
        largeFont = new Font("DroidSans", 20.0f);
        bodyFont = new Font("DroidSans", 17.5f);
        smallFont = new Font("DroidSans", 14.0f);
        captionFont = new Font("DroidSans", 16.0f);
    }

    /**
     * Needs the graphics context because the label shadow is a blurred background; call it once
     * before building any styled widget.
     */
    public static void initStyles(GraphicsContext context) {
        Background idleColor = Background.ofColor(-16777216);
        Background armedColor = Background.ofColor(-16752385);
        Background alarmColor = Background.ofColor(-3932160);
        // Black at alpha 178 of 255, about 70% opacity.
        int labelShadowColor = Colors.argb(178, 0, 0, 0);
        int labelTextColor = Palette.TEXT;
        Font font = titleFont;
        Background labelShadow = Background.blurred(context, labelShadowColor, 8).withInsets(30.0f, 30.0f);
        StyleSource.Builder builder = StyleSource.builder();
        Class<Button> buttonClass = Button.class;
        StyleKey<Integer> colorKey = StyleKey.textColor;
        StyleKey.KeyValue<Integer> buttonColor = colorKey.value(-1118482);
        StyleKey<Background> backgroundKey = StyleKey.background;
        // Buttons inside panels get the fixed text color and no background of their own, so the
        // panel's state background shows through.
        defaultPanelStyle = builder.rule(buttonClass, buttonColor, backgroundKey.value(Background.none())).build();
        idleStyle = StyleSet.of(backgroundKey.value(idleColor));
        armedStyle = StyleSet.of(backgroundKey.value(armedColor));
        alarmStyle = StyleSet.of(backgroundKey.value(alarmColor));
        StyleKey.BooleanKey visibleKey = StyleKey.visible;
        labelStyle = StyleSet.of(visibleKey.trueValue, backgroundKey.value(labelShadow), StyleKey.font.value(font), colorKey.value(labelTextColor));
    }
}
