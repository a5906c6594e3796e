/*
 * Deprecated empty subclass that inherits every behavior of CheckableCompat unchanged.
 */
package compat;

import checkable.CheckableCompat;

@Deprecated
public class LegacyCheckableCompat extends CheckableCompat {}
