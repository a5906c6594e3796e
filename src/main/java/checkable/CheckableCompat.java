package checkable;

/** Base of the checkable compat helpers; LegacyCheckableCompat extends it. */
public class CheckableCompat {}
