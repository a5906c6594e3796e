package app.core;

/**
 * Static logging facade: adds the tag and hands each message to the sink given to init.
 * Before init, messages are dropped.
 */
public final class Logger
{
    public interface LogSink
    {
        void info ( String tag, String message );

        void reportError ( String tag, String message, Throwable e );

        void error ( String tag, String message, Throwable e );

        void trace ( String tag, String message );
    }

    private static final String TAG = "CloudApp";

    public static boolean assertionsEnabled;

    private static LogSink sink;

    private Logger()
    {
    }

    public static void init ( LogSink logSink, boolean enableAssertions )
    {
        sink = logSink;
        assertionsEnabled = enableAssertions;
    }

    public static void trace ( String message )
    {
        if ( sink != null )
        {
            sink.trace ( TAG, message );
        }
    }

    public static void warn ( String message )
    {
        error ( message, null );
    }

    /** The key is the tag, so a later value under the same key replaces the earlier one. */
    public static void info ( String key, String value )
    {
        if ( sink != null )
        {
            sink.info ( key, value );
        }
    }

    public static void error ( String message )
    {
        error ( message, null );
    }

    public static void error ( String message, Throwable e )
    {
        if ( sink != null )
        {
            sink.error ( TAG, message, e );
        }
    }

    public static void reportError ( String message, Throwable e )
    {
        if ( sink != null )
        {
            sink.reportError ( TAG, message, e );
        }
    }

    /** A failed assertion is reported, not thrown, and only while assertions are enabled. */
    public static void assertTrue ( boolean condition )
    {
        if ( !condition && assertionsEnabled )
        {
            reportError ( "Assertion failed", new AssertionError() );
        }
    }

    public static void assertTrue ( boolean condition, String message )
    {
        if ( !condition && assertionsEnabled )
        {
            reportError ( "Assertion failed: " + message, new AssertionError ( message ) );
        }
    }
}
