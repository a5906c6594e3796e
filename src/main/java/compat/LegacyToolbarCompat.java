/*
 * Deprecated empty subclass that inherits every behavior of ToolbarCompat unchanged.
 */
package compat;

import toolbar.ToolbarCompat;

@Deprecated
public class LegacyToolbarCompat extends ToolbarCompat {}
