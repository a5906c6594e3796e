package toolbar;

/** Base of the toolbar compat helpers; LegacyToolbarCompat extends it. */
public class ToolbarCompat {}
