package util;

/**
 * Null-safe string checks.
 */
public final class Strings
{
    public static boolean isNullOrEmpty(String s)
    {
        return s == null || s.isEmpty();
    }

    public static boolean isEmpty(String s)
    {
        return isNullOrEmpty(s);
    }

    public static boolean isBlank(String s)
    {
        return s == null || s.trim().isEmpty();
    }

    public static String nullToEmpty(String s)
    {
        return s == null ? "" : s;
    }

    /** Null becomes empty text; other text loses its leading and trailing blanks. */
    public static String normalize(String s)
    {
        return s == null ? "" : s.trim();
    }

    public static String repeat(char c, int count)
    {
        return String.valueOf(c).repeat(count);
    }
}
