/*
 * Lists the two screen orientations, portrait and landscape.
 */
package display;

public enum OrientationType
{
    PORTRAIT,
    LANDSCAPE
}
