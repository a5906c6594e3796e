package flags;

/**
 * The screen mode the verso pages and dialogs lay out for, set by MainScreen from the panel's
 * orientation: true gives the short, wide (compact) layouts.
 */
public class ScreenFlags {
    public static boolean portrait;
}
