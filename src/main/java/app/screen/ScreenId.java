package app.screen;

/**
 * Screen identity enum.
 *
 */
public enum ScreenId {
	HOME,

	ZONES,

	/**
	 * Opened by openSection with "zone" and "sectionId" arguments.
	 */
	CONTROL_SECTION,

    SECURITY,

    SECURITY_LOG;
}
