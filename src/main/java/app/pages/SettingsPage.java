package app.pages;

/**
 * Identifies each settings page for navigateTo, navigateWith, getPageId and getBackPage.
 */
public enum SettingsPage {
    MENU,
    CONTROLS,
    TIMERS,
    TIMER_CHANNEL,
    TIMER_PROGRAM,
    ALARMS,
    ALARM_LOG,
    ;
}
