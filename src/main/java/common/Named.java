package common;

/**
 * Anything with a name.
 */
public interface Named
{
    String getName();
}
